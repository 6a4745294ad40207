/*
 * Edge variant that keeps all of Edge's construction and offset logic. Its only difference is that
 * it appends ", master" to its printed description.
 */
package com.garvolor.hobart.rubikssolver.utilities.pieces;

import com.garvolor.hobart.rubikssolver.utilities.CubeColor;
import com.garvolor.hobart.rubikssolver.utilities.math.Vector;

import java.util.List;

public class MasterEdge extends Edge {

    public MasterEdge(Vector vector, List<CubeColor> colors, List<Vector> directions){
        super(vector, colors, directions);
    }

    @Override
    public String toString() {
        return super.toString() + ", master";
    }
}
