/*
 * Static helpers for a wallpaper app. They cover media read permissions across Android versions,
 * including selected-photos access on API 34+, image file name and EXIF orientation checks, and
 * bitmap scaling and cropping. setWallpaperFromFile loads a file, trims it with computeFitSize,
 * then hands it to applyWallpaper, which talks to WallpaperManager. Downloads go through
 * downloadToFile, which opens a stream with openHttpStream or openStreamFollowingRedirects and
 * writes a temp file before renaming it. Many methods catch Throwable, print the stack trace and
 * return false, 0 or a fallback string instead of throwing.
 */
package viet.dev.apps.autochangewallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import viet.dev.apps.autochangewallpaper.activities.SplashActivity;

/**
 * Declared abstract and holding only static methods, so it is used without creating instances.
 */
public abstract class WallpaperUtils {
    public static boolean hasReadPermission(Context context) {
        // True only for the full image-read permission that getReadImagesPermission picks for the
        // running API level; selected-photos access on API 34+ does not count here.
        return ContextCompat.checkSelfPermission(context, WallpaperUtils.getReadImagesPermission())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPartialMediaPermission(Context context) {
        // The SDK check comes first, so the user-selected permission is only queried on API 34 or
        // newer; on older devices the result is false.
        return Build.VERSION.SDK_INT >= 34
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasOnlySelectedMedia(Context context) {
        // Detects access to selected photos only: API 34+, full read permission missing and
        // partial permission granted. If both are granted it returns false.
        return Build.VERSION.SDK_INT >= 34
                && !hasReadPermission(context)
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isVisualUserSelectedPermission(String permission) {
        return Build.VERSION.SDK_INT >= 34
                && android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED.equals(permission);
    }

    /**
     * Scans a permission request result. A granted full read permission returns 2 at once. A
     * granted user-selected permission sets 1 but keeps scanning, in case full access appears
     * later in the array. Index i is checked against grantResults length because the two arrays
     * may differ in size. Example: [READ_MEDIA_VISUAL_USER_SELECTED granted, READ_MEDIA_IMAGES
     * denied] gives 1, and if READ_MEDIA_IMAGES were granted it gives 2.
     */
    public static int resolvePermissionResult(String[] permissions, int[] grantResults) {
        int result = 0; // 0 = none, 1 = partial, 2 = full

        if (permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];

                if (WallpaperUtils.getReadImagesPermission().equals(permission)) {
                    if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        return 2;
                    }
                } else if (WallpaperUtils.isVisualUserSelectedPermission(permission)) {
                    if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        result = 1;
                    }
                }
            }
        }

        return result;
    }

    /**
     * A missing service or any failure while reading the keyguard state is reported as unlocked
     * (false).
     */
    public static boolean isDeviceLocked(Context context) {
        try {
            KeyguardManager k = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (k != null) {
                return k.isKeyguardLocked();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected; cm itself is not null-checked.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * True for the four EXIF orientations that swap width and height: the 90 and 270 rotations and
     * the transpose and transverse mirrors. An unreadable file gives 0 from
     * readExifOrientationFromPath and falls to the default branch, so false.
     */
    public static boolean isRotated90(String imagePath) {
        boolean isRotated90 = false;
        int orientation = readExifOrientationFromPath(imagePath);

        switch (orientation) {
            case ExifInterface.ORIENTATION_TRANSVERSE:
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_ROTATE_270:
                isRotated90 = true;
                break;

            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            default:
                break;
        }

        return isRotated90;
    }

    /**
     * Matches .jpg, .png, .jpeg and .webp by hand, character by character from the end, in
     * all-lowercase or all-uppercase only; mixed case such as .Jpg is rejected. At least one
     * character must precede the dot: a length under 5 fails, and the five-letter suffixes also
     * need a length over 5. Example: a.jpg (length 5) passes, but .jpeg (length 5) fails.
     */
    public static boolean isImageFileName(String fileName) {
        if (fileName == null) {
            return false;
        }

        int len = fileName.length();
        if (len < 5) {
            return false;
        }

        // The last character picks the branch; a g whose second-to-last character is not p, n or e
        // falls through to the final false.
        char ch = fileName.charAt(len - 1);
        if (ch == 'g') { // jpg, png, jpeg
            ch = fileName.charAt(len - 2);
            if (ch == 'p') { // jpg
                if (fileName.charAt(len - 3) == 'j') {
                    if (fileName.charAt(len - 4) == '.') {
                        return true;
                    }
                }
                return false;
            } else if (ch == 'n') { // png
                if (fileName.charAt(len - 3) == 'p') {
                    if (fileName.charAt(len - 4) == '.') {
                        return true;
                    }
                }
                return false;
            } else if (ch == 'e') { // jpeg
                if (len > 5) {
                    if (fileName.charAt(len - 3) == 'p' && fileName.charAt(len - 4) == 'j') {
                        if (fileName.charAt(len - 5) == '.') {
                            return true;
                        }
                    }
                }
                return false;
            }
        } else if (ch == 'G') { // JPG, PNG, JPEG
            ch = fileName.charAt(len - 2);
            if (ch == 'P') { // JPG
                if (fileName.charAt(len - 3) == 'J') {
                    if (fileName.charAt(len - 4) == '.') {
                        return true;
                    }
                }
                return false;
            } else if (ch == 'N') { // PNG
                if (fileName.charAt(len - 3) == 'P') {
                    if (fileName.charAt(len - 4) == '.') {
                        return true;
                    }
                }
                return false;
            } else if (ch == 'E') { // JPEG
                if (len > 5) {
                    if (fileName.charAt(len - 3) == 'P' && fileName.charAt(len - 4) == 'J') {
                        if (fileName.charAt(len - 5) == '.') {
                            return true;
                        }
                    }
                }
                return false;
            }
        } else if (len > 5) {
            if (ch == 'p') { // webp
                if (fileName.charAt(len - 2) == 'b' && fileName.charAt(len - 3) == 'e'
                        && fileName.charAt(len - 4) == 'w') {
                    if (fileName.charAt(len - 5) == '.') {
                        return true;
                    }
                }
            } else if (ch == 'P') { // WEBP
                if (fileName.charAt(len - 2) == 'B' && fileName.charAt(len - 3) == 'E'
                        && fileName.charAt(len - 4) == 'W') {
                    if (fileName.charAt(len - 5) == '.') {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * True if the requested permissions include the full read permission, or on API 34+ the
     * user-selected one, so a result can be recognised as one about media access.
     */
    public static boolean containsReadPermission(String[] permissions) {
        for (String permission : permissions) {
            if (WallpaperUtils.getReadImagesPermission().equals(permission)
                    || WallpaperUtils.isVisualUserSelectedPermission(permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Partial access alone counts as having permission, so only users with no media access at all
     * are treated as missing it.
     */
    public static boolean isPermissionMissing(Context context) {
        return !hasReadPermission(context) && !hasPartialMediaPermission(context);
    }

    /**
     * Tries the web store URL first and falls back to the market: scheme only if starting the
     * first activity throws, for example when no app handles it; a second failure is only logged.
     */
    public static void openInPlayStore(Context context, String appPackage) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
        } catch (Throwable t) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + appPackage)));
            } catch (Throwable t1) {
                t1.printStackTrace();
            }
        }
    }

    /**
     * Finishes the current activity, then launches the splash screen with an intent that clears
     * the task; the custom action marks the launch as a restart.
     */
    public static void restartApp(Activity activity) {
        Intent intent = createSplashIntent(activity);
        intent.setAction("viet.dev.apps.autochangewallpaper.ACTION_RESTART_APP");
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * Builds a matrix for the EXIF orientation and redraws the bitmap through it; normal or
     * unknown orientations return the input unchanged. The input is recycled only when a new
     * bitmap was created, since createBitmap can return the same instance; callers must not use
     * the original afterwards. On failure the original is returned untouched.
     */
    public static Bitmap applyExifOrientation(Bitmap image, final int orientation) {
        Matrix m = new Matrix();

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                m.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                m.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // Rotating 270 degrees clockwise is the same as rotating -90.
                m.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                m.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A 180 rotation followed by a horizontal mirror amounts to a top-to-bottom
                // mirror.
                m.setRotate(180);
                m.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose is a 90 rotation then a horizontal mirror; transverse below does the
                // same from -90.
                m.setRotate(90);
                m.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                m.setRotate(-90);
                m.postScale(-1, 1);
                break;
            default:
                return image;
        }

        try {
            Bitmap rotated = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(),
                    m, true);

            // Recycling frees the source pixels early and relies on the identity check above, so a
            // returned same instance is never recycled.
            if (rotated != image) {
                image.recycle();
            }

            return rotated;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return image;
    }

    /**
     * Loads sourceFile and sets it as the wallpaper. Without a crop, or when the crop covers the
     * whole source, the loader is asked for the screen size. With a real crop the target size
     * passed is 0, and the crop rectangle, given in source pixels, is scaled by the ratio between
     * the loaded and source sizes. Returns false if the bitmap cannot be loaded or anything
     * throws.
     */
    public static boolean setWallpaperFromFile(Context context, File sourceFile, EditAction editAction, CropRegion cropRegion) {
        try {
            boolean useCropParams = false;

            if (cropRegion != null) {
                if (cropRegion.width != cropRegion.sourceWidth || cropRegion.height != cropRegion.sourceHeight) {
                    useCropParams = true; // crop size and region size are not same
                }
            }

            // The screen size is read on both paths, because the crop path also fits the crop to
            // it below.
            Point screenSize = AdBannerSizer.getInstance().getScreenSize(context);
            int targetWidth = 0;
            int targetHeight = 0;

            if (!useCropParams) {
                targetWidth = screenSize.x;
                targetHeight = screenSize.y;
            }

            Bitmap bitmap = ImageLoader.loadBitmap(context, sourceFile, targetWidth, targetHeight);

            if (bitmap != null) {
                if (useCropParams) {
                    int bmWidth = bitmap.getWidth();
                    int bmHeight = bitmap.getHeight();
                    // The smaller of the two axis ratios is used so both axes stay inside the
                    // bitmap. Example: a 4000x3000 source loaded as 2000x1500 gives 0.5, so a crop
                    // at left 400 with width 1200 becomes left 200 with width 600.
                    float ratio = Math.min(bmWidth * 1f / cropRegion.sourceWidth, bmHeight * 1f / cropRegion.sourceHeight);
                    int widthToScale = Math.round(cropRegion.width * ratio);
                    int heightToScale = Math.round(cropRegion.height * ratio);
                    // computeFitSize may shrink one side so a crop smaller than the screen takes
                    // the screen's aspect ratio; it never enlarges, so the trimmed crop keeps its
                    // top-left corner inside the scaled rectangle.
                    int[] newSize = WallpaperUtils.computeFitSize("setAsWallpaper",
                            widthToScale, heightToScale, screenSize.x, screenSize.y);
                    widthToScale = newSize[0];
                    heightToScale = newSize[1];

                    int leftToCrop = Math.round(cropRegion.left * ratio);
                    int topToCrop = Math.round(ratio * cropRegion.top);
                    // createBitmap throws if the rounded rectangle extends past the bitmap edge;
                    // the outer catch turns that into false.
                    bitmap = Bitmap.createBitmap(bitmap, leftToCrop, topToCrop, widthToScale, heightToScale);
                }

                return applyWallpaper(context, bitmap, editAction, "setAsWallpaper");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * On API 24+, BOTH uses the three-argument setBitmap, which sets the home and lock screens
     * together; otherwise one flag picks home (FLAG_SYSTEM) for HOME_SCREEN and lock for any other
     * value. Older versions have no per-screen choice and ignore editAction. Any exception yields
     * false.
     */
    public static boolean applyWallpaper(Context context, Bitmap wallpaperBitmap, EditAction editAction, String logTag) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (editAction == EditAction.BOTH) {
                    wallpaperManager.setBitmap(wallpaperBitmap, null, true);
                } else {
                    wallpaperManager.setBitmap(wallpaperBitmap, null, true,
                            editAction == EditAction.HOME_SCREEN ? WallpaperManager.FLAG_SYSTEM : WallpaperManager.FLAG_LOCK);
                }
            } else {
                wallpaperManager.setBitmap(wallpaperBitmap);
            }

            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    /**
     * Uniform scale with filtering. Example: a multiplier of 0.5 on 800x600 gives 400x300.
     */
    public static Bitmap scaleBitmap(Bitmap bit, float multiplier) {
        Matrix matrix = new Matrix();

        matrix.postScale(multiplier, multiplier);

        return Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
    }

    /**
     * Keeps the aspect ratio: width is height times the original width over height, rounded.
     * Example: 1200x800 scaled to height 400 gives ratio 1.5 and width 600.
     */
    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        float ratio = ((float) originalWidth) / originalHeight;
        int newWidth = Math.round(height * ratio);

        return WallpaperUtils.resizeBitmap(bitmap, newWidth, height);
    }

    /**
     * Example: 1200x800 scaled to width 300 gives height round(300 / 1.5) = 200.
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        float ratio = ((float) originalWidth) / originalHeight;
        int newHeight = Math.round(width / ratio);

        return WallpaperUtils.resizeBitmap(bitmap, width, newHeight);
    }

    /**
     * Writes at JPEG quality 100; any exception yields false.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, File file) {
        try {
            OutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();

            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    /**
     * Returns width and height unchanged unless one side is below its target. In that case it
     * shrinks the other side so the pair takes the target aspect ratio, never enlarging. Example:
     * 540x1500 against a 1080x1920 screen gives ratW 2.0 and ratH 1.28, and the larger, 2.0, is
     * ratW, so height becomes round(1920 / 2.0) = 960, giving 540x960. A zero width gives an
     * infinite ratio and a height of 0.
     */
    public static int[] computeFitSize(String from, int width, int height, int targetWidth, int targetHeight) {
        int[] result = {width, height};

        if (width < targetWidth || height < targetHeight) {
            float ratW = targetWidth * 1f / width;
            float ratH = targetHeight * 1f / height;

            // Equal ratios mean the aspect already matches the target, so nothing changes.
            if (ratW != ratH) {
                float ratio = Math.max(ratW, ratH);

                if (ratio == ratW) {
                    int h = Math.round(targetHeight / ratio);
                    result[1] = h;
                } else {
                    int w = Math.round(targetWidth / ratio);
                    result[0] = w;
                }
            }
        }

        return result;
    }

    /**
     * Returns the largest power of two s for which repeated integer halving of sampleSize still
     * reaches reqSize. Example: 4000 and 1000 halve to 2000 (s=2), then 1000 (s=4), then 500 stops
     * the loop, giving 4. A sampleSize under twice reqSize gives 1. reqSize must be positive: with
     * 0 the halving reaches 0, which stays >= 0, and the loop never ends.
     */
    public static int computeSampleSize(int sampleSize, int reqSize) {
        int s = 1;

        while ((sampleSize /= 2) >= reqSize) {
            s *= 2;
        }

        return s;
    }

    /**
     * Acts only when no media read access at all is granted. If a notification with id 126 is
     * already showing, it is not posted again. Otherwise the channel is created on API 26+ and a
     * notification that opens the splash screen is posted. Both paths post the settings event with
     * false and return true. Returns false when permission is present or anything throws.
     */
    public static boolean showPermissionNotification(Context context, boolean isNewChange) {
        try {
            if (WallpaperUtils.isPermissionMissing(context)) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                StatusBarNotification[] statusBarNotifications = mNotificationManager.getActiveNotifications();
                if (statusBarNotifications != null && statusBarNotifications.length > 0) {
                    for (StatusBarNotification sbn : statusBarNotifications) {
                        // 126 is the same id used by notify below, so this finds the notification
                        // this method posted earlier.
                        if (sbn.getId() == 126) {
                            LiveWallpaperSettings.postWallpaperEvent(false, isNewChange);

                            return true;
                        }
                    }
                }

                Intent notificationIntent = WallpaperUtils.createSplashIntent(context);

                final int SDK_INT = Build.VERSION.SDK_INT;
                // FLAG_IMMUTABLE is required for PendingIntents on API 31+; request code 0 with
                // the same intent reuses a single PendingIntent.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);

                if (SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel with an id that already exists is allowed, so repeated
                    // calls are fine.
                    NotificationChannel notificationChannel = new NotificationChannel(
                            "autochangewp_channel", context.getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_HIGH);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                }

                // The channel id must match the one created above; on API 26+ a notification
                // posted to a channel that does not exist is not shown. setPriority only affects
                // versions before channels.
                Notification notification = new NotificationCompat.Builder(context, "autochangewp_channel")
                        .setSmallIcon(R.drawable.icon_homescreen)
                        .setContentIntent(contentIntent)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setContentTitle(context.getString(R.string.msg_permission_denied))
                        .setContentText(context
                                .getString(R.string.msg_summary_permission_denied))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(
                                context.getString(R.string.msg_permission_denied)))
                        .setAutoCancel(true).setOngoing(false).build();

                mNotificationManager.notify(126, notification);

                LiveWallpaperSettings.postWallpaperEvent(false, isNewChange);
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    /**
     * Scales each axis independently to the exact size, so the aspect ratio may change. Example:
     * 1000x500 resized to 500x500 gives scaleX 0.5 and scaleY 1.0.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        float scaleX = ((float) width) / originalWidth;
        float scaleY = ((float) height) / originalHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

        return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
    }

    /**
     * Whole seconds since start, truncated. A start of 0 or less is treated as unset and gives NA.
     * Example: a start 2500 ms ago gives 2s.
     */
    public static String formatElapsed(long start) {
        if (start > 0) {
            try {
                long elapsed = (System.currentTimeMillis() - start) / 1000;

                return elapsed + "s";
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return "NA";
    }

    /**
     * No redirects, no explicit timeouts (0 keeps the connection defaults), a 16 KB buffer, and
     * the temp file goes in the target folder.
     */
    public static boolean downloadFile(String urlPath, File saveFolder,
                                       String saveFileName, String logTag) {

        return downloadToFile(urlPath, false, saveFolder, saveFolder, saveFileName,
                0, 0, 16384, logTag);
    }

    /**
     * Streams into tmp_<name> in tempFolder, then renames it into saveFolder, so an interrupted
     * download never appears under the final name. A null stream, meaning a non-200 response,
     * writes nothing and returns false. The result is whether outputFile exists after renameTo;
     * the boolean from renameTo is not checked.
     */
    public static boolean downloadToFile(String urlPath, boolean followRedirects,
                                         File saveFolder, File tempFolder, String saveFileName,
                                         int connectTimeout, int readTimeout, int bufferSize, String logTag) {

        try {
            InputStream fis = null;

            if (followRedirects) {
                fis = WallpaperUtils.openStreamFollowingRedirects(urlPath, connectTimeout, readTimeout, logTag);
            } else {
                fis = WallpaperUtils.openHttpStream(urlPath, connectTimeout, readTimeout, logTag);
            }

            if (fis != null) {
                File tempFile = new File(tempFolder, "tmp_" + saveFileName);

                try {
                    if (tempFile.exists()) {
                        // A leftover temp file from an earlier failed run is deleted so the
                        // download starts from an empty file.
                        tempFile.delete(); // remove previously incompleted files

                        tempFile = new File(tempFolder, "tmp_" + saveFileName);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                // try-with-resources closes the network stream and the file even if a read or
                // write throws; the exception then reaches the outer catch, and the leftover temp
                // file is removed on the next attempt with the same name.
                try (InputStream input = fis; FileOutputStream fos = new FileOutputStream(tempFile)) {
                    byte[] buffer = new byte[bufferSize];
                    int n = 0;

                    // read returns -1 at end of stream; only the n bytes actually read are written
                    // each pass.
                    while ((n = input.read(buffer)) != -1) {
                        fos.write(buffer, 0, n);
                    }

                    fos.flush();
                }

                if (tempFile.exists()) {
                    File outputFile = new File(saveFolder, saveFileName);
                    tempFile.renameTo(outputFile);

                    return outputFile.exists();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    /**
     * Same defaults as downloadFile, but the caller chooses whether redirects are followed.
     */
    public static boolean downloadToFolder(String urlPath, boolean followRedirects,
                                           File saveFolder, String saveFileName, String logTag) {

        return downloadToFile(urlPath, followRedirects, saveFolder, saveFolder, saveFileName,
                0, 0, 16384, logTag);
    }

    /**
     * Formats a folder path plus file name for display. The downloaded-photos folder shows as a
     * fixed label, and paths under /storage/emulated/0 (19 characters) are rewritten to start with
     * /Storage. The charAt(19) check rejects siblings such as /storage/emulated/01. Example:
     * /storage/emulated/0/DCIM with a.jpg gives /Storage/DCIM/a.jpg. A null path throws inside the
     * try and falls through to the final concatenation, giving null/a.jpg.
     */
    public static String getDisplayPath(String path, String fileName, String dirPhotosDownloaded) {
        try {
            if (path.equals(dirPhotosDownloaded)) {
                return "PhotoDownloaded";
            } else if (path.startsWith("/storage/emulated/0")) {
                if (path.length() == 19) {
                    return "/Storage/" + fileName;
                } else if (String.valueOf(path.charAt(19)).equals("/")) {
                    return "/Storage" + path.substring(19) + "/" + fileName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path + "/" + fileName;
    }

    /**
     * The internal storage root shows the localized label, and other folders go through
     * toStorageDisplayPath. A failure, such as a null folder, gives /Storage.
     */
    public static String getStorageDisplayName(Context context, AlbumFolder folder) {
        try {
            if (folder.isInternalStorageRoot()) {
                return context.getString(R.string.internal_storage);
            } else {
                return WallpaperUtils.toStorageDisplayPath(folder.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "/Storage";
        }
    }

    /**
     * Same /storage/emulated/0 rewrite without a file name; the bare root and /TopFileEntity give
     * /Storage. Non-matching paths, including /storage/emulated/01, come back unchanged.
     */
    public static String toStorageDisplayPath(String s) {
        try {
            if (s.startsWith("/storage/emulated/0")) {
                if (s.length() == 19) {
                    return "/Storage";
                } else if (String.valueOf(s.charAt(19)).equals("/")) {
                    return "/Storage" + s.substring(19);
                }
            } else if (s.equals("/TopFileEntity")) {
                return "/Storage";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Like getDisplayPath but for folders alone; the downloads folder shows as
     * .../PhotosDownloaded.
     */
    public static String getDownloadsDisplayPath(String path, String dirPhotosDownloaded) {
        try {
            if (path.equals(dirPhotosDownloaded)) {
                return ".../PhotosDownloaded";
            } else if (path.startsWith("/storage/emulated/0")) {
                if (path.length() == 19) {
                    return "/Storage";
                } else if (String.valueOf(path.charAt(19)).equals("/")) {
                    return "/Storage" + path.substring(19);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Uses the folder's name rather than its path; a failure gives /Storage.
     */
    public static String getStorageLabel(Context context, AlbumFolder folder) {
        try {
            if (folder.isInternalStorageRoot()) {
                return context.getString(R.string.internal_storage);
            } else {
                return folder.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "/Storage";
        }
    }

    /**
     * API 33+ splits media permissions, so images need READ_MEDIA_IMAGES; older versions use
     * READ_EXTERNAL_STORAGE.
     */
    public static String getReadImagesPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            return Manifest.permission.READ_EXTERNAL_STORAGE;
        }
    }

    /**
     * On API 34+ both permissions are requested together so the system can offer full or
     * selected-photos access; resolvePermissionResult then sorts out the outcome.
     */
    public static String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= 34) {
            return new String[]{
                    WallpaperUtils.getReadImagesPermission(),
                    android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            };
        } else {
            return new String[]{
                    WallpaperUtils.getReadImagesPermission()
            };
        }
    }

    public static String getFileSizeText(File file) {
        try {
            // A missing file has length 0, so it shows as 0kb rather than NA.
            return formatFileSize(file.length());
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return "NA";
    }

    /**
     * Kilobytes of 1024 bytes, rounded to nearest. Example: 1536 bytes is 1.5 and gives 2kb.
     */
    public static String formatFileSize(long fileSize) {
        return Math.round(fileSize / 1024f) + "kb";
    }

    /**
     * Returns the text after the last slash. A path with no slash, an empty path or null gives an
     * empty string, and so does a trailing slash.
     */
    public static String getFileName(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                int pos = filePath.lastIndexOf("/");
                if (pos != -1) {
                    return filePath.substring(pos + 1);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return "";
    }

    /**
     * Cuts at the first dot, so a.b.jpg gives a. With no dot, indexOf returns -1 and substring
     * throws, so Empty is returned; null also gives Empty, and a leading dot gives an empty
     * string.
     */
    public static String getNameWithoutExtension(String fileName) {
        try {
            int pos = fileName.indexOf(".");
            return fileName.substring(0, pos);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return "Empty";
    }

    /**
     * Zero-pads one digit: 5 gives 05 and 12 stays 12. Negatives also get the prefix, so -3 gives
     * 0-3.
     */
    public static String padTwoDigits(int n) {
        return (n < 10 ? "0" : "") + n;
    }

    /**
     * Returns 0 (ORIENTATION_UNDEFINED) when the file cannot be opened or parsed; the stream is
     * closed in finally either way.
     */
    public static int readExifOrientationFromPath(String filePath) {
        FileInputStream is = null;
        int orientation = 0;

        try {
            is = new FileInputStream(filePath);
            orientation = new ExifInterface(is).getAttributeInt("Orientation", 0);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return orientation;
    }

    /**
     * The caller owns the stream and must close it; 0 on failure.
     */
    public static int readExifOrientation(InputStream is) {
        try {
            ExifInterface exifReader = new ExifInterface(is);
            return exifReader.getAttributeInt("Orientation", 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns the body stream only for a 200 response; other codes disconnect and return null,
     * while network errors propagate as IOException. The caller must close the returned stream.
     */
    public static InputStream openHttpStream(String urlPath, int connectTimeout, int readTimeout,
                                             String logTag) throws IOException {

        InputStream inputStream = null;

        // setFollowRedirects is static and changes the default for every HttpURLConnection created
        // afterwards in the process; here it means a 3xx response yields null.
        HttpURLConnection.setFollowRedirects(false);

        URL url = new URL(urlPath);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        if (connectTimeout > 0) {
            urlConnection.setConnectTimeout(connectTimeout);
        }

        if (readTimeout > 0) {
            urlConnection.setReadTimeout(readTimeout);
        }

        // always check HTTP response code first
        int responseCode = urlConnection.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            inputStream = urlConnection.getInputStream();
        } else {
            urlConnection.disconnect();
        }

        return inputStream;
    }

    /**
     * Follows 301 and 302 by recursing on the Location header. Instance redirects are turned off
     * so each hop is handled here. Other 3xx codes such as 307 are not followed and give null. The
     * caller must close the returned stream.
     */
    public static InputStream openStreamFollowingRedirects(String urlPath, int connectTimeout,
                                                           int readTimeout, String logTag) throws IOException {

        InputStream inputStream = null;

        URL url = new URL(urlPath);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        urlConnection.setInstanceFollowRedirects(false);

        if (connectTimeout > 0) {
            urlConnection.setConnectTimeout(connectTimeout);
        }

        if (readTimeout > 0) {
            urlConnection.setReadTimeout(readTimeout);
        }

        // normally, 3xx are redirects
        int responseCode = urlConnection.getResponseCode();

        // Each hop opens a new connection through the recursive call; a relative Location cannot
        // be parsed by new URL and throws.
        if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {

            String location = urlConnection.getHeaderField("Location");

            inputStream = WallpaperUtils.openStreamFollowingRedirects(location, connectTimeout,
                    readTimeout, logTag);
        } else if (responseCode == HttpURLConnection.HTTP_OK) {
            inputStream = urlConnection.getInputStream();
        }

        // The redirect branch also lands here, so the hop's connection is disconnected after the
        // recursive call has returned its stream.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            urlConnection.disconnect();
        }

        return inputStream;
    }

    /**
     * Shared by restartApp and the permission notification so both open the splash screen with the
     * same flags, clearing activities above it.
     */
    public static Intent createSplashIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }

    /**
     * Reads the whole file line by line, rejoins it with newlines and parses it as one JSON
     * object, using the platform default charset, which is UTF-8 on Android. An empty file leaves
     * empty text, which JSONObject rejects with JSONException.
     */
    public static JSONObject readJsonFile(File file) throws IOException, JSONException {
        FileInputStream fis = new FileInputStream(file);

        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
        StringBuilder sb = new StringBuilder();
        String line = null;

        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();

        String jsonData = sb.toString();

        fis.close();

        JSONObject jsonObject = new JSONObject(jsonData);

        return jsonObject;
    }
}
