/*
 * One handler for both history buttons: the undo button undoes on the canvas, and any other view
 * it is attached to redoes.
 */
package eu.dalmelor.lyngo;

import android.view.View;

final class UndoRedoListener implements View.OnClickListener
{
	final OcrActivity ocrActivity;
	
	UndoRedoListener(final OcrActivity activity){
		this.ocrActivity = activity;
	}	
	
	@Override
	public final void onClick(View button)
	{
        if (button == ocrActivity.undoButton)
            ocrActivity.canvasView.undo();
        else
            ocrActivity.canvasView.redo();
    }     
}
