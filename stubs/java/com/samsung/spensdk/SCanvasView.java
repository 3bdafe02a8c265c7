/*
 * Stand-in for the Samsung S Pen SDK's drawing canvas (com.samsung.spensdk.SCanvasView), written
 * from the app's calls only (not the vendor's code). A plain View: it shows a background bitmap
 * scaled to the canvas size, centred in the view, and the strokes drawn on it by touch with the
 * current SettingStrokeInfo (style 4 erases); it keeps undo and redo history and gives the strokes
 * back as a bitmap (transparent where nothing is painted), which the app uses as its OCR mask.
 */
package com.samsung.spensdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;

import java.util.ArrayList;

public class SCanvasView extends View {

    /** One stroke: its path in canvas coordinates and the paint it was drawn with. */
    private static final class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /** Stroke lists, one per step; undo and redo move {@link #current} along it. */
    private final ArrayList<ArrayList<Stroke>> history = new ArrayList<ArrayList<Stroke>>();
    private int current;

    private SettingStrokeInfo strokeInfo = new SettingStrokeInfo();
    private SCanvasInitializeListener initListener;
    private Bitmap background;
    /** The strokes layer, canvas sized; null until the view is laid out or a size is set. */
    private Bitmap layer;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public SCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        history.add(new ArrayList<Stroke>());
    }

    /** The listener is called (posted) once the view has its size. */
    public void setSCanvasInitializeListener(SCanvasInitializeListener listener) {
        initListener = listener;
        if (listener != null && layer != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInitialized();
                }
            });
        }
    }

    /** Pen for the strokes that follow. */
    public void setSettingStrokeInfo(SettingStrokeInfo info) {
        strokeInfo = info;
    }

    /** Background image, drawn scaled to the canvas size; null removes it. */
    public void setBGImage(Bitmap bitmap) {
        background = bitmap;
        invalidate();
    }

    /** Sets the drawing area's size in pixels; strokes keep their canvas coordinates. */
    public void setCanvasSize(int width, int height) {
        layer = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        renderStrokes();
    }

    /**
     * @param onlyForeground true for the strokes alone (transparent elsewhere), false for the
     *            strokes over the background
     * @return a new bitmap of the canvas size, which the caller owns
     */
    public Bitmap getCanvasBitmap(boolean onlyForeground) {
        if (onlyForeground) {
            return layer.copy(Bitmap.Config.ARGB_8888, true);
        }
        final Bitmap result = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, layer.getWidth(), layer.getHeight()), bitmapPaint);
        }
        canvas.drawBitmap(layer, 0, 0, null);
        return result;
    }

    /** Removes all strokes; undoable true lets undo bring them back, false also drops the history. */
    public void clearAll(boolean undoable) {
        if (undoable) {
            push(new ArrayList<Stroke>());
        } else {
            history.clear();
            history.add(new ArrayList<Stroke>());
            current = 0;
        }
        renderStrokes();
    }

    public void undo() {
        if (current > 0) {
            current--;
            renderStrokes();
        }
    }

    public void redo() {
        if (current < history.size() - 1) {
            current++;
            renderStrokes();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (layer == null && w > 0 && h > 0) {
            setCanvasSize(w, h);
            setSCanvasInitializeListener(initListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layer == null) {
            return false;
        }
        final float x = event.getX() - left(), y = event.getY() - top();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final Stroke stroke = new Stroke();
                final Paint paint = stroke.paint;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(strokeInfo.getStrokeWidth());
                if (strokeInfo.getStrokeStyle() == SettingStrokeInfo.STYLE_ERASER) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                } else {
                    paint.setColor(strokeInfo.getStrokeColor());
                    paint.setAlpha(strokeInfo.getStrokeAlpha());
                }
                // a tap alone leaves a dot
                stroke.path.moveTo(x, y);
                stroke.path.lineTo(x, y);
                final ArrayList<Stroke> strokes = new ArrayList<Stroke>(history.get(current));
                strokes.add(stroke);
                push(strokes);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                final ArrayList<Stroke> list = history.get(current);
                if (!list.isEmpty()) {
                    list.get(list.size() - 1).path.lineTo(x, y);
                }
                break;
            default:
                return true;
        }
        renderStrokes();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer == null) {
            return;
        }
        final int left = left(), top = top();
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(left, top, left + layer.getWidth(), top + layer.getHeight()), bitmapPaint);
        }
        canvas.drawBitmap(layer, left, top, null);
    }

    private int left() {
        return (getWidth() - layer.getWidth()) / 2;
    }

    private int top() {
        return (getHeight() - layer.getHeight()) / 2;
    }

    /** Makes the list the current step, dropping the steps that could have been redone. */
    private void push(ArrayList<Stroke> strokes) {
        while (history.size() > current + 1) {
            history.remove(history.size() - 1);
        }
        history.add(strokes);
        current++;
    }

    /** Redraws the strokes layer from the current step. */
    private void renderStrokes() {
        if (layer != null) {
            layer.eraseColor(Color.TRANSPARENT);
            final Canvas canvas = new Canvas(layer);
            for (Stroke stroke : history.get(current)) {
                canvas.drawPath(stroke.path, stroke.paint);
            }
        }
        invalidate();
    }
}
