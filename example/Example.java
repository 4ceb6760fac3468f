/*
 * Loads the picture named by the first argument and turns it into a grey image by averaging
 * channels. It then binarises that image, fills small holes and collects connected components.
 * Finally it prints three measures, converts the file to BMP and hands the components to show on
 * the Swing event thread. There each component becomes a ParticleWidget placed at its bounding-box
 * centre, built by ParticleScene.attachNodeWidget with the shared popup menu.
 */
import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.biolag.particleprocessor.Particle;
import org.netbeans.api.visual.action.ActionFactory;
import org.netbeans.api.visual.graph.GraphScene;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Widget;
import org.obvavik.imageprocessor.AImage;
import org.obvavik.imageprocessor.EDistanceMap;
import org.obvavik.imageprocessor.MathMorphology;
import org.obvavik.widgetfactory.CircleWidget;
import org.obvavik.widgetfactory.ParticleWidget;
import org.obvavik.widgetfactory.WidgetPopUpMenuHandler;

// Reads a picture, finds its dark particles and shows them in a GraphScene with their popup menu.
public class Example {

    public static void main(String[] args) throws Exception {
        File picture = new File(args[0]);
        BufferedImage image = ImageIO.read(picture);
        AImage grey = new AImage(image.getHeight(), image.getWidth(), 8);
        for (int r = 0; r < grey.height(); r++) {
            for (int c = 0; c < grey.width(); c++) {
                int rgb = image.getRGB(c, r);
                // Grey is the plain mean of the three channels, e.g. 0x336699 gives (51 + 102 +
                // 153) / 3 = 102. Note that getRGB takes the column first, while setRC takes the
                // row first.
                grey.setRC(r, c, ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3, null);
            }
        }
        grey.toBinary(127);
        AImage filled = grey.fillsmallholes(3, 20);
        // fillsmallholes can return null, and then the unfilled binary image is used instead.
        if (filled == null) filled = grey;
        // Components are found on a copy. Each Point holds the row in x and the column in y, which
        // is how show reads them.
        ArrayList<ArrayList<Point>> components = new AImage(filled).findconnectedcompnents(null, 5);
        AImage distances = EDistanceMap.meijster(filled);
        int[][] kernel = {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}};
        AImage outline = new MathMorphology(new AImage(filled)).outline(kernel);
        System.out.println("particles: " + components.size());
        System.out.println("largest squared distance to the background: " + distances.max());
        // Index 255 of the outline's histogram is read as the count of outline pixels.
        System.out.println("outline pixels: " + (int) outline.getHistogram()[255]);
        File bmp = new File(picture.getName() + ".bmp");
        System.out.println("converted to " + bmp + ": " + AImage.convertType(picture, bmp, "BMP"));

        // The window is built on the Swing event thread, after all the console output.
        SwingUtilities.invokeLater(() -> show(picture.getName(), components));
    }

    static void show(String name, ArrayList<ArrayList<Point>> components) {
        ParticleScene scene = new ParticleScene();
        for (ArrayList<Point> component : components) {
            int minR = Integer.MAX_VALUE, minC = Integer.MAX_VALUE, maxR = 0, maxC = 0;
            for (Point p : component) {
                minR = Math.min(minR, p.x); maxR = Math.max(maxR, p.x);
                minC = Math.min(minC, p.y); maxC = Math.max(maxC, p.y);
            }
            // Turns the bounding box into a size, e.g. rows 4 to 6 and columns 10 to 13 give w = 4
            // and h = 3. The location below then becomes (10 + 2, 4 + 1) = (12, 5), with x as the
            // column.
            int w = maxC - minC + 1, h = maxR - minR + 1;
            // A Particle node makes attachNodeWidget return a ParticleWidget, so this cast holds.
            ParticleWidget widget = (ParticleWidget) scene.addNode(new Particle());
            widget.setPolygon(new Polygon(new int[]{0, w, w, 0}, new int[]{0, 0, h, h}, 4));
            widget.shiftPoints();
            widget.setLabelString(String.valueOf(component.size()));
            widget.setPreferredLocation(new Point(minC + w / 2, minR + h / 2));
        }
        // The String name is not a Particle, so it gets a CircleWidget.
        scene.addNode(name).setPreferredLocation(new Point(20, 20));

        JFrame frame = new JFrame(name);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(new JScrollPane(scene.createView()));
        frame.setSize(640, 480);
        frame.setVisible(true);
    }

    /**
     * Graph scene whose nodes are Particles or other objects and whose edges get no widget. Every
     * node widget sits on one layer.
     */
    static class ParticleScene extends GraphScene<Object, String> {

        final LayerWidget layer = new LayerWidget(this);
        final WidgetPopUpMenuHandler menu = new WidgetPopUpMenuHandler(this, null);

        ParticleScene() {
            // The layer must be part of the scene, or widgets put on it by attachNodeWidget would
            // not be shown.
            addChild(layer);
        }

        protected Widget attachNodeWidget(Object node) {
            Widget widget = node instanceof Particle
                    ? new ParticleWidget("", new Polygon(), Color.yellow, this)
                    : new CircleWidget(10, Color.yellow, this);
            // Every node widget shares the one popup menu handler.
            widget.getActions().addAction(ActionFactory.createPopupMenuAction(menu));
            layer.addChild(widget);
            return widget;
        }

        protected Widget attachEdgeWidget(String edge) {
            return null;
        }

        protected void attachEdgeSourceAnchor(String edge, Object oldSourceNode, Object sourceNode) {
        }

        protected void attachEdgeTargetAnchor(String edge, Object oldTargetNode, Object targetNode) {
        }
    }
}
