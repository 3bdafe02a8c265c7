/*
 * Stand-in for the Samsung S Pen SDK's canvas initialisation callback, written from the app's
 * calls only (not the vendor's code). SCanvasView calls it once the canvas has its size.
 */
package com.samsung.spensdk.applistener;

public interface SCanvasInitializeListener {

    /** Called once the canvas view is laid out and ready to take a background and strokes. */
    void onInitialized();
}
