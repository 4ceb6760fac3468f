/*
 * Binary morphology on channel 0 of the held AImage: nonzero counts as foreground, and outputs
 * hold 0 or 255. dilate and erode1 are the base operations; erode gets erosion from dilate by
 * inverting before and after, open and close chain the two base ones, and outline pairs erosion
 * with a saved copy. open, close and outline replace sourceAImage with an intermediate result, so
 * later calls work on that rather than on the image passed in.
 */
package org.obvavik.imageprocessor;

public class MathMorphology {

    /**
     * dilate : 扩张 Erode:腐蚀 Open:开，先执行腐蚀，然后再执行扩张 Close:闭，先执行扩张，然后执行腐蚀
     */
    public enum MorphingType {
        dilate, Erode, Open, Close
    }
    AImage sourceAImage;

    public MathMorphology() {
    }

    public MathMorphology(AImage sourceAImage) {
        this.sourceAImage = sourceAImage;
    }

    public AImage getSourceAImage() {
        return sourceAImage;
    }

    public void setSourceAImage(AImage sourceAImage) {
        this.sourceAImage = sourceAImage;
    }

    /**
     * 用kernel来扩张灰度图像
     *
     * @param kernel
     * @return 处理后的AImage
     */
    public AImage dilate(int[][] kernel) {
        AImage outAImage = new AImage(sourceAImage.height(), sourceAImage.width(), sourceAImage.depth);
        // The kernel is read as square with an odd side; side 3 gives halfsize 1, so offsets run
        // from -1 to 1.
        int halfsize = (kernel.length - 1) / 2;
        int h = sourceAImage.height();
        int w = sourceAImage.width();
        int kerenelsize = kernel.length;
        for (int i = 0; i < kerenelsize; i++) {
            for (int j = 0; j < kerenelsize; j++) {
                // Each set kernel cell shifts the whole foreground by (i-halfsize, j-halfsize) and
                // marks it 255; targets can fall outside the image and are passed to setRC as they
                // are.
                if (kernel[i][j] != 0) {
//遍历整个image
                    for (int a = 0; a < h; a++) {
                        for (int b = 0; b < w; b++) {
                            if (sourceAImage.getRC(a, b, 0.0) != 0) {

                                outAImage.setRC(i + a - halfsize, j + b - halfsize, 255.0, null);
                            }
                        }
                    }
                }
            }
        }
        return outAImage;
    }

    public AImage erode1(int[][] kernel) {
        AImage outAImage = new AImage(sourceAImage.height(), sourceAImage.width(), sourceAImage.depth);
        int halfsize = (kernel.length - 1) / 2;
        int h = sourceAImage.height();
        int w = sourceAImage.width();
        for (int a = 0; a < h; a++) {
            for (int b = 0; b < w; b++) {
                if (sourceAImage.getRC(a, b, 0.0) == 0) {
                    outAImage.setRC(a, b, 0.0, null);
                    continue;
                }
                // A pixel stays foreground only if every pixel under a set kernel cell is nonzero;
                // break leaves just the j loop, but hit stays false.
                boolean hit = true;
                for (int i = -halfsize; i <= halfsize; i++) {
                    for (int j = -halfsize; j <= halfsize; j++) {
                        if (kernel[i + halfsize][j + halfsize] != 0) {
//遍历kernel中每个元素需要计算行列的偏移值
                            if (sourceAImage.getRC(a + i, b + j, 0.0) == 0) {
                                hit = false;
                                break;
                            }
                        }
                    }
                }
                if (hit) {
                    outAImage.setRC(a, b, 255.0, null);
                } else {
                    outAImage.setRC(a, b, 0.0, null);
                }
            }
        }
        return outAImage;
    }

    /**
     * 腐蚀，通过dilate进行实现，先对原图求补，然后对求补继续扩张，再对结果求补，扩张的计算方法由kernel决定
     *
     * @param kernel
     * @return 处理后的AImage
     */
    public AImage erode(int[][] kernel) {
        // Uses duality: dilating the complement and then complementing gives erosion; the second
        // invert on sourceAImage brings it back before returning.
        sourceAImage.invert();
        AImage outAImage = dilate(kernel);
        sourceAImage.invert();
        outAImage.invert();
        return outAImage;
    }

    public AImage open(int[][] kernel) {
        // The erode1 result becomes the source, so dilate runs on it.
        sourceAImage = erode1(kernel);
        return dilate(kernel);
    }

    public AImage close(int[][] kernel) {
        sourceAImage = dilate(kernel);
        sourceAImage = erode1(kernel);
        return sourceAImage;
    }

    /**
     * outline= A-(A □B）
     *
     * @param kernel
     * @return 处理后的AImage
     */
    public AImage outline(int[][] kernel) {
        AImage copyimage = new AImage(sourceAImage);
        sourceAImage = erode(kernel);
        return sourceAImage.subtract(copyimage);

    }
}
