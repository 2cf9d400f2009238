package viet.dev.apps.autochangewallpaper;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class WindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
        EGLSurface result = null;
        // Retries every 10 ms until a surface is created.
        while (result == null) {
            // An exception from EGL ends the loop with a null surface; thread interrupts are
            // swallowed and the loop keeps retrying while EGL returns null without throwing.
            try {
                try {
                    result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
                } catch (Throwable e) {
                    return null;
                }
                if (result == null) {
                    Thread.sleep(10L);
                }
            } catch (InterruptedException e) {}
        }
        return result;
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
