package com.garvolor.hobart.rubikssolver.utilities.math;

/**
 * An immutable vector in 3-space. Arithmetic returns new vectors and leaves both operands
 * unchanged.
 */
public class Vector {

    public static final Vector X_AXIS = new Vector(1, 0, 0);
    public static final Vector Y_AXIS = new Vector(0, 1, 0);
    public static final Vector Z_AXIS = new Vector(0, 0, 1);
    public static final Vector NEG_X_AXIS = new Vector(-1, 0, 0);
    public static final Vector NEG_Y_AXIS = new Vector(0, -1, 0);
    public static final Vector NEG_Z_AXIS = new Vector(0, 0, -1);

    // how close to zero a length must be to count as zero
    private static final double EPSILON = 0.001;

    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector scalar(double scalar) {
        return new Vector(x * scalar, y * scalar, z * scalar);
    }

    public double magnitude() {
        return Math.sqrt(dot(this));
    }

    public Vector subtract(Vector v) {
        return new Vector(x - v.getX(), y - v.getY(), z - v.getZ());
    }

    public double dot(Vector v) {
        return x * v.getX() + y * v.getY() + z * v.getZ();
    }

    public Vector cross(Vector v) {
        return new Vector(y * v.getZ() - z * v.getY(),
                          z * v.getX() - x * v.getZ(),
                          x * v.getY() - y * v.getX());
    }

    /**
     * True when both vectors lie along the same line, pointing either way.
     */
    public boolean parallelTo(Vector v) {
        return cross(v).magnitude() < EPSILON;
    }

    /**
     * True when this vector is a positive multiple of v.
     */
    public boolean posScalarMult(Vector v) {
        return parallelTo(v) && dot(v) > 0;
    }

    /**
     * Rotates this vector by theta about axis, by the right-hand rule: seen from the point that
     * axis points to, a positive theta turns counterclockwise and a negative one clockwise.
     */
    public Vector rotate(Vector axis, double theta) {
        Vector k = axis.scalar(1.0 / axis.magnitude());
        double c = Math.cos(theta);
        double s = Math.sin(theta);
        double t = 1 - c;
        double kx = k.getX(), ky = k.getY(), kz = k.getZ();
        Matrix rotation = new Matrix(new double[][] {
                {t * kx * kx + c, t * kx * ky - s * kz, t * kx * kz + s * ky},
                {t * kx * ky + s * kz, t * ky * ky + c, t * ky * kz - s * kx},
                {t * kx * kz - s * ky, t * ky * kz + s * kx, t * kz * kz + c}});
        Matrix column = new Matrix(new double[][] {{x}, {y}, {z}});
        // Rounding to 10 decimals takes off the sine and cosine errors, so quarter turns stay exact.
        return rotation.multiply(column).round(-10).toVector();
    }

    public String toString() {
        return new Matrix(new double[][] {{x, y, z}}).toString();
    }
}
