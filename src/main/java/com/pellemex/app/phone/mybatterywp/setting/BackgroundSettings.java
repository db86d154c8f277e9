/*
 * Holds one background choice as plain int fields: a kind code, two gradient colors, a gradient
 * orientation and size, and a solid color. Each field has a matching getter and setter. Setters
 * store any int unchecked, so keeping values among the constants below is up to callers.
 */
package com.pellemex.app.phone.mybatterywp.setting;

public class BackgroundSettings {
    /**
     * Codes stored in type, numbered 0 to 5; a fresh instance has type 0, which is
     * BACKGROUND_NONE.
     */
    public static final int BACKGROUND_NONE = 0;
    public static final int BACKGROUND_LINEAR_GRADIENT = 1;
    public static final int BACKGROUND_LINEAR_GRADIENT_BATTERY = 2;
    public static final int BACKGROUND_SPHERICAL_GRADIENT = 3;
    public static final int BACKGROUND_SPHERICAL_GRADIENT_BATTERY = 4;
    public static final int BACKGROUND_SOLID_COLOR = 5;

    /**
     * Codes for gradientOrientation; the unset default of 0 means VERTICAL_GRADIENT.
     */
    public static final int VERTICAL_GRADIENT = 0;
    public static final int HORIZONTAL_GRADIENT = 1;

    /**
     * Codes for gradientSize; the unset default of 0 means GRADIENT_SIZE_NORMAL.
     */
    public static final int GRADIENT_SIZE_NORMAL = 0;
    public static final int GRADIENT_SIZE_SMALL = 1;
    public static final int GRADIENT_SIZE_LARGE = 2;

    /**
     * Protected, so subclasses and classes in this package can change these fields without going
     * through the setters.
     */
    protected int startColor;
    protected int endColor;
    protected int gradientOrientation;
    protected int gradientSize;
    protected int solidColor;
    protected int type;

    public int getGradientOrientation() {
        return gradientOrientation;
    }

    public void setGradientOrientation(int gradientOrientation) {
        this.gradientOrientation = gradientOrientation;
    }

    public int getGradientSize() {
        return gradientSize;
    }

    public void setGradientSize(int gradientSize) {
        this.gradientSize = gradientSize;
    }

    public int getSolidColor() {
        return solidColor;
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }
}
