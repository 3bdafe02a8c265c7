/*
 * Stand-in for the Samsung S Pen SDK's device check, written from the app's calls only (not the
 * vendor's code). The stand-in canvas (com.samsung.spensdk.SCanvasView) is a plain view that works
 * on any device, so every model is supported.
 */
package com.samsung.sdraw;

public final class SDrawLibrary {

    private SDrawLibrary() {
    }

    /** @return true: the stand-in canvas needs no special hardware. */
    public static boolean isSupportedModel() {
        return true;
    }
}
