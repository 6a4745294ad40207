package com.garvolor.hobart.rubikssolver.utilities;

import com.garvolor.hobart.rubikssolver.utilities.math.Vector;
import com.garvolor.hobart.rubikssolver.utilities.math.ZMath;

/**
 * A Move object holds the information needed to turn
 * one slice of the cube.
 *
 * slice is a vector whose direction gives the face
 * the slice is turned from and whose magnitude gives
 * the slice's distance from the center of the cube.
 *
 * theta is the angle of rotation of the slice:
 * -PI/2 for a clockwise turn, PI/2 for a
 * counterclockwise turn and PI for a half turn.
 */
public class Move {

    private Vector slice;
    private double theta;

    /**
     * Default constructor that sets a null Vector
     * and a theta of 0.
     */
    public Move() {
        this(null, 0.0);
    }

    /**
     * Constructor that composes a Move object
     * using a slice Vector and theta double.
     * @param slice The slice being moved
     * @param theta The theta of that move.
     */
    Move(Vector slice, double theta) {
        this.slice = slice;
        this.theta = theta;
    }

    /**
     * Parses strings such as "R2", "U1'" or "D2\"". Any first char other than R, L, B, F or U
     * means D. A trailing ' is counterclockwise, a trailing " is a half turn, and anything else is
     * clockwise. The text between must be a plain integer, or parseInt throws.
     */
    public Move(String str, int size) {
        // Determines what face is being moved (and the position
        // in 3-space for this slice) using first character of the
        // move string
        if (str.charAt(0) == 'R') slice = Vector.X_AXIS;
        else if (str.charAt(0) == 'L') slice = Vector.NEG_X_AXIS;
        else if (str.charAt(0) == 'B') slice = Vector.Y_AXIS;
        else if (str.charAt(0) == 'F') slice = Vector.NEG_Y_AXIS;
        else if (str.charAt(0) == 'U') slice = Vector.Z_AXIS;
        else slice = Vector.NEG_Z_AXIS;

        // Once again determines how the face is being moved (moved clockwise, counterclockwise, 180,
        // etc) using the last character of the string.
        if (str.charAt(str.length() - 1) == '\'') theta = Math.PI / 2.0;
        else if (str.charAt(str.length() - 1) == '"') theta = Math.PI;
        else theta = -1.0 * Math.PI / 2.0;

        // The following code removes any notation that may be a part of the
        // move string without messing up the slice number finding later
        int endIndex = str.length();
        // The suffix char is dropped only when one was present, so the substring below holds just
        // the digits.
        if (Math.abs(theta - Math.PI / 2.0) < 0.001) endIndex--;
        else if (Math.abs(theta - Math.PI) < 0.001) endIndex--;

        // Parses the slice number from the rest of the string, updates the slice Vector
        // by setting its magnitude to the corrected slice number
        int sliceNum = Integer.parseInt(str.substring(1, endIndex));
        // Even sizes move slice centres to half steps, while odd sizes keep whole numbers. "R2" on
        // a size 6 cube gives magnitude 1.5. "D2\"" on size 5 gives 2.0.
        slice = slice.scalar(sliceNum - 0.5 + (size % 2) / 2.0);
    }

    /**
     * The slice magnitudes here are 1.5, 0.5 and 2.0.
     */
    public static void main(String[] args) {
        // A small demo that displays how the Move class works
        String test1 = "R2";
        String test2 = "U1'";
        String test3 = "D2\"";
        Move move1 = new Move(test1, 6);
        Move move2 = new Move(test2, 4);
        Move move3 = new Move(test3, 5);
        System.out.println(move1.getSlice() + "\n" + move2.getSlice()
            + "\n" + move3.getSlice());
    }

    /**
     * Use this to get the part of the Move object
     * that holds information about slice
     * magnitude and slice direction.
     * @return the current slice Vector associated with this.
     */
    Vector getSlice() {
        return slice;
    }

    /**
     * Use this to get the part of the Move object
     * that holds the information about the angle
     * of rotation.
     * @return current theta associated with this.
     */
    double getTheta() {
        return theta;
    }

    public String toString() {
        // Halves round away from zero, so an even-size magnitude such as 1.5 comes back as slice
        // 2. That restores the number that was parsed.
        int sliceNum = (int) ZMath.round(slice.magnitude(), 0);
        String str = "";

        // Converts the vector to a string, noting which slice has been moved
        if (slice.posScalarMult(Vector.X_AXIS)) str += "R";
        else if (slice.posScalarMult(Vector.NEG_X_AXIS)) str += "L";
        else if (slice.posScalarMult(Vector.Y_AXIS)) str += "B";
        else if (slice.posScalarMult(Vector.NEG_Y_AXIS)) str += "F";
        else if (slice.posScalarMult(Vector.Z_AXIS)) str += "U";
        else str += "D";
        str += sliceNum;

        // Deals with notation standards for moving - no notation for clockwise,
        // two symbols used for counterclockwise and 180 degrees
        if (Math.abs(theta - Math.PI / 2.0) < 0.001) str += "'";
        else if (Math.abs(theta - Math.PI) < 0.001) str += "\"";
        return str;
    }

}
