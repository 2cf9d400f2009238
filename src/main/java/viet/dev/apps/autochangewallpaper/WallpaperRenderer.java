/*
 * Renders the live wallpaper with OpenGL ES 2 as two image layers plus a black overlay. setImage
 * loads a new image into nextLayer and either starts the animator for a crossfade or swaps at
 * once; swapLayers then makes nextLayer current, frees the old texture and applies any image that
 * was queued. Images that arrive before onSurfaceCreated or during a crossfade wait in
 * pendingImage. onDrawFrame draws the current layer, then the fading next layer, then the overlay,
 * whose alpha comes from each layer's brightness-scaled dim value.
 */
package viet.dev.apps.autochangewallpaper;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WallpaperRenderer implements GLSurfaceView.Renderer {
    public final TransitionListener listener;
    public QuadRenderer quadRenderer;
    public Layer currentLayer;
    public Layer nextLayer;
    /**
     * False until the first image is shown; while it is false, setImage swaps directly with no
     * crossfade.
     */
    public boolean transitionStarted;
    public Context context;
    public boolean surfaceReady;
    /**
     * Holds at most one queued image; replacing it recycles the previous image unless it is the
     * same object.
     */
    public WallpaperImage pendingImage;
    public int surfaceWidth;
    public int surfaceHeight;
    public float aspectRatio;
    /**
     * The maximum overlay alpha taken from the dim setting; each layer scales it by its image's
     * brightness into blurRadius.
     */
    public int blurRadiusPx;
    /**
     * mvpMatrix is reset to identity every frame, while viewMatrix is filled once in
     * onSurfaceCreated.
     */
    public final float[] mvpMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public volatile float xOffset = 0.5f;
    public volatile RectF visibleRect = new RectF();
    public boolean isPreview;
    /**
     * When true, layers use the fixed projection, ignore xOffset and rotate a quarter turn in
     * landscape.
     */
    public boolean effectsEnabled = true;//Is Fit Screen
    public FloatAnimator animator = FloatAnimator.create().setFrom(0);
    /**
     * resetState creates both layers before any surface exists, so setImage and draw never meet
     * null layers.
     */
    public WallpaperRenderer(Context context, boolean isPreview, TransitionListener listener) {
        this.context = context;
        this.listener = listener;
        this.isPreview = isPreview;
        resetState();
        computeBlurRadius();
    }

    public final void swapLayers() {
        try {
            Layer tmp = currentLayer;
            currentLayer = nextLayer;
            // The fresh nextLayer reuses the index of the layer that was shown, so the two indices
            // keep alternating between 0 and 1.
            nextLayer = new Layer(tmp.layerIndex);
            listener.onUpdateSkipped();
            // The old texture is released only after the swap, so the layer now on screen is never
            // the one freed.
            tmp.release();
            System.gc();

            if(pendingImage!= null) {
                // pendingImage is cleared before setImage runs; otherwise setImage could recycle
                // the very image it is being handed.
                WallpaperImage image = pendingImage;
                pendingImage = null;
                setImage(image);
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes both projections after an offset or settings change, and notifies the listener
     * only once a surface exists.
     */
    public final void refreshLayers() {
        currentLayer.updateMatrices();
        nextLayer.updateMatrices();
        if (surfaceReady)
            listener.onUpdateSkipped();
    }

    public void setXOffset(float offset) {
        // Panning applies only when effectsEnabled is false; the offset is bounded to 0..1, and an
        // unchanged value skips the matrix work.
        if (!effectsEnabled) {
            float newXOffset = MathUtils.constrain(0.f, 1.f, offset);
            if(newXOffset != xOffset){
                xOffset = newXOffset;
                refreshLayers();
            }
        }
    }

    public void resetState() {
        // Re-reads the fit setting and discards both layers along with their textures, so the
        // shown image must be set again afterwards; xOffset returns to the centre.
        effectsEnabled = LiveWallpaperSettings.getInstance().isScaleFit();
        if (currentLayer != null) currentLayer.release();
        if (nextLayer != null) nextLayer.release();

        currentLayer = new Layer(0);
        nextLayer = new Layer(1);
        xOffset = 0.5f;
        refreshLayers();
    }

    public void computeBlurRadius() {
        // The result becomes the overlay alpha ceiling used in onDrawFrame; for example, a dim
        // amount of 40 gives 40 * 1.75 = 70.
        blurRadiusPx = (int) (LiveWallpaperSettings.getInstance().getDimAmount() * 1.75f);
    }

    public void releaseLayers() {
        currentLayer.release();
        nextLayer.release();
    }

    public void setImage(WallpaperImage image) {
        // Before the GL surface exists no texture can be created, so only the latest image is kept
        // until onSurfaceCreated replays it.
        if(!surfaceReady){
            if(pendingImage != null && pendingImage != image){
                pendingImage.recycle();
            }
            pendingImage = image;
            return;
        }
        // During a crossfade the new image waits, and only the newest queued image survives.
        if (animator.isRunning()) {
            if(pendingImage!= null){
                pendingImage.recycle();
            }
            pendingImage = image;
        } else {
            nextLayer.loadImage(image);
            // Only the live wallpaper crossfades, and only after its first image; the preview and
            // the first image jump straight to the new layer with the animator pinned at 1.
            if (!isPreview && transitionStarted) {
                animator.setFrom(0).setTo(1).setDuration(250).setListener(new LayerSwapCallback(this)).start();
                listener.onUpdateSkipped();
            } else {
                transitionStarted=true;
                animator.setValue(1);
                swapLayers();
            }
        }
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        // Float division, so a height of 0 yields Infinity, or NaN when the width is also 0, and
        // that value then feeds updateMatrices.
        aspectRatio = width * 1f / height;
    }

    public final boolean isLandscapeOrientation() {
        try {
            final boolean landscape;
            // Prefers the measured surface and falls back to the configuration orientation until a
            // size is known; 1080x1920 counts as portrait, and so does a square surface.
            if (surfaceWidth != 0 && surfaceHeight != 0)
                landscape = surfaceWidth > surfaceHeight;
            else
                landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            return landscape;
        }catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        surfaceReady = false;
        GLES20.glEnable(GLES20.GL_BLEND);
        // Colour uses standard source-alpha blending while alpha values add, so the fading layer
        // and the overlay composite over what is drawn beneath them.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // Places the camera at z=1 looking toward -z with +y up; the layers' ortho near and far
        // planes of 1 and 10 are measured from there.
        Matrix.setLookAtM(viewMatrix, 0, 0, 0f, 1f, 0f, 0f, -1f, 0f, 1.0f, 0);
        QuadRenderer.initProgram();
        TextureHandle.initProgram();
        quadRenderer = new QuadRenderer();
        surfaceReady = true;

        // An image that arrived before the surface existed is loaded now that textures can be
        // created.
        if (pendingImage != null) {
            WallpaperImage image = pendingImage;
            pendingImage = null;
            setImage(image);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // The size must be stored before updateMatrices runs, because updateMatrices reads
        // aspectRatio; only the live wallpaper posts a ChangeEvent.
        setSurfaceSize(width, height);
        if(!isPreview) EventBus.getDefault().post(new ChangeEvent());
        currentLayer.updateMatrices();
        nextLayer.updateMatrices();
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        float alpha;
        Matrix.setIdentityM(mvpMatrix, 0);
        // The result of update decides whether the listener is notified after the frame, which
        // keeps frames coming while a transition runs.
        final boolean isTransitioning = animator.update();
        alpha = currentLayer.blurRadius;
        // The current layer is drawn opaque, and the next layer is drawn over it at the animator's
        // value.
        currentLayer.draw(1);
        if (animator.isRunning()) {
            // During a crossfade, the overlay alpha moves from the current layer's dim value
            // toward the next layer's as the animator advances.
            alpha = MathUtils.lerp(alpha, nextLayer.blurRadius, animator.getValue());
            nextLayer.draw(animator.getValue());
        }
        // The overlay is drawn even when no layer has an image; a blurRadius of 0 then makes it
        // fully transparent.
        quadRenderer.setColor(Color.argb((int)alpha, 0, 0, 0));
        quadRenderer.draw(mvpMatrix);
        if (isTransitioning)
            listener.onUpdateSkipped();
    }

    public interface TransitionListener {
        void onUpdateSkipped();
    }

    /**
     * One image slot that owns its texture, two projections, and blurRadius, which onDrawFrame
     * uses as the overlay alpha.
     */
    public class Layer {
        public int layerIndex;
        /**
         * portraitProjection is the fixed -1..1 box used when effectsEnabled is true;
         * landscapeProjection is the zoomed, panned box used otherwise.
         */
        public volatile float[] portraitProjection = new float[16];
        public volatile float[] landscapeProjection = new float[16];
        public final float[] layerMvpMatrix = new float[16];
        public TextureHandle texture = null;
        public boolean hasImage = false;
        public float imageAspect = 1f;
        public int blurRadius = 0;

        public Layer(int layerIndex) {
            this.layerIndex = layerIndex;
        }

        public void release() {
            if (texture != null) {
                texture.release();
                texture = null;
            }
        }

        public void loadImage(WallpaperImage image) {
            // A null image clears the layer: the aspect falls back to 1, blurRadius to 0, and no
            // texture is kept.
            hasImage = image != null;
            imageAspect = hasImage ? image.getWidth() * 1f / image.getHeight() : 1f;
            blurRadius = 0;

            // The old texture is released before a new one is created, so a layer never holds two.
            release();
            if (image != null) {
                if(blurRadiusPx > 0) {
                    try {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        final Rect region = new Rect();
                        int imgWidth = image.getWidth();
                        int imgHeight = image.getHeight();
                        region.set(0, 0, imgWidth, imgHeight);
                        // The whole image is decoded at a sample size computed from its height and
                        // 64, so the brightness probe reads a small copy rather than full
                        // resolution.
                        options.inSampleSize = BitmapUtils.calculateInSampleSize(imgHeight, 64);

                        Bitmap bitmap = image.decodeRegion(region, options);
                        float averageBrightness = BitmapUtils.getAverageBrightness(bitmap);
                        // Brighter images get stronger dimming: the factor is 0.5 at brightness 0
                        // and 1 at brightness 1. For example, blurRadiusPx 70 with brightness 0.25
                        // gives 70 * 0.75 = 52.5, truncated to 52.
                        blurRadius = (int) (blurRadiusPx * (0.5 + 0.5 * Math.sqrt(averageBrightness)));
                        if(bitmap != null) {
                            bitmap.recycle();
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                        // If the probe fails, the undamped blurRadiusPx is used instead.
                        blurRadius = blurRadiusPx;
                    }
                }else {
                    blurRadius = 0;
                }
                try {
                    // If creation fails, texture stays null while hasImage stays true, so draw
                    // silently skips this layer.
                    texture = new TextureHandle(image, surfaceHeight);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
            // The projections depend on the new imageAspect, so they are rebuilt after loading.
            updateMatrices();
            listener.onUpdateSkipped();
        }

        public final void updateMatrices() {
            //Ortho: Visible portion rectangular prism
            visibleRect.left = -1f;
            visibleRect.right = 1f;
            visibleRect.bottom = -1f;
            visibleRect.top = 1f;

            Matrix.orthoM(portraitProjection, 0,
                    visibleRect.left, visibleRect.right,
                    visibleRect.bottom, visibleRect.top,
                    1f, 10.0f);

            final float surfaceAspect = aspectRatio;
            final float Aspect = imageAspect;
            float scale = surfaceAspect / Aspect;
            // scale is 0 while aspectRatio is still 0 before onSurfaceChanged; landscapeProjection
            // is then left as it was.
            if (scale == 0) {
                return;
            }

            final float paddingFactor = 1.15f;
            // Example: a 1080x1920 surface (aspect 0.5625) with a 1.5 image gives scale 0.375,
            // zoom 1, zoomScale 2.667 and cropZoom 1.8, so the window is 2 / 2.667 = 0.75 wide.
            final float zoom = Math.max(1, paddingFactor * scale);
            final float zoomScale = zoom / scale;
            //limit the zoom level
            final float maxCropZoom = 1.8f;
            final float cropZoom = Math.min(maxCropZoom, zoomScale);

            // The two inner bounds come from cropZoom, which limits how far xOffset can pan; fit
            // mode and the preview stay centred at 0.5.
            visibleRect.left = MathUtils.lerp(-1, 1, MathUtils.lerp((1 - cropZoom / zoomScale) / 2, ((cropZoom - 2) / zoomScale + 1) / 2, effectsEnabled || isPreview ? 0.5f : xOffset));
            visibleRect.right = visibleRect.left + 2 / zoomScale;
            // The vertical extent shrinks by zoom, so a zoom above 1 crops the top and bottom.
            visibleRect.bottom = -1f / zoom;
            visibleRect.top = 1 / zoom;
            Matrix.orthoM(landscapeProjection, 0,
                    visibleRect.left, visibleRect.right,
                    visibleRect.bottom, visibleRect.top,
                    1f, 10.0f);
        }

        public void draw(float alpha) {
            if (!hasImage) {
                return;
            }
            boolean isLandscapeOrientation = isLandscapeOrientation();
            //From modeView coordinate to ortho projection coordinate
            Matrix.multiplyMM(layerMvpMatrix, 0, viewMatrix, 0, mvpMatrix, 0);
            Matrix.multiplyMM(layerMvpMatrix, 0,
                    effectsEnabled ? portraitProjection : landscapeProjection
                    , 0, layerMvpMatrix, 0);
            // Rotate a quarter turn when fitting the screen in landscape
            if (effectsEnabled && isLandscapeOrientation) {
                Matrix.rotateM(layerMvpMatrix, 0, 90f, 0, 0, 1f);
            }
            // Alpha is clamped into 0..1, so 1.2 becomes 1; a zero alpha or a missing texture
            // skips the draw call.
            alpha = alpha < 0 ? 0 : alpha > 1 ? 1 : alpha;
            if (alpha != 0 && texture != null) {
                texture.draw(layerMvpMatrix, alpha);
            }
        }
    }
}
