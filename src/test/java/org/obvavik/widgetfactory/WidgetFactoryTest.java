/*
 * Tests for the scene widgets and their pop-up menu, run on the Swing event dispatch thread
 * through onEdt. ParticleScene is a minimal graph scene: Particle nodes get a ParticleWidget,
 * other nodes a CircleWidget, and all are placed on a single layer, while edges get no widget.
 * Drawing is checked by painting the scene into an image and reading one pixel with colourAt. Menu
 * actions are run by clicking the item whose text matches.
 */
package org.obvavik.widgetfactory;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.biolag.particleprocessor.Particle;
import org.junit.Test;
import org.netbeans.api.visual.graph.GraphScene;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Widget;
import org.obvavik.widgetfactory.WidgetPopUpMenuHandler.WIDGET_COMMANDS;

public class WidgetFactoryTest {

    static class ParticleScene extends GraphScene<Object, String> {

        /**
         * Every node widget is added to this one layer, so deletions can be checked through its
         * children.
         */
        final LayerWidget layer = new LayerWidget(this);

        ParticleScene() {
            addChild(layer);
        }

        protected Widget attachNodeWidget(Object node) {
            // Particles are drawn as a 20 by 10 rectangle and all other nodes as circles, both
            // yellow.
            Widget widget = node instanceof Particle
                    ? new ParticleWidget("", new Polygon(new int[]{0, 20, 20, 0}, new int[]{0, 0, 10, 10}, 4), Color.yellow, this)
                    : new CircleWidget(5, Color.yellow, this);
            layer.addChild(widget);
            return widget;
        }

        protected Widget attachEdgeWidget(String edge) {
            // Edges get no widget and their anchors are ignored, since these tests use nodes only.
            return null;
        }

        protected void attachEdgeSourceAnchor(String edge, Object oldSourceNode, Object sourceNode) {
        }

        protected void attachEdgeTargetAnchor(String edge, Object oldTargetNode, Object targetNode) {
        }
    }

    // scenes are used on the event dispatch thread
    static void onEdt(Runnable body) throws Throwable {
        try {
            SwingUtilities.invokeAndWait(body);
        } catch (InvocationTargetException e) {
            // Rethrows the body's own exception, so assertion failures surface as themselves
            // rather than wrapped.
            throw e.getCause();
        }
    }

    static int colourAt(ParticleScene scene, int x, int y) {
        BufferedImage picture = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        // Validating before painting lays the scene out, so preferred locations are applied when
        // it is drawn.
        scene.validate(g);
        scene.paint(g);
        g.dispose();
        // The mask drops the alpha byte so results compare with plain 0xRRGGBB values.
        return picture.getRGB(x, y) & 0xffffff;
    }

    static void choose(JPopupMenu menu, String command) {
        for (int i = 0; i < menu.getComponentCount(); i++) {
            JMenuItem item = (JMenuItem) menu.getComponent(i);
            // Every item is cast to JMenuItem, and every item whose text matches is clicked at
            // once.
            if (item.getText().equals(command)) item.doClick(0);
        }
    }

    @Test
    public void particlesAreShownInTheScene() throws Throwable {
        onEdt(() -> {
        ParticleScene scene = new ParticleScene();
        ParticleWidget particle = (ParticleWidget) scene.addNode(new Particle());
        particle.shiftPoints();
        // Shifting moves the 0..20 by 0..10 rectangle by -11 and -6.
        assertArrayEquals(new int[]{-11, 9, 9, -11}, particle.getPolygon().xpoints);
        assertArrayEquals(new int[]{-6, -6, 4, 4}, particle.getPolygon().ypoints);
        particle.setLabelString("42");
        particle.setPreferredLocation(new Point(30, 30));
        scene.addNode("picture").setPreferredLocation(new Point(80, 80));
        // Placed at (30, 30), the rectangle spans x 19..39 and y 24..34, so (25, 28) lies inside
        // it.
        assertEquals(0xffff00, colourAt(scene, 25, 28));
        assertEquals(0xffff00, colourAt(scene, 80, 80));
        assertEquals("42", particle.getLabelString());
        // Setting the label adds one child widget.
        assertEquals(1, particle.getChildren().size());

        assertFalse(particle.isfixed());
        particle.setColor(Color.cyan);
        // Setting a colour marks the particle as fixed.
        assertTrue(particle.isfixed());
        assertEquals(0x00ffff, colourAt(scene, 25, 28));
        });
    }

    @Test
    public void popupMenuSetsTypesAndDeletes() throws Throwable {
        onEdt(() -> {
        ParticleScene scene = new ParticleScene();
        Particle particle = new Particle();
        ParticleWidget particleWidget = (ParticleWidget) scene.addNode(particle);
        CircleWidget circle = (CircleWidget) scene.addNode("picture");
        WidgetPopUpMenuHandler handler = new WidgetPopUpMenuHandler(scene, null);

        JPopupMenu menu = handler.getPopupMenu(particleWidget, new Point());
        // Seven items, each with an icon; the last is a plain item, and item 5 starts selected.
        assertEquals(7, menu.getComponentCount());
        assertFalse(menu.getComponent(6) instanceof JRadioButtonMenuItem);
        for (int i = 0; i < 7; i++) assertNotNull(((JMenuItem) menu.getComponent(i)).getIcon());
        assertTrue(((JRadioButtonMenuItem) menu.getComponent(5)).isSelected());

        choose(menu, "Primary");
        assertSame(Color.cyan, particleWidget.getColor());
        assertTrue(particle.isfixed());
        // A freshly built menu now shows item 4 selected, reflecting the Primary choice.
        assertTrue(((JRadioButtonMenuItem) handler.getPopupMenu(particleWidget, new Point()).getComponent(4)).isSelected());
        choose(menu, "End");
        assertSame(Color.red, particleWidget.getColor());
        // End sets red and clears the fixed flag that Primary set.
        assertFalse(particle.isfixed());

        choose(handler.getPopupMenu(circle, new Point()), "Seconday");
        assertSame(Color.blue, circle.getColor());
        assertTrue(circle.isfixed());

        choose(handler.getPopupMenu(circle, new Point()), "Delete");
        choose(handler.getPopupMenu(particleWidget, new Point()), "Delete");
        // Delete removes both the node and its widget from the layer.
        assertTrue(scene.getNodes().isEmpty());
        assertTrue(scene.layer.getChildren().isEmpty());

        WidgetPopUpMenuHandler few = new WidgetPopUpMenuHandler(scene, new ArrayList<WIDGET_COMMANDS>(Arrays.asList(WIDGET_COMMANDS.End, WIDGET_COMMANDS.Delete)));
        // With an explicit command list the menu shows only those two commands.
        assertEquals(2, few.getPopupMenu(new ParticleWidget("", new Polygon(), Color.black, scene), new Point()).getComponentCount());
        });
    }
}
