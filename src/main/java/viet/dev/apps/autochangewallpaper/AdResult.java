package viet.dev.apps.autochangewallpaper;

/**
 * The banner waterfall's answer: the next ad to request or show, or none, with stop telling
 * whether the waterfall ends here (true) or may try again later (false).
 */
public class AdResult {
    public final BannerAd ad;
    public final boolean stop;

    public AdResult(boolean stop) {
        this.ad = null;
        this.stop = stop;
    }

    public AdResult(BannerAd ad) {
        this.ad = ad;
        this.stop = false;
    }
}
