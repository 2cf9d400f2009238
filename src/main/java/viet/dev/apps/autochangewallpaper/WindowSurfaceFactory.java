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
            // Exceptions from EGL and thread interrupts are both swallowed, so the loop ends only
            // with a non-null surface and can block the calling thread indefinitely.
            try {
                try {
                    result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
                } catch (Throwable e) {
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
