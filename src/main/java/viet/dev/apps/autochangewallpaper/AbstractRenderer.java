/*
 * Abstract base for OpenGL surface renderers that keeps the Android context given at construction.
 * Subclasses supply frame drawing, scaled drawing and viewport setup.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;

public abstract class AbstractRenderer implements GLSurfaceView.Renderer {
    public final Context context;

    public AbstractRenderer(Context context) {
        this.context = context;
    }

    public abstract void drawFrame(Frame frame);

    public abstract void drawScaled(int i, int i2, int i3);

    public abstract void setViewport(int i, int i2);

}
