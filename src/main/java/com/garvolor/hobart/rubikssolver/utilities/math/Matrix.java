/*
 * Holds a rows-by-cols grid of doubles and does matrix arithmetic on it, with each operation
 * building a new Matrix and leaving both operands untouched. add, subtract and multiply return
 * null when the dimensions do not fit, so callers must check for null. round passes each entry
 * through ZMath.round, and toVector turns a 3x1 column into a Vector.
 */
package com.garvolor.hobart.rubikssolver.utilities.math;

public class Matrix {

    private double[][] matrix;
    private int rows;
    private int cols;

    public Matrix() {
        this(1, 1);
    }

    public Matrix(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        matrix = new double[rows][cols];
    }

    /**
     * Keeps the passed array itself rather than a copy, so later writes to it show through get and
     * getMatrix. The column count comes from row 0, so an array with no rows throws
     * ArrayIndexOutOfBoundsException.
     */
    public Matrix(double[][] matrix)  {
        this.matrix = matrix;
        rows = matrix.length;
        cols = matrix[0].length;
    }

    public double[][] getMatrix() {
        return matrix;
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }

    public double get(int row, int col) {
        return matrix[row][col];
    }

    public Vector toVector() {
        // Only a 3x1 column converts; a 1x3 row or any other shape gives null.
        if (rows == 3&& cols == 1) return new Vector(matrix[0][0], matrix[1][0], matrix[2][0]);
        else return null;
    }

    public Matrix transpose() {
        // The shape swaps, so a 3x2 matrix yields a 2x3 one, with entry (i, j) moved to (j, i).
        double[][] transposition = new double[cols][rows];
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                transposition[j][i] = matrix[i][j];
        return new Matrix(transposition);
    }

    public Matrix add(Matrix m) {
        // Returns null if matrices are not of same size
        if ((m.getRows() == rows) && (m.getCols() == cols)){
            double[][] sum = new double[rows][cols];
            for (int i = 0; i < rows; i++)
                for (int j = 0; j < cols; j++)
                    sum[i][j] = matrix[i][j] + m.get(i, j);
            return new Matrix(sum);
        } else return null;
    }

    public Matrix subtract(Matrix m) {
        if ((m.getRows() == rows) && (m.getCols() == cols)){
            double[][] diff = new double[rows][cols];
            for (int i = 0; i < rows; i++)
                for (int j = 0; j < cols; j++)
                    diff[i][j] = matrix[i][j] - m.get(i, j);
            return new Matrix(diff);
        } else return null;
    }

    public Matrix scale(double scalar) {
        double[][] scalarMult = new double[rows][cols];
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                scalarMult[i][j] = matrix[i][j] * scalar;
        return new Matrix(scalarMult);
    }

    /**
     * In main, test1.multiply(test1) is 3x2 times 3x2, where cols 2 differs from rows 3, so it
     * returns null and prints "null". test1.multiply(test2) is 3x2 times 2x3 and gives a 3x3
     * result.
     */
    public Matrix multiply(Matrix m) {
        // Returns null if dimensions are invalid
        if (cols != m.getRows()) return null;

        // Multiplies the matrices
        double[][] product = new double[rows][m.getCols()];
        // Summing with += works because new double arrays start at zero. Each entry is the dot
        // product of row i of this matrix and column j of m, with k running over the shared
        // dimension.
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < m.getCols(); j++)
                for (int k = 0; k < cols; k++)
                    product[i][j] += matrix[i][k] * m.get(k, j);

        // Returns the resulting matrix product
        return new Matrix(product);
    }

    /**
     * precision is the power of ten passed to ZMath.round, so -2 rounds to hundredths and 0 to
     * whole numbers.
     */
    public Matrix round(int precision) {
        // Makes a new matrix with each value rounded by ZMath.round at the given precision
        double[][] newMatrix = new double[rows][cols];
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                newMatrix[i][j] = ZMath.round(matrix[i][j], precision);
        return new Matrix(newMatrix);
    }

    public static void main(String[] args) {
        // A small demo that displays how the Matrix class works
        double[][] array1 = {{1,2},{3,4},{5,6}};
        double[][] array2 = {{1,2,3},{4,5,6}};
        Matrix test1 = new Matrix(array1);
        Matrix test2 = new Matrix(array2);

        System.out.println(test1);
        System.out.println(test2);
        System.out.println(test1.multiply(test1));
        System.out.println(test1.multiply(test2));
    }

    public String toString() {
        String strout = "";
        // A one-row matrix prints flat as "[  1.0000   2.0000]", with each value in a field eight
        // wide with four decimals.
        if (rows == 1) {
            // If the given matrix is really a vector, then it prints out the matrix
            // in a single line surrounded by brackets
            strout += "[";
            for (int j = 0; j < cols; j++) {
                strout += String.format("%8.4f", matrix[0][j]);
                if (j < cols - 1) strout += " ";
            }
            strout += "]";
        } else {
            // For all other matrices, the matrix is printed out in its usual form surrounded by
            // clasps
            for (int i = 0; i < rows; i++) {
                // Macrons mark the top corners and underscores the bottom ones. Every row but the
                // last ends in a newline, so the string has no trailing line break.
                if (i == 0) strout += "|\u00AF";
                else if (i == rows - 1) strout += "|_";
                else strout += "| ";
                for (int j = 0; j < cols; j++) {
                    strout += String.format("%8.4f", matrix[i][j]);
                    if (j < cols - 1) strout += " ";
                }
                if (i == 0) strout += "\u00AF|\n";
                else if (i == rows - 1) strout += "_|";
                else strout += " |\n";
            }
        }

        return strout;
    }

}
