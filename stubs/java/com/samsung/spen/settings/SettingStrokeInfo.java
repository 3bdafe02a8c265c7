/*
 * Stand-in for the Samsung S Pen SDK's pen settings, written from the app's calls only (not the
 * vendor's code): the style, colour, width and alpha that the stand-in SCanvasView draws new
 * strokes with. Style 4 erases; any other style paints.
 */
package com.samsung.spen.settings;

public class SettingStrokeInfo {

    /** Stroke style that erases strokes instead of painting. */
    public static final int STYLE_ERASER = 4;

    private int strokeStyle = 2;
    private int strokeColor = 0xFF000000;
    private float strokeWidth = 10f;
    private int strokeAlpha = 255;

    public void setStrokeStyle(int style) {
        strokeStyle = style;
    }

    public int getStrokeStyle() {
        return strokeStyle;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /** @param alpha 0 (transparent) to 255 (opaque) */
    public void setStrokeAlpha(int alpha) {
        strokeAlpha = alpha;
    }

    public int getStrokeAlpha() {
        return strokeAlpha;
    }
}
