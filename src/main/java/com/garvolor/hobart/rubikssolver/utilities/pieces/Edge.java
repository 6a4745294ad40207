/*
 * Represents a two-color edge piece. At construction it also records an integer offset of its
 * position from the compressed position that Solver_1_3 computes, measured along the normal of its
 * two face directions.
 */
package com.garvolor.hobart.rubikssolver.utilities.pieces;

import com.garvolor.hobart.rubikssolver.utilities.CubeColor;
import com.garvolor.hobart.rubikssolver.utilities.Solver_1_3;
import com.garvolor.hobart.rubikssolver.utilities.math.Vector;
import com.garvolor.hobart.rubikssolver.utilities.math.ZMath;

import java.util.List;

public class Edge extends Piece {

    // doubled offset from the compressed position along the cross of the first two orientations
    private final int num;

    public Edge(Vector vector, List<CubeColor> colors, List<Vector> directions) {
        super(vector, colors, directions);
        Vector compressedVector = Solver_1_3.compressVector(vector);
        // This projects the displacement onto the cross product of the first two orientations, so
        // passing those directions in swapped order flips the sign of the result.
        double offset = vector.subtract(compressedVector).dot(directions.get(0).cross(directions.get(1)));
        // Doubling before the rounding keeps half-unit offsets whole; for example, an offset of
        // 0.5 becomes num 1, and -0.5 becomes -1.
        num = (int) ZMath.round(offset * 2, 0);
    }

    public CubeColor getSecondary() {
        return colors.get(1);
    }

    public Vector getSecondaryOrientation() {
        return orientations.get(1);
    }

    @Override
    public int getOrder() {
        return 2;
    }

    public int getNum() {
        return num;
    }


}
