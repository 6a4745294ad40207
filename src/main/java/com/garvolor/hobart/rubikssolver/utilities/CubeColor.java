package com.garvolor.hobart.rubikssolver.utilities;

import android.graphics.Color;

/**
 * This class is like an ENUM for Cube colors.
 *
 * Rules for constructing and subsequent look-ups:
 * -----------------------------------------------
 *
 *  WHITE is opposite YELLOW
 *  RED is opposite ORANGE
 *  BLUE is opposite GREEN
 *
 *  If CubeColor a has the priority value x,  then
 *  CubeColor b is opposite a if and only if
 *
 *     --> b.priority == x + 1,     if x is odd, or
 *     --> b.priority == x - 1,     if x is even
 */

public final class CubeColor implements Comparable<CubeColor> {

    /**
     * Priorities pair each odd value with the next even one (1/2, 3/4, 5/6), which is the rule
     * opposite() relies on.
     */
    static final CubeColor WHITE = new CubeColor(Color.WHITE, 1);
    static final CubeColor YELLOW = new CubeColor(Color.YELLOW, 2);
    static final CubeColor RED = new CubeColor(Color.RED, 3);
    static final CubeColor ORANGE = new CubeColor(Color.rgb(255, 127, 0),4);
    static final CubeColor BLUE = new CubeColor(Color.BLUE, 5);
    static final CubeColor GREEN = new CubeColor(Color.rgb(0, 191, 0), 6);

    private int color;
    private int priority;

    private CubeColor(int color, int priority) {
        this.color = color;
        this.priority = priority;
    }

    public int getColor() {
        return color;
    }

    /**
     * This is the comparison method for total ordering.
     * @param cc the CubeColor being compared to.
     * @return this.priority - cc.priority.
     */
    public int compareTo(CubeColor cc) {
        // Priorities lie in 1..6, so the difference stays within -5..5 and cannot overflow.
        return priority - cc.priority;
    }

    /**
     * Returns the CubeColor that is opposite the calling CubeColor
     * @return the opposite CubeColor
     */
    CubeColor opposite() {
        // RED has priority 3, which is odd, so this returns fromPriority(4), ORANGE. YELLOW has 2,
        // which is even, giving fromPriority(1), WHITE.
        if (priority % 2 == 0) return fromPriority(priority - 1);
        else return fromPriority(priority + 1);
    }

    /**
     * Returns the CubeColor with the specified priority value
     * @return the CubeColor that has the priority Passed
     */
    static CubeColor fromPriority(int priority) {
        // Any value other than 1 to 5, including 0 or 7, falls through to GREEN.
        return priority==1    ? WHITE  :
               priority==2    ? YELLOW :
               priority==3    ? RED    :
               priority==4    ? ORANGE :
               priority==5    ? BLUE   :
                                GREEN;
    }

    /**
     * Tests for equality
     * @param c the CubeColor passed
     * @return whether the colors are the same
     */
    public boolean equals(CubeColor c) {
        // Only the color value is compared; priority plays no part.
        return color == c.getColor();
    }

    /**
     * Returns the default String representation of the CubeColor
     * @return the String representation
     */
    public String toString() {
        // A color that matches none of the six, such as the one toCubeColor builds for an unknown
        // char, prints as "E".
        return equals(WHITE)  ? "W" :
               equals(YELLOW) ? "Y" :
               equals(RED)    ? "R" :
               equals(ORANGE) ? "O" :
               equals(BLUE)   ? "B" :
               equals(GREEN)  ? "G" :
               "E";
    }

    /**
     * Returns the cube color that a passed char represents
     * @param c the color as a char
     * @return the cube color
     */
    public static CubeColor toCubeColor(char c) {
        // Any other char gives a new grey CubeColor with priority 1. Its toString is "E".
        return  c=='W' ? WHITE  :
                c=='Y' ? YELLOW :
                c=='R' ? RED    :
                c=='O' ? ORANGE :
                c=='B' ? BLUE   :
                c=='G' ? GREEN  :
                         new CubeColor(Color.rgb(63, 63, 63), 1);
    }
}
