/*
 * Stand-in for Java Advanced Imaging's RenderedOp, which no registry serves:
 * it only holds the image that JAI.create("fileload", ...) read.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp {

    final BufferedImage image;

    RenderedOp(BufferedImage image) {
        this.image = image;
    }
}
