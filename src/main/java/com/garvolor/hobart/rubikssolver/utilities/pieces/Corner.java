/*
 * Represents a three-color corner piece. The color and orientation lists stored by Piece are read
 * by index, and index i of each list pairs with index i of the other.
 */
package com.garvolor.hobart.rubikssolver.utilities.pieces;

import com.garvolor.hobart.rubikssolver.utilities.CubeColor;
import com.garvolor.hobart.rubikssolver.utilities.math.Vector;

import java.util.List;

public class Corner extends Piece {
    public Corner(Vector vector, List<CubeColor> colors, List<Vector> directions) {
        super(vector, colors, directions);
    }

    public CubeColor getSecondary() {
        return colors.get(1);
    }

    public Vector getSecondaryOrientation() {
        return orientations.get(1);
    }

    public CubeColor getTertiary() {
        return colors.get(2);
    }

    public Vector getTertiaryOrientation() {
        return orientations.get(2);
    }

    /**
     * This is fixed at 3, while getTertiary and getTertiaryOrientation read index 2, so the lists
     * passed in need at least three entries.
     */
    @Override
    public int getOrder() {
        return 3;
    }
}
