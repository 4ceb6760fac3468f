/*
 * Paints a filled polygon in one color as a Visual Library widget, with the client area centered
 * on the widget origin and sized from the polygon's bounds. isfixed() is derived from the color,
 * so setColor changes it. setLabelString replaces any children with a single label widget.
 */
package org.obvavik.widgetfactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;

import org.netbeans.api.visual.widget.LabelWidget;
import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.Widget;

public class ParticleWidget extends Widget {

    String labelString;
    Polygon polygon;
    Color color;
    private Scene scene;
    boolean isfixed=false;

    /**
     * True only when color is the same object as Color.CYAN; the comparison is by reference, which
     * also matches Color.cyan. The isfixed field is not read here.
     */
    public boolean isfixed() {
        return color==Color.CYAN;
        
    }

    
    public void setIsfixed(boolean isfixed) {
        this.isfixed = isfixed;
    }
    
    public ParticleWidget(String labelString,Polygon polygon,Color color,Scene scene) {
        super(scene);
        this.labelString=labelString;
        this.polygon=polygon;
        this.color=color;
        this.scene=scene;
    }

    protected Rectangle calculateClientArea() {
        Rectangle rt=this.polygon.getBounds();
         
        
        // Example: bounds of 20x10 give a rectangle at (-12, -7) sized 22x12, spanning x from -12
        // to 10.
        return new Rectangle(-rt.width/2-2, -rt.height/2-2, rt.width+2, rt.height+2);
        
    }

    protected void paintWidget() {
        Graphics2D g=getGraphics();
        g.setColor(color);
        g.fillPolygon(polygon);
    }
    
    /**
     * Moves every vertex in place by half the client area. With bounds of 20x10 the area is 22x12,
     * so x drops by 11 and y by 6 (integer division).
     */
    public void shiftPoints(){
        Rectangle rect=this.calculateClientArea();
        int size=polygon.npoints;
                 
        for(int i=0;i<size;i++){
        
            polygon.xpoints[i]=polygon.xpoints[i]-rect.width/2;
            polygon.ypoints[i]=polygon.ypoints[i]-rect.height/2;
        }
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public String getLabelString() {
        return labelString;
    }

    public void setLabelString(String labelString) {
        this.labelString = labelString;
        // Clearing children first leaves exactly one label child however often the label is set.
        this.removeChildren();
        this.addChild(new LabelWidget(scene,labelString));
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }
    
    
    
    
    
}
