/*
 * Holds a cube piece's position, its sticker colors and the direction each color faces, with color
 * i paired with orientation i. rotate moves the position and all directions together about an
 * axis. inSlice tests whether the position lies in an axis-aligned plane. Subclasses override
 * getOrder with their face count.
 */
package com.garvolor.hobart.rubikssolver.utilities.pieces;

import com.garvolor.hobart.rubikssolver.utilities.CubeColor;
import com.garvolor.hobart.rubikssolver.utilities.math.Vector;
import com.garvolor.hobart.rubikssolver.utilities.math.ZMath;

import java.util.List;

public abstract class Piece {
    protected Vector vector;// holds the coordinates of the piece
    protected List<CubeColor> colors;
    protected List<Vector> orientations;
    protected int order;// the number of faces for a piece

    public Piece() {
        vector = null;
        colors = null;
        orientations = null;
    }

    /**
     * The lists are kept as given, not copied, so rotate's in-place changes to orientations also
     * show in the caller's list. The order field counts the colors, and equals reads that field,
     * not the overridden getOrder.
     */
    public Piece(Vector vector, List<CubeColor> colors, List<Vector> directions) {
        this.vector = vector;
        this.colors = colors;
        orientations = directions;
        order = this.colors.size();
    }

    public CubeColor getPrimary() {// first color of the piece
        return colors.get(0);
    }

    public Vector getPrimaryOrientation() {// direction of the first color
        return orientations.get(0);
    }

    /**
     * colors are never touched, so after a rotation color i still pairs with the rotated
     * orientation i.
     */
    public void rotate(Vector rotVec, double theta) {
        vector = vector.rotate(rotVec, theta);// get new coordinates
        for (int i = 0; i < orientations.size(); i++) {// get new directions
            orientations.set(i, orientations.get(i).rotate(rotVec, theta));
        }
    }

    public Vector getVector() {// gets position, coordinates
        return vector;
    }

    public List<CubeColor> getColors() {
        return colors;
    }

    public List<Vector> getOrientations() {
        return orientations;
    }

    public boolean inSlice(Vector slice) {// that slice is the face/plane that the side is on
        boolean result = false;
        // Only the difference along the slice's own axis is checked. For example, position
        // (1,0,-1) against slice (1,0,0) parallel to X gives an x difference of 0, so the result
        // is true. A slice parallel to no axis always gives false.
        Vector diff = vector.subtract(slice);
        boolean x = ZMath.round(diff.getX(), -3) == 0 && slice.parallelTo(Vector.X_AXIS);
        boolean y = ZMath.round(diff.getY(), -3) == 0 && slice.parallelTo(Vector.Y_AXIS);
        boolean z = ZMath.round(diff.getZ(), -3) == 0 && slice.parallelTo(Vector.Z_AXIS);
        if (x || y || z) {
            result = true;
        }
        return result;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Colors are compared slot by slot, so the same colors in another order don't match. This
     * overloads rather than overrides Object.equals, so collections won't call it.
     */
    public boolean equals(Piece p) {
        boolean equals = true;
        for (int i = 0; i < order; i++) {
            if (!colors.get(i).equals(p.getColors().get(i))) {
                equals = false;
            }
        }
        return equals;
    }


    @Override
    public String toString() {
        return colors + " @ " + vector + ", o: " + orientations;
    }
}
