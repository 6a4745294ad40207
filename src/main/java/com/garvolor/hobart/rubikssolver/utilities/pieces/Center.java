/*
 * Represents a one-color center piece, with its order fixed at 1 instead of taken from the color
 * count that Piece stores.
 */
package com.garvolor.hobart.rubikssolver.utilities.pieces;

import com.garvolor.hobart.rubikssolver.utilities.CubeColor;
import com.garvolor.hobart.rubikssolver.utilities.math.Vector;

import java.util.List;

public class Center extends Piece {

    public Center(Vector vector, List<CubeColor> colors, List<Vector> directions) {
        super(vector, colors, directions);
    }

    @Override
    public int getOrder() {
        return 1;
    }
}
