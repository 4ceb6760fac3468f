/*
 * Holds one pixel as hue, saturation and brightness floats, builds one from an RGBPixel through
 * java.awt.Color, and measures Euclidean distances over all three or selected components.
 */
package org.obvavik.imageprocessor;

import java.awt.Color;

public class HSBPixel {

    float h;
    float s;
    float b;

    public float getH() {
        return h;
    }

    public void setH(float h) {
        this.h = h;
    }

    public float getS() {
        return s;
    }

    public void setS(float s) {
        this.s = s;
    }

    public float getB() {
        return b;
    }

    public void setB(float b) {
        this.b = b;
    }

    public HSBPixel(float h, float s, float b) {

        this.h = h;
        this.s = s;
        this.b = b;
    }

    public HSBPixel(RGBPixel rgb) {
        float hsb[] = new float[3];
        // RGBtoHSB writes hue, saturation and brightness into hsb, each in 0..1, with hue as a
        // fraction of the colour circle.
        Color.RGBtoHSB(rgb.r, rgb.g, rgb.b, hsb);
        this.h = hsb[0];
        this.s = hsb[1];
        this.b = hsb[2];
    }

    @Override
    public String toString() {
        return "HSBPixel{" + "h=" + h + ", s=" + s + ", b=" + b + '}';
    }

    public double distance(HSBPixel hsb) {
        // Hue differences are taken straight, not around the circle: hues 0.95 and 0.05 are 0.9
        // apart here.
        return Math.sqrt(Math.pow((this.h - hsb.h), 2) + Math.pow((this.s - hsb.s), 2) + Math.pow((this.b - hsb.b), 2));
    }

    public double distancehs(HSBPixel hsb) {
        return Math.sqrt(Math.pow((this.h - hsb.h), 2) + Math.pow((this.s - hsb.s), 2));
    }

    public double distancesb(HSBPixel hsb) {
        return Math.sqrt(Math.pow((this.s - hsb.s), 2) + Math.pow((this.b - hsb.b), 2));
    }

    public double distances(HSBPixel hsb) {
        // Square root of a square, so this is the absolute saturation difference.
        return Math.sqrt(Math.pow((this.s - hsb.s), 2));
    }

}
