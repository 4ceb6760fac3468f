/*
 * Holds one fixed flag, false until it is set.
 */
package org.biolag.particleprocessor;

public class Particle {

    boolean isfixed = false;

    public boolean isfixed() {
        return isfixed;
    }

    public void setIsfixed(boolean isfixed) {
        this.isfixed = isfixed;
    }
}
