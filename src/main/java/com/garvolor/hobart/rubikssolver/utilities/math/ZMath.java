package com.garvolor.hobart.rubikssolver.utilities.math;

/**
 * Math library containing useful transforming functions.
 */

public final class ZMath {

    /**
     * Rounds a value to the nearest multiple of 10 to the power of place,
     * with halves rounded away from zero.
     * @param num the decimal value to be rounded
     * @param place the power of ten to round to
     * @return the rounded value
     */
    public static double round(double num, int place) {
        boolean negative = num < 0;
        if (negative) num *= -1;
        num /= Math.pow(10, place);
        // ceil(num - 0.5) rounds exact halves down, so halves take num + 0.5 instead. For example,
        // 2.5 gives 3 and 2.4 gives 2. The sign was removed above, so -2.5 gives -3.
        num = Math.ceil(num - 0.5)*notHalf(num) + (num + 0.5)*half(num);
        num *= Math.pow(10, place);
        if (negative) return -1 * num;
        return num;
    }

    private static int half(double a) {
        return (a -0.5) % 1.0 == 0 ? 1 : 0;
    }

    private static int notHalf(double a) {
        return 1 - half(a);
    }
}
