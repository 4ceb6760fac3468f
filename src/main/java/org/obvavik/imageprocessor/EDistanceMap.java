/*
 * Builds a squared Euclidean distance map in which each nonzero pixel gets the squared distance to
 * its nearest zero pixel. EDT_1D first fills each column with squared vertical distances. meijster
 * then treats each column i of a row as a parabola mat[r][i]+(x-i)^2 and writes their lower
 * envelope at every x, without taking a square root.
 */
package org.obvavik.imageprocessor;

public abstract class EDistanceMap {

    /**
     * Value at column x of the parabola rooted at column i with offset g; x=5, i=2, g=4 gives 13.
     */
    public static double meijsterFunction(int x, int i, double g) {
        return g + (Math.pow(x - i, 2));
    }

    public static AImage meijster(AImage source) {
        //第一步，按行进行1维X轴的EDT
        AImage result = EDT_1D(source);
        //Scanning phase
        int[] s = new int[source.matrix[0].length];
        int[] t = new int[source.matrix[0].length];
        int rows = source.matrix.length;
        int cols = source.matrix[0].length;
        AImage finalresult = new AImage(source);

        double[][] mat = result.matrix;
        for (int r = 0; r < rows; r++) {

            t[0] = 0;
            s[0] = 0;
            int q = 0;
            for (int c = 1; c < cols; c++) {
                double g = mat[r][c];

                while (q >= 0 && meijsterFunction(t[q], s[q], mat[r][s[q]]) > meijsterFunction(t[q], c, g)) {
                    q--;
                }
                if (q < 0) {
                    q = 0;
                    s[0] = c;
//初始化第一个扇区，记录扇区起始点为当前点位置
                } else {

//                    w=1+sep(s[q],c)
                    int w = 1 + (int) ((c * c - s[q] * s[q] + mat[r][c] - mat[r][s[q]]) / (2 * (c - s[q])));

                    if (w < cols) {
                        q++;
                        s[q] = c;
                        t[q] = w;
//新建一个扇区，并且记录扇区起始点为当前点位置
                    }
                }

            }
            // Right to left, writes the current parabola's value and steps back one segment once c
            // reaches that segment's start column.
            for (int c = cols - 1; c >= 0; c--) {
                double two_D_value = meijsterFunction(c, s[q], mat[r][s[q]]);
                finalresult.matrix[r][c] = two_D_value;
                if (c == t[q]) {
                    q--;//这里，我们根据指定的扇区的终止点更换扇区
                }
            }

        }
        return finalresult;
    }

    public static AImage EDT_1D(AImage source) {//只适合2D因为第一步是lineScanning
        AImage result = new AImage(source);
        int rows = source.matrix.length;
        int cols = source.matrix[0].length;
        double[][] mat = result.matrix;
        // Acts as infinity for nonzero pixels, kept rows²+cols² below Integer.MAX_VALUE.
        int maxdistance = Integer.MAX_VALUE - rows * rows - cols * cols;

        //首先初始化结果阵列
        //我们要扫描每一列的数据，对每个都单独操作
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {

                if (mat[r][c] != 0) {
                    mat[r][c] = maxdistance;
                }
            }
        }

        for (int c = 0; c < cols; c++) {//对每一列进行扫描，数据是啥就啥作为初始值
            int b = 1;
            // b grows by odd steps 1, 3, 5, so below a zero the values become 1, 4, 9, the squared
            // distances; b resets where a pixel is not improved.
            for (int r = 1; r < rows; r++) {//b是上一个pixel(1D就是transform过距离的pixels)到当前pixel的距离
                if (mat[r][c] > mat[r - 1][c] + b) {

                    //每一次更新，b必须加2，而不是仅仅加1
                    mat[r][c] = mat[r - 1][c] + b;

                    b = b + 2;//如果这里加1，那定义的距离就是Manhattan而不是Euclidean distance

                } else {
                    b = 1;
                }
            }
            b = 1;
            for (int r = rows - 2; r >= 0; r--) {

                if (mat[r][c] > mat[r + 1][c] + b) {
                    mat[r][c] = mat[r + 1][c] + b;
                    b = b + 2;
//每一次更新，b必须加2，而不是仅仅加1

                } else {
                    b = 1;
                }
            }
        }
        return result;
    }
}
