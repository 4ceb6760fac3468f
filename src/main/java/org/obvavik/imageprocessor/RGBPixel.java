/*
 * Holds one pixel's three colour components as given, with no range check.
 */
package org.obvavik.imageprocessor;

public class RGBPixel {

    int r;
    int g;
    int b;

    public RGBPixel(int r, int g, int b) {

        this.r = r;
        this.g = g;
        this.b = b;
    }
}
