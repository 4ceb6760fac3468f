/*
 * Widget that paints a filled circle of a given radius and colour, centred on its own origin. It
 * also keeps a fixed flag that only its accessors touch.
 */
package org.obvavik.widgetfactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.Widget;

public class CircleWidget extends Widget {

    int radius;
    Color color;
    boolean isfixed=false;

    public boolean isfixed() {
        return isfixed;
    }

    public void setIsfixed(boolean isfixed) {
        this.isfixed = isfixed;
    }

    public CircleWidget(int radius,Color color,Scene scene) {
        super(scene);
        this.radius=radius;
        this.color=color;
    }

    protected Rectangle calculateClientArea() {
        // The bounds reach one pixel beyond the circle on every side, so radius 10 gives (-11,
        // -11, 22, 22).
        return new Rectangle(-radius-1, -radius-1, 2*radius+2, 2*radius+2);
    }

    protected void paintWidget() {
        Graphics2D g=getGraphics();
        g.setColor(color);
        g.fillOval(-radius, -radius, 2*radius, 2*radius);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        // The new colour is used the next time paintWidget runs.
        this.color = color;
    }
}
