/*
 * Holds screen and banner measurements for the whole process, computing each one lazily on first
 * request and caching it in fields. Screen size comes from the display's real size, adjusted for
 * orientation. Each measured size gets a sum key that callers store and later pass back to detect
 * a change. Banner height is derived from the adaptive banner size plus margin dimensions. Data
 * insets are persisted through PreferenceStore, so they survive restarts.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;

public class AdBannerSizer {
    /**
     * Created lazily by getInstance using double-checked locking; volatile makes the fully built
     * object visible to threads that skip the lock.
     */
    public static volatile AdBannerSizer instance;
    public static AdBannerSizer getInstance(){
        if (instance == null) {
            synchronized (AdBannerSizer.class) {
                if (instance == null)
                    instance = new AdBannerSizer();
            }
        }
        return instance;
    }

    /**
     * Returns false until getInstance has created the singleton, so callers get no change report
     * before any measurement exists.
     */
    public static boolean isScreenChanged(Context c, int lastScreenSizeKey){
        return instance != null && instance.isScreenChangedFor(c, lastScreenSizeKey);
    }

    public int customHeight = 0;
    public Point screenSize = null;
    public AdSize bannerSize = null;
    public int bannerHeight = 0;
    public DataInsets dataInsets;
    /**
     * Cache for the manufacturer check: -1 means not yet checked, 1 means a match and 0 means no
     * match.
     */
    public int samsungFlag = -1;

    /**
     * Returns the smaller of dp scaled by 120/72 and dp scaled by the screen's height-to-width
     * ratio. For dp 72 on a 1080x2340 screen, 72*120/72 = 120 and 2340*72/1080 = 156, so the
     * result is 120.
     */
    public int scaleDimension(Context context, int dp){
        Point screen = getScreenSize(context);
        return Math.min(Math.round(dp * 120f / 72f), Math.round(screen.y * dp * 1f / screen.x));
    }

    public AdSize getBannerSize(Context context) {
        if(this.bannerSize == null)
            loadBannerSize(context);
        return this.bannerSize;
    }

    // Sum of width and height of the last measured screen size.
    public int screenSizeKey;

    /**
     * Reads the JSON stored under current_data_insets on the first call and caches the object;
     * setDataInsets writes the same key, so the two stay in step.
     */
    public DataInsets getDataInsets(){
        if(dataInsets == null)
            dataInsets = new DataInsets(PreferenceStore.getInstance().getString("current_data_insets"));
        return dataInsets;
    }

    /**
     * Measures the full display with getRealSize, then swaps the axes when the configuration is
     * landscape, so x and y are reported in portrait terms.
     */
    public final Point getRealScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);

        if(isLandscape(context))
            return new Point(size.y, size.x);
        return size;
    }

    /**
     * A positive customHeight set through setCustomHeight overrides the display metrics; otherwise
     * the current heightPixels is read on every call.
     */
    public int getScreenHeight(Context context){
        if(this.customHeight <= 0)
            return context.getResources().getDisplayMetrics().heightPixels;
        return customHeight;
    }

    /**
     * A bannerHeight of 0 means it has not been computed yet; computing it also loads the banner
     * size if that is still null.
     */
    public int getBannerHeight(Context context){
        if(bannerHeight <= 0)
            loadBannerHeight(context);
        return bannerHeight;
    }

    public Point getScreenSize(Context context){
        if(isScreenSizeUnknown())
            updateScreenSize(context);
        return screenSize;
    }

    /**
     * Re-measures when no size is known or the caller's key differs from the stored one. Keys hold
     * only the sum, so 1080x2340 and any other size summing to 3420 count as the same.
     */
    public Point getScreenSizeIfChanged(Context context, int screenSizeKey){
        if(isScreenSizeUnknown() || this.screenSizeKey != screenSizeKey){
            updateScreenSize(context);
        }
        return screenSize;
    }

    /**
     * Converts the display width from pixels to dp, truncating, and requests the portrait anchored
     * adaptive banner at that width; 1080 px at density 2.75 gives 392 dp. Any cached size is
     * always overwritten.
     */
    public final void loadBannerSize(Context context){
        DisplayMetrics density = context.getResources().getDisplayMetrics();
        this.bannerSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(context, (int) (density.widthPixels / density.density));
    }

    /**
     * Adds the top and bottom margin dimensions to the ad's pixel height, but never goes below
     * min_banner_h. For example, 150 + 12 + 12 = 174 becomes 200 if the minimum is 200.
     */
    public final void loadBannerHeight(Context context){
        final int adHeight = getBannerSize(context).getHeightInPixels(context);
        this.bannerHeight = Math.max(context.getResources().getDimensionPixelSize(R.dimen.min_banner_h), adHeight +
                context.getResources().getDimensionPixelSize(R.dimen.banner_margin_top) +
                context.getResources().getDimensionPixelSize(R.dimen.banner_margin_bottom));
    }

    /**
     * Replaces the cached size and recomputes the key without any condition, e.g. 1080 + 2340 =
     * 3420.
     */
    public void updateScreenSize(Context context){
        Point size = getRealScreenSize(context);
        this.screenSize = size;
        this.screenSizeKey = size.x + size.y;
    }

    /**
     * Acts only once a size is known. A new measurement is accepted when both sides are positive
     * and at least one differs; any failure is printed and reported as no change.
     */
    public final boolean refreshScreenSize(Context context){
        if(!isScreenSizeUnknown()){
            try {
                Point size = getRealScreenSize(context);
                if(size.x > 0 && size.y > 0 &&
                        (screenSize.x != size.x || screenSize.y != size.y)) {
                    this.screenSize = size;
                    this.screenSizeKey = size.x + size.y;
                    return true;
                }
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A key of 0 means the caller has none recorded, so no change is reported. A matching key also
     * stops the check before the display is queried again.
     */
    public final boolean isScreenChangedFor(Context context, int lastScreenSizeKey){
        return lastScreenSizeKey != 0 && screenSizeKey != lastScreenSizeKey && refreshScreenSize(context);
    }

    public boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Compares Build.MANUFACTURER with a fixed name, ignoring case, and caches the answer. If the
     * comparison throws, the flag stays -1, the call returns false and the check is retried next
     * time.
     */
    public boolean isSamsungDevice(){
        if(samsungFlag == -1){
            try {
                String manufacturer = Build.MANUFACTURER;
                samsungFlag = manufacturer.equalsIgnoreCase("samsung") ? 1 : 0;
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
        return samsungFlag == 1;
    }

    /**
     * A missing point or any zero side counts as unknown, which makes the getters measure again.
     */
    public final boolean isScreenSizeUnknown(){
        return screenSize == null || screenSize.x == 0 || screenSize.y == 0;
    }

    /**
     * Non-positive values are ignored, so once an override is set this method cannot clear it.
     */
    public void setCustomHeight(int customHeight) {
        if(customHeight > 0)
            this.customHeight = customHeight;
    }

    /**
     * Recomputes both the banner size and the height, ignoring cached values, before applying the
     * height as the view's minimum.
     */
    public void applyBannerHeight(Context context, View view){
        loadBannerSize(context);
        loadBannerHeight(context);
        view.setMinimumHeight(bannerHeight);
    }

    /**
     * Replaces the cached insets and stores them as JSON under the key that getDataInsets reads.
     */
    public void setDataInsets(DataInsets insets){
        this.dataInsets = insets;
        PreferenceStore.getInstance().putString("current_data_insets", insets.toJson());
    }
}
