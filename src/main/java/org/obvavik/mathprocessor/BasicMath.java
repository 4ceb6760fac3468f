/*
 * Static helpers that compute the maximum, sum, mean and population standard deviation of number
 * matrices.
 */
package org.obvavik.mathprocessor;

public class BasicMath {

    public static double max(double[][] mat) {
        // Starting at -Double.MAX_VALUE lets any finite entry replace it. With no rows, this start
        // value is returned.
        double max = -Double.MAX_VALUE;
        for (int r = 0; r < mat.length; r++) {
            // Every row is walked only to the first row's length, so rows are taken as equally
            // long.
            for (int c = 0; c < mat[0].length; c++) {
                if (mat[r][c] > max) max = mat[r][c];
            }
        }
        return max;
    }

    public static double sum(int[][] mat) {
        double sum = 0;
        for (int r = 0; r < mat.length; r++) {
            sum += sum(mat[r]);
        }
        return sum;
    }

    public static double sum(int[] vector) {
        double sum = 0;
        for (int i = 0; i < vector.length; i++) {
            sum += vector[i];
        }
        return sum;
    }

    public static double mean(int[][] mat) {
        // Divides by rows times first-row length, which assumes rectangular input.
        return sum(mat) / (mat.length * mat[0].length);
    }

    //standard deviation of the values about the given mean
    public static double STD(int[][] mat, double mean) {
        double sum = 0;
        for (int r = 0; r < mat.length; r++) {
            for (int c = 0; c < mat[0].length; c++) {
                sum += (mat[r][c] - mean) * (mat[r][c] - mean);
            }
        }
        // Divides by N, not N - 1: values 1 and 3 with mean 2 give sqrt((1 + 1) / 2) = 1.
        return Math.sqrt(sum / (mat.length * mat[0].length));
    }
}
