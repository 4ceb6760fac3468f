/*
 * Stand-in for Java Advanced Imaging's JAI, which no registry serves: only the
 * "fileload" and "filestore" operations, handed on to javax.imageio.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public final class JAI {

    private JAI() {
    }

    //"fileload": the image read from the path, or null when it can't be read as an image
    public static RenderedOp create(String opName, Object path) {
        if (!"fileload".equals(opName)) {
            throw new IllegalArgumentException("unsupported operation: " + opName);
        }
        try {
            BufferedImage image = ImageIO.read(new File((String) path));
            return image == null ? null : new RenderedOp(image);
        } catch (IOException e) {
            return null;
        }
    }

    //"filestore": writes the source's image to the path in the format named
    public static RenderedOp create(String opName, RenderedOp source, Object path, Object format) {
        if (!"filestore".equals(opName)) {
            throw new IllegalArgumentException("unsupported operation: " + opName);
        }
        try {
            if (!ImageIO.write(source.image, (String) format, new File((String) path))) {
                throw new IllegalArgumentException("no writer for format: " + format);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return source;
    }
}
