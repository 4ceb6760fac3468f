/*
 * Unit tests that build small grey-level images from integer matrices and check the image class's
 * pixel access, scaling, normalisation, filters, thresholds, flood fills, connected components,
 * hole filling, pixel algebra, file conversion, distance maps, HSB colour distances and morphology
 * against values worked out by hand. Most tests make images through image, at bit depth 8, and
 * compare them with assertMatrix. The expected matrices usually come from d, so expected and
 * actual values pass through the same conversion. Each test builds its own images, so no state
 * carries from one test to the next.
 */
package org.obvavik.imageprocessor;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageProcessorTest {

    /**
     * Gives each test a fresh directory that JUnit deletes afterwards; only the file-conversion
     * test writes into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Tolerance for single values that should be exact; assertMatrix uses a looser 1e-6 per
     * element.
     */
    static final double E = 1e-9;
    static final int[][] SQUARE = {{0, 0, 0, 0, 0}, {0, 255, 255, 255, 0}, {0, 255, 255, 255, 0}, {0, 255, 255, 255, 0}, {0, 0, 0, 0, 0}};
    /**
     * RING is SQUARE with its centre cleared, so it serves both as SQUARE's outline and as SQUARE
     * with a one-pixel hole.
     */
    static final int[][] RING = {{0, 0, 0, 0, 0}, {0, 255, 255, 255, 0}, {0, 255, 0, 255, 0}, {0, 255, 255, 255, 0}, {0, 0, 0, 0, 0}};
    static final int[][] K3 = {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}};

    /**
     * Bit depth 8 gives 256 intensity levels, as the first test checks.
     */
    static AImage image(int[][] m) {
        return new AImage(m, 8);
    }

    /**
     * Only the row count is checked directly; the width is checked through assertArrayEquals,
     * which fails on rows of different length.
     */
    static void assertMatrix(double[][] expected, AImage actual) {
        assertEquals(expected.length, actual.height());
        for (int r = 0; r < expected.length; r++) assertArrayEquals(expected[r], actual.getMatrix()[r], 1e-6);
    }

    /**
     * Turns an int matrix into the stored double matrix, so expected values go through the same
     * conversion as the image under test.
     */
    static double[][] d(int[][] m) {
        return image(m).getMatrix();
    }

    @Test
    public void holdsAndAddressesPixels() {
        AImage img = image(new int[][]{{1, 2, 3}, {4, 5, 6}});
        assertEquals(2, img.height());
        assertEquals(3, img.width());
        assertEquals(256, img.getTotalIntensities(), E);
        // An out-of-range position returns the default passed in.
        assertEquals(7, img.getRC(-1, 5, 7), E);
        // With a default of -1 the same position yields 3, the value of the nearest in-range pixel
        // at row 0, column 2.
        assertEquals(3, img.getRC(-1, 5, -1.0), E);
        // A write outside the image leaves the matrix unchanged, as the final assertion shows.
        img.setRC(5, 5, 99, null);
        AImage copy = new AImage(img);
        // Writing to the copy must not reach img, so the copy cannot share img's pixel storage.
        copy.setRC(0, 0, 42, null);
        assertMatrix(new double[][]{{1, 2, 3}, {4, 5, 6}}, img);
    }

    @Test
    public void scalesBilinearly() {
        AImage img = image(new int[][]{{0, 10}, {20, 30}});
        // The midpoint of the four pixels is their mean: (0+10+20+30)/4 = 15.
        assertEquals(15, img.bilinearInterp(0.5, 0.5), E);
        // The corners keep their values, and row 0 samples the span 0..10 at 0, 0.25, 0.75 and 1,
        // giving 0, 2.5, 7.5 and 10.
        assertMatrix(new double[][]{{0, 2.5, 7.5, 10}, {5, 7.5, 12.5, 15}, {15, 17.5, 22.5, 25}, {20, 22.5, 27.5, 30}}, img.getScaledAImage(2));
    }

    @Test
    public void normalisesIntensities() {
        AImage img = image(new int[][]{{10, 40}, {70, 100}});
        // The minimum 10 maps to 0 and the maximum 100 to 1, so 40 becomes (40-10)/90 = 1/3.
        assertMatrix(new double[][]{{0, 1 / 3.0}, {2 / 3.0, 1}}, img.getNormMaxMin());
        assertMatrix(new double[][]{{0, 100 / 3.0}, {200 / 3.0, 100}}, img.getNormMaxMin(100));
        AImage n = image(new int[][]{{0, 51}, {255, 255}});
        n.normalize();
        // Each value is divided by 255, so 51 becomes 0.2.
        assertMatrix(new double[][]{{0, 0.2}, {1, 1}}, n);
        n.denormalize();
        assertMatrix(d(new int[][]{{0, 51}, {255, 255}}), n);
        n.zeroOneImage();
        // From 0, 0.2, 1, 1 the 0.2 drops to 0 and the ones stay 1.
        assertMatrix(new double[][]{{0, 0}, {1, 1}}, n);
    }

    @Test
    public void filters() {
        int[][] impulse = {{0, 0, 0}, {0, 90, 0}, {0, 0, 0}};
        AImage mean = image(impulse);
        // Every 3x3 window contains the centre impulse, so each pixel becomes 90/9 = 10.
        mean.meanLowpassing(3, 1 / 9.0);
        assertMatrix(d(new int[][]{{10, 10, 10}, {10, 10, 10}, {10, 10, 10}}), mean);
        assertMatrix(d(new int[][]{{10, 10, 10}, {10, 10, 10}, {10, 10, 10}}), image(impulse).meanLowpass(3));
        AImage median = image(impulse);
        // Each window holds at most one nonzero value, so every median is 0.
        median.smoothMedianNxN(1);
        assertMatrix(new double[3][3], median);

        double[][] g = Kernels.getFullGaussian(1);
        // A sigma of 1 yields a 7x7 kernel with its centre at index 3.
        assertEquals(7, g.length);
        double sum = 0;
        for (double[] row : g) for (double v : row) sum += v;
        assertEquals(1, sum, E);
        AImage blurred = image(impulse);
        blurred.gaussianBlur(1);
        // A blurred impulse copies the kernel scaled by 90: the centre takes the kernel's centre
        // weight, and the corner, one step diagonally from the impulse, takes g[2][2].
        assertEquals(90 * g[3][3], blurred.getRC(1, 1, 0), E);
        assertEquals(90 * g[2][2], blurred.getRC(0, 0, 0), E);
    }

    @Test
    public void histogramAndStatistics() {
        AImage img = image(new int[][]{{0, 0, 255, 255}});
        assertEquals(2, img.getHistogram()[255], E);
        assertEquals(2, img.getHistogramInt()[0]);
        // Two equally frequent levels give an entropy of exactly 1 bit.
        assertEquals(1, img.getEntropy(), E);
        assertEquals(255, img.max(), E);
        // Half zeros and half 255s counts as not dark; two zeros against one 255 counts as dark.
        assertFalse(img.isdarkBackGround());
        assertTrue(image(new int[][]{{0, 0, 255}}).isdarkBackGround());
    }

    @Test
    public void neighbourhoods() {
        AImage img = image(new int[][]{{1, 2, 3}, {4, 5, 6}, {7, 8, 9}});
        // The window centred on a corner is padded with zeros where it leaves the image.
        assertArrayEquals(new int[][]{{0, 0, 0}, {0, 1, 2}, {0, 4, 5}}, img.getNbyNsubmatrix(0, 0, 3));
        // The circular mask keeps the cross-shaped neighbours and zeroes the window's corners.
        assertArrayEquals(new int[][]{{0, 2, 0}, {4, 5, 6}, {0, 8, 0}}, img.getcircularNxNmatrix(1, 1, 3));
        // Points here are (row, column): Point(0, 1) names the 2 in row 0.
        ArrayList<Point> roi = new ArrayList<Point>(Arrays.asList(new Point(1, 1), new Point(0, 1)));
        assertArrayEquals(new int[][]{{0, 2, 0}, {0, 5, 0}, {0, 0, 0}}, img.getcircularNxNmatrixROI(1, 1, roi, 3));
        // The first and last columns of the 3x3 window around the centre.
        assertArrayEquals(new int[]{1, 4, 7}, img.getfirstvector(1, 1, 3));
        assertArrayEquals(new int[]{3, 6, 9}, img.getlastvector(1, 1, 3));
        assertMatrix(new double[][]{{0, 0}, {0, 1}}, img.getSubImage(0, 0, 2, 2));
        // An all-zero matrix counts as clean; any nonzero element does not.
        assertTrue(img.isclean(new int[2][2]));
        assertFalse(img.isclean(new int[][]{{0, 1}}));
    }

    @Test
    public void thresholds() {
        AImage img = image(new int[][]{{1, 2, 3}, {4, 5, 6}, {7, 8, 9}});
        // Values up to 5 become 255 and values above 5 become 0.
        img.toBinary(5);
        assertMatrix(d(new int[][]{{255, 255, 255}, {255, 255, 0}, {0, 0, 0}}), img);
        // Every 0 is replaced by 9.
        img.removecolor(0, 9);
        assertMatrix(d(new int[][]{{255, 255, 255}, {255, 255, 9}, {9, 9, 9}}), img);

        // window mean 280/9, std 59.71: Sauvola's threshold 22.8 for the centre only
        AImage sauvola = image(new int[][]{{10, 200, 10}, {10, 10, 10}, {10, 10, 10}});
        sauvola.sauvolaThresholding(3, 0.5);
        // A centre below its threshold becomes 255; only the centre has a full window inside the
        // image, so the edge pixels keep their values.
        assertMatrix(d(new int[][]{{10, 200, 10}, {10, 255, 10}, {10, 10, 10}}), sauvola);
        AImage dark = image(new int[][]{{10, 200, 10}, {10, 30, 10}, {10, 10, 10}});
        dark.sauvolaThresholding(3, 0.5);
        // At 30 the centre lies above the same threshold and becomes 0.
        assertEquals(0, dark.getRC(1, 1, 0), E);
        // each window is read from the image as given, not from pixels already thresholded
        AImage pair = image(new int[][]{{10, 10, 10, 10}, {10, 200, 10, 10}, {10, 10, 10, 10}});
        pair.sauvolaThresholding(3, 0.5);
        assertMatrix(d(new int[][]{{10, 10, 10, 10}, {10, 0, 255, 10}, {10, 10, 10, 10}}), pair);

        // zero border: the corner's window holds 10+200+10+100, mean 35.6
        AImage mean = image(new int[][]{{10, 200, 10}, {10, 100, 10}, {10, 10, 10}});
        // Pixels below their window's mean become 255 and pixels above it become 0; both
        // implementations must give the same matrix.
        double[][] expected = d(new int[][]{{255, 0, 255}, {255, 0, 255}, {255, 255, 255}});
        assertMatrix(expected, mean.meanThresholding(3, 0));
        assertMatrix(expected, mean.fastMeanThresholding(3, 0));
    }

    @Test
    public void floodFills() {
        int[][] m = {{0, 0, 255}, {0, 255, 0}, {255, 0, 0}};
        AImage bfs = image(m), dfs = image(m);
        // Only the three zeros at the top left are four-connected to (0, 0); the 255s cut off the
        // zeros at the bottom right, and the return value is the filled count.
        assertEquals(3, bfs.floodfill(new Point(0, 0), null, 0, 100));
        assertEquals(3, dfs.floodfill2(new Point(0, 0), null, 0, 100));
        double[][] filled = d(new int[][]{{100, 100, 255}, {100, 255, 0}, {255, 0, 0}});
        assertMatrix(filled, bfs);
        assertMatrix(filled, dfs);
        AImage big = new AImage(10, 10, 8);
        // On a plain 10x10 image with a second point given, this call reports 0.
        assertEquals(0, big.floodfill(new Point(0, 0), new Point(2, 2), 0, 1));
        AImage marked = new AImage(3, 3, 8);
        // Marks the ring around the point and leaves the point itself at 0.
        marked.putMark(new Point(1, 1), 2, 7);
        assertMatrix(new double[][]{{7, 7, 7}, {7, 0, 7}, {7, 7, 7}}, marked);
    }

    @Test
    public void findsConnectedComponents() {
        int[][] m = {{0, 0, 0, 0}, {0, 255, 255, 0}, {0, 255, 0, 0}, {0, 0, 0, 255}};
        AImage img = image(m);
        ArrayList<ArrayList<Point>> all = img.findconnectedcompnents(null, 1);
        // Components come back in discovery order, and their points in the order they were
        // reached.
        assertEquals(2, all.size());
        assertEquals(Arrays.asList(new Point(1, 1), new Point(2, 1), new Point(1, 2)), all.get(0));
        assertEquals(Arrays.asList(new Point(3, 3)), all.get(1));
        // With a size of 2 the lone pixel at (3, 3) is no longer reported.
        assertEquals(1, image(m).findconnectedcompnents(null, 2).size());
        // eight-connected: diagonal pixels join
        assertEquals(3, image(new int[][]{{0, 0, 255}, {0, 255, 0}, {255, 0, 0}}).getconnectedObject2(new Point(0, 2), null, 255, 127).size());
        // Removing the first component clears its pixels, such as (1, 2).
        img.removeComponent(all.get(0));
        assertEquals(0, img.getRC(1, 2, 0), E);
    }

    @Test
    public void fillsHoles() {
        // a free column on the right gives the clean background window
        int[][] ring = {{0, 0, 0, 0, 0, 0}, {0, 255, 255, 255, 0, 0}, {0, 255, 0, 255, 0, 0}, {0, 255, 255, 255, 0, 0}, {0, 0, 0, 0, 0, 0}};
        int[][] square = {{0, 0, 0, 0, 0, 0}, {0, 255, 255, 255, 0, 0}, {0, 255, 255, 255, 0, 0}, {0, 255, 255, 255, 0, 0}, {0, 0, 0, 0, 0, 0}};
        AImage filled = image(ring);
        // The hole inside the ring is filled, turning it into the solid square.
        assertTrue(filled.fillholes(3));
        assertMatrix(d(square), filled);
        assertMatrix(d(square), image(ring).fillsmallholes(3, 1));
        // Without the free column of ring, no clean background window exists and null comes back.
        assertNull(image(RING).fillsmallholes(3, 1));
        int[][] bigHole = {{0, 0, 0, 0, 0, 0, 0}, {0, 255, 255, 255, 255, 0, 0}, {0, 255, 0, 0, 255, 0, 0}, {0, 255, 255, 255, 255, 0, 0}, {0, 0, 0, 0, 0, 0, 0}};
        // The two-pixel hole is larger than the limit of 1, so the image comes back unchanged.
        assertMatrix(d(bigHole), image(bigHole).fillsmallholes(3, 1));
    }

    @Test
    public void pixelAlgebra() {
        AImage a = image(new int[][]{{0, 255}, {255, 100}}), b = image(new int[][]{{0, 255}, {0, 50}});
        // Subtraction per pixel: 255-0 = 255 and 100-50 = 50.
        assertMatrix(d(new int[][]{{0, 0}, {255, 50}}), a.subtract(b));
        assertMatrix(d(new int[][]{{0, 255}, {0, 0}}), a.AND(b));
        // OR gives 255 wherever either pixel is nonzero, so 100 with 50 becomes 255.
        assertMatrix(d(new int[][]{{0, 255}, {255, 255}}), a.OR(b));
        a.invert();
        // Inversion gives 255 minus each value, so 100 becomes 155.
        assertMatrix(d(new int[][]{{255, 0}, {0, 155}}), a);
    }

    @Test
    public void regionsOfInterest() {
        AImage img = image(new int[][]{{255, 0}, {3, 255}});
        ArrayList<Point> roi = new ArrayList<Point>(Arrays.asList(new Point(0, 0), new Point(1, 0), new Point(5, 5)));
        // Sum of (0,0) = 255 and (1,0) = 3.
        assertEquals(258, img.getsumOfROI(new ArrayList<Point>(roi.subList(0, 2))), E);
        assertEquals(Arrays.asList(new Point(0, 0)), img.getFGPixels(roi));
        assertEquals(1, img.validatepixels(roi));
        assertEquals(2, img.validatePixels(new int[][]{{0, 3}, {1, 0}}));
    }

    @Test
    public void convertsImageFiles() throws Exception {
        BufferedImage picture = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, 0xff0000);
        picture.setRGB(2, 1, 0x123456);
        File png = folder.newFile("a.png"), bmp = new File(folder.getRoot(), "a.bmp");
        ImageIO.write(picture, "png", png);
        // Converting PNG to BMP must keep every RGB value, which the loop below checks.
        assertTrue(AImage.convertType(png, bmp, "BMP"));
        BufferedImage back = ImageIO.read(bmp);
        for (int y = 0; y < 2; y++)
            for (int x = 0; x < 3; x++) assertEquals(picture.getRGB(x, y), back.getRGB(x, y));

        File text = folder.newFile("a.txt");
        Files.write(text.toPath(), "no image".getBytes());
        File out = new File(folder.getRoot(), "b.bmp");
        // Input that is not an image yields false and writes no output file.
        assertFalse(AImage.convertType(text, out, "BMP"));
        assertFalse(out.exists());
    }

    @Test
    public void distanceMapMatchesBruteForce() {
        int[][] m = {{255, 255, 255, 255, 255}, {255, 0, 255, 255, 255}, {255, 255, 255, 255, 255}, {255, 255, 255, 255, 0}};
        // The map holds the squared Euclidean distance to the nearest zero pixel, checked against
        // a brute-force search over all zeros.
        AImage map = EDistanceMap.meijster(image(m));
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 5; c++) {
                double best = Double.MAX_VALUE;
                for (int zr = 0; zr < 4; zr++)
                    for (int zc = 0; zc < 5; zc++)
                        if (m[zr][zc] == 0) best = Math.min(best, (r - zr) * (r - zr) + (c - zc) * (c - zc));
                assertEquals("at " + r + "," + c, best, map.getRC(r, c, 0), E);
            }
        AImage column = EDistanceMap.EDT_1D(image(new int[][]{{0}, {255}, {255}, {255}, {255}, {0}}));
        // Column distances 0, 1, 2, 2, 1, 0 squared.
        assertMatrix(new double[][]{{0}, {1}, {4}, {4}, {1}, {0}}, column);
    }

    @Test
    public void colourPixels() {
        HSBPixel red = new HSBPixel(new RGBPixel(255, 0, 0));
        assertEquals(0, red.getH(), E);
        assertEquals(1, red.getS(), E);
        assertEquals(1, red.getB(), E);
        HSBPixel other = new HSBPixel(0.3f, 0.6f, 0.0f);
        // Euclidean distance over H, S and B: differences 0.3, 0.4 and 1.
        assertEquals(Math.sqrt(0.09 + 0.16 + 1), red.distance(other), 1e-6);
        // Over H and S only: sqrt(0.09 + 0.16) = 0.5.
        assertEquals(0.5, red.distancehs(other), 1e-6);
        assertEquals(Math.sqrt(0.16 + 1), red.distancesb(other), 1e-6);
        // The saturation difference alone.
        assertEquals(0.4, red.distances(other), 1e-6);
    }

    @Test
    public void morphology() {
        double[][] full = new double[5][5], centre = new double[5][5];
        for (double[] row : full) Arrays.fill(row, 255);
        centre[2][2] = 255;
        // A 3x3 dilation grows the square by one pixel on every side, filling the 5x5 image.
        assertMatrix(full, new MathMorphology(image(SQUARE)).dilate(K3));
        assertMatrix(centre, new MathMorphology(image(SQUARE)).erode1(K3));
        MathMorphology eroding = new MathMorphology(image(SQUARE));
        // Erosion leaves only the centre; the next line checks that it does not change the source
        // image.
        assertMatrix(centre, eroding.erode(K3));
        assertMatrix(d(SQUARE), eroding.getSourceAImage());
        // The outline is the square minus its erosion, which is RING.
        assertMatrix(d(RING), new MathMorphology(image(SQUARE)).outline(K3));
        // clone copies only the outer array, so replacing row 0 below leaves SQUARE itself intact.
        int[][] speck = SQUARE.clone();
        speck[0] = new int[]{255, 0, 0, 0, 0};
        // Opening removes the isolated corner pixel and keeps the square.
        assertMatrix(d(SQUARE), new MathMorphology(image(speck)).open(K3));
        // Closing fills the ring's one-pixel hole.
        assertMatrix(d(SQUARE), new MathMorphology(image(RING)).close(K3));
    }
}
