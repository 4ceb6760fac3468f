/*
 * Builds normalised square 2D Gaussian kernels.
 */
package org.obvavik.imageprocessor;

public class Kernels {

    //full 2d gaussian kernel of radius about 3 sigma, summing to 1
    public static double[][] getFullGaussian(double sigma) {
        // The radius covers three sigma rounded up, e.g. sigma 1.0 gives radius 3 and a 7 by 7
        // kernel.
        int radius = (int) Math.ceil(3 * sigma);
        double[][] kernel = new double[2 * radius + 1][2 * radius + 1];
        double sum = 0.0;
        for (int r = -radius; r <= radius; r++) {
            for (int c = -radius; c <= radius; c++) {
                kernel[r + radius][c + radius] = Math.exp(-(r * r + c * c) / (2 * sigma * sigma));
                sum += kernel[r + radius][c + radius];
            }
        }
        // Dividing by the sum makes the weights add to 1. The inner loop bound holds because the
        // kernel is square.
        for (int r = 0; r < kernel.length; r++) {
            for (int c = 0; c < kernel.length; c++) {
                kernel[r][c] /= sum;
            }
        }
        return kernel;
    }
}
