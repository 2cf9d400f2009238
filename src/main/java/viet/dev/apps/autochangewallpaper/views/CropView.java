package viet.dev.apps.autochangewallpaper.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import viet.dev.apps.autochangewallpaper.CropRegion;

/**
 * Shows a bitmap fitted into the view with a crop frame of fixed aspect ratio on it. The frame is
 * moved by dragging and resized by pinching; its region is kept in bitmap pixels.
 */
public class CropView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private CropRegion region;
    private Runnable onInitialized;
    private boolean initialized;
    private float lastX, lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleRegion(detector.getScaleFactor());
                return true;
            }
        });
    }

    /** Runs the listener once the view has a size; at once when it already has one. */
    public void setOnInitializedListener(Runnable listener) {
        onInitialized = listener;
        if (initialized && listener != null) {
            listener.run();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!initialized && w > 0 && h > 0) {
            initialized = true;
            if (onInitialized != null) {
                onInitialized.run();
            }
        }
    }

    public void setImage(Bitmap bitmap, CropRegion region) {
        this.bitmap = bitmap;
        setAspectRatio(region);
    }

    /**
     * Shows the given region. A region saved for another decode size is scaled to this bitmap, and
     * one without a source size is fitted and centred.
     */
    public void setAspectRatio(CropRegion newRegion) {
        if (bitmap == null || newRegion == null) {
            return;
        }
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        CropRegion r;
        if (newRegion.sourceWidth <= 0 || newRegion.sourceHeight <= 0) {
            r = newRegion.fitTo(bw, bh);
        } else {
            r = newRegion.copy();
            if (r.sourceWidth != bw) {
                float s = bw * 1f / r.sourceWidth;
                r.left = Math.round(r.left * s);
                r.top = Math.round(r.top * s);
                r.width = Math.round(r.width * s);
                r.height = Math.round(r.height * s);
            }
            r.sourceWidth = bw;
            r.sourceHeight = bh;
            r.clampToSource();
        }
        region = r;
        invalidate();
    }

    /** The current region in bitmap pixels, or null before an image is set. */
    public CropRegion getCroppedData() {
        return region == null ? null : region.copy();
    }

    private float getScale() {
        return Math.min(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
    }

    private void scaleRegion(float factor) {
        if (region == null) {
            return;
        }
        float f = Math.min(factor, Math.min(region.sourceWidth * 1f / region.width, region.sourceHeight * 1f / region.height));
        int w = Math.max(1, Math.round(region.width * f)), h = Math.max(1, Math.round(region.height * f));
        region.left += (region.width - w) / 2;
        region.top += (region.height - h) / 2;
        region.width = w;
        region.height = h;
        region.clampToSource();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || region == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    float scale = getScale();
                    region.left += Math.round((event.getX() - lastX) / scale);
                    region.top += Math.round((event.getY() - lastY) / scale);
                    region.clampToSource();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float scale = getScale();
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2f, dy = (getHeight() - bitmap.getHeight() * scale) / 2f;
        RectF dst = new RectF(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, dst, null);
        if (region != null) {
            RectF frame = new RectF(dx + region.left * scale, dy + region.top * scale,
                    dx + (region.left + region.width) * scale, dy + (region.top + region.height) * scale);
            canvas.drawRect(dst.left, dst.top, dst.right, frame.top, shadePaint);
            canvas.drawRect(dst.left, frame.bottom, dst.right, dst.bottom, shadePaint);
            canvas.drawRect(dst.left, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, dst.right, frame.bottom, shadePaint);
            canvas.drawRect(frame, framePaint);
        }
    }
}
