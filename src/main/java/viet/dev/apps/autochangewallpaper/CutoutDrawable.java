/*
 * Draws its shape and then erases holeRect from it with a DST_OUT paint, leaving a see-through
 * hole. The erase must happen in its own layer so it clears only the shape. When the callback is a
 * View, prepareLayer switches that view to a hardware layer; otherwise draw saves a full-canvas
 * layer and restoreLayer closes it.
 */
package viet.dev.apps.autochangewallpaper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class CutoutDrawable extends ShapedDrawable {

  public final Paint holePaint = new Paint(1);
  public final RectF holeRect;
  public int saveCount;

  public CutoutDrawable(ShapeModel shapeAppearanceModel) {
    super(shapeAppearanceModel == null ? new ShapeModel() : shapeAppearanceModel);
    initPaint();
    holeRect = new RectF();
  }

  @Override
  public void draw(Canvas canvas) {
    prepareLayer(canvas);
    super.draw(canvas);
    // An empty rect, as set by clearHole, erases nothing.
    canvas.drawRect(holeRect, holePaint);
    restoreLayer(canvas);
  }

  public boolean hasHole() {
    return !holeRect.isEmpty();
  }

  public void clearHole() {
    setHole(0, 0, 0, 0);
  }

  public void setHoleRect(RectF rect) {
    setHole(rect.left, rect.top, rect.right, rect.bottom);
  }

  public void setHole(float left, float top, float right, float bottom) {
    if (left == holeRect.left && top == holeRect.top && right == holeRect.right && bottom == holeRect.bottom) {
      return;
    }
    holeRect.set(left, top, right, bottom);
    invalidateSelf();
  }

  public final void initPaint() {
    holePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    // DST_OUT keeps the destination scaled by one minus the paint's alpha, so this opaque color
    // clears fully and its hue does not matter.
    holePaint.setColor(Color.WHITE);
    holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
  }

  /**
   * Restores only in the non-View case, where prepareLayer saved a layer.
   */
  public final void restoreLayer(Canvas canvas) {
    if (!isViewCallback(getCallback())) {
      canvas.restoreToCount(saveCount);
    }
  }

  public final void prepareLayer(Canvas canvas) {
    Drawable.Callback callback = getCallback();
    if (isViewCallback(callback)) {
      View view = ((View) callback);
      if (view.getLayerType() != View.LAYER_TYPE_HARDWARE) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      }
      return;
    }
    saveLayer(canvas);
  }

  public final void saveLayer(Canvas canvas) {
    saveCount =
      canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
  }

  public final boolean isViewCallback(Drawable.Callback callback) {
    return callback instanceof View;
  }
}
