/*
 * Static helpers that create layout and shape helpers and adjust a view's background. The
 * background is changed only when it is a ShapedDrawable; any other background, or none, is left
 * alone.
 */
package viet.dev.apps.autochangewallpaper;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ViewShapeUtils {

  public static LayoutHelper createLayoutHelper() {
    return new LayoutHelper();
  }

  /**
   * Type 1 gives AlternateShapeHelper. Type 0 and any other value give DefaultShapeHelper, so
   * create(2) also returns the default.
   */
  public static ShapeHelper create(int type) {
    switch (type) {
        case 0:
            return new DefaultShapeHelper();
        case 1:
            return new AlternateShapeHelper();
    }

    return createDefault();
  }

  public static ShapeHelper createDefault() {
    return new DefaultShapeHelper();
  }

  public static void setCornerRadius(View view, float radius) {
    Drawable drawable = view.getBackground();
    // The instanceof check also covers a null background, which makes this call do nothing.
    if (drawable instanceof ShapedDrawable) {
      ShapedDrawable materialDrawable = (ShapedDrawable) drawable;
      materialDrawable.setCornerRadius(radius);
    }
  }

  public static void updateShape(View view) {
    Drawable drawable = view.getBackground();
    if (drawable instanceof ShapedDrawable) {
      updateShapeFor(view, (ShapedDrawable) drawable);
    }
  }

  public static void updateShapeFor(View view, ShapedDrawable materialDrawable) {
    // Elevation is read from the view and applied only when the drawable has elevation enabled;
    // otherwise the drawable is not touched.
    if (materialDrawable.isElevationEnabled()) {
      float elevation = ViewUtils.getElevation(view);
      materialDrawable.applyElevation(elevation);
    }
  }
}
