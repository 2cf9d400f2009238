/*
 * Loads images into ImageViews, or decodes them into Bitmaps, using Picasso for File and Integer
 * resource-id data and Glide for String and Uri data; data of any other type is ignored without a
 * load. The static methods forward to one shared Companion, and every ImageView overload except
 * loadResource ends in loadInternal, which picks the library. Size, crop, placeholder, error image
 * and an optional ActionCallback are applied the same way on both paths, with the callback bridged
 * through GlideRequestListener or PicassoCallback. decodeBitmap is the blocking counterpart that
 * returns a Bitmap directly.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ImageLoader {
    /**
     * The single shared instance; the marker argument is unused and only selects the constructor
     * that delegates to the no-argument one.
     */
    public static final Companion instance = new Companion(null);

    /**
     * Each static method forwards its arguments unchanged to the shared Companion, so call sites
     * need no instance.
     */
    public static final Bitmap loadBitmap(Context context, Object data, int width, int height) throws IOException, InterruptedException, ExecutionException {
        return ImageLoader.instance.decodeBitmap(context, data, width, height);
    }

    public static final void load(ImageView imageView, Object data) {
        ImageLoader.instance.load(imageView, data);
    }

    public static final void loadSized(ImageView imageView, Object data, Point size) {
        ImageLoader.instance.loadSized(imageView, data, size);
    }

    public static final void loadWithOptions(ImageView imageView, Object data, Object placeholder, int width, int height, boolean cropToFill, ActionCallback callback) {
        ImageLoader.instance.loadWithOptions(imageView, data, placeholder, width, height, cropToFill, callback);
    }

    public static final void loadWithPoint(ImageView imageView, Object data, Object placeholder, Point size) {
        ImageLoader.instance.loadWithPoint(imageView, data, placeholder, size);
    }

    public static final void loadWithCallback(ImageView imageView, Object data, Object placeholder, Point size, ActionCallback callback) {
        ImageLoader.instance.loadWithCallback(imageView, data, placeholder, size, callback);
    }

    public static final void loadFile(ImageView imageView, File data, Object error, Point size) {
        ImageLoader.instance.loadFile(imageView, data, error, size);
    }

    public static final void loadResource(ImageView imageView, int drawableId) {
        ImageLoader.instance.loadResource(imageView, drawableId);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        // Files and resource ids go through Picasso, everything else through Glide.
        public final Bitmap decodeBitmap(Context context, Object data, int width, int height) throws IOException, InterruptedException, ExecutionException {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(data, "data");
            if (data instanceof File) {
                Picasso p = Picasso.get();
                File file = (File) data;
                RequestCreator requestCreatorLoad = p.load(file);
                Intrinsics.checkNotNullExpressionValue(requestCreatorLoad, "load(...)");
                // Example: a File with width 300 and height 0 is resized to 300 wide, with Picasso
                // deriving the height from the aspect ratio, and decoded on the calling thread.
                return resizeAndGet(requestCreatorLoad, width, height);
            }
            if (data instanceof Integer) {
                Picasso p2 = Picasso.get();
                int resId = ((Number) data).intValue();
                RequestCreator requestCreatorLoad2 = p2.load(resId);
                Intrinsics.checkNotNullExpressionValue(requestCreatorLoad2, "load(...)");
                return resizeAndGet(requestCreatorLoad2, width, height);
            }
            return decodeGlideBitmap(context, data, width, height);
        }

        /**
         * Returns null instead of throwing when data is neither a String nor a Uri; a failed Glide
         * decode surfaces as an ExecutionException from get.
         */
        public final Bitmap decodeGlideBitmap(Context context, Object data, int width, int height) throws InterruptedException, ExecutionException {
            RequestBuilder bitmapRequest;
            Future pendingBitmap;
            if (data instanceof String) {
                bitmapRequest = Glide.with(context).asBitmap().load((String) data);
            } else if (data instanceof Uri) {
                bitmapRequest = Glide.with(context).asBitmap().load((Uri) data);
            } else {
                bitmapRequest = null;
            }
            if (bitmapRequest == null) {
                return null;
            }
            if (width > 0) {
                if (height > 0) {
                    // Only when both sides are positive is the bitmap center-cropped to exactly
                    // that box; a single positive side is submitted with 0 for the other.
                    bitmapRequest = (RequestBuilder) bitmapRequest.centerCrop();
                    pendingBitmap = bitmapRequest.submit(width, height);
                } else {
                    pendingBitmap = bitmapRequest.submit(width, 0);
                }
            } else if (height > 0) {
                pendingBitmap = bitmapRequest.submit(0, height);
            } else {
                // With no size given, submit() asks Glide for the image at its original
                // dimensions.
                pendingBitmap = bitmapRequest.submit();
            }
            // get blocks until decoding finishes, so this has to run off the main thread, where
            // Glide's future refuses to wait.
            return (Bitmap) pendingBitmap.get();
        }

        /**
         * Applies the same size rules as decodeGlideBitmap on the Picasso path: both sides
         * positive means resize plus center crop, one positive side resizes that side and keeps
         * the aspect ratio, and neither leaves the source size.
         */
        public final Bitmap resizeAndGet(RequestCreator requestCreator, int width, int height) throws IOException {
            if (width > 0) {
                if (height > 0) {
                    requestCreator.resize(width, height).centerCrop();
                } else {
                    requestCreator.resize(width, 0);
                }
            } else if (height > 0) {
                requestCreator.resize(0, height);
            }
            // Picasso's synchronous get blocks the calling thread and is refused on the main
            // thread; decode failures arrive as an IOException.
            return requestCreator.get();
        }

        public final void load(ImageView imageView, Object data) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            Intrinsics.checkNotNullParameter(data, "data");
            // No placeholder, no size, no crop and no callback, so the image loads at whatever
            // size the library chooses for the view.
            loadWithOptions(imageView, data, null, 0, 0, false, null);
        }

        public final void loadSized(ImageView imageView, Object data, Point size) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            Intrinsics.checkNotNullParameter(data, "data");
            loadWithPoint(imageView, data, null, size);
        }

        public final void loadWithOptions(ImageView imageView, Object data, Object placeholder, int width, int height, boolean cropToFill, ActionCallback callback) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            Intrinsics.checkNotNullParameter(data, "data");
            loadInternal(imageView, data, placeholder, null, width, height, cropToFill, callback);
        }

        public final void loadWithPoint(ImageView imageView, Object data, Object placeholder, Point size) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            Intrinsics.checkNotNullParameter(data, "data");
            // A null Point becomes 0x0, meaning no resize, and cropping is always requested; for
            // example, Point(300, 200) becomes a 300x200 center crop.
            loadWithOptions(imageView, data, placeholder, size != null ? size.x : 0, size != null ? size.y : 0, true, null);
        }

        public final void loadWithCallback(ImageView imageView, Object data, Object placeholder, Point size, ActionCallback callback) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            Intrinsics.checkNotNullParameter(data, "data");
            // Unlike loadWithPoint, cropping is off here, so Point(300, 200) only fixes the width
            // at 300 while the callback still receives the outcome.
            loadWithOptions(imageView, data, placeholder, size != null ? size.x : 0, size != null ? size.y : 0, false, callback);
        }

        public final void loadInternal(ImageView imageView, Object data, Object placeholder, Object error, int width, int height, boolean cropToFill, ActionCallback callback) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            Intrinsics.checkNotNullParameter(data, "data");
            // Any Throwable raised while building or starting a request is printed and dropped,
            // and the callback is not invoked in that case.
            try {
                if (data instanceof File) {
                    Picasso p = Picasso.get();
                    RequestCreator requestCreatorLoad = p.load((File) data);
                    Intrinsics.checkNotNullExpressionValue(requestCreatorLoad, "load(...)");
                    loadPicasso(requestCreatorLoad, imageView, placeholder, error, width, height, cropToFill, callback);
                } else if (data instanceof Integer) {
                    Picasso p2 = Picasso.get();
                    RequestCreator requestCreatorLoad2 = p2.load(((Number) data).intValue());
                    Intrinsics.checkNotNullExpressionValue(requestCreatorLoad2, "load(...)");
                    loadPicasso(requestCreatorLoad2, imageView, placeholder, error, width, height, cropToFill, callback);
                } else {
                    loadGlide(imageView, data, placeholder, error, width, height, cropToFill, callback);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        /**
         * The request uses Glide's default load, which produces a Drawable, matching the cast in
         * GlideRequestListener.
         */
        public final void loadGlide(ImageView imageView, Object data, Object placeholder, Object error, int width, int height, boolean cropToFill, ActionCallback callback) {
            RequestBuilder request;
            if (data instanceof String) {
                request = Glide.with(imageView.getContext()).load((String) data);
            } else if (data instanceof Uri) {
                request = Glide.with(imageView.getContext()).load((Uri) data);
            } else {
                request = null;
            }
            // Data that is neither a String nor a Uri ends here with no load and no callback.
            if (request == null) {
                return;
            }
            // Center crop applies only with cropToFill and both sides positive; otherwise a
            // positive width is passed with 0 for the height.
            if (width > 0 || height > 0) {
                if (cropToFill && width > 0 && height > 0) {
                    ((RequestBuilder) request.override(width, height)).centerCrop();
                } else if (width > 0) {
                    request.override(width, 0);
                }
            }
            // Placeholder and error accept either a Drawable or an Integer resource id; any other
            // value, including null, leaves the library default in place.
            if (placeholder instanceof Drawable) {
                request.placeholder((Drawable) placeholder);
            } else if (placeholder instanceof Integer) {
                request.placeholder(((Number) placeholder).intValue());
            }
            if (error instanceof Drawable) {
                request.error((Drawable) error);
            } else if (error instanceof Integer) {
                request.error(((Number) error).intValue());
            }
            // The listener reports true or false to the callback while still letting Glide set the
            // image or error on the view.
            if (callback != null) {
                request.listener(new GlideRequestListener(callback));
            }
            // into starts the asynchronous load bound to the view, so results and callbacks arrive
            // later.
            request.into(imageView);
        }

        /**
         * Mirrors loadGlide for Picasso so both libraries treat size, crop, placeholder and error
         * alike; passing 0 for the height lets Picasso keep the aspect ratio.
         */
        public final void loadPicasso(RequestCreator requestCreator, ImageView imageView, Object placeholder, Object error, int width, int height, boolean cropToFill, ActionCallback callback) {
            if (width > 0 || height > 0) {
                if (cropToFill && width > 0 && height > 0) {
                    requestCreator.resize(width, height).centerCrop();
                } else if (width > 0) {
                    requestCreator.resize(width, 0);
                }
            }
            if (placeholder instanceof Drawable) {
                requestCreator.placeholder((Drawable) placeholder);
            } else if (placeholder instanceof Integer) {
                requestCreator.placeholder(((Number) placeholder).intValue());
            }
            if (error instanceof Drawable) {
                requestCreator.error((Drawable) error);
            } else if (error instanceof Integer) {
                requestCreator.error(((Number) error).intValue());
            }
            // Picasso takes the completion callback as a second argument to into, so whether a
            // callback exists decides which into overload is used.
            if (callback != null) {
                requestCreator.into(imageView, new PicassoCallback(callback));
            } else {
                requestCreator.into(imageView);
            }
        }

        /**
         * Files are always routed to Picasso by loadInternal; this is the only convenience
         * overload that passes an error image, and it crops when both Point sides are positive.
         */
        public final void loadFile(ImageView imageView, File data, Object error, Point size) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            Intrinsics.checkNotNullParameter(data, "data");
            loadInternal(imageView, data, null, error, size != null ? size.x : 0, size != null ? size.y : 0, true, null);
        }

        public final void loadResource(ImageView imageView, int drawableId) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            try {
                // Decodes the resource id as an animated GifDrawable through Glide, and lock()
                // makes the options immutable once built; the catch only covers exceptions raised
                // while setting up the request, since decoding happens later.
                Glide.with(imageView.getContext()).as(GifDrawable.class).transition(new DrawableTransitionOptions())
                        .apply(new RequestOptions().decode(GifDrawable.class).lock()).load(drawableId).into(imageView);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

    }
}
