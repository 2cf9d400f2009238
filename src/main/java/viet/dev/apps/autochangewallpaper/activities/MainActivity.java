/*
 * Hosts the app's screens as fragments in mainFrameContent and coordinates the data they share:
 * album lists, the sorted photo list of one album, crop caches, recommended photo and video pages,
 * and two download folders under the app's files directory. Loads run on getTaskRunner:
 * doInBackground fills the caches and onPostExecute reports to whatever listener field is current.
 * showFragment records a screen code in currentFragment, which restoreFragment and
 * dispatchWallpaperChange switch on. Remote config starts in onAppStarted through startConfigLoad,
 * goes through a database read or a Firebase fetch with a 15-second fallback, and ends in
 * applyConfig and onConfigApplied, which refresh ads, photo sources and the home screen.
 * Wallpaper-service events arrive through EventBus, registered in onCreate; they are merged while
 * paused and replayed by refreshScreen, and onDestroy releases stores, ad managers and the
 * database and saves the session counters.
 */
package viet.dev.apps.autochangewallpaper.activities;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import viet.dev.apps.autochangewallpaper.SettingsState;
import viet.dev.apps.autochangewallpaper.LiveWallpaperSettings;
import viet.dev.apps.autochangewallpaper.ActivityMainBinding;
import viet.dev.apps.autochangewallpaper.PhotoPager;
import viet.dev.apps.autochangewallpaper.PhotoRef;
import viet.dev.apps.autochangewallpaper.PhotoItem2;
import viet.dev.apps.autochangewallpaper.CropItem;
import viet.dev.apps.autochangewallpaper.AdBannerSizer;
import viet.dev.apps.autochangewallpaper.PreferenceStore;
import viet.dev.apps.autochangewallpaper.WallpaperScheduler;
import viet.dev.apps.autochangewallpaper.WallpaperRepository;
import viet.dev.apps.autochangewallpaper.CountMarker;
import viet.dev.apps.autochangewallpaper.AdSession;
import viet.dev.apps.autochangewallpaper.AdClosedEvent;
import viet.dev.apps.autochangewallpaper.Album;
import viet.dev.apps.autochangewallpaper.PositionedList;
import viet.dev.apps.autochangewallpaper.AlbumItemBinding;
import viet.dev.apps.autochangewallpaper.AlbumListDialogBinding;
import viet.dev.apps.autochangewallpaper.AlbumSwitchEvent;
import viet.dev.apps.autochangewallpaper.Analytics;
import viet.dev.apps.autochangewallpaper.AlbumDialog;
import viet.dev.apps.autochangewallpaper.AppEvent;
import viet.dev.apps.autochangewallpaper.AppOpenAdManager;
import viet.dev.apps.autochangewallpaper.AsyncTaskBase;
import viet.dev.apps.autochangewallpaper.BackgroundTask;
import viet.dev.apps.autochangewallpaper.BannerAdManager;
import viet.dev.apps.autochangewallpaper.BaseActivity;
import viet.dev.apps.autochangewallpaper.PremiumBillingActivity;
import viet.dev.apps.autochangewallpaper.BaseFragment;
import viet.dev.apps.autochangewallpaper.BatchTask;
import viet.dev.apps.autochangewallpaper.BindingHolder;
import viet.dev.apps.autochangewallpaper.CancelableTask;
import viet.dev.apps.autochangewallpaper.CollectionFragment;
import viet.dev.apps.autochangewallpaper.CollectionInfo;
import viet.dev.apps.autochangewallpaper.CommonUtils;
import viet.dev.apps.autochangewallpaper.CompletionListener;
import viet.dev.apps.autochangewallpaper.ConfigBundle;
import viet.dev.apps.autochangewallpaper.ConfigEvent;
import viet.dev.apps.autochangewallpaper.ConfigKey;
import viet.dev.apps.autochangewallpaper.FlickrPhotoManager;
import viet.dev.apps.autochangewallpaper.HomeFragment;
import viet.dev.apps.autochangewallpaper.Releasable;
import viet.dev.apps.autochangewallpaper.MainFragment;
import viet.dev.apps.autochangewallpaper.ItemSelectListener;
import viet.dev.apps.autochangewallpaper.AdLoadListener;
import viet.dev.apps.autochangewallpaper.BannerAd;
import viet.dev.apps.autochangewallpaper.AdResult;
import viet.dev.apps.autochangewallpaper.HomeScreen;
import viet.dev.apps.autochangewallpaper.BoolConfigEntry;
import viet.dev.apps.autochangewallpaper.StringConfigChange;
import viet.dev.apps.autochangewallpaper.DownloadFlickrFragment;
import viet.dev.apps.autochangewallpaper.SelectFolderFragment;
import viet.dev.apps.autochangewallpaper.OrderLayout;
import viet.dev.apps.autochangewallpaper.ShowAdListener;
import viet.dev.apps.autochangewallpaper.InterstitialAd;
import viet.dev.apps.autochangewallpaper.AdLoadListener2;
import viet.dev.apps.autochangewallpaper.FlickrSearchTask;
import viet.dev.apps.autochangewallpaper.AlbumLimitCallback;
import viet.dev.apps.autochangewallpaper.FeedbackCallback;
import viet.dev.apps.autochangewallpaper.FileEventListener;
import viet.dev.apps.autochangewallpaper.WallpaperUtils;
import viet.dev.apps.autochangewallpaper.RefreshEvent;
import androidx.core.app.NotificationManagerCompat;
import kotlin.Unit;
import viet.dev.apps.autochangewallpaper.PhotoAlbum;
import viet.dev.apps.autochangewallpaper.AlbumList;
import viet.dev.apps.autochangewallpaper.VideoRcmManager;
import viet.dev.apps.autochangewallpaper.DownloadItem;
import viet.dev.apps.autochangewallpaper.EditAlbumFragment2;
import viet.dev.apps.autochangewallpaper.AlbumPhotosFragment;
import viet.dev.apps.autochangewallpaper.SelectPhotoFragment2;
import viet.dev.apps.autochangewallpaper.SelectPhotoFragment;
import viet.dev.apps.autochangewallpaper.CropImageFragment;
import viet.dev.apps.autochangewallpaper.DetailPhotoFragment;
import viet.dev.apps.autochangewallpaper.FlickrDetailFragment;
import viet.dev.apps.autochangewallpaper.AdConfigManager;
import viet.dev.apps.autochangewallpaper.RewardAdManager;
import viet.dev.apps.autochangewallpaper.AdConfigResult;
import viet.dev.apps.autochangewallpaper.AdPolicy;
import viet.dev.apps.autochangewallpaper.ConfirmListener;
import viet.dev.apps.autochangewallpaper.DownloadCallback;
import viet.dev.apps.autochangewallpaper.DownloadDetailFragment;
import viet.dev.apps.autochangewallpaper.DownloadTask;
import viet.dev.apps.autochangewallpaper.AnalyticsEvent;
import viet.dev.apps.autochangewallpaper.FeedbackDialog;
import viet.dev.apps.autochangewallpaper.SelectionListener;
import viet.dev.apps.autochangewallpaper.FlickrItem;
import viet.dev.apps.autochangewallpaper.HistoryEvent;
import viet.dev.apps.autochangewallpaper.ImageLoader;
import viet.dev.apps.autochangewallpaper.InterstitialAdManager;
import viet.dev.apps.autochangewallpaper.ItemCallback;
import viet.dev.apps.autochangewallpaper.JsonConfigBundle;
import viet.dev.apps.autochangewallpaper.LimitDialog;
import viet.dev.apps.autochangewallpaper.LocalAlbumPhotosFragment;
import viet.dev.apps.autochangewallpaper.LongPref;
import viet.dev.apps.autochangewallpaper.NativeAdManager;
import viet.dev.apps.autochangewallpaper.NewAlbumDialogBinding;
import viet.dev.apps.autochangewallpaper.ParallelTask;
import viet.dev.apps.autochangewallpaper.PagedListener;
import viet.dev.apps.autochangewallpaper.CropCache;
import viet.dev.apps.autochangewallpaper.PhotoItem;
import viet.dev.apps.autochangewallpaper.PhotoPathChangedEvent;
import viet.dev.apps.autochangewallpaper.PageResult;
import viet.dev.apps.autochangewallpaper.PhotoSource;
import viet.dev.apps.autochangewallpaper.PhotoStore;
import viet.dev.apps.autochangewallpaper.Pref;
import viet.dev.apps.autochangewallpaper.PremiumFragment;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.RateDialogBinding;
import viet.dev.apps.autochangewallpaper.ReadyEvent;
import viet.dev.apps.autochangewallpaper.RemoteAlbumActiveEvent;
import viet.dev.apps.autochangewallpaper.RemoteAlbumPhotosFragment;
import viet.dev.apps.autochangewallpaper.RemoteConfigManager2;
import viet.dev.apps.autochangewallpaper.RewardedAdShowListener;
import viet.dev.apps.autochangewallpaper.SelectPhotoEvent;
import viet.dev.apps.autochangewallpaper.CropRegion;
import viet.dev.apps.autochangewallpaper.EditAction;
import viet.dev.apps.autochangewallpaper.SettingsFragment;
import viet.dev.apps.autochangewallpaper.SplashFragment;
import viet.dev.apps.autochangewallpaper.StartEvent;
import viet.dev.apps.autochangewallpaper.StopEvent;
import viet.dev.apps.autochangewallpaper.TopicPhotosFragment;
import viet.dev.apps.autochangewallpaper.UnlockCallback;
import viet.dev.apps.autochangewallpaper.UpdateDialog;
import viet.dev.apps.autochangewallpaper.UserProperty;
import viet.dev.apps.autochangewallpaper.VideoCallback;
import viet.dev.apps.autochangewallpaper.VideoDetailFragment;
import viet.dev.apps.autochangewallpaper.VideoDownloader;
import viet.dev.apps.autochangewallpaper.VideoItem;
import viet.dev.apps.autochangewallpaper.VideoPage;
import viet.dev.apps.autochangewallpaper.VideoWallpaperEvent;
import viet.dev.apps.autochangewallpaper.WallpaperChangeEvent;
import viet.dev.apps.autochangewallpaper.GalleryScanner;
import viet.dev.apps.autochangewallpaper.WallpaperHistory;
import viet.dev.apps.autochangewallpaper.WallpaperServiceEvent;
import viet.dev.apps.autochangewallpaper.AlbumFolder;
import viet.dev.apps.autochangewallpaper.FolderLoadListener;
import viet.dev.apps.autochangewallpaper.app.MyApplication;
import viet.dev.apps.autochangewallpaper.live.MyWallpaperService;
import viet.dev.apps.autochangewallpaper.secrets.SecretUtils;

/**
 * Besides hosting the screens, the activity passes itself to BannerAdManager, which drives the
 * banner through the HomeScreen methods near the end. Most caches below start null and are filled
 * lazily; a null list, or a count of -1 from the count getters, means the data has not been loaded
 * yet.
 */
public class MainActivity extends PremiumBillingActivity implements HomeScreen {
    /**
     * Resolved lazily by getDownloadDir to the MyFolderDL folder under getFilesDir(); null until
     * the first call, then kept for the life of the activity.
     */
    public File downloadDir;
    /**
     * The temporary counterpart, MyFolderDLTmp, resolved by getTmpDownloadDir. Files fetched by
     * getOrDownloadTmpFile land here, and the save paths rename them into downloadDir instead of
     * downloading again.
     */
    public File tmpDownloadDir;
    /**
     * Number of tasks queued by the latest download call. The queueing loops stop at
     * getMaxDownloadCount, so this can be smaller than the map handed in; it is the denominator of
     * progress and analytics strings.
     */
    public int downloadTotal;
    /**
     * Successful items of the running batch. onDownloadItemDone and onRecommendItemDone raise it
     * under the activity lock, and each batch start resets it to 0.
     */
    public int downloadedCount;
    /**
     * Tasks of a startDownload batch that finished with status 1. Its size chooses between the
     * single photo's index and -1 in the finish callback, and it drives the database inserts.
     */
    public ArrayList<DownloadTask> downloadedItems;
    /**
     * Picker dialog, its binding and its adapter are built together on first use and reused;
     * showAlbumListDialog rebuilds all three when any of them is null.
     */
    public Dialog albumListDialog;
    public AlbumListDialogBinding albumListBinding;
    public AlbumAdapter albumAdapter;
    /**
     * Name dialog built once by showNewAlbumDialog. Its OK button is rebound on each show, so it
     * reports to the callback of that call.
     */
    public Dialog newAlbumDialog;
    public NewAlbumDialogBinding newAlbumBinding;
    /**
     * Rating dialog, built when countRateRequest reaches its fourth qualifying call and reused
     * afterwards.
     */
    public Dialog rateDialog;
    public RateDialogBinding rateBinding;
    /**
     * Created on demand by getPhotoStore and dropped by releasePhotoStore in onDestroy. Read it
     * through the getter, since the field itself may be null.
     */
    public PhotoStore photoStore;
    /**
     * Successful tasks of a startRecommendDownload batch, kept apart from downloadedItems so the
     * two batch kinds record and report their own results.
     */
    public ArrayList<DownloadTask> downloadedRcmItems;
    /**
     * Created on demand by getVideoStore and released by releaseVideoStore; read it through the
     * getter.
     */
    public VideoRcmManager videoStore;
    /**
     * Analytics screen name set by setScreen; getScreenTag returns "MainActivity" while it is
     * empty.
     */
    public String screenTag;
    /**
     * Folder tree from the last storage scan. onWallpaperStateLoaded stores a scan result only
     * when it has media, and reloadFolders clears this before scanning again.
     */
    public AlbumFolder liveWallpaper;
    /**
     * Limit dialog, created on the first showLimitDialog call and reused.
     */
    public LimitDialog dialogHelper;
    /**
     * Crop data keyed by folder path, then by file name. ensurePhotoCaches fills it together with
     * photoCacheById, and savePhotoEdit and deletePhotoEdit update both, so the two maps describe
     * the same crops.
     */
    public HashMap<String, HashMap<String, CropItem>> photoCache;
    /**
     * The same crops keyed by crop id. normalizePath scans its values to map a crop file back to
     * its original photo path, and getEditById reads it for ids above 0.
     */
    public HashMap<Integer, CropItem> photoCacheById;
    /**
     * Photos of one album in display order, with CountMarker ad cells between them unless offline.
     * The album is identified by the first element's albumId, which clearSortedPhotosIfOtherAlbum
     * and getSortedPhotoCountForAlbum compare against.
     */
    public ArrayList<PhotoItem2> sortedPhotos;
    /**
     * File names per folder path for the photos in sortedPhotos; setSortedPhotos sets or clears
     * both together.
     */
    public HashMap<String, HashSet<String>> photoIdsByAlbum;
    /**
     * Photo lists of albums read from one folder, keyed by album title, each with the sort
     * position it was built for.
     */
    public HashMap<String, PositionedList> albumCacheByName;
    /**
     * Keeps loadInitialData from starting twice; cleared in its onPostExecute, or at once when
     * scheduling fails.
     */
    public boolean isLoadingAlbums;
    /**
     * Whether the photos area shows its video tab; flipped by toggleVideoTab and carried through
     * saved instance state.
     */
    public boolean isTabVideoRcm;
    /**
     * True from startConfigLoad until a config path finishes; refreshConfigIfNeeded does not start
     * another load while it is set.
     */
    public boolean isFetchingConfig;
    public ActivityMainBinding binding;
    /**
     * False from onCreate until onDestroy. The delayed flag resets check it so a reset posted
     * before destruction leaves the flag alone.
     */
    public boolean destroyed;
    /**
     * Set when the live wallpaper's current album changed. refreshScreen consumes it and tells the
     * home screen once.
     */
    public boolean hasPendingRefresh;
    /**
     * Wallpaper change events merged while they could not be shown. refreshScreen copies it,
     * clears it, and dispatches the copy.
     */
    public WallpaperChangeEvent pendingEvent;
    /**
     * Callback of the running folder scan. Non-null means a scan is in progress:
     * loadWallpaperState then only swaps the callback, and the scan result handlers call it and
     * set it back to null.
     */
    public FolderLoadListener pendingCallback;
    /**
     * Main screen state kept by saveMainState before another screen opens. showMainWithState and
     * openMainAt consume it once, so a second return starts the main screen without it.
     */
    public Bundle savedFragmentArgs;
    /**
     * Time of the last onPause, handed to showDialogIfExpired together with resumeTime in
     * onResume.
     */
    public long pauseTime;
    /**
     * Local albums; moveAlbumToTop and findChangedCurrentAlbum move the current one to the front.
     * null means not loaded, which getLocalAlbumCount reports as -1.
     */
    public ArrayList<Album> localAlbums = null;
    /**
     * Albums whose isSpecial() is true, handled like localAlbums; getRemoteAlbumCount reports -1
     * while it is null.
     */
    public ArrayList<Album> remoteAlbums = null;
    /**
     * Shown-photo record of this session; addHistory adds to it, onHistoryEvent updates it, and
     * applyHistory hands it to this activity through WallpaperHistory.apply.
     */
    public WallpaperHistory wallpaperHistory = new WallpaperHistory();
    public boolean initialized = false;
    /**
     * Set by startLoading and cleared together with isLoadingAlbums; while true, isProcessing
     * reports the activity busy and screens ignore clicks.
     */
    public boolean isLoadingPhotos = false;
    /**
     * Created with the activity, so it posts to the main thread. It carries the config timeout,
     * the delayed Firebase fetch and the banner refresh tick; onDestroy removes the timeout and
     * the tick.
     */
    public Handler uiHandler = new Handler();
    // Falls back to the database config when the remote fetch does not answer in time
    public Runnable configTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // The timeout and onConfigFetched share isConfigFetched, so whichever comes first
            // takes the config path and the later one returns without doing anything.
            if (isInvalid()) {
                return;
            }
            if (!isConfigFetched) {
                isConfigFetched = true;
                // Fallback is off here, so an empty database answer ends in fetchRemoteConfig
                // rather than another Firebase fetch with a new timeout; the timeout argument has
                // no effect on that branch.
                loadConfigFromDb(SecretUtils.getInstance().getCombinedString(getContext(), false), false, true, false);
            }
        }
    };
    /**
     * Reset to false by startConfigLoad. Set by the timeout, by onConfigFetched, or by
     * fetchRemoteConfig, which also removes the pending timeout.
     */
    public boolean isConfigFetched = false;
    /**
     * Copied from the applied config's resetAds result; resetAdsIfNeeded consumes it during
     * onConfigApplied, for non-premium users.
     */
    public boolean pendingAdReset = false;
    /**
     * -1 means the preference has not been read; getSortType loads "type_sort", default 0, on
     * first use and setSortType writes both.
     */
    public int sortType = -1;
    /**
     * Set by onAppStarted so that the onResume right after onCreate skips the resume checks and
     * the resume analytics.
     */
    public boolean skipNextResume = false;
    /**
     * Folder scanner created by getWallpaperDownloader and closed by releaseWallpaperDownloader.
     */
    public GalleryScanner wallpaperDownloader = null;
    /**
     * Wall-clock start of this session in ms. It is saved and restored with instance state, so a
     * recreation keeps counting from the original start.
     */
    public long loginStartTime = 0L;
    /**
     * Time of the last onResume; onPause adds the span since then to screenOnTime.
     */
    public long resumeTime = 0L;
    /**
     * Foreground seconds of this session, summed over each resume-to-pause span and saved with
     * instance state.
     */
    public long screenOnTime = 0L;
    /**
     * Absolute path of downloadDir, computed once by getDownloadDirPath. Crops and album photos
     * compare their folder path against it to tell saved photos from others.
     */
    public String downloadDirPath = null;
    /**
     * Start of the running download batch, for the elapsed-time analytics.
     */
    public long downloadStartTime = 0L;
    /**
     * Callback of the latest download request. A new request replaces it, so only the latest
     * caller hears onFinished.
     */
    public DownloadCallback downloadCallback = null;
    /**
     * Counts countRateRequest calls that passed the review check; the dialog shows on the fourth,
     * and the count stops rising after 5.
     */
    public int rateRequestCount = 0;
    /**
     * Receiver of the latest photo page request. Results are handed to whatever this holds when
     * they arrive, so a newer request also receives the older request's results.
     */
    public PagedListener photoListener = null;
    /**
     * Same as photoListener, for video pages.
     */
    public VideoCallback videoListener = null;
    /**
     * Cancelable video downloads, filled by VideoDownloader.download; cancelTask looks one up by
     * its key and cancels it. Declared final, so the map itself is never replaced.
     */
    public final LinkedHashMap<String, CancelableTask> pendingTasks = new LinkedHashMap<>();

    /**
     * Handler for the picker's New album button: the picker closes first, then free users who
     * already have a local album see the limit dialog and everyone else the name dialog.
     */
    private void onCreateAlbumClick(ItemCallback<Album> callback, View view) {
        try {
            Dialog dialog = albumListDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            // getLocalAlbumCount returns -1 while the albums are unloaded, so an unloaded list
            // lets a free user reach the name dialog; with one album loaded the count is 1 and the
            // limit dialog appears instead.
            if (!isPremium() && getLocalAlbumCount() > 0) {
                showLimitDialog(R.string.title_limit,
                        getString(isPremiumOnly() ? R.string.msg_limit_album_only_premium
                        : R.string.msg_limit_album), true, "CreateAlbum",
                        new AlbumLimitCallback(this, callback));
            } else {
                showNewAlbumDialog(callback);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean onAlbumNameEditorAction(TextView view, int actionId, KeyEvent event) {
        // An empty name consumes the done action to keep the keyboard open; otherwise the text is
        // selected and default handling continues.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (newAlbumBinding.edtName.length() <= 0) {
                showToast(R.string.empty_album_name);
                return true;
            }
            newAlbumBinding.edtName.selectAll();
        }
        return false;
    }

    private void onNewAlbumCancel(View view) {
        try {
            newAlbumDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the trimmed text but hands createAlbum the text as typed, so surrounding spaces
     * stay in the stored name. The dialog closes after createAlbum returns, also when the insert
     * failed and only a toast showed.
     */
    private void onNewAlbumOk(ItemCallback<Album> callback, View view) {
        try {
            if (newAlbumBinding.edtName.getText().toString().trim().length() <= 0) {
                showToast(R.string.empty_album_name);
                return;
            }
            createAlbum(newAlbumBinding.edtName.getText().toString(), callback);
            Dialog dialog = newAlbumDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure while building or showing the dialog falls back to
     * CommonUtils.showFeedbackFallback.
     */
    private void showFeedbackDialog(boolean reloadList) {
        try {
            new FeedbackDialog(this, new FeedbackCallback(this, reloadList)).show();
        } catch (Throwable e) {
            e.printStackTrace();
            CommonUtils.showFeedbackFallback(getContext());
        }
    }

    /**
     * Result codes from LimitDialog: 2 starts the rewarded-ad unlock, 1 opens the premium screen
     * when the device is allowed premium, and any other value cancels through the callback.
     * Nothing happens while the device is blocked.
     */
    private void onLimitDialogResult(String source, UnlockCallback callback, Integer result) {
        try {
            if (isBlocked()) {
                return;
            }
            if (result.intValue() == 2) {
                unlockWithRewardedAd(source, callback);
            } else if (result.intValue() == 1) {
                if (isPremiumAllowed()) {
                    showPremium(true);
                }
                Analytics.logEventWithParam("RqUpgradePremium", false, false, new AnalyticsEvent("ActionsOk", source));
            } else {
                callback.onCancel();
                // The cancel is logged under the reward-unlock event name, with "C_" in front of
                // the source.
                Analytics.logEventWithParam("RqRewardUnlock", false, false, new AnalyticsEvent("ActionsCancel", "C_" + source));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onRateLaterClick(View view) {
        try {
            // With "never ask" ticked the app is marked rated, the same mark onRateClick leaves
            // after a rating.
            if (rateBinding.cbNeverAsk.isChecked()) {
                getRemoteConfig().markRated();
            }
            rateDialog.dismiss();
            Analytics.logEvent("RateAppRqCancel", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRateClick(View view) {
        try {
            // The rating is read, and logged, before the dialog closes. Every tap marks the app
            // rated; only a rating judged high goes on, to the in-app review when its cooldown has
            // passed and to the store page otherwise.
            boolean ratedHighly = isRatedHighly();
            rateDialog.dismiss();
            Analytics.logEventWithParam("RateAppRq", true, false, new AnalyticsEvent("OtherActions", getUserInfo()));
            getRemoteConfig().markRated();
            if (!ratedHighly) {
                return;
            }
            if (shouldRequestInAppReview()) {
                requestInAppReview();
            } else {
                openStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the install-from-store message is dismissed: the store page opens and the activity
     * finishes.
     */
    private void onInstallFromStoreDismissed(DialogInterface dialog) {
        Analytics.logEvent("UnknownSourceRqIFGg", true);
        openStore();
        finish();
    }

    /**
     * Called when PhotoStore.refresh finishes. The store's change flag is cleared before the
     * photos tab reloads; on other screens nothing is done.
     */
    private void onPhotoAlbumRefreshed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        if (fragment instanceof MainFragment) {
            getPhotoStore().resetChanged();
            ((MainFragment) fragment).refreshTab(false);
        }
    }

    /**
     * Called when the video download finishes; a pending video list is promoted before the videos
     * tab reloads.
     */
    private void onVideoAlbumRefreshed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        if (fragment instanceof MainFragment) {
            getVideoStore().tryPromotePending();
            ((MainFragment) fragment).refreshTab(true);
        }
    }

    /**
     * First answer wins: the Firebase fetch ends here whether or not it succeeded, and
     * fetchRemoteConfig then applies whatever config is active. If the 15-second timeout ran
     * first, isConfigFetched is already true and this does nothing.
     */
    private void onConfigFetched(Task task) {
        if (isInvalid()) {
            return;
        }
        task.isSuccessful();
        if (!isConfigFetched) {
            isConfigFetched = true;
            fetchRemoteConfig("fetchRemoteConfig");
            Analytics.logEvent("GetConfigFromFb", true);
        }
    }

    /**
     * Continuation of loadAlbumForEdit: hides the loading view and opens the live wallpaper
     * picker, unless the activity is no longer valid.
     */
    private void onPhotoLoadedForLiveWallpaper() {
        try {
            if (isInvalid()) {
                return;
            }
            hideLoading();
            startLiveWallpaper();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the scanned photos under the album's title and lets the caller continue; the Kotlin
     * Unit return is null.
     */
    private Unit onAlbumLoaded(CompletionListener listener, Album album, ArrayList list, Long time) {
        try {
            cacheAlbumPhotos(album, list, time);
            listener.onComplete();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Result 1 lets the caller continue before the premium screen opens; result 2 asks the home
     * screen to offer the reward option. Other results do nothing, and a blocked device stops at
     * once.
     */
    private void onLimitCheckResult(CompletionListener listener, String source, Integer result) {
        try {
            if (isBlocked()) {
                return;
            }
            if (result.intValue() == 1) {
                if (listener != null) {
                    listener.onComplete();
                }
                if (isPremiumAllowed()) {
                    showPremium(true);
                }
                Analytics.logEventWithParam("RqUpgradePremium", false, false, new AnalyticsEvent("ActionsOk", source));
            } else if (result.intValue() == 2) {
                showRewardOption();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted 3000 ms after the video wallpaper turns active, this lets liveWallpaperPending lapse.
     * After destruction the flag is left set; an exception still clears it.
     */
    private void resetLiveWallpaperFlag() {
        try {
            if (isInvalid()) {
                return;
            }
            if (destroyed) {
                return;
            }
            AdConfigManager.getInstance().liveWallpaperPending = false;
        } catch (Throwable e) {
            e.printStackTrace();
            AdConfigManager.getInstance().liveWallpaperPending = false;
        }
    }

    private void onWallpaperLoaded() {
        refreshScreen("wpLoaded");
    }

    /**
     * Posted 2000 ms after a wallpaper change, clearing wallpaperPending so isProcessing stops
     * reporting busy; skipped after destruction.
     */
    private void resetWallpaperFlag() {
        try {
            if (isInvalid()) {
                return;
            }
            if (destroyed) {
                return;
            }
            AdConfigManager.getInstance().wallpaperPending = false;
        } catch (Throwable e) {
            e.printStackTrace();
            AdConfigManager.getInstance().wallpaperPending = false;
        }
    }

    /**
     * Replays the pending album refresh and wallpaper event after a switch event, through the same
     * path onResume uses.
     */
    private void onAlbumSwitched() {
        refreshScreen("switchAlbum");
    }

    /**
     * Runs on the next UI turn after a HistoryEvent. The history is updated first, and the home
     * screen is told only while it is the current screen, code 0.
     */
    private void onHistoryEvent(HistoryEvent event) {
        try {
            wallpaperHistory.update(event.position, event.time);
            if (currentFragment == 0) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).onHistoryChanged();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of a full storage scan. A state without media is not stored, but the pending callback
     * still hears the result and is cleared, which ends the scan-in-progress state that
     * loadWallpaperState checks.
     */
    private void onWallpaperStateLoaded(AlbumFolder state, boolean success) {
        try {
            if (state != null && state.hasMedia()) {
                setWallpaperState(state);
            }
            FolderLoadListener callback = this.pendingCallback;
            if (callback != null) {
                callback.onFolderLoaded(state, success);
                this.pendingCallback = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of rescanning the existing tree. liveWallpaper is left as the object that was
     * rescanned; only the pending callback is notified and cleared.
     */
    private void onWallpaperStateRefreshed(AlbumFolder state, boolean success) {
        try {
            FolderLoadListener callback = this.pendingCallback;
            if (callback != null) {
                callback.onFolderLoaded(state, success);
                this.pendingCallback = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onReviewFlowCompleted(Task task) {
        try {
            Analytics.logValue("InAppReview", getUserInfo());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * On a successful request the time is stored for the cooldown in shouldRequestInAppReview and
     * the flow is launched. A failed request or any exception falls through to the error event and
     * the store page.
     */
    private void onReviewRequested(ReviewManager client, Task task) {
        try {
            if (task.isSuccessful()) {
                putLongPref("time_rq_in_app_review", System.currentTimeMillis());
                client.launchReviewFlow(this, (ReviewInfo) task.getResult())
                        .addOnCompleteListener(flowTask -> onReviewFlowCompleted(flowTask));
                Analytics.logEvent("InAppReviewShow", true);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Analytics.logEvent("InAppReviewErr", true);
        openStore();
    }

    /**
     * Shown once the rebuilt screen is ready, when a set-as action was still pending as the
     * activity was recreated.
     */
    private void onSetAsRestarted() {
        try {
            showSnackbar(R.string.msg_set_as_wp_success);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The show helpers here only build and show a screen; the public open methods further down
     * save the main state first and post them to the UI thread.
     */
    private void showLocalAlbumPhotos(Album album, int position, int index) {
        showFragment(LocalAlbumPhotosFragment.create(album, position, index));
    }

    private void showCategoryPhotos(int type) {
        showFragment(FlickrDetailFragment.newInstance(type));
    }

    private void showTopicPhotos(int type) {
        showFragment(TopicPhotosFragment.create(type));
    }

    private void showRecommendPhotos(int type) {
        showFragment(DetailPhotoFragment.newInstance(type));
    }

    private void showVideoDetail(VideoItem video) {
        showFragment(VideoDetailFragment.newInstance(video));
    }

    @Override
    public void restoreLastAlbum() {
        try {
            // When the wallpaper service is active and the first remote album is the current one,
            // the current album is reset to -1, leaving none selected.
            if (isWallpaperActive) {
                ArrayList<Album> albums = remoteAlbums;
                if (albums != null && !albums.isEmpty() && isCurrentAlbum(remoteAlbums.get(0).id)) {
                    setCurrentAlbum(-1L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the main screen without kept state; a blocked device stays where it is.
     */
    public void showMain() {
        if (isBlocked()) {
            return;
        }
        showFragment(MainFragment.newInstance(null));
    }

    /**
     * Looks in the download folder first and then the temporary one; null when neither holds the
     * file or the lookup throws.
     */
    public File findDownloadedFile(PhotoItem photo) {
        try {
            File file = getExistingFile(getDownloadDir(), photo.getFileName());
            return file == null ? getExistingFile(getTmpDownloadDir(), photo.getFileName()) : file;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Makes the album current and moves it to the front of its list; when the returned index is
     * not -1 the home screen and the caller are told. The first argument is passed on to
     * onAlbumSelected.
     */
    public void selectAlbum(boolean z, Album album, int index, ItemCallback<Album> callback) {
        try {
            setCurrentAlbum(album.id);
            if (moveAlbumToTop(album, index) != -1) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).onAlbumSelected(z);
                }
                callback.onItem(album);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A blocked device stays where it is; otherwise the main screen opens through openMainAt at
     * the given recommended photo position.
     */
    public void showMainAt(int position, boolean z) {
        if (isBlocked()) {
            return;
        }
        openMainAt(position, z);
    }

    public synchronized File getDownloadDir() {
        // Resolved once and then cached; mkdirs runs only on that first call, so a folder removed
        // later is not recreated by this getter. Synchronized: parallel downloads must not see the
        // folder before it is made.
        if (downloadDir == null && !(downloadDir = new File(getFilesDir(), "MyFolderDL")).exists()) {
            downloadDir.mkdirs();
        }
        return downloadDir;
    }

    /**
     * Runs on a worker thread from applyPhotoAsLiveWallpaper. With random photos on, a first photo
     * empties the one-folder played list through a config change handed to setCurrentLiveItem,
     * while a later photo clears the album's other2 marks in the database directly.
     */
    public void updateCurrentPhoto(long albumId, PhotoRef position, boolean isFirst) {
        ArrayList<Pref> list = new ArrayList<>();
        LiveWallpaperSettings prefs = LiveWallpaperSettings.getInstance();
        if (prefs.isRandomPhotoEnabled()) {
            if (isFirst) {
                list.add(new StringConfigChange("list_photo_one_folder_installed", ""));
            } else {
                WallpaperRepository.LivePhotoDao.clearOther2(albumId);
            }
        }
        prefs.setCurrentLiveItem(list, position.position, position.path);
    }

    /**
     * Returns to the main screen with the state saveMainState kept, consuming it so it is not
     * applied twice.
     */
    public void showMainWithState() {
        if (isBlocked()) {
            return;
        }
        try {
            Bundle args = this.savedFragmentArgs;
            if (args != null) {
                this.savedFragmentArgs = null;
            } else {
                args = null;
            }
            showFragment(MainFragment.newInstance(args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the absolute path once; later calls return the cached string even if the folder
     * disappears.
     */
    public String getDownloadDirPath() {
        if (TextUtils.isEmpty(downloadDirPath)) {
            downloadDirPath = getDownloadDir().getAbsolutePath();
        }
        return downloadDirPath;
    }

    /**
     * Called by screens as they appear: records the analytics tag and the screen code without
     * replacing the fragment.
     */
    public void setScreen(String tag, int fragmentType) {
        screenTag = tag;
        currentFragment = fragmentType;
        Analytics.setScreen(this, tag);
    }

    /**
     * Rebuilds a screen from its code and saved bundle. Codes 0, 2, 4, 6, 7, 13, 14 and 20 are
     * rebuilt; any other code opens the main screen without state.
     */
    public void showScreen(Bundle bundle, int type) {
        if (isBlocked()) {
            return;
        }
        Fragment fragment;
        if (type == 0) {
            fragment = MainFragment.newInstance(bundle);
        } else if (type == 14) {
            fragment = DetailPhotoFragment.newInstanceFromBundle(bundle);
        } else if (type == 2) {
            fragment = EditAlbumFragment2.newInstance(bundle);
        } else if (type == 6) {
            fragment = AlbumPhotosFragment.newInstanceFromBundle(bundle);
        } else if (type == 4) {
            fragment = LocalAlbumPhotosFragment.fromState(bundle);
        } else if (type == 7) {
            fragment = RemoteAlbumPhotosFragment.fromState(bundle);
        } else if (type == 13) {
            fragment = FlickrDetailFragment.newInstanceFromBundle(bundle);
        } else {
            if (type != 20) {
                showMain();
                return;
            }
            fragment = TopicPhotosFragment.fromState(bundle);
        }
        showFragment(fragment);
    }

    /**
     * Same lazy resolution as getDownloadDir, for the MyFolderDLTmp folder.
     */
    public File getTmpDownloadDir() {
        if (tmpDownloadDir == null && !(tmpDownloadDir = new File(getFilesDir(), "MyFolderDLTmp")).exists()) {
            tmpDownloadDir.mkdirs();
        }
        return tmpDownloadDir;
    }

    public void setWallpaperState(AlbumFolder state) {
        liveWallpaper = state;
    }

    public final boolean isRatedHighly() {
        boolean result = true;
        try {
            // Only a visible rating bar counts, since visibility 0 is VISIBLE. A rating of 0, a
            // hidden bar or a failure counts as high. Otherwise the rating must reach the
            // configured minimum, raised to 4 when lower: config 3.5 with rating 4 gives true,
            // config 4.5 with rating 4 gives false.
            if (rateBinding.ratingBar.getVisibility() == 0) {
                float rating = rateBinding.ratingBar.getRating();
                // The event name embeds the rating with its dot replaced: 3.5 becomes
                // "RateValue3_5".
                Analytics.logEventWithParam("RateValue" + String.valueOf(rating).replace(".", "_"), false, true,
                        new AnalyticsEvent("OtherActions", getUserInfo()));
                if (rating > 0.0F) {
                    float minRate = getFloatConfig(ConfigKey.ERC_MIN_RATE_VALUE_DOUBLE);
                    return !(rating >= (minRate < 4.0F ? 4.0F : minRate)) ? false : result;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Loads the first page of saved photos into the store under source -1 and hands it to the
     * latest photoListener. The crop caches are loaded first in the same background task.
     */
    public void loadDownloadedPhotos(PagedListener callback) {
        try {
            photoListener = callback;
            showLoading(getString(R.string.msg_loading), false);
            getTaskRunner().execute(new AsyncTaskBase<PageResult>() {
                @Override
                public PageResult doInBackground() {
                    try {
                        WallpaperRepository.getInstance();
                        ensurePhotoCaches();
                        // Pages hold 120 photos; getCacheLimit's 240 is two such pages.
                        PageResult result = WallpaperRepository.FlickrDownloadDao.loadDownloadList(MainActivity.this, 120);
                        if (result != null) {
                            getPhotoStore().putResult(-1, result);
                            return result;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(PageResult result) {
                    try {
                        if (photoListener != null) {
                            photoListener.onPhotosLoaded(result, 0, 0);
                        }
                        hideLoading();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onPhotosLoaded(null, 0, 0);
            }
            hideLoading();
        }
    }

    public void startLiveWallpaper() {
        try {
            // The current album is saved first; a failure there does not stop the picker from
            // opening.
            LiveWallpaperSettings.getInstance().saveCurrentAlbum();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // wallpaperPending is raised only while the service is not yet active; a
            // WallpaperChangeEvent or an inactive WallpaperServiceEvent clears it later.
            if (!LiveWallpaperSettings.getInstance().isLiveWallpaperActive()) {
                AdConfigManager.getInstance().wallpaperPending = true;
            }
            // Opens the system picker on this service directly. If that fails, the generic chooser
            // is tried.
            startActivity(new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER")
                    .putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    new ComponentName(this, MyWallpaperService.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                startActivity(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e2) {
                e2.printStackTrace();
                // With both pickers unavailable the pending flag is cleared, since no change will
                // arrive.
                Toast.makeText(this, R.string.error_wallpaper_chooser, Toast.LENGTH_LONG).show();
                AdConfigManager.getInstance().wallpaperPending = false;
            }
        }
    }

    /**
     * Allowed unless disabled by config, and only when the last request is older than the
     * configured delay in minutes. The default 43200 minutes is 30 days, 2,592,000,000 ms.
     */
    public final boolean shouldRequestInAppReview() {
        return !getBoolConfig(ConfigKey.ERC_DIS_IN_APP_REVIEW_BOOL)
                && System.currentTimeMillis() - getLongPref("time_rq_in_app_review")
                > getIntConfigWithDefault(ConfigKey.ERC_TIME_DELAY_IN_APP_REVIEW_INT, 43200) * 60000L;
    }

    /**
     * Loads the first page of the current photo source: saved photos when the source is the
     * default one, otherwise the recommended list of that source with its page count and type
     * limit. The page is stored under the source id and passed to the latest photoListener.
     */
    public void loadCurrentPhotos(PagedListener callback) {
        try {
            photoListener = callback;
            showLoading(getString(R.string.msg_loading), false);
            getTaskRunner().execute(new AsyncTaskBase<PageResult>() {
                @Override
                public PageResult doInBackground() {
                    try {
                        PhotoSource source = getPhotoStore().getCurrentSource();
                        WallpaperRepository.getInstance();
                        if (source.isDefault()) {
                            ensurePhotoCaches();
                        }
                        PageResult result;
                        if (source.isDefault()) {
                            result = WallpaperRepository.FlickrDownloadDao.loadDownloadList(MainActivity.this, 120);
                        } else {
                            result = WallpaperRepository.PhotoRcmDao.loadPhotoList(MainActivity.this, source.id, source.pageCount, 120,
                                    getRemoteConfig().getMaxTypePhoto());
                        }
                        if (result != null) {
                            getPhotoStore().putResult(source.id, result);
                            return result;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(PageResult result) {
                    try {
                        if (photoListener != null) {
                            photoListener.onPhotosLoaded(result, 0, 0);
                        }
                        hideLoading();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onPhotosLoaded(null, 0, 0);
            }
            hideLoading();
        }
    }

    /**
     * Opens the crop screen with the saved state of the screen whose code is type; resultType and
     * query are passed on as they are.
     */
    public void showPhotoDetail(int type, int resultType, String query) {
        showFragment(CropImageFragment.newInstanceWithParams(getFragmentState(type), type, resultType, query));
    }

    /**
     * A cached list is re-sorted in the background by the album's int2Value, which also becomes
     * the cache position; without a cache the folder is read again through downloadAlbumPhotos. A
     * failure still completes the listener.
     */
    public void loadAlbumPhotos(Album album, CompletionListener listener) {
        try {
            PositionedList cache = getAlbumCache(album.title);
            if (cache != null && cache.items != null) {
                cache.position = album.int2Value;
                getWallpaperDownloader().sortInBackground(cache.items, album.int2Value, listener::onComplete);
            } else {
                downloadAlbumPhotos(album, listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            listener.onComplete();
        }
    }

    public void loadVideos(VideoCallback callback) {
        loadVideosFor(callback, getVideoStore().getCurrentItem());
    }

    /**
     * Opens the saved-photo detail, carrying the saved state of the screen whose code is type.
     */
    public void showDownloadDetail(PhotoItem photo, int type) {
        showFragment(DownloadDetailFragment.create(getFragmentState(type), photo, type));
    }

    public void ensurePhotoCaches() {
        try {
            // Loads all crop data in one database read when either map is missing, and replaces
            // both maps together. A failure leaves them as they were, so the next call tries
            // again.
            if (photoCache == null || photoCacheById == null) {
                WallpaperRepository.getInstance();
                CropCache data = WallpaperRepository.CropDataDao.loadAllCropData(getContext());
                photoCache = data.byFolder;
                photoCacheById = data.byId;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the first page of the given video source. The store keeps both lists and whether more
     * pages exist (the negation of atEnd); the listener gets the marked list when it has items,
     * otherwise the plain items.
     */
    public void loadVideosFor(VideoCallback callback, DownloadItem videoSource) {
        try {
            // Without a source the callback hears an empty result at once, and no loading view is
            // shown.
            if (videoSource == null) {
                callback.onLoaded(null, 0, 0);
                return;
            }
            videoListener = callback;
            showLoading(getString(R.string.msg_loading), false);
            getTaskRunner().executeWith(videoSource, new BackgroundTask<DownloadItem, ArrayList<VideoItem>>() {
                @Override
                public ArrayList<VideoItem> doInBackground(DownloadItem source) {
                    if (source == null) {
                        return null;
                    }
                    try {
                        WallpaperRepository.getInstance();
                        MainActivity activity = MainActivity.this;
                        VideoPage result = WallpaperRepository.VideoRcmDao.loadVideoList(activity, source, 120,
                                activity.getRemoteConfig().getMaxTypePhoto());
                        if (result != null) {
                            getVideoStore().putListsForType(source.type, result.items, result.markedItems);
                            getVideoStore().putTypeEnabled(source.type, !result.atEnd);
                            ArrayList<VideoItem> extras = result.markedItems;
                            if (extras != null && !extras.isEmpty()) {
                                return result.markedItems;
                            }
                            return result.items;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(ArrayList<VideoItem> list) {
                    try {
                        if (videoListener != null) {
                            videoListener.onLoaded(list, 0, 0);
                        }
                        hideLoading();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onLoaded(null, 0, 0);
            }
            hideLoading();
        }
    }

    /**
     * index -1 marks an entry from the main screen, whose state is saved first. A sorted list of
     * another album is dropped before the screen opens.
     */
    public void openLocalAlbumPhotos(Album album, int position, int index) {
        if (index == -1) {
            saveMainState();
        }
        clearSortedPhotosIfOtherAlbum(album);
        runOnUi(() -> showLocalAlbumPhotos(album, position, index));
    }

    /**
     * The first callback reloads the photos tab; unless isFirst, a second one tells the splash
     * screen the sources are ready.
     */
    public void refreshPhotoSources(String source, boolean isFirst) {
        getPhotoStore().refresh(source, () -> onPhotoAlbumRefreshed(), isFirst ? null : () -> notifySplashReady());
    }

    public int getBottomBarHeight() {
        return binding.bottomBar.getHeight();
    }

    public void openRecommendPhotos(int type) {
        if (!isPremiumAllowed()) {
            return;
        }
        runOnUi(() -> showRecommendPhotos(type));
    }

    /**
     * Starts the video source download; when it finishes, onVideoAlbumRefreshed reloads the videos
     * tab.
     */
    public void refreshVideoSources(String source) {
        getVideoStore().startDownload(source, () -> onVideoAlbumRefreshed());
    }

    /**
     * Crops of one folder by file name; null before the caches load or when the folder has none.
     */
    public HashMap<String, CropItem> getEditsForFolder(String folder) {
        HashMap<String, HashMap<String, CropItem>> cache = photoCache;
        return cache != null ? cache.get(folder) : null;
    }

    public void openCategoryPhotos(int type) {
        saveMainState();
        runOnUi(() -> showCategoryPhotos(type));
    }

    /**
     * Reads the newest database config in the background, then lets checkConfigVersion decide
     * whether it beats the Firebase version. force is passed through to the read.
     */
    public final void loadLocalConfig(boolean force) {
        try {
            getTaskRunner().execute(new AsyncTaskBase<JSONObject>() {
                @Override
                public JSONObject doInBackground() {
                    try {
                        return getRemoteConfig().readNewDbConfigJson(force);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                public void onPostExecute(JSONObject object) {
                    try {
                        if (isInvalid()) {
                            return;
                        }
                        if (object != null) {
                            checkConfigVersion(new JsonConfigBundle(object));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public AlbumFolder getWallpaperState() {
        return liveWallpaper;
    }

    /**
     * Shows the loading view, lets the scanner load the album's cover, then
     * onPhotoLoadedForLiveWallpaper hides the view and opens the live wallpaper picker.
     */
    public void loadAlbumForEdit(Album album, boolean z) {
        showLoading(getString(R.string.msg_loading_photo), false);
        getWallpaperDownloader().loadAlbumCover(this, album, z, () -> onPhotoLoadedForLiveWallpaper());
    }

    public void openRemoteAlbumPhotos(Album album, int position, int index) {
        if (index == -1) {
            saveMainState();
        }
        showFragment(RemoteAlbumPhotosFragment.create(album, position, index));
    }

    /**
     * Only the splash screen, code 12, is told; on other screens this does nothing.
     */
    public final void notifySplashReady() {
        if (!isInvalid() && currentFragment == 12) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (fragment instanceof SplashFragment) {
                ((SplashFragment) fragment).onReady();
            }
        }
    }

    /**
     * Returns a file from either folder if present, or downloads into the temporary folder. After
     * a temporary download a recommended (non-Flickr) photo is flagged in the database and
     * int2Flag is set; the save paths clear that flag again.
     */
    public File getOrDownloadTmpFile(PhotoItem photo) {
        try {
            File file = findDownloadedFile(photo);
            if (file != null) {
                return file;
            }
            if (downloadToFile(photo.url, getTmpDownloadDir(), photo.getFileName())) {
                if (!photo.fromFlickr) {
                    WallpaperRepository.getInstance();
                    WallpaperRepository.PhotoRcmDao.markInt2(photo.id);
                }
                photo.int2Flag = true;
                return getExistingFile(getTmpDownloadDir(), photo.getFileName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Start-of-session work called from onCreate: ad counters and config, a billing check, open
     * analytics and user properties, and a config load with the 15-second timeout when the stored
     * config needs a fetch.
     */
    public final void onAppStarted() {
        resetLoadingState();
        // Lets the onResume that follows onCreate skip its checks.
        skipNextResume = true;
        // When AdConfigManager reports a restart, the rest of the session setup is skipped.
        if (AdConfigManager.getInstance().isRestarting()) {
            return;
        }
        logInstallInfo();
        InterstitialAdManager.getInstance().loadCounters();
        AdConfigManager.getInstance().loadAll(this);
        // Looks up a premium purchase in the store's history (first start) or consumes leftovers;
        // billing is connected either way, as the premium and donate rows need it ready.
        checkHistoryPurchase();
        if (!isCheckingHistory && !isConsuming) {
            connectBilling(null, false);
        }
        int loginCount = SettingsState.getInstance().getLoginCount();
        ArrayList list = getHistoryParams();
        boolean networkAvailable = MyApplication.isNetworkAvailable();
        // The login count decides between first open and reopen. A reopen also logs the time since
        // the last logout when it is over one second: 3725 seconds become "1h2m5s_" followed by
        // the country.
        if (loginCount > 1) {
            Analytics.logOpen(networkAvailable ? "ReOpen" : "ReOpenNoNetwork");
            long lastLogout = getLongPrefOrDefault("pref_last_time_logout", 0L);
            if (lastLogout > 0L) {
                long elapsed = System.currentTimeMillis() - lastLogout;
                if (elapsed > 1000L) {
                    String value = formatDuration(elapsed / 1000L) + "_" + MyApplication.getCountry();
                    Analytics.logInfo(new AnalyticsEvent("ReOpenAfter", value));
                }
            }
        } else {
            Analytics.logOpen(networkAvailable ? "FirstOpen" : "FirstOpenNoNetwork");
            list.add(new UserProperty("MyUserCountry", MyApplication.getCountry(), false));
        }
        list.add(new UserProperty("CountLogin", "" + loginCount));
        // Totals are added as user properties only when above 0.
        int totalPhotos = getPhotoStore().getTotalDownloaded();
        if (totalPhotos > 0) {
            list.add(new UserProperty("TotalDL", "" + totalPhotos));
        }
        int totalVideos = getVideoStore().getTotalDownloaded();
        if (totalVideos > 0) {
            list.add(new UserProperty("TotalVideoDL", "" + totalVideos));
        }
        Analytics.setUserProperties(list);
        // A config load with the 15-second timeout starts only when the remote config reports a
        // fetch is due.
        if (getRemoteConfig().needsFetch()) {
            startConfigLoad(true);
        }
    }

    public void openTopicPhotos(int type) {
        saveMainState();
        runOnUi(() -> showTopicPhotos(type));
    }

    /**
     * Posts RemoteAlbumActiveEvent when the wallpaper service is active and the current album id,
     * not -1, belongs to the remote list.
     */
    public void notifyRemoteAlbumActive() {
        if (isWallpaperActive) {
            ArrayList<Album> albums = remoteAlbums;
            if (albums != null && albums.size() > 0) {
                long currentAlbumId = getCurrentAlbumId();
                if (currentAlbumId != -1L) {
                    for (Album album : remoteAlbums) {
                        if (album.id == currentAlbumId) {
                            EventBus.getDefault().post(new RemoteAlbumActiveEvent());
                            return;
                        }
                    }
                }
            }
        }
    }

    public File getDownloadFile(String fileName) {
        return getFile(false, fileName);
    }

    /**
     * Fills what is still missing in one background pass: the current photo source's first page
     * when its count is below 0, the current video type's first page likewise, both album lists
     * when either is unloaded, then the pending history. The home screen is told afterwards and
     * the folder scan may start.
     */
    public void loadInitialData() {
        try {
            if (isLoadingAlbums) {
                return;
            }
            isLoadingAlbums = true;
            getTaskRunner().execute(new AsyncTaskBase<Void>() {
                @Override
                public Void doInBackground() {
                    try {
                        WallpaperRepository.getInstance();
                        PhotoSource source = getPhotoStore().getCurrentSource();
                        if (source.isDefault()) {
                            ensurePhotoCaches();
                        }
                        if (getPhotoStore().getLoadedCount(source.id) < 0) {
                            PageResult result;
                            if (source.isDefault()) {
                                result = WallpaperRepository.FlickrDownloadDao.loadDownloadList(MainActivity.this, 120);
                            } else {
                                result = WallpaperRepository.PhotoRcmDao.loadPhotoList(MainActivity.this, source.id, source.pageCount, 120,
                                        getRemoteConfig().getMaxTypePhoto());
                            }
                            if (result != null) {
                                getPhotoStore().putResult(source.id, result);
                            }
                        }
                        DownloadItem videoSource = getVideoStore().getCurrentItem();
                        if (videoSource != null && getVideoStore().countForType(videoSource.type) < 0) {
                            MainActivity activity = MainActivity.this;
                            VideoPage result = WallpaperRepository.VideoRcmDao.loadVideoList(activity, videoSource, 120,
                                    activity.getRemoteConfig().getMaxTypePhoto());
                            if (result != null) {
                                getVideoStore().putListsForType(videoSource.type, result.items, result.markedItems);
                                getVideoStore().putTypeEnabled(videoSource.type, !result.atEnd);
                            }
                        }
                        // One query returns both lists; only the missing ones are set, so a list
                        // already changed in memory is kept.
                        if (getLocalAlbumCount() < 0 || getRemoteAlbumCount() < 0) {
                            AlbumList counts = WallpaperRepository.LiveAlbumDao.loadAlbums(getCurrentAlbumId());
                            if (getLocalAlbumCount() < 0) {
                                setLocalAlbums(counts.albums);
                            }
                            if (getRemoteAlbumCount() < 0) {
                                setRemoteAlbums(counts.specialAlbums);
                            }
                        }
                        if (hasPendingHistory()) {
                            applyHistory();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void unused) {
                    try {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                        if (fragment instanceof MainFragment) {
                            ((MainFragment) fragment).onAlbumsLoaded();
                            // afterLoad true makes loadWallpaperStateIfNeeded require a stored
                            // scan time above 20000 rather than 10000.
                            loadWallpaperStateIfNeeded(true);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Both loading flags are cleared here, since startLoading set isLoadingPhotos
                    // before calling in.
                    hideProgress();
                    isLoadingPhotos = false;
                    isLoadingAlbums = false;
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            isLoadingAlbums = false;
            isLoadingPhotos = false;
        }
    }

    public void openVideoDetail(VideoItem video) {
        saveMainState();
        runOnUi(() -> showVideoDetail(video));
    }

    public final void cleanDownloadDir() {
        try {
            // One-time cleanup run in the background while SettingsState asks for it; marked done
            // once the pass completes, so later starts skip it.
            if (SettingsState.getInstance().isTmpFileFixNeeded()) {
                getTaskRunner().run(new BatchTask() {
                    @Override
                    public void run() {
                        try {
                            File dir = getDownloadDir();
                            WallpaperRepository.getInstance();
                            HashSet<String> usedNames = WallpaperRepository.FlickrDownloadDao.getDownloadedNames();
                            if (usedNames != null && !usedNames.isEmpty()) {
                                // Delete only the files no longer referenced
                                String[] names = dir.list();
                                if (names != null && names.length > 0) {
                                    for (String name : names) {
                                        if (!usedNames.remove(name)) {
                                            new File(dir, name).delete();
                                        }
                                    }
                                }
                            } else {
                                // An empty or missing name set deletes every file in the download
                                // folder.
                                File[] files = dir.listFiles();
                                if (files != null && files.length > 0) {
                                    for (File file : files) {
                                        file.delete();
                                    }
                                }
                            }
                            // Not reached when the pass throws, so the cleanup is tried again on
                            // the next start.
                            SettingsState.getInstance().markTmpFileFixed();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * isTmp picks the folder; on failure a relative File named "empty" is returned rather than
     * null.
     */
    public File getFile(boolean isTmp, String fileName) {
        try {
            return new File(isTmp ? getTmpDownloadDir() : getDownloadDir(), fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return new File("empty");
        }
    }

    /**
     * isLoadingPhotos blocks repeat calls until loadInitialData's onPostExecute clears it; the
     * progress view shows until then.
     */
    public void startLoading(String source) {
        try {
            if (isLoadingPhotos) {
                return;
            }
            isLoadingPhotos = true;
            showProgress();
            loadInitialData();
        } catch (Throwable e) {
            e.printStackTrace();
            isLoadingPhotos = false;
        }
    }

    public void showAlbumListDialog(ItemCallback<Album> callback) {
        try {
            if (albumListDialog == null || albumListBinding == null || albumAdapter == null) {
                albumListBinding = AlbumListDialogBinding.inflate(LayoutInflater.from(getContext()));
                albumListDialog = new AlbumDialog(this, albumListBinding.getRoot(), true);
                // The dialog body is sized to 68% of the screen height: 2400 px give 1632 px.
                albumListBinding.layoutContent.getLayoutParams().height =
                        (int) (getResources().getDisplayMetrics().heightPixels * 0.68F);
                albumListBinding.rvAlbums.setLayoutManager(new LinearLayoutManager(this));
                albumListBinding.rvAlbums.setHasFixedSize(true);
                AlbumAdapter adapter = albumAdapter = new AlbumAdapter();
                albumListBinding.rvAlbums.setAdapter(adapter);
            }
            // The adapter is refilled from the current local list on every show, so albums added
            // since the last show appear.
            albumAdapter.setAlbums(getLocalAlbums(), callback);
            if (albumAdapter.getItemCount() > 0) {
                albumListBinding.rvAlbums.setVisibility(View.VISIBLE);
                albumListBinding.tvEmpty.setVisibility(View.GONE);
                albumListBinding.rvAlbums.scrollToPosition(0);
            } else {
                albumListBinding.rvAlbums.setVisibility(View.GONE);
                albumListBinding.tvEmpty.setVisibility(View.VISIBLE);
            }
            // Rebound on each show so the New album button carries this call's callback.
            setOnClick(albumListBinding.btnNewAlbum, view -> onCreateAlbumClick(callback, view));
            albumListDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a config load without the timeout when none is running and the stored config is due;
     * the home screen shows its loading state first.
     */
    public void refreshConfigIfNeeded() {
        if (!isFetchingConfig && getRemoteConfig().needsFetch()) {
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).showConfigLoading();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            startConfigLoad(false);
        }
    }

    /**
     * null when the file does not exist or the check throws.
     */
    public File getExistingFile(File folder, String fileName) {
        try {
            File file = new File(folder, fileName);
            if (file.exists()) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Drops the cached list first, so a failed read leaves no stale cache; onAlbumLoaded caches
     * the scan result, and the listener completes on success or failure.
     */
    public void downloadAlbumPhotos(Album album, CompletionListener listener) {
        try {
            removeAlbumCache(album);
            getWallpaperDownloader().loadAlbumPhotos(this, album,
                    (loadedAlbum, photos, time) -> onAlbumLoaded(listener, loadedAlbum, photos, time));
        } catch (Throwable e) {
            e.printStackTrace();
            listener.onComplete();
        }
    }

    public void showNewAlbumDialog(ItemCallback<Album> callback) {
        try {
            if (newAlbumDialog == null || newAlbumBinding == null) {
                newAlbumBinding = NewAlbumDialogBinding.inflate(LayoutInflater.from(getContext()));
                newAlbumDialog = new AlbumDialog(this, newAlbumBinding.getRoot(), true);
                newAlbumBinding.edtName.setOnEditorActionListener(
                        (view, actionId, event) -> onAlbumNameEditorAction(view, actionId, event));
                newAlbumBinding.btnCancel.setOnClickListener(view -> onNewAlbumCancel(view));
            }
            // The name field starts as the default album name numbered by "count_num_album_live",
            // default 1; createAlbum raises that counter after a successful insert.
            setOnClick(newAlbumBinding.btnOk, view -> onNewAlbumOk(callback, view));
            newAlbumBinding.edtName.setText(getString(R.string.default_album_name,
                    Integer.valueOf(getIntPref("count_num_album_live", 1))));
            newAlbumBinding.edtName.selectAll();
            newAlbumDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detects a change of the wallpaper's current album. Only when the stored id differs from
     * lastAlbumId does it search, first the local list, then the remote list, moving a match to
     * the front. null means no change or no match.
     */
    public final Album findChangedCurrentAlbum() {
        try {
            long albumId = LiveWallpaperSettings.getInstance().getAlbumId();
            if (albumId != lastAlbumId) {
                lastAlbumId = albumId;
                ArrayList<Album> locals = localAlbums;
                if (locals != null && !locals.isEmpty()) {
                    for (int i = 0; i < localAlbums.size(); i++) {
                        Album album = localAlbums.get(i);
                        if (album.id == albumId) {
                            if (i > 0) {
                                localAlbums.remove(i);
                                localAlbums.add(0, album);
                            }
                            return album;
                        }
                    }
                }
                ArrayList<Album> remotes = remoteAlbums;
                if (remotes != null && !remotes.isEmpty()) {
                    for (int i = 0; i < remoteAlbums.size(); i++) {
                        Album album = remoteAlbums.get(i);
                        if (album.id == albumId) {
                            if (i > 0) {
                                remoteAlbums.remove(i);
                                remoteAlbums.add(0, album);
                            }
                            return album;
                        }
                    }
                    return null;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs FlickrSearchTask in the background with the progress view shown; if scheduling throws,
     * the callback hears a failed search and a server-error toast shows.
     */
    public void searchFlickr(FlickrItem query, SelectionListener callback) {
        try {
            showProgress();
            getTaskRunner().executeWith(query, new FlickrSearchTask(this, callback));
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onSelectionChanged(null, false);
            }
            showToast(R.string.msg_flickr_server_error);
            hideProgress();
        }
    }

    /**
     * Appends the next page of saved photos. The offset is the number already held; premium or
     * offline users get pages without extras, through the fourth argument. The merged lists go
     * back to the store under -1, while the listener receives only this page.
     */
    public void loadMoreDownloadedPhotos(PagedListener callback) {
        try {
            photoListener = callback;
            getTaskRunner().execute(new AsyncTaskBase<PageResult>() {
                @Override
                public PageResult doInBackground() {
                    try {
                        WallpaperRepository.getInstance();
                        // Offline mode leaves the extras and more lists null and asks for pages
                        // without them.
                        boolean loadExtras = !isOfflineMode();
                        ArrayList<PhotoItem> extras = loadExtras ? getPhotoStore().getExtraPhotos(-1) : null;
                        ArrayList<PhotoItem> more = loadExtras ? getPhotoStore().getMorePhotos(-1) : null;
                        ArrayList<PhotoItem> photos = getPhotoStore().getPhotos(-1);
                        PageResult result = WallpaperRepository.FlickrDownloadDao.loadDownloadPage(MainActivity.this,
                                photos != null ? photos.size() : 0, 120, isPremium() || !loadExtras, extras, more);
                        if (result != null) {
                            if (photos == null) {
                                photos = new ArrayList<>();
                            }
                            if (result.hasItems()) {
                                photos.addAll(result.items);
                            }
                            if (loadExtras) {
                                if (extras == null) {
                                    extras = new ArrayList<>();
                                }
                                ArrayList<PhotoItem> newExtras = result.markedItems;
                                if (newExtras != null && !newExtras.isEmpty()) {
                                    extras.addAll(result.markedItems);
                                }
                                if (more == null) {
                                    more = new ArrayList<>();
                                }
                                ArrayList<PhotoItem> newMore = result.markedItems2;
                                if (newMore != null && !newMore.isEmpty()) {
                                    more.addAll(result.markedItems2);
                                }
                            }
                            // The store gets a new PageResult built from the merged lists,
                            // carrying the page's atEnd.
                            getPhotoStore().putResult(-1, new PageResult(photos, extras, more, result.atEnd));
                            return result;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(PageResult result) {
                    try {
                        if (photoListener != null) {
                            photoListener.onLoadFinished(result);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onLoadFinished(null);
            }
        }
    }

    /**
     * Offers a tutorial; confirming opens the first configured link that fits the fixed value 34,
     * or the built-in link when none fits or the config cannot be parsed.
     */
    public void showHelperDialog() {
        showConfirm(R.string.dialog_helper_title, R.string.dialog_helper_msg, R.string.btn_cancel,
                R.string.btn_watch_now, new ConfirmListener() {
            @Override
            public void onConfirm() {
                try {
                    String url = "https://tutorial.example/watch";
                    try {
                        String config = getRemoteString(ConfigKey.ERC_LIST_TUTORIAL_JS_ARR);
                        if (!TextUtils.isEmpty(config)) {
                            JSONArray array = new JSONArray(config);
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    // An entry fits when minVer is at most 34 and maxVer is 0 or
                                    // at least 34: {minVer:30, maxVer:0} fits, {minVer:35} does
                                    // not. A fitting entry without a url is skipped.
                                    if (34 >= item.optInt("minVer")) {
                                        int maxVer = item.optInt("maxVer");
                                        if (maxVer <= 0 || 34 <= maxVer) {
                                            String itemUrl = item.optString("url");
                                            if (!TextUtils.isEmpty(itemUrl)) {
                                                url = itemUrl;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    Analytics.logEvent("ViewTutorial", true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        Analytics.logEvent("ShowDlgHelper", true);
    }

    /**
     * Offers an update when the installed version code is below ERC_VER_APP_INT. A failed version
     * lookup counts as version 1.
     */
    public final void checkAppUpdate() {
        boolean needUpdate = false;
        try {
            int versionCode;
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = 1;
            }
            boolean forceUpdate;
            if (versionCode < getIntConfig(ConfigKey.ERC_VER_APP_INT)) {
                try {
                    String config = getRemoteString(ConfigKey.ERC_MIN_SDK_JS_ARR);
                    if (!TextUtils.isEmpty(config)) {
                        JSONArray array = new JSONArray(config);
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                // An entry whose sdk is at or above the device's SDK level, with
                                // maxVer at or below the installed version, ends the check with no
                                // dialog.
                                if (Build.VERSION.SDK_INT <= item.optInt("sdk")
                                        && versionCode >= item.optInt("maxVer")) {
                                    return;
                                }
                            }
                        }
                    }
                    // Past the SDK list, notification 0 is cancelled before the dialog.
                    NotificationManagerCompat.from(this).cancel(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The update is forced when the required version is above the installed one:
                // installed 40, latest 42 and required 41 give a forced dialog, provided no SDK
                // entry stopped the check.
                forceUpdate = getIntConfig(ConfigKey.ERC_REQUIRE_VER_APP_INT) > versionCode;
                needUpdate = true;
            } else {
                forceUpdate = false;
            }
            if (!needUpdate) {
                return;
            }
            new UpdateDialog(this, forceUpdate, new UpdateDialog.Listener() {
                @Override
                public void onUpdate(boolean force) {
                    // A forced update finishes the activity after opening the store.
                    Analytics.logEvent((force ? "Force" : "") + "RqUpdate", true);
                    openStore();
                    if (force) {
                        finish();
                    }
                }

                @Override
                public void onCancel() {
                    Analytics.logEvent("RqUpdateCancel", true);
                }
            }).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public PhotoItem2 getSortedPhoto(int position) {
        if (position >= 0) {
            ArrayList<PhotoItem2> photos = this.sortedPhotos;
            if (photos != null && position < photos.size()) {
                return this.sortedPhotos.get(position);
            }
        }
        return null;
    }

    /**
     * Same merge as loadMoreDownloadedPhotos for the current source: saved photos for the default
     * source, otherwise the next recommended page, at an offset equal to the photos already held.
     */
    public void loadMoreCurrentPhotos(PagedListener callback) {
        try {
            photoListener = callback;
            getTaskRunner().execute(new AsyncTaskBase<PageResult>() {
                @Override
                public PageResult doInBackground() {
                    try {
                        PhotoSource source = getPhotoStore().getCurrentSource();
                        WallpaperRepository.getInstance();
                        boolean loadExtras = !isOfflineMode();
                        ArrayList<PhotoItem> extras = loadExtras ? getPhotoStore().getExtraPhotos(source.id) : null;
                        ArrayList<PhotoItem> more = loadExtras ? getPhotoStore().getMorePhotos(source.id) : null;
                        ArrayList<PhotoItem> photos = getPhotoStore().getPhotos(source.id);
                        PageResult result;
                        if (source.isDefault()) {
                            result = WallpaperRepository.FlickrDownloadDao.loadDownloadPage(MainActivity.this, photos != null ? photos.size() : 0, 120,
                                    isPremium() || !loadExtras, extras, more);
                        } else {
                            result = WallpaperRepository.PhotoRcmDao.loadPhotoPage(MainActivity.this, source.id, source.pageCount,
                                    photos != null ? photos.size() : 0, 120, getRemoteConfig().getMaxTypePhoto(),
                                    isPremium() || !loadExtras, extras, more);
                        }
                        if (result != null) {
                            if (photos == null) {
                                photos = new ArrayList<>();
                            }
                            if (result.hasItems()) {
                                photos.addAll(result.items);
                            }
                            if (loadExtras) {
                                if (extras == null) {
                                    extras = new ArrayList<>();
                                }
                                ArrayList<PhotoItem> newExtras = result.markedItems;
                                if (newExtras != null && !newExtras.isEmpty()) {
                                    extras.addAll(result.markedItems);
                                }
                                if (more == null) {
                                    more = new ArrayList<>();
                                }
                                ArrayList<PhotoItem> newMore = result.markedItems2;
                                if (newMore != null && !newMore.isEmpty()) {
                                    more.addAll(result.markedItems2);
                                }
                            }
                            getPhotoStore().putResult(source.id, new PageResult(photos, extras, more, result.atEnd));
                            return result;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(PageResult result) {
                    try {
                        if (photoListener != null) {
                            photoListener.onLoadFinished(result);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onLoadFinished(null);
            }
        }
    }

    /**
     * Waits 368 ms before showing the feedback dialog; the new Handler posts to the looper of the
     * calling thread.
     */
    public void showFeedbackDialogDelayed(boolean reloadList) {
        new Handler().postDelayed(() -> showFeedbackDialog(reloadList), 368L);
    }

    /**
     * Stores the database config's version and applies the config only when newer than the last
     * Firebase version: database 12 against Firebase 10 applies with info "12-10". Both versions 0
     * mark the config as the default one.
     */
    public final void checkConfigVersion(ConfigBundle config) {
        try {
            long dbVersion = config.getLong(ConfigKey.ERC_CONFIG_VERSION_DOUBLE);
            putLongPref("db_config_ver", dbVersion);
            long fbVersion = getLongPrefOrDefault("fb_config_ver", 0L);
            getRemoteConfig().setDefaultConfig(fbVersion == 0L && dbVersion == 0L);
            if (dbVersion > fbVersion) {
                applyConfig(config, "DbDLN", dbVersion + "-" + fbVersion, "checkVersionConfigDb");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the album's photos in the background into sortedPhotos, or clears the list when the
     * album is not found; the loading view hides and the listener completes afterwards.
     */
    public void loadAlbumById(long albumId, CompletionListener listener) {
        try {
            showLoading(getString(R.string.msg_loading), false);
            getTaskRunner().executeWith(albumId, new BackgroundTask<Long, Integer>() {
                @Override
                public Integer doInBackground(Long id) {
                    try {
                        WallpaperRepository.getInstance();
                        ensurePhotoCaches();
                        PhotoAlbum source = WallpaperRepository.LivePhotoDao.loadAlbumPhotos(MainActivity.this, id);
                        if (source != null) {
                            setSortedPhotos(source.items, source.namesByFolder);
                        } else {
                            setSortedPhotos(null, null);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return -1;
                }

                @Override
                public void onPostExecute(Integer result) {
                    try {
                        hideLoading();
                        if (listener != null) {
                            listener.onComplete();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadMoreVideos(VideoCallback callback) {
        loadMoreVideosFor(callback, getVideoStore().getCurrentItem());
    }

    /**
     * Hides the floating view and shows the limit dialog; its result goes to onLimitDialogResult
     * with the source and the callback.
     */
    public void showLimitDialog(int titleId, String message, boolean z, String source, UnlockCallback callback) {
        try {
            hideFloating();
            if (dialogHelper == null) {
                dialogHelper = new LimitDialog(this);
            }
            dialogHelper.show(isPremiumOnly(), titleId, message, result -> onLimitDialogResult(source, callback, result));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean deletePhotoEdit(CropItem edit) {
        try {
            // Removes a saved crop from the database, both caches, the photo store for the
            // download folder, the sorted and album lists, and its cropped file. Only valid crops
            // with an id above 0 are deleted; true means the database row was removed.
            if (edit.isValid() && edit.id > 0) {
                WallpaperRepository.getInstance();
                // Crops of the download folder are stored as local ones and also live in the photo
                // store.
                boolean isLocal = edit.folderPath.equals(getDownloadDirPath());
                if (WallpaperRepository.CropDataDao.deleteCropData(edit.id, isLocal)) {
                    HashMap<String, HashMap<String, CropItem>> cache = photoCache;
                    if (cache != null) {
                        HashMap<String, CropItem> map = cache.get(edit.folderPath);
                        if (map != null) {
                            map.remove(edit.fileName);
                            photoCache.put(edit.folderPath, map);
                        }
                    }
                    HashMap<Integer, CropItem> cacheById = photoCacheById;
                    if (cacheById != null) {
                        cacheById.remove(Integer.valueOf(edit.id));
                    }
                    if (isLocal) {
                        getPhotoStore().removeEdit(edit.id);
                    }
                    clearSortedPhotoEdit(edit.id);
                    clearAlbumPhotoEdit(edit.folderPath, edit.id);
                    new File(getFilesDir(), CropItem.cropFileName(edit.folderPath, edit.fileName)).delete();
                    try {
                        String path = LiveWallpaperSettings.getInstance().getCurrentUrlLive();
                        // The stored path is this edit's file (no longer in the caches) or is
                        // normalized before comparing with the edit's original path; on a match the
                        // original path is restored.
                        if (!TextUtils.isEmpty(path) && (path.equals(edit.cropPath) || normalizePath(path).equals(edit.getOriginalPath()))) {
                            LiveWallpaperSettings.getInstance().setCurrentUrlLive(edit.getOriginalPath());
                            EventBus.getDefault().post(new PhotoPathChangedEvent());
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A valid crop with a non-empty file path wins over the photo's own path.
     */
    public String getPhotoPath(PhotoItem2 photo) {
        if (photo.hasCropData() && photo.itemThumb.isValid()) {
            String path = photo.itemThumb.cropPath;
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }
        return photo.getPath();
    }

    /**
     * Appends the next video page: the offset is the videos already held, premium or offline users
     * skip extras, and the merged lists plus the more-pages flag go back to the store. The
     * listener sees only this page, its marked items when present.
     */
    public void loadMoreVideosFor(VideoCallback callback, DownloadItem videoSource) {
        try {
            if (videoSource == null) {
                callback.onMoreLoaded(null);
                return;
            }
            videoListener = callback;
            getTaskRunner().executeWith(videoSource, new BackgroundTask<DownloadItem, VideoPage>() {
                @Override
                public VideoPage doInBackground(DownloadItem source) {
                    if (source == null) {
                        return null;
                    }
                    try {
                        WallpaperRepository.getInstance();
                        boolean loadExtras = !isOfflineMode();
                        ArrayList<VideoItem> extras = loadExtras ? getVideoStore().getExtraListForType(source.type) : null;
                        ArrayList<VideoItem> videos = getVideoStore().getListForType(source.type);
                        VideoPage result = WallpaperRepository.VideoRcmDao.loadVideoPage(MainActivity.this, source,
                                videos != null ? videos.size() : 0, 120, getRemoteConfig().getMaxTypePhoto(),
                                isPremium() || !loadExtras, extras);
                        if (result != null) {
                            if (videos == null) {
                                videos = new ArrayList<>();
                            }
                            ArrayList<VideoItem> newVideos = result.items;
                            if (newVideos != null && !newVideos.isEmpty()) {
                                videos.addAll(result.items);
                            }
                            if (loadExtras) {
                                if (extras == null) {
                                    extras = new ArrayList<>();
                                }
                                ArrayList<VideoItem> newExtras = result.markedItems;
                                if (newExtras != null && !newExtras.isEmpty()) {
                                    extras.addAll(result.markedItems);
                                }
                            }
                            getVideoStore().putListsForType(source.type, videos, extras);
                            getVideoStore().putTypeEnabled(source.type, !result.atEnd);
                            return result;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(VideoPage result) {
                    try {
                        if (videoListener != null) {
                            VideoCallback listener = videoListener;
                            ArrayList<VideoItem> list;
                            if (result == null) {
                                list = null;
                            } else {
                                ArrayList<VideoItem> extras = result.markedItems;
                                list = extras != null && !extras.isEmpty() ? result.markedItems : result.items;
                            }
                            listener.onMoreLoaded(list);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onMoreLoaded(null);
            }
        }
    }

    /**
     * Opens the premium screen; saveState keeps the main screen's state first, for
     * showMainWithState to restore.
     */
    public void showPremium(boolean saveState) {
        if (!isPremiumAllowed()) {
            return;
        }
        if (saveState) {
            saveMainState();
        }
        showFragment(PremiumFragment.newInstance(0));
    }

    /**
     * Drops the crop from the first non-marker photo carrying that crop id.
     */
    public final void clearSortedPhotoEdit(int editId) {
        ArrayList<PhotoItem2> photos = this.sortedPhotos;
        if (photos != null && !photos.isEmpty()) {
            for (PhotoItem2 photo : this.sortedPhotos) {
                if (photo.isMarker() || !photo.hasCropData() || photo.itemThumb.id != editId) {
                    continue;
                }
                photo.itemThumb = null;
                return;
            }
        }
    }

    public PhotoItem2 getAlbumPhoto(String albumName, int position) {
        ArrayList<PhotoItem2> list = getAlbumPhotos(albumName);
        if (position >= 0 && list != null && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public boolean checkLimit(boolean z, boolean hidePhotoList, String source) {
        return checkLimitWithCallback(z, hidePhotoList, source, null);
    }

    /**
     * An album with photos opens at the list place of its current photo, ad cells counted; an
     * empty album opens in create mode.
     */
    public void showLocalAlbum(Album album) {
        if (album == null) {
            return;
        }
        saveMainState();
        clearSortedPhotosIfOtherAlbum(album);
        showFragment(album.numPhoto > 0
                ? EditAlbumFragment2.newInstanceAtPosition(album, getPhotoPosition(album.currentPhoto))
                : EditAlbumFragment2.newInstanceForCreate(album));
    }

    /**
     * Callers pass a crop's folder path as albumName; the first photo in that cached list carrying
     * the crop id loses it.
     */
    public final void clearAlbumPhotoEdit(String albumName, int editId) {
        ArrayList<PhotoItem2> list = getAlbumPhotos(albumName);
        if (list != null) {
            for (PhotoItem2 photo : list) {
                if (photo.hasCropData() && photo.itemThumb.id == editId) {
                    photo.itemThumb = null;
                    return;
                }
            }
        }
    }

    public PhotoStore getPhotoStore() {
        if (photoStore == null) {
            photoStore = new PhotoStore();
        }
        return photoStore;
    }

    /**
     * false means the caller may go on: premium users pass at once. Otherwise the limit check is
     * requested and true returned, also when requesting it threw.
     */
    public boolean checkLimitWithCallback(boolean z, boolean hidePhotoList, String source, CompletionListener listener) {
        try {
            if (isPremium()) {
                return false;
            }
            requestLimitCheck(hidePhotoList, source, result -> onLimitCheckResult(listener, source, result));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Inserts the new album after the current one when that one leads the list: [A current, B]
     * becomes [A, C, B], while [A, B] with A not current becomes [C, A, B]. An empty or unloaded
     * list starts a new one.
     */
    public void showNewLocalAlbum(Album album) {
        try {
            int count = getLocalAlbumCount();
            if (count <= 0) {
                (localAlbums = new ArrayList<>()).add(album);
            } else if (!isCurrentAlbum(localAlbums.get(0).id)) {
                localAlbums.add(0, album);
            } else if (count == 1) {
                localAlbums.add(album);
            } else {
                localAlbums.add(1, album);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveMainState();
        clearSortedPhotosIfOtherAlbum(album);
        showFragment(EditAlbumFragment2.newInstanceForCreate(album));
    }

    public void cancelTask(String key) {
        try {
            CancelableTask task = pendingTasks.get(key);
            if (task != null) {
                task.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the album by id when index is -1 or beyond the list, then moves it to the front.
     * Returns the index used: [A, B, C] with C and -1 becomes [C, A, B] and returns 2; no match
     * with -1 returns -1.
     */
    public final int moveAlbumToTop(Album album, int index) {
        ArrayList<Album> albums;
        if (album.isSpecial()) {
            albums = remoteAlbums;
        } else {
            albums = localAlbums;
        }
        if (albums != null && !albums.isEmpty()) {
            if (index == -1 || index >= albums.size()) {
                for (int i = 0; i < albums.size(); i++) {
                    if (album.id == albums.get(i).id) {
                        index = i;
                        break;
                    }
                }
            }
            if (index > 0 && index < albums.size()) {
                albums.remove(index);
                albums.add(0, album);
            }
        }
        return index;
    }

    public boolean hasPendingHistory() {
        return wallpaperHistory.hasEntries();
    }

    public void showRemoteAlbum(Album album) {
        saveMainState();
        showFragment(AlbumPhotosFragment.newInstanceForAlbum(album, -1));
    }

    /**
     * Resets the stored album id and then sets it to 0.
     */
    public void clearCurrentAlbum() {
        LiveWallpaperSettings.getInstance().resetAlbumId();
        LiveWallpaperSettings.getInstance().setAlbumId(0L);
    }

    /**
     * Applies the config held by the remote config object: marks the fetch as answered, removes
     * the timeout and lets loadConfigWithFallback choose a source. A chosen source goes through
     * applyConfig, and onComplete reads the database config; isFetchingConfig ends false on both
     * outcomes and on an exception.
     */
    public final void fetchRemoteConfig(String source) {
        try {
            isConfigFetched = true;
            uiHandler.removeCallbacks(configTimeoutTask);
            if (getRemoteConfig().loadConfigWithFallback(getRemoteConfig().getLocalConfigSource(), true, new RemoteConfigManager2.ConfigApplyListener() {
                @Override
                public void onComplete(boolean force) {
                    loadLocalConfig(force);
                }

                @Override
                public boolean onSourceSelected(ConfigBundle config, String from, String info) {
                    return applyConfig(config, from, info, source);
                }
            })) {
                isFetchingConfig = false;
                return;
            }
            isFetchingConfig = false;
        } catch (Exception e) {
            e.printStackTrace();
            isFetchingConfig = false;
        }
    }

    /**
     * Only the home screen can show the reward option; on other screens nothing happens.
     */
    public void showRewardOption() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).showRewardOption();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same placement as showNewLocalAlbum for the remote list, then opens the album at position 0.
     */
    public void showNewRemoteAlbum(Album album, boolean saveState) {
        try {
            int count = getRemoteAlbumCount();
            if (count <= 0) {
                (remoteAlbums = new ArrayList<>()).add(album);
            } else if (!isCurrentAlbum(remoteAlbums.get(0).id)) {
                remoteAlbums.add(0, album);
            } else if (count == 1) {
                remoteAlbums.add(album);
            } else {
                remoteAlbums.add(1, album);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (saveState) {
            saveMainState();
        }
        showFragment(AlbumPhotosFragment.newInstanceForAlbum(album, 0));
    }

    @Override
    public void refreshPremiumUi() {
        setPremiumState(isPremiumVersion());
    }

    @Override
    public void applyPremiumProduct(String productId) {
        try {
            // Only "product_premium" upgrades; other products are thanked as donations. The
            // upgrade saves the premium flags, drops the native, rewarded, interstitial and banner
            // ad managers and the cached photo and video lists, then shows feedback after a delay.
            boolean isPremiumProduct = productId.equals("product_premium");
            boolean reloadList = true;
            if (isPremiumProduct) {
                saveUserState(new BoolConfigEntry("is_premium_version", true), new BoolConfigEntry("is_refunded", false));
                setPremiumState(true);
                setTipsType(1);
                NativeAdManager.release();
                FlickrPhotoManager.resetInstance();
                getPhotoStore().clearAll();
                getVideoStore().clearCaches();
                setSortedPhotos(null, null);
                RewardAdManager.release();
                InterstitialAdManager.destroyInstance();
                BannerAdManager.getInstance().hideBanner(this);
                BannerAdManager.clearInstance();
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).onPremiumUpgraded();
                    // The home screen reloads itself through onPremiumUpgraded, so the feedback
                    // dialog need not ask for a reload.
                    reloadList = false;
                }
                showFeedbackDialogDelayed(reloadList);
            } else {
                showTextMessage(getString(R.string.msg_thank_for_donate), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void createAlbum(String name, ItemCallback<Album> callback) {
        try {
            Album album = new Album(false);
            album.title = name;
            WallpaperRepository.getInstance();
            // An id of -1 means the insert failed; only a toast shows and the callback is not
            // called.
            if ((album.id = WallpaperRepository.LiveAlbumDao.insertAlbum(album)) == -1L) {
                showToast(R.string.msg_has_error);
                return;
            }
            // Placement keeps the current album first, as in showNewLocalAlbum, and the
            // default-name counter goes up by one afterwards.
            if (getLocalAlbumCount() <= 0) {
                if (localAlbums == null) {
                    localAlbums = new ArrayList<>();
                }
                localAlbums.add(album);
            } else if (!isCurrentAlbum(localAlbums.get(0).id)) {
                localAlbums.add(0, album);
            } else if (getLocalAlbumCount() == 1) {
                localAlbums.add(album);
            } else {
                localAlbums.add(1, album);
            }
            Analytics.logParams(new AnalyticsEvent("FlickrActions", "CreateNewAndAdd"));
            putIntPref("count_num_album_live", getIntPref("count_num_album_live", 1) + 1);
            callback.onItem(album);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the non-zero parts: 3725 gives "1h2m5s", 3600 gives "1h", 0 gives an empty string.
     */
    public final String formatDuration(long seconds) {
        long hours = seconds / 3600L;
        long rest = seconds % 3600L;
        long minutes = rest / 60L;
        long secs = rest % 60L;
        return (hours > 0L ? hours + "h" : "") + (minutes > 0L ? minutes + "m" : "") + (secs > 0L ? secs + "s" : "");
    }

    /**
     * Records when the photo at position was shown, for this session, and tells the main screen.
     */
    public void addHistory(int position) {
        try {
            long time = System.currentTimeMillis();
            // The time is checked above 0 before the history and the home screen are updated.
            if (time > 0L) {
                wallpaperHistory.add(position, time);
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).onHistoryAdded(position);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showCollection(CollectionInfo collection) {
        saveMainState();
        showFragment(CollectionFragment.create(collection));
    }

    /**
     * Reads a config from the database in the background. A found config goes through
     * loadConfigWithFallback and applyConfig with source "dlDataConfig"; none found falls back to
     * Firebase when allowed and online, optionally with the 15-second timeout, and otherwise to
     * fetchRemoteConfig.
     */
    public final void loadConfigFromDb(String query, boolean allowFallback, boolean scheduleTimeout, boolean isLocal) {
        try {
            getTaskRunner().executeWith(query, new BackgroundTask<String, JSONObject>() {
                @Override
                public JSONObject doInBackground(String configQuery) {
                    try {
                        return getRemoteConfig().readDataConfigJson(configQuery, isLocal);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                public void onPostExecute(JSONObject object) {
                    try {
                        if (isInvalid()) {
                            return;
                        }
                        if (object != null) {
                            Analytics.logEvent("GetConfigFromDb", true);
                            if (getRemoteConfig().loadConfigWithFallback(new JsonConfigBundle(object), false, new RemoteConfigManager2.ConfigApplyListener() {
                                @Override
                                public void onComplete(boolean force) {
                                    loadLocalConfig(force);
                                }

                                @Override
                                public boolean onSourceSelected(ConfigBundle config, String from, String info) {
                                    return applyConfig(config, from, info, "dlDataConfig");
                                }
                            })) {
                                isFetchingConfig = false;
                                return;
                            }
                            isFetchingConfig = false;
                        } else if (allowFallback && MyApplication.isNetworkAvailable()) {
                            if (scheduleTimeout) {
                                uiHandler.postDelayed(configTimeoutTask, 15000L);
                            }
                            fetchFirebaseConfig();
                        } else {
                            fetchRemoteConfig("dlDataConfig2");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        isFetchingConfig = false;
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            isFetchingConfig = false;
        }
    }

    /**
     * Buckets seconds by whole hours, then minutes within the hour: 7200 s is "Below10h", 5400 s
     * (1 h 30 m) is "Above30m", 90 s is "Below1m". A single whole hour or minute does not pass the
     * "> 1" tests.
     */
    public final String durationBucket(long seconds) {
        long hours = seconds / 3600L;
        if (hours > 1L) {
            if (hours >= 100L) {
                return "Above100h";
            }
            if (hours >= 50L) {
                return "Above50h";
            }
            if (hours >= 10L) {
                return "Above10h";
            }
            return "Below10h";
        }
        long minutes = seconds % 3600L / 60L;
        if (minutes > 1L) {
            if (minutes >= 30L) {
                return "Above30m";
            }
            if (minutes >= 10L) {
                return "Above10m";
            }
            return "Below10m";
        }
        return "Below1m";
    }

    /**
     * Reacts to a newly applied config: refreshes ads, lets the home screen update when lists, the
     * stores or the config changed, reloads sources that need it, and finally checks for an app
     * update.
     */
    public final void onConfigApplied(boolean listChanged, boolean tmpDisableChanged) {
        if (isInvalid()) {
            return;
        }
        // The native settings take effect before the change flags are read, so the photo store's
        // reset refreshes the screens.
        resetAdsIfNeeded();
        boolean photosChanged = false;
        boolean videosChanged;
        try {
            photosChanged = getPhotoStore().consumeChanged();
            videosChanged = getVideoStore().tryPromotePending();
        } catch (Throwable e) {
            e.printStackTrace();
            videosChanged = false;
        }
        if (listChanged || photosChanged || videosChanged || getRemoteConfig().hasChanges() || tmpDisableChanged) {
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).onConfigApplied(photosChanged, videosChanged, listChanged,
                            getRemoteConfig().hasChanges(), tmpDisableChanged);
                }
                if (tmpDisableChanged) {
                    Analytics.logEventWithParam("ChangeTmpDisable", false, true,
                            new AnalyticsEvent("ActionsOk", isDisabledTmp() ? "Disable" : "Enable"));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Without a change to the temporary-disable state and while not disabled, the home screen
        // re-reads its enabled state.
        if (!tmpDisableChanged && !isDisabledTmp()) {
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).refreshEnabledState();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        try {
            // A store needing refresh reloads its sources; otherwise, with more than one source
            // listed, the splash screen may go on.
            if (getPhotoStore().needsRefresh) {
                refreshPhotoSources("FetchedRemoteConfig", false);
            } else if (getPhotoStore().getSources().size() > 1) {
                notifySplashReady();
            }
            if (getVideoStore().needsReload) {
                refreshVideoSources("FetchedRemoteConfig");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        checkAppUpdate();
    }

    /**
     * Consumes the kept main state and, when position is not -1, nests it under "data_photo_rcm"
     * as "extraCurrentPosition" for the main screen.
     */
    public void openMainAt(int position, boolean z) {
        try {
            Bundle args = this.savedFragmentArgs;
            if (args != null) {
                this.savedFragmentArgs = null;
            } else {
                args = null;
            }
            if (position != -1) {
                if (args == null) {
                    args = new Bundle();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("extraCurrentPosition", position);
                args.putBundle("data_photo_rcm", bundle);
            }
            showFragment(MainFragment.newInstance(args));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final boolean downloadToFile(String url, File folder, String fileName) {
        try {
            // Downloads with WallpaperUtils and the fixed arguments shown. On failure the image is
            // decoded and saved as JPEG in the cache folder, then renamed into place; true only
            // when the destination file exists.
            if (WallpaperUtils.downloadToFile(url, false, folder, getCacheDir(), fileName, 5000, 5000, 3072, "dlPhotoEntity")) {
                return true;
            }
            // Fall back to decoding the image and saving the bitmap
            File tmpFile = new File(getCacheDir(), "tmp_" + fileName);
            Bitmap bitmap = ImageLoader.loadBitmap(this, url, 0, 0);
            if (bitmap != null && WallpaperUtils.saveBitmapAsJpeg(bitmap, tmpFile)) {
                File destFile = new File(folder, fileName);
                tmpFile.renameTo(destFile);
                return destFile.exists();
            }
            // deleteOnExit only schedules removal for when the VM exits.
            tmpFile.deleteOnExit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public VideoRcmManager getVideoStore() {
        if (videoStore == null) {
            videoStore = new VideoRcmManager();
        }
        return videoStore;
    }

    /**
     * Routes a merged wallpaper change to the screen named by currentFragment (0, 2, 4, 6 or 7),
     * and only when the shown fragment is of the matching class.
     */
    public final void dispatchWallpaperChange(WallpaperChangeEvent event) {
        try {
            int fragmentType = currentFragment;
            if (fragmentType == 0) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).onWallpaperChanged(event);
                }
            } else if (fragmentType == 2) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                if (fragment instanceof EditAlbumFragment2) {
                    ((EditAlbumFragment2) fragment).onLoadResult(event);
                }
            } else if (fragmentType == 4) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                if (fragment instanceof LocalAlbumPhotosFragment) {
                    ((LocalAlbumPhotosFragment) fragment).onWallpaperStateChanged(event);
                }
            } else if (fragmentType == 6) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                if (fragment instanceof AlbumPhotosFragment) {
                    ((AlbumPhotosFragment) fragment).onLoadResult(event);
                }
            } else if (fragmentType == 7) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                if (fragment instanceof RemoteAlbumPhotosFragment) {
                    ((RemoteAlbumPhotosFragment) fragment).onWallpaperStateChanged(event);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void resetToMain() {
        showFragment(MainFragment.newInstance(null));
    }

    public final boolean saveDownloadedPhoto(PhotoItem photo, String source) {
        try {
            // Moves a temporary copy into the download folder or downloads it there, then records
            // the download. Returns true only when a database row was inserted.
            File tmpFile = getExistingFile(getTmpDownloadDir(), photo.getFileName());
            boolean exists;
            if (tmpFile != null) {
                try {
                    File destFile = new File(getDownloadDir(), photo.getFileName());
                    tmpFile.renameTo(destFile);
                    exists = destFile.exists();
                } catch (Throwable e) {
                    e.printStackTrace();
                    exists = false;
                }
            } else {
                exists = false;
            }
            if (exists || downloadToFile(photo.url, getDownloadDir(), photo.getFileName())) {
                ArrayList list = new ArrayList<>();
                WallpaperRepository.getInstance();
                try {
                    // Date as day-month-year: Calendar field 5 is DAY_OF_MONTH, 2 is the
                    // zero-based MONTH, hence the +1, and 1 is YEAR.
                    Calendar calendar = Calendar.getInstance();
                    long newId = WallpaperRepository.FlickrDownloadDao.insertDownload(photo,
                            calendar.get(5) + "-" + (calendar.get(2) + 1) + "-" + calendar.get(1));
                    if (newId != -1L) {
                        if (!photo.fromFlickr) {
                            // Recommended photos also get their database row pointed at the new
                            // download id.
                            WallpaperRepository.PhotoRcmDao.markDownloaded(photo.id, (int) newId);
                        }
                        photo.downloaded = true;
                        photo.int2Flag = false;
                        PhotoItem saved = new PhotoItem();
                        saved.downloaded = true;
                        saved.id = (int) newId;
                        saved.photoName = photo.getName();
                        saved.width = photo.width;
                        saved.height = photo.height;
                        list.add(0, saved);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Analytics.logEventWithParam("FuncV4_2Event", true, false,
                        new AnalyticsEvent("OtherActions", "DL" + (photo.fromFlickr ? "F" : "Rcm") + "_" + source));
                if (!list.isEmpty()) {
                    getPhotoStore().addDownloaded(list.size());
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts a config load. Test devices may read a test or local database config instead;
     * otherwise remote config is set up, Firebase is fetched after 100 ms, and with
     * scheduleTimeout the database fallback runs after 15 seconds if no answer came.
     */
    public void startConfigLoad(boolean scheduleTimeout) {
        isFetchingConfig = true;
        isConfigFetched = false;
        if (SecretUtils.getInstance().isTestDevice(getContext())) {
            if (getBoolPref("is_test_config")) {
                loadConfigFromDb(SecretUtils.getInstance().getCombinedString(getContext(), true), true, false, true);
                return;
            }
            if (getBoolPref("is_use_local_config")) {
                loadConfigFromDb(null, true, false, true);
                return;
            }
        }
        getRemoteConfig().setupRemoteConfig();
        uiHandler.postDelayed(() -> fetchFirebaseConfig(), 100L);
        if (scheduleTimeout) {
            uiHandler.postDelayed(configTimeoutTask, 15000L);
        }
    }

    /**
     * End of a set-as run: clears the pending flag, hides the loading view and reports the
     * outcome.
     */
    public final void onSetWallpaperResult(boolean success) {
        AdConfigManager.getInstance().setAsPending = false;
        hideLoading();
        if (success) {
            showSnackbar(R.string.msg_set_as_wp_success);
        } else {
            showToast(R.string.msg_has_error);
        }
    }

    public void updateMainTab(boolean z) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).updateTabState(z);
        }
    }

    /**
     * Queues up to getMaxDownloadCount photos in the map's key order, numbering tasks from 1; the
     * remaining entries are ignored. A device not allowed premium does nothing.
     */
    public void downloadRecommendPhotos(HashMap<Integer, PhotoItem> map, DownloadCallback callback) {
        try {
            if (!isPremiumAllowed()) {
                return;
            }
            showProgress();
            downloadCallback = callback;
            downloadTotal = 0;
            Iterator<Integer> iterator = map.keySet().iterator();
            ArrayList<DownloadTask> list = new ArrayList<>();
            while (iterator.hasNext() && downloadTotal < getMaxDownloadCount()) {
                PhotoItem photo = map.get(iterator.next());
                downloadTotal++;
                DownloadTask task = new DownloadTask();
                task.index = downloadTotal;
                task.photo = photo;
                list.add(task);
            }
            startRecommendDownload(list);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            DownloadCallback listener = downloadCallback;
            if (listener != null) {
                listener.onFinished(-1);
            }
        }
    }

    public boolean isCurrentAlbum(long albumId) {
        return getCurrentAlbumId() == albumId;
    }

    /**
     * Flips the tab and lets the home screen react.
     */
    public void toggleVideoTab() {
        isTabVideoRcm ^= true;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).onVideoTabToggled();
        }
    }

    /**
     * Forced dialog pointing to another package; updating opens its store page and finishes the
     * activity, cancelling does nothing.
     */
    public final void showNewPackageDialog(String packageName) {
        try {
            if (isInvalid()) {
                return;
            }
            new UpdateDialog(this, true, new UpdateDialog.Listener() {
                @Override
                public void onUpdate(boolean force) {
                    try {
                        WallpaperUtils.openInPlayStore(getContext(), packageName);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadRecommendPhoto(PhotoItem photo, DownloadCallback callback) {
        try {
            if (!isPremiumAllowed()) {
                return;
            }
            showProgress();
            downloadCallback = callback;
            downloadTotal = 1;
            DownloadTask task = new DownloadTask();
            task.index = downloadTotal;
            task.photo = photo;
            ArrayList<DownloadTask> list = new ArrayList<>();
            list.add(task);
            startRecommendDownload(list);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            DownloadCallback listener = downloadCallback;
            if (listener != null) {
                listener.onFinished(-1);
            }
        }
    }

    public boolean isDownloaded(String fileName) {
        return getExistingFile(getDownloadDir(), fileName) != null;
    }

    /**
     * Persists the video wallpaper state and confirms an activation with a toast.
     */
    public final void setLiveWallpaperActive(boolean active) {
        try {
            isLiveWallpaperActive = active;
            putBoolPref("live_wp_vwp_is_active", active);
            if (active) {
                showToast(R.string.load_photo_success);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts calls that pass the review check and shows the rate dialog on the fourth: calls one
     * to three return, call four shows it, call five lifts the count to 5, and later calls stop
     * counting. The dialog therefore shows once per activity instance.
     */
    public void countRateRequest() {
        try {
            if (!isInvalid() && getRemoteConfig().shouldShowReviewRequest()) {
                int count = rateRequestCount;
                if (count <= 4) {
                    count++;
                    rateRequestCount = count;
                    if (count != 4) {
                        return;
                    }
                    if (rateDialog == null || rateBinding == null) {
                        rateBinding = RateDialogBinding.inflate(LayoutInflater.from(getContext()));
                        rateDialog = new AlbumDialog(this, rateBinding.getRoot(), false);
                        setOnClick(rateBinding.btnLater, view -> onRateLaterClick(view));
                        setOnClick(rateBinding.btnRate, view -> onRateClick(view));
                        // The rating bar stays hidden unless the config enables it, and
                        // isRatedHighly ignores a hidden bar.
                        if (getBoolConfig(ConfigKey.ERC_SHOW_RATING_RQ_REVIEW_BOOL)) {
                            rateBinding.ratingBar.setVisibility(View.VISIBLE);
                        }
                    }
                    rateDialog.show();
                    return;
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same queueing as downloadRecommendPhotos, for saved-photo downloads through startDownload.
     */
    public void downloadPhotos(HashMap<Integer, PhotoItem> map, DownloadCallback callback) {
        try {
            if (!isPremiumAllowed()) {
                return;
            }
            showProgress();
            downloadCallback = callback;
            downloadTotal = 0;
            Iterator<Integer> iterator = map.keySet().iterator();
            ArrayList<DownloadTask> list = new ArrayList<>();
            while (iterator.hasNext() && downloadTotal < getMaxDownloadCount()) {
                PhotoItem photo = map.get(iterator.next());
                downloadTotal++;
                DownloadTask task = new DownloadTask();
                task.index = downloadTotal;
                task.photo = photo;
                list.add(task);
            }
            startDownload(list);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            DownloadCallback listener = downloadCallback;
            if (listener != null) {
                listener.onFinished(-1);
            }
        }
    }

    public boolean isTmpDownloaded(String fileName) {
        return getExistingFile(getTmpDownloadDir(), fileName) != null;
    }

    /**
     * Stores the wallpaper service state and lets the shown screen react; the edit album and
     * remote album screens set the wallpaper only on activation.
     */
    public final void setWallpaperActive(boolean active) {
        try {
            isWallpaperActive = active;
            LiveWallpaperSettings.getInstance().setLiveWallpaperActive(active);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (fragment != null) {
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).onWallpaperActiveChanged(active);
                } else if (fragment instanceof EditAlbumFragment2) {
                    if (active) {
                        ((EditAlbumFragment2) fragment).setWallpaperNow();
                    }
                } else if (fragment instanceof LocalAlbumPhotosFragment) {
                    ((LocalAlbumPhotosFragment) fragment).onLiveWallpaperStateChanged();
                } else if (fragment instanceof AlbumPhotosFragment) {
                    if (active) {
                        ((AlbumPhotosFragment) fragment).setWallpaperNow();
                    }
                } else if (fragment instanceof RemoteAlbumPhotosFragment) {
                    ((RemoteAlbumPhotosFragment) fragment).onLiveWallpaperStateChanged();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the install-from-store message; dismissing it opens the store and finishes.
     */
    public void showInstallFromStore() {
        if (isInvalid()) {
            return;
        }
        showMessageDialog(getString(R.string.msg_need_install_from_store), false,
                dialog -> onInstallFromStoreDismissed(dialog));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled here; every other action is passed on to super. A fragment
        // in dialogFrameContent swallows Back, as does the splash. Screens not matched fall back
        // to onBackPressed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                try {
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    if (supportFragmentManager.findFragmentById(R.id.dialogFrameContent) != null) {
                        return true;
                    }
                    Fragment fragment = supportFragmentManager.findFragmentById(R.id.mainFrameContent);
                    if (fragment != null) {
                        if (fragment instanceof MainFragment) {
                            // A main screen that does not take Back falls through to onBackPressed
                            // below.
                            if (((MainFragment) fragment).handleBack()) {
                                return true;
                            }
                        } else {
                            if (fragment instanceof SplashFragment) {
                                return true;
                            }
                            // These three screens return to the main screen with its kept state.
                            if (fragment instanceof EditAlbumFragment2 || fragment instanceof AlbumPhotosFragment
                                    || fragment instanceof CollectionFragment) {
                                showMainWithState();
                                return true;
                            }
                            if (fragment instanceof SelectPhotoFragment2) {
                                ((SelectPhotoFragment2) fragment).navigateBack();
                                return true;
                            }
                            // Settings leaves through its own goBack; the key is consumed.
                            if (fragment instanceof SettingsFragment) {
                                ((SettingsFragment) fragment).goBack();
                                return true;
                            }
                            if (fragment instanceof SelectPhotoFragment) {
                                ((SelectPhotoFragment) fragment).exitWithResult();
                                return true;
                            }
                            if (fragment instanceof LocalAlbumPhotosFragment) {
                                ((LocalAlbumPhotosFragment) fragment).goBack();
                                return true;
                            }
                            if (fragment instanceof RemoteAlbumPhotosFragment) {
                                ((RemoteAlbumPhotosFragment) fragment).goBack();
                                return true;
                            }
                            if (fragment instanceof CropImageFragment) {
                                ((CropImageFragment) fragment).goBack();
                                return true;
                            }
                            if (fragment instanceof DownloadDetailFragment) {
                                ((DownloadDetailFragment) fragment).goBack();
                                return true;
                            }
                            if (fragment instanceof PremiumFragment) {
                                ((PremiumFragment) fragment).goBack();
                                return true;
                            }
                            if (fragment instanceof FlickrDetailFragment) {
                                ((FlickrDetailFragment) fragment).goBack();
                                return true;
                            }
                            if (fragment instanceof DetailPhotoFragment) {
                                ((DetailPhotoFragment) fragment).goBack();
                                return true;
                            }
                            if (fragment instanceof VideoDetailFragment) {
                                ((VideoDetailFragment) fragment).goBack();
                                return true;
                            }
                            if (fragment instanceof TopicPhotosFragment) {
                                ((TopicPhotosFragment) fragment).goBack();
                                return true;
                            }
                            if (fragment instanceof SelectFolderFragment) {
                                SelectFolderFragment.onBackClick((SelectFolderFragment) fragment, null);
                                return true;
                            }
                            if (fragment instanceof DownloadFlickrFragment) {
                                ((DownloadFlickrFragment) fragment).goBack();
                                return true;
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Reached when no fragment is shown, no listed screen matched, or a handler threw;
                // the key is consumed either way.
                onBackPressed();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void downloadPhoto(PhotoItem photo, DownloadCallback callback) {
        try {
            if (!isPremiumAllowed()) {
                return;
            }
            showProgress();
            downloadCallback = callback;
            downloadTotal = 1;
            DownloadTask task = new DownloadTask();
            task.index = downloadTotal;
            task.photo = photo;
            ArrayList<DownloadTask> list = new ArrayList<>();
            list.add(task);
            startDownload(list);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            DownloadCallback listener = downloadCallback;
            if (listener != null) {
                listener.onFinished(-1);
            }
        }
    }

    public boolean hasWallpaperState() {
        AlbumFolder state = liveWallpaper;
        return state != null && state.hasMedia();
    }

    public void openStore() {
        try {
            WallpaperUtils.openInPlayStore(this, getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSettings() {
        saveMainState();
        showFragment(SettingsFragment.newInstance());
    }

    /**
     * Downloads a video into the store's folder, registering the cancelable task in pendingTasks.
     */
    public void downloadVideo(VideoItem video, FileEventListener listener) {
        VideoDownloader.download(getTaskRunner(), pendingTasks, video.url, getVideoStore().getDirFor(true),
                video.getFileName(), video.length, "dlVideo", listener);
    }

    /**
     * Stores the photo as the live wallpaper's current item in the background, then opens the
     * system picker if the activity is still valid.
     */
    public void applyPhotoAsLiveWallpaper(long albumId, PhotoItem2 photo, int index, boolean isFirst) {
        try {
            showLoading(getString(R.string.msg_loading_photo), false);
            getTaskRunner().execute(new AsyncTaskBase<Void>() {
                @Override
                public Void doInBackground() {
                    try {
                        PhotoRef position = new PhotoRef(getPhotoPath(photo), index);
                        updateCurrentPhoto(albumId, position, isFirst);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void unused) {
                    try {
                        if (isInvalid()) {
                            return;
                        }
                        hideLoading();
                        startLiveWallpaper();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showAlbumSettings(Album album) {
        showFragment(SelectPhotoFragment2.newInstance(album));
    }

    public final void fetchFirebaseConfig() {
        try {
            if (isInvalid()) {
                return;
            }
            // The listener is tied to this activity, so the Task API removes it when the activity
            // stops.
            getRemoteConfig().getRemoteConfig().fetchAndActivate().addOnCompleteListener(this, task -> onConfigFetched(task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the native ad settings of a new config once pendingAdReset asks for it and the user
     * is not premium: caches and lists are reset first, then the native ad manager reloads and
     * preloads with the new values.
     */
    public void resetAdsIfNeeded() {
        try {
            if (pendingAdReset && !isPremium()) {
                pendingAdReset = false;
                NativeAdManager.release();
                FlickrPhotoManager.resetInstance();
                getPhotoStore().reset();
                getVideoStore().clearExtraLists();
                setSortedPhotos(null, null);
                AdConfigManager.getInstance().setNativeDisabled(getBoolConfig(ConfigKey.ERC_DIS_NATIVE_AD_BOOL));
                AdConfigManager.getInstance().setNativeAdLimit(getIntConfig(ConfigKey.ERC_NUM_NATIVE_AD_INT));
                AdConfigManager.getInstance().setGridNativeInterval(getIntConfig(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT));
                AdConfigManager.getInstance().setGridStartIndex(getIntConfig(ConfigKey.ERC_START_INDEX_NATIVE_GRID_INT));
                AdConfigManager.getInstance().setDetailNativeInterval(getIntConfig(ConfigKey.ERC_NUM_SHOW_NATIVE_DETAIL_INT));
                AdConfigManager.getInstance().setDetailStartIndex(getIntConfig(ConfigKey.ERC_START_INDEX_NATIVE_DETAIL_INT));
                NativeAdManager.getInstance().reload();
                NativeAdManager.getInstance().preload();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showAlbumSort(Album album) {
        showFragment(SelectPhotoFragment.newInstance(album));
    }

    /**
     * Checks the front of each list first, where the current album is kept, then scans the
     * remaining entries of both lists.
     */
    public final Album findCurrentAlbum() {
        long albumId = getCurrentAlbumId();
        ArrayList<Album> locals = localAlbums;
        if (locals != null && !locals.isEmpty()) {
            Album album = localAlbums.get(0);
            if (album.id == albumId) {
                return album;
            }
        }
        ArrayList<Album> remotes = remoteAlbums;
        if (remotes != null && !remotes.isEmpty()) {
            Album album = remoteAlbums.get(0);
            if (album.id == albumId) {
                return album;
            }
        }
        ArrayList<Album> locals2 = localAlbums;
        int i = 1;
        if (locals2 != null && locals2.size() > 1) {
            for (int j = 1; j < localAlbums.size(); j++) {
                Album album = localAlbums.get(j);
                if (album.id == albumId) {
                    return album;
                }
            }
        }
        ArrayList<Album> remotes2 = remoteAlbums;
        if (remotes2 != null && remotes2.size() > 1) {
            for (; i < remoteAlbums.size(); i++) {
                Album album = remoteAlbums.get(i);
                if (album.id == albumId) {
                    return album;
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when it stops early to show the new-package or install-from-store dialog;
     * every applied or failed config returns false. RemoteConfigManager2 receives that result through
     * Callback.onConfig.
     */
    /**
     * Whole days since the app was first installed; 0 when the install time cannot be read.
     */
    /**
     * The original path behind a cropped image path, found among the loaded crops; any other path
     * is returned as it is.
     */
    public String normalizePath(String path) {
        // Only crop paths are mapped, loading the crop caches first when needed. A crop path not
        // found among them is returned unchanged.
        try {
            if (PhotoItem2.isCropPath(path)) {
                ensurePhotoCaches();
                if (photoCacheById != null) {
                    for (CropItem edit : photoCacheById.values()) {
                        if (path.equals(edit.cropPath)) {
                            return edit.getOriginalPath();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return path;
    }

    public final int getDaysSinceInstall() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Whole days by integer division: installed 3.5 days ago gives 3.
            return (int) ((System.currentTimeMillis() - info.firstInstallTime) / 86400000L);
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final boolean applyConfig(ConfigBundle config, String from, String info, String source) {
        try {
            Analytics.logEventWithParam("Config" + from, false, true, new AnalyticsEvent("OtherActions", info));
            // Logs the source, checks the black list, and stops at the package or install-source
            // checks before any preference is collected.
            getRemoteConfig().checkBlackList(this, config);
            String newPackage = config.getString(ConfigKey.ERC_NEW_PACKAGE);
            if (!TextUtils.isEmpty(newPackage)) {
                showNewPackageDialog(newPackage);
                return true;
            }
            if (!isInstalledFromStore() && config.getBoolean(ConfigKey.ERC_DISABLE_INSTALL_UNKNOWN_SOURCE_BOOL)) {
                showInstallFromStore();
                return true;
            }
            // The Pref lists are threaded through AdConfigManager, FlickrPhotoManager and AppOpenAdManager in
            // turn, so each later stage appends to what the earlier ones produced. All of them are
            // saved together in saveParams.
            ArrayList<Pref> list = new ArrayList<>();
            AdConfigResult result = AdConfigManager.getInstance().applyRemoteConfig(config, list);
            List<Pref> params = result.params;
            // pendingAdReset is taken from the ad manager's result before the app-open stage runs.
            List<Pref> flickrParams = FlickrPhotoManager.getInstance().collectConfigChanges(config, params);
            pendingAdReset = result.resetAds;
            List<Pref> adParams = AppOpenAdManager.getInstance().applyConfig(config, flickrParams);
            ConfigKey adClickKey = ConfigKey.ERC_AD_CLICK_MANAGER_JS;
            String adClickConfig = config.getString(adClickKey);
            if (isValidConfig(adClickConfig)) {
                adParams.add(new StringConfigChange(adClickKey, adClickConfig));
            }
            // Install age in days is passed to buildConfigParams; the video and photo lists are
            // added only when changed.
            List<Pref> allParams = getRemoteConfig().buildConfigParams(config, adParams, getDaysSinceInstall());
            ConfigKey videoKey = ConfigKey.ERC_ENC_DATA_VIDEO_RCM_JS_ARR;
            String videoConfig = config.getString(videoKey);
            if (getVideoStore().isDataChanged(videoConfig)) {
                allParams.add(new StringConfigChange(videoKey, videoConfig));
            }
            ConfigKey photoKey = ConfigKey.ERC_DATA_RCM_PHOTO_JS_ARR;
            String photoConfig = config.getString(photoKey);
            if (getPhotoStore().isConfigChanged(photoConfig)) {
                allParams.add(new StringConfigChange(photoKey, photoConfig));
            }
            ConfigKey randomKey = ConfigKey.ERC_IS_RANDOM_RCM_BOOL;
            // Random recommendations are on when configured, or when auto-enable is set and the
            // open count exceeds the threshold raised to at least 1: threshold 5 with 6 opens
            // turns it on, and threshold 0 needs 2 opens.
            boolean randomRcm = config.getBoolean(randomKey) || (config.getBoolean(ConfigKey.ERC_AUTO_ENABLE_RANDOM_RCM_BOOL)
                    && result.openCount > Math.max(config.getInt(ConfigKey.ERC_TIME_ENABLE_RANDOM_RCM_INT), 1));
            allParams.add(new BoolConfigEntry(randomKey, randomRcm));
            getRemoteConfig().recordFetchTime(allParams);
            getRemoteConfig().checkVerification(this, config);
            // onConfigApplied runs after the preferences are recorded, so the refreshed screens
            // read the new values.
            onConfigApplied(result.listChanged, result.tmpDisableChanged);
            // Ads are rechecked only when the config asks to preload them, ads are ready and the
            // activity is still valid.
            if (result.preloadAds && MyApplication.isAdsReady() && !isInvalid()) {
                AdConfigManager.getInstance().recheck(result.adConfig,
                        result.useInterstitialConfig ? InterstitialAdManager.getInstance().getAdConfigs() : null,
                        result.useRewardedConfig ? RewardAdManager.getInstance().getAdConfigs() : null, result.adExtras);
                AdConfigManager.getInstance().showInterstitialIfAllowed(this);
            }
            // A new banner configuration restarts the banner waterfall.
            if (result.adConfig != null && !isInvalid()) {
                onAdConfigReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads saved photos in parallel: process runs per task, onItemProcessed tallies
     * successes, onFinishedInBackground records them in one database transaction, and onFinished
     * reports to the callback and the user.
     */
    public final void startDownload(ArrayList<DownloadTask> list) {
        downloadedCount = 0;
        downloadedItems = new ArrayList<>();
        downloadStartTime = System.currentTimeMillis();
        getTaskRunner().executeEach(list, new ParallelTask<DownloadTask, DownloadTask>() {
            @Override
            public void onFinished() {
                try {
                    if (downloadedItems != null && !downloadedItems.isEmpty()) {
                        if (downloadCallback != null) {
                            // One success reports that photo's indexPhoto; several report -1.
                            downloadCallback.onFinished(downloadedItems.size() > 1 ? -1
                                    : downloadedItems.get(0).photo.indexPhoto);
                        }
                        try {
                            Analytics.logParams(new AnalyticsEvent("FlickrActions",
                                    "DLSuccess:" + downloadedItems.size() + "/" + downloadTotal),
                                    new AnalyticsEvent("FlickrActions", "TimeDLS:" + WallpaperUtils.formatElapsed(downloadStartTime)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hideProgress();
                        showStatusMessage(1, getString(R.string.msg_downloaded, Integer.valueOf(downloadedItems.size())));
                    } else {
                        if (downloadCallback != null) {
                            downloadCallback.onFinished(-1);
                        }
                        Analytics.logParams(new AnalyticsEvent("FlickrActions", "DLFailed:" + downloadTotal),
                                new AnalyticsEvent("FlickrActions", "TimeDLF:" + WallpaperUtils.formatElapsed(downloadStartTime)));
                        hideProgress();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (downloadCallback != null) {
                        downloadCallback.onFinished(-1);
                    }
                    hideProgress();
                }
            }

            @Override
            public void onFinishedInBackground() {
                try {
                    if (downloadedItems != null && !downloadedItems.isEmpty()) {
                        ArrayList list = new ArrayList<>();
                        WallpaperRepository.getInstance();
                        try {
                            Calendar calendar = Calendar.getInstance();
                            String date = calendar.get(5) + "-" + (calendar.get(2) + 1) + "-" + calendar.get(1);
                            // The inserts share one compiled statement and one transaction;
                            // endTransaction runs in finally whether or not the loop threw.
                            WallpaperRepository.beginTransaction();
                            SQLiteStatement statement = WallpaperRepository.FlickrDownloadDao.compileInsertStatement();
                            for (DownloadTask task : downloadedItems) {
                                PhotoItem photo = task.photo;
                                if (photo == null) {
                                    continue;
                                }
                                long newId = WallpaperRepository.FlickrDownloadDao.insertDownloadStatement(photo, date, statement);
                                if (newId != -1L) {
                                    PhotoItem item = task.photo;
                                    item.downloaded = true;
                                    item.int2Flag = false;
                                    PhotoItem saved = new PhotoItem();
                                    saved.downloaded = true;
                                    saved.id = (int) newId;
                                    PhotoItem source = task.photo;
                                    saved.photoName = source.photoName;
                                    saved.width = source.width;
                                    saved.height = source.height;
                                    list.add(0, saved);
                                }
                            }
                            WallpaperRepository.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            WallpaperRepository.endTransaction();
                        }
                        if (!list.isEmpty()) {
                            getPhotoStore().addDownloaded(list.size());
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public DownloadTask process(DownloadTask task) {
                // status 1 means the file is now in the download folder, moved from the temporary
                // one or downloaded; anything else leaves 0.
                int status = 0;
                try {
                    File tmpFile = getExistingFile(getTmpDownloadDir(), task.photo.getFileName());
                    boolean exists;
                    if (tmpFile != null) {
                        try {
                            File destFile = new File(getDownloadDir(), task.photo.getFileName());
                            tmpFile.renameTo(destFile);
                            exists = destFile.exists();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            exists = false;
                        }
                    } else {
                        exists = false;
                    }
                    if (exists) {
                        status = 1;
                    } else {
                        status = downloadToFile(task.photo.url, getDownloadDir(), task.photo.getFileName()) ? 1 : 0;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                task.status = status;
                return task;
            }

            @Override
            public void onItemProcessed(DownloadTask task) {
                onDownloadItemDone(task);
            }
        });
    }

    /**
     * Matches by id in the list of the album's kind; returns the list's own instance, or null.
     */
    public Album findAlbum(Album album) {
        ArrayList<Album> albums;
        if (album.isSpecial()) {
            albums = remoteAlbums;
        } else {
            albums = localAlbums;
        }
        if (albums != null && !albums.isEmpty()) {
            for (Album item : albums) {
                if (item.id == album.id) {
                    return item;
                }
            }
        }
        return null;
    }

    public void applyHistory() {
        wallpaperHistory.apply(this);
    }

    /**
     * Like startDownload for recommended photos: successes also update the recommended table with
     * their new download id inside the same transaction, and the analytics name the current
     * source.
     */
    public final void startRecommendDownload(ArrayList<DownloadTask> list) {
        downloadedCount = 0;
        downloadedRcmItems = new ArrayList<>();
        downloadStartTime = System.currentTimeMillis();
        getTaskRunner().executeEach(list, new ParallelTask<DownloadTask, DownloadTask>() {
            @Override
            public void onFinished() {
                try {
                    if (downloadedRcmItems != null && !downloadedRcmItems.isEmpty()) {
                        if (downloadCallback != null) {
                            downloadCallback.onFinished(downloadedRcmItems.size() > 1 ? -1
                                    : downloadedRcmItems.get(0).photo.indexPhoto);
                        }
                        try {
                            AnalyticsEvent[] params = new AnalyticsEvent[2];
                            StringBuilder builder = new StringBuilder().append("DLSuccess:")
                                    .append(getPhotoStore().getCurrentSourceName()).append("_")
                                    .append(downloadedRcmItems.size());
                            // The "/total" suffix appears only when some downloads failed: 3 of 5
                            // give "DLSuccess:" plus the source and "_3/5", 5 of 5 give "_5".
                            String total = downloadedRcmItems.size() < downloadTotal ? "/" + downloadTotal : "";
                            params[0] = new AnalyticsEvent("InfoDLPhotoRcm", builder.append(total).toString());
                            String time = "TimeDLS:" + downloadedRcmItems.size()
                                    + (downloadedRcmItems.size() < downloadTotal ? "/" + downloadTotal : "")
                                    + ":" + WallpaperUtils.formatElapsed(downloadStartTime);
                            params[1] = new AnalyticsEvent("DLPhotoRcm", time);
                            Analytics.logParamArray(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hideProgress();
                        showStatusMessage(1, getString(R.string.msg_downloaded, Integer.valueOf(downloadedRcmItems.size())));
                    } else {
                        if (downloadCallback != null) {
                            downloadCallback.onFinished(-1);
                        }
                        AnalyticsEvent[] params = new AnalyticsEvent[2];
                        params[0] = new AnalyticsEvent("InfoDLPhotoRcm",
                                "DLFailed:" + getPhotoStore().getCurrentSourceName() + "_" + downloadTotal);
                        params[1] = new AnalyticsEvent("DLPhotoRcm",
                                "TimeDLF:" + downloadTotal + ":" + WallpaperUtils.formatElapsed(downloadStartTime));
                        Analytics.logParamArray(params);
                        hideProgress();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (downloadCallback != null) {
                        downloadCallback.onFinished(-1);
                    }
                    hideProgress();
                }
            }

            @Override
            public void onFinishedInBackground() {
                try {
                    if (downloadedRcmItems != null && !downloadedRcmItems.isEmpty()) {
                        ArrayList list = new ArrayList<>();
                        WallpaperRepository.getInstance();
                        try {
                            Calendar calendar = Calendar.getInstance();
                            String date = calendar.get(5) + "-" + (calendar.get(2) + 1) + "-" + calendar.get(1);
                            WallpaperRepository.beginTransaction();
                            SQLiteStatement insertStatement = WallpaperRepository.FlickrDownloadDao.compileInsertStatement();
                            SQLiteStatement markStatement = WallpaperRepository.PhotoRcmDao.compileMarkDownloadedById();
                            for (DownloadTask task : downloadedRcmItems) {
                                PhotoItem photo = task.photo;
                                if (photo == null) {
                                    continue;
                                }
                                long newId = WallpaperRepository.FlickrDownloadDao.insertDownloadStatement(photo, date, insertStatement);
                                if (newId != -1L) {
                                    PhotoItem item = task.photo;
                                    item.downloaded = true;
                                    item.int2Flag = false;
                                    int oldId = item.id;
                                    int savedId = (int) newId;
                                    WallpaperRepository.PhotoRcmDao.updateDownloadedInt(oldId, savedId, markStatement);
                                    PhotoItem saved = new PhotoItem();
                                    saved.downloaded = true;
                                    saved.id = savedId;
                                    // Here the saved name comes from getFileName, where
                                    // startDownload copies photoName.
                                    saved.photoName = task.photo.getFileName();
                                    PhotoItem source = task.photo;
                                    saved.width = source.width;
                                    saved.height = source.height;
                                    list.add(0, saved);
                                }
                            }
                            WallpaperRepository.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            WallpaperRepository.endTransaction();
                        }
                        if (!list.isEmpty()) {
                            getPhotoStore().addDownloaded(list.size());
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public DownloadTask process(DownloadTask task) {
                int status = 0;
                try {
                    File tmpFile = getExistingFile(getTmpDownloadDir(), task.photo.getFileName());
                    boolean exists;
                    if (tmpFile != null) {
                        try {
                            File destFile = new File(getDownloadDir(), task.photo.getFileName());
                            tmpFile.renameTo(destFile);
                            exists = destFile.exists();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            exists = false;
                        }
                    } else {
                        exists = false;
                    }
                    if (exists) {
                        status = 1;
                    } else {
                        status = downloadToFile(task.photo.url, getDownloadDir(), task.photo.getFileName()) ? 1 : 0;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                task.status = status;
                return task;
            }

            @Override
            public void onItemProcessed(DownloadTask task) {
                onRecommendItemDone(task);
            }
        });
    }

    /**
     * Restores the Flickr cache in the background when it needs a refresh and then selects the
     * page; otherwise the page is selected at once.
     */
    public void prepareFlickr(SelectionListener callback, int type) {
        try {
            if (FlickrPhotoManager.getInstance().needsRefresh()) {
                showProgress();
                getTaskRunner().execute(new AsyncTaskBase<Void>() {
                    @Override
                    public Void doInBackground() {
                        try {
                            FlickrPhotoManager.getInstance().restoreFromCache();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void unused) {
                        try {
                            if (callback != null) {
                                callback.onPageSelected(type);
                            }
                            hideProgress();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                callback.onPageSelected(type);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    public void loadWallpaperState(boolean refresh, FolderLoadListener callback) {
        // A load is already running; only the callback is replaced
        if (this.pendingCallback != null) {
            this.pendingCallback = callback;
            return;
        }
        this.pendingCallback = callback;
        try {
            // With refresh and an existing tree, only its entries are rescanned; otherwise storage
            // is scanned from scratch.
            if (refresh && liveWallpaper != null) {
                getWallpaperDownloader().scanFolderEntries(liveWallpaper, getSortType(),
                        (state, success) -> onWallpaperStateRefreshed(state, success));
            } else {
                getWallpaperDownloader().scanStorage(this, getSortType(),
                        (state, success) -> onWallpaperStateLoaded(state, success));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the photo's effective path, crop first, with its position.
     */
    public void selectPhoto(PhotoItem2 photo, int position) {
        EventBus.getDefault().post(new SelectPhotoEvent(position, getPhotoPath(photo)));
    }

    public ArrayList<PhotoItem2> getAlbumPhotos(String albumName) {
        PositionedList cache = getAlbumCache(albumName);
        return cache != null ? cache.items : null;
    }

    /**
     * Removes the album's list from the title-keyed cache.
     */
    public void removeAlbumCache(Album album) {
        if (album != null) {
            try {
                HashMap<String, PositionedList> cache = this.albumCacheByName;
                if (cache != null && !cache.isEmpty()) {
                    this.albumCacheByName.remove(album.title);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs this session's use and returns the new total of screen-on seconds to store, or 0 when
     * there is no start time or no screen time. Stored 120 plus 300 this session give 420, bucket
     * "Below10m".
     */
    public final long logTimeUsage(long now) {
        if (loginStartTime > 0L && screenOnTime > 0L) {
            long totalScreenOn = getLongPrefOrDefault("total_time_screen_on", 0L) + screenOnTime;
            String bucket = durationBucket(totalScreenOn);
            long usedSeconds = (now - loginStartTime) / 1000L;
            String info = formatDuration(usedSeconds) + " - screenOn:" + formatDuration(screenOnTime);
            Analytics.logInfo(new AnalyticsEvent("TimeUseInfo", info), new AnalyticsEvent("CountTimeUse", "" + usedSeconds),
                    new AnalyticsEvent("CountScreenOn", "" + screenOnTime));
            Analytics.setUserProperty(new UserProperty("TimeUseApp", bucket, false));
            return totalScreenOn;
        }
        return 0L;
    }

    public ArrayList<Album> getLocalAlbums() {
        return localAlbums;
    }

    /**
     * Drops the sorted list when it belongs to another album, judged by its first element.
     */
    public void clearSortedPhotosIfOtherAlbum(Album album) {
        if (album != null && getSortedPhotoCount() > 0 && sortedPhotos.get(0).albumId != album.id) {
            setSortedPhotos(null, null);
        }
    }

    /**
     * Logs install or update properties when the version code changed, then the user id, and, for
     * premium users or a stored purchase, a status line built from the purchase.
     */
    public final void logInstallInfo() {
        String info;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            SettingsState.getInstance().refresh();
            String installer = SettingsState.getInstance().resolveInstallerPackage(getContext());
            int lastVersion = getIntPref("current_version_code", 0);
            int versionCode = packageInfo.versionCode;
            if (lastVersion != versionCode) {
                putIntPref("current_version_code", versionCode);
                // A previous version above 0 means an update, logged as F followed by the old
                // code, T and the new code; 0 means a first install, which is also flagged in the
                // wallpaper settings.
                if (lastVersion > 0) {
                    Analytics.setUserProperty(new UserProperty("UpdateApp", "F" + lastVersion + "T" + packageInfo.versionCode, false),
                            new UserProperty("Installer", installer, false), new UserProperty("MyDeviceInfo", getDeviceInfo(), false),
                            new UserProperty("MyUserId", MyApplication.getInstallId(), false));
                } else {
                    Analytics.setUserProperty(new UserProperty("Installer", installer, false),
                            new UserProperty("MyDeviceInfo", getDeviceInfo(), false),
                            new UserProperty("MyUserId", MyApplication.getInstallId(), false));
                    LiveWallpaperSettings.getInstance().setFirstInstall(true);
                }
                String simulatorInfo = getSimulatorInfo();
                Analytics.logValue("InstallActions", installer + "_" + MyApplication.getCountry()
                        + (lastVersion > 0 ? "_F" + lastVersion + "T" + packageInfo.versionCode : "") + simulatorInfo);
                if (!TextUtils.isEmpty(simulatorInfo)) {
                    Analytics.logValue("SimulatorInfo", installer + "_" + isPremium() + "_" + MyApplication.getCountry() + simulatorInfo);
                }
            }
            Analytics.logValue("UserId", getUserInfo());
            String purchase = getPurchaseJson();
            // Without a stored purchase and without premium nothing more is logged.
            if (TextUtils.isEmpty(purchase) && !isPremium()) {
                return;
            }
            String userId = MyApplication.getInstallId();
            if (TextUtils.isEmpty(purchase)) {
                info = userId + "_empty_" + installer;
            } else {
                try {
                    JSONObject object = new JSONObject(purchase);
                    String orderId = object.optString("orderId");
                    long purchaseTime = object.optLong("purchaseTime");
                    if (TextUtils.isEmpty(orderId)) {
                        info = userId + "_T" + purchaseTime + "_" + installer;
                    } else {
                        String prefix = AdPolicy.getInstance().getCheckPurchase();
                        // With a check prefix configured (not empty and not "dontcheck") and an
                        // order id not starting with it, the line carries "ErrO" in place of the
                        // order id.
                        info = !TextUtils.isEmpty(prefix) && !prefix.equals("dontcheck") && !orderId.startsWith(prefix)
                                ? userId + "_T" + purchaseTime + "_ErrO_" + installer : userId + orderId + "_" + installer;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    info = userId + "_ErrInfo_" + installer;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        try {
            Analytics.logStatus(isPremium() ? "PremiumInfo" : "History", info);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Album> getRemoteAlbums() {
        return remoteAlbums;
    }

    /**
     * Cancels pending tasks and closes the scanner; the next getWallpaperDownloader call creates a
     * new one.
     */
    public final void releaseWallpaperDownloader() {
        cancelPendingTasks();
        GalleryScanner downloader = wallpaperDownloader;
        if (downloader != null) {
            downloader.close();
            wallpaperDownloader = null;
        }
    }

    public void loadWallpaperStateIfNeeded(boolean afterLoad) {
        // Loads only when no state is held, no load is pending and storage can be read. The
        // stored "time_read_storage" (how long the last scan took) must also exceed 20000 after
        // an album load and 10000 otherwise. The empty callback just fills liveWallpaper.
        if (liveWallpaper == null && pendingCallback == null && WallpaperUtils.hasReadPermission(this)
                && getLongPref("time_read_storage") > (afterLoad ? 20000 : 10000)) {
            loadWallpaperState(false, (state, success) -> {
            });
        }
    }

    public ArrayList<PhotoItem2> getSortedPhotos() {
        return sortedPhotos;
    }

    /**
     * Releases the store and drops it; getPhotoStore would build a fresh one.
     */
    public final void releasePhotoStore() {
        PhotoStore store = photoStore;
        if (store != null) {
            try {
                store.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            photoStore = null;
        }
    }

    /**
     * Writes the album's cover in the background and, with random photos on, records the cover
     * file as played: in the installed list for a first photo, in the database otherwise. The
     * listener completes either way.
     */
    public void updateAlbumCover(Album album, boolean isFirst, CompletionListener listener) {
        try {
            getTaskRunner().execute(new AsyncTaskBase<Void>() {
                @Override
                public Void doInBackground() {
                    try {
                        EventBus.getDefault().post(new RefreshEvent());
                        WallpaperRepository.getInstance();
                        WallpaperRepository.LiveAlbumDao.updateCover(album.id, album.currentPhoto, album.urlCover);
                        if (LiveWallpaperSettings.getInstance().isRandomPhotoEnabled()) {
                            // The cover path is split at its last "/": "dir/a.jpg" gives folder
                            // "dir" and name "a.jpg". A path without "/" throws here, ending the
                            // background step before the listener runs.
                            int lastSlash = album.urlCover.lastIndexOf("/");
                            String folder = album.urlCover.substring(0, lastSlash);
                            String fileName = album.urlCover.substring(lastSlash + 1);
                            if (isFirst) {
                                appendStringPref("list_photo_one_folder_installed", fileName + ",");
                            } else {
                                WallpaperRepository.LivePhotoDao.markOther2Played(album.id, folder, fileName);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void unused) {
                    try {
                        listener.onComplete();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            listener.onComplete();
        }
    }

    /**
     * Saves the shown screen's state only when its class matches type; a mismatch gives null.
     */
    public final Bundle getFragmentState(int type) {
        Bundle bundle = null;
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (fragment != null) {
                if (type == 14 && fragment instanceof DetailPhotoFragment) {
                    bundle = ((DetailPhotoFragment) fragment).saveState();
                } else if (type == 2 && fragment instanceof EditAlbumFragment2) {
                    bundle = ((EditAlbumFragment2) fragment).saveScrollState();
                } else if (type == 6 && fragment instanceof AlbumPhotosFragment) {
                    bundle = ((AlbumPhotosFragment) fragment).saveScrollState();
                } else if (type == 4 && fragment instanceof LocalAlbumPhotosFragment) {
                    bundle = ((LocalAlbumPhotosFragment) fragment).saveInstanceState();
                } else if (type == 7 && fragment instanceof RemoteAlbumPhotosFragment) {
                    bundle = ((RemoteAlbumPhotosFragment) fragment).saveInstanceState();
                } else if (type == 13 && fragment instanceof FlickrDetailFragment) {
                    bundle = ((FlickrDetailFragment) fragment).saveInstanceArgs();
                } else if (type == 20 && fragment instanceof TopicPhotosFragment) {
                    bundle = ((TopicPhotosFragment) fragment).saveState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    public final void releaseVideoStore() {
        VideoRcmManager store = videoStore;
        if (store != null) {
            try {
                store.cancelTask();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            videoStore = null;
        }
    }

    /**
     * Attaches a crop to the sorted list: at a known position directly, otherwise to the first
     * photo already holding that crop id or, for a photo without a crop, matching file name and
     * folder.
     */
    public final void updateSortedPhotoEdit(int position, CropItem edit) {
        try {
            ArrayList<PhotoItem2> photos = this.sortedPhotos;
            if (photos != null && !photos.isEmpty()) {
                if (position < 0) {
                    for (PhotoItem2 photo : this.sortedPhotos) {
                        if (photo.isMarker()) {
                            continue;
                        }
                        if (photo.hasCropData()) {
                            if (photo.itemThumb.id == edit.id) {
                                photo.itemThumb = edit;
                                return;
                            }
                        } else if (edit.fileName.equals(photo.fileName) && edit.folderPath.equals(photo.folderPath)) {
                            photo.itemThumb = edit;
                            return;
                        }
                    }
                    return;
                }
                if (position < this.sortedPhotos.size()) {
                    this.sortedPhotos.get(position).itemThumb = edit;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the layout and black-list check come first, then the session start, the
     * stores, the stored flags, the splash for a fresh start, and finally EventBus registration
     * and the download cleanup.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isInvalid()) {
            return;
        }
        if (bundle != null) {
            try {
                // When showDialogIfExpired reports true for the saved time, creation stops here
                // without a layout.
                if (getRemoteConfig().showDialogIfExpired(this, bundle.getLong("timeSaveState", 0L), 0L)) {
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        setContentView((binding = ActivityMainBinding.inflate(getLayoutInflater())).getRoot());
        if (AdConfigManager.getInstance().isBlackListed()) {
            Analytics.logMessage("RO_" + MyApplication.getInstallId() + "_" + MyApplication.getCountry());
            finish();
            return;
        }
        destroyed = false;
        try {
            BannerAdManager.getInstance().resetBanner(this);
            loginStartTime = System.currentTimeMillis();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        onAppStarted();
        getPhotoStore().init(this);
        getVideoStore().initSelection();
        isWallpaperActive = LiveWallpaperSettings.getInstance().isLiveWallpaperActive();
        isLiveWallpaperActive = getBoolPref("live_wp_vwp_is_active");
        getCurrentAlbumId();
        // Only a fresh start shows the splash; a recreation rebuilds its screen in
        // onRestoreInstanceState.
        if (bundle == null) {
            currentFragment = 12;
            showFragment(new SplashFragment());
        }
        onSetupComplete();
        EventBus.getDefault().register(this);
        LiveWallpaperSettings.getInstance().setAppVisible(true);
        cleanDownloadDir();
    }

    /**
     * Releases in order: database, posted tasks, scanner and stores, then, outside an ad restart,
     * the ad managers; session counters and the logout time are saved together at the end.
     */
    @Override
    public void onDestroy() {
        try {
            destroyed = true;
            WallpaperRepository.closeDatabase();
            Handler handler = this.uiHandler;
            if (handler != null) {
                handler.removeCallbacks(configTimeoutTask);
                handler.removeCallbacks(bannerRefreshTask);
            }
            releaseWallpaperDownloader();
            releasePhotoStore();
            releaseVideoStore();
            ArrayList<Pref> list = collectLogoutInfo();
            setPremiumState(false);
            if (!AdConfigManager.getInstance().isRestarting()) {
                list.addAll(InterstitialAdManager.getInstance().getCounterEntries());
                BannerAdManager.clearInstance();
                RewardAdManager.release();
                InterstitialAdManager.destroyInstance();
                NativeAdManager.release();
                long now = System.currentTimeMillis();
                list.add(new LongPref("pref_last_time_logout", now));
                long totalScreenOn = logTimeUsage(now);
                if (totalScreenOn > 0L) {
                    list.add(new LongPref("total_time_screen_on", totalScreenOn));
                }
                AdSession.release();
                FlickrPhotoManager.clearInstance();
                // Its set-as flags must outlive a recreation (restoreFragment reads them).
                if (!isChangingConfigurations())
                    AdConfigManager.clearInstance();
            }
            saveSessionData(list);
            hideLoading();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Unregistered even when the cleanup above throws.
        EventBus.getDefault().unregister(this);
        LiveWallpaperSettings.getInstance().setAppVisible(false);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppEvent event) {
        if (isInvalid()) {
            return;
        }
        handleAppEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlbumSwitchEvent event) {
        try {
            if (isInvalid()) {
                return;
            }
            // A changed current album marks a refresh; while paused, it waits for the
            // refreshScreen call in onResume.
            if (findChangedCurrentAlbum() != null) {
                hasPendingRefresh = true;
                if (!isPaused) {
                    postToUi(() -> onAlbumSwitched());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadyEvent event) {
        handleReady();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HistoryEvent event) {
        try {
            if (isInvalid()) {
                return;
            }
            // Ignored while this session has recorded no history; otherwise handled on the next UI
            // turn.
            if (wallpaperHistory.entries.isEmpty()) {
                return;
            }
            postToUi(() -> onHistoryEvent(event));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StopEvent event) {
        handlePause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StartEvent event) {
        handleStart();
    }

    /**
     * Brings isLiveWallpaperActive in line with the video wallpaper service. Turning active with a
     * pending switch clears the pending flag 3 seconds later; turning inactive clears it at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoWallpaperEvent event) {
        if (event.active) {
            if (!isLiveWallpaperActive) {
                setLiveWallpaperActive(true);
                if (AdConfigManager.getInstance().liveWallpaperPending) {
                    try {
                        postDelayedToUi(3000L, () -> resetLiveWallpaperFlag());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (isLiveWallpaperActive) {
                setLiveWallpaperActive(false);
            }
            if (AdConfigManager.getInstance().liveWallpaperPending) {
                AdConfigManager.getInstance().liveWallpaperPending = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConfigEvent event) {
        if (isInvalid()) {
            return;
        }
        handleConfigEvent(event);
    }

    /**
     * Same for the image wallpaper service; turning inactive clears wallpaperPending at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WallpaperServiceEvent event) {
        if (event.isActive()) {
            if (!isWallpaperActive) {
                setWallpaperActive(true);
            }
        } else {
            if (isWallpaperActive) {
                setWallpaperActive(false);
            }
            if (AdConfigManager.getInstance().wallpaperPending) {
                AdConfigManager.getInstance().wallpaperPending = false;
            }
        }
    }

    /**
     * Updates the current album's photo and cover from the wallpaper settings, merges the event
     * into pendingEvent and replays it now unless paused; a pending switch flag clears 2 seconds
     * later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WallpaperChangeEvent event) {
        try {
            Album album = findChangedCurrentAlbum();
            if (album != null) {
                hasPendingRefresh = true;
            } else {
                album = findCurrentAlbum();
            }
            if (album != null) {
                LiveWallpaperSettings prefs = LiveWallpaperSettings.getInstance();
                album.currentPhoto = prefs.getCurrentIdLive();
                // A crop path is mapped back to the original photo path before it becomes the
                // cover.
                album.urlCover = normalizePath(prefs.getCurrentUrlLive());
            }
            WallpaperChangeEvent pending = this.pendingEvent;
            if (pending == null) {
                this.pendingEvent = new WallpaperChangeEvent(event.getType(), event.getValue());
            } else {
                pending.merge(event);
            }
            if (!isPaused) {
                postToUi(() -> onWallpaperLoaded());
            }
            if (AdConfigManager.getInstance().wallpaperPending) {
                try {
                    postDelayedToUi(2000L, () -> resetWallpaperFlag());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the foreground span in whole seconds: resumed at 10,000 ms and paused at 75,500 ms adds
     * 65.
     */
    @Override
    public void onPause() {
        super.onPause();
        long now = pauseTime = System.currentTimeMillis();
        screenOnTime += (now - resumeTime) / 1000L;
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        try {
            if (isInvalid()) {
                return;
            }
            loginStartTime = bundle.getLong("timeStartLogin", 0L);
            screenOnTime = bundle.getLong("totalTimeScreenOn", 0L);
            isTabVideoRcm = bundle.getBoolean("isTabVideoRcm");
            if (bundle.containsKey("EXTRA_HOME_INSTANCE_STATE")) {
                savedFragmentArgs = bundle.getBundle("EXTRA_HOME_INSTANCE_STATE");
            }
            // The screen code comes from the nested screen bundle when present, else from the
            // top-level key written when the screen saved no bundle.
            Bundle state = bundle.getBundle("EXTRA_SAVE_INSTANCE_STATE");
            if (state != null) {
                currentFragment = state.getInt("extraCurrentFragment", 0);
            } else {
                currentFragment = bundle.getInt("extraCurrentFragment", 0);
            }
            try {
                // A failure restoring the album index does not stop the screen from being rebuilt.
                getPhotoStore().setCurrentIndex(bundle.getInt("currentIndexAlbumRcm", 0));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            restoreFragment(state);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * After the first resume, the resume checks or the expiry dialog may stop here. Then the
     * sticky service events are replayed as new events, or inactive ones when none exist, so both
     * wallpaper flags match the services, and pending changes are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isInvalid()) {
            return;
        }
        long now = resumeTime = System.currentTimeMillis();
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            if (handleResumeCheck(now, false) || getRemoteConfig().showDialogIfExpired(this, pauseTime, resumeTime)) {
                return;
            }
            boolean networkAvailable = MyApplication.isNetworkAvailable();
            Analytics.logInfo(new AnalyticsEvent("Actions",
                    "ResumeApp" + (networkAvailable ? "NetworkAvailable" : "NoNetwork")));
        }
        WallpaperServiceEvent serviceEvent = EventBus.getDefault().getStickyEvent(WallpaperServiceEvent.class);
        if (serviceEvent != null) {
            onEventMainThread(new WallpaperServiceEvent(serviceEvent.isActive(), false));
        } else {
            onEventMainThread(new WallpaperServiceEvent(false, false));
        }
        VideoWallpaperEvent videoEvent = EventBus.getDefault().getStickyEvent(VideoWallpaperEvent.class);
        if (videoEvent != null) {
            onEventMainThread(new VideoWallpaperEvent(videoEvent.active));
        } else {
            onEventMainThread(new VideoWallpaperEvent(false));
        }
        refreshScreen("resume");
    }

    /**
     * Saves the session counters, the kept main state and the shown screen's bundle, or only its
     * code, plus the save time onCreate checks and the recommended album index.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        try {
            bundle.putLong("timeStartLogin", loginStartTime);
            bundle.putLong("totalTimeScreenOn", screenOnTime);
            bundle.putBoolean("isTabVideoRcm", isTabVideoRcm);
            Bundle args = this.savedFragmentArgs;
            if (args != null) {
                bundle.putBundle("EXTRA_HOME_INSTANCE_STATE", args);
            }
            Bundle state = getCurrentFragmentState();
            if (state != null) {
                bundle.putBundle("EXTRA_SAVE_INSTANCE_STATE", state);
            } else {
                bundle.putInt("extraCurrentFragment", currentFragment);
            }
            bundle.putLong("timeSaveState", System.currentTimeMillis());
            bundle.putInt("currentIndexAlbumRcm", getPhotoStore().currentAlbum);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Bundle of the shown screen tagged with its code; the codes match getScreenCode. Settings and
     * premium carry only the code; a screen not listed gives null.
     */
    public final Bundle getCurrentFragmentState() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (fragment != null) {
                if (fragment instanceof MainFragment) {
                    Bundle bundle = ((MainFragment) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 0);
                    return bundle;
                }
                if (fragment instanceof EditAlbumFragment2) {
                    Bundle bundle = ((EditAlbumFragment2) fragment).saveScrollState();
                    bundle.putInt("extraCurrentFragment", 2);
                    return bundle;
                }
                if (fragment instanceof LocalAlbumPhotosFragment) {
                    Bundle bundle = ((LocalAlbumPhotosFragment) fragment).saveInstanceState();
                    bundle.putInt("extraCurrentFragment", 4);
                    return bundle;
                }
                if (fragment instanceof SelectPhotoFragment2) {
                    Bundle bundle = ((SelectPhotoFragment2) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 3);
                    return bundle;
                }
                if (fragment instanceof SelectPhotoFragment) {
                    Bundle bundle = ((SelectPhotoFragment) fragment).getSaveBundle();
                    bundle.putInt("extraCurrentFragment", 15);
                    return bundle;
                }
                if (fragment instanceof CropImageFragment) {
                    Bundle bundle = ((CropImageFragment) fragment).getSafeArguments();
                    bundle.putInt("extraCurrentFragment", 10);
                    return bundle;
                }
                if (fragment instanceof DownloadDetailFragment) {
                    Bundle bundle = ((DownloadDetailFragment) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 19);
                    return bundle;
                }
                if (fragment instanceof AlbumPhotosFragment) {
                    Bundle bundle = ((AlbumPhotosFragment) fragment).saveScrollState();
                    bundle.putInt("extraCurrentFragment", 6);
                    return bundle;
                }
                if (fragment instanceof RemoteAlbumPhotosFragment) {
                    Bundle bundle = ((RemoteAlbumPhotosFragment) fragment).saveInstanceState();
                    bundle.putInt("extraCurrentFragment", 7);
                    return bundle;
                }
                if (fragment instanceof SettingsFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extraCurrentFragment", 5);
                    return bundle;
                }
                if (fragment instanceof DetailPhotoFragment) {
                    Bundle bundle = ((DetailPhotoFragment) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 14);
                    return bundle;
                }
                if (fragment instanceof PremiumFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extraCurrentFragment", 11);
                    return bundle;
                }
                if (fragment instanceof FlickrDetailFragment) {
                    Bundle bundle = ((FlickrDetailFragment) fragment).saveInstanceArgs();
                    bundle.putInt("extraCurrentFragment", 13);
                    return bundle;
                }
                if (fragment instanceof VideoDetailFragment) {
                    Bundle bundle = ((VideoDetailFragment) fragment).getSavedState();
                    bundle.putInt("extraCurrentFragment", 18);
                    return bundle;
                }
                if (fragment instanceof TopicPhotosFragment) {
                    Bundle bundle = ((TopicPhotosFragment) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 20);
                    return bundle;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests a review flow; a throw opens the store page instead.
     */
    public final void requestInAppReview() {
        try {
            ReviewManager client = ReviewManagerFactory.create(this);
            client.requestReviewFlow().addOnCompleteListener(task -> onReviewRequested(client, task));
        } catch (Throwable e) {
            e.printStackTrace();
            openStore();
        }
    }

    /**
     * Same as updateSortedPhotoEdit for the cached album list of the crop's folder; without a
     * crop-id match, the file name alone decides.
     */
    public final void updateAlbumPhotoEdit(int position, CropItem edit) {
        try {
            ArrayList<PhotoItem2> list = getAlbumPhotos(edit.folderPath);
            if (list != null) {
                if (position < 0) {
                    for (PhotoItem2 photo : list) {
                        if (photo.hasCropData()) {
                            if (photo.itemThumb.id == edit.id) {
                                photo.itemThumb = edit;
                                return;
                            }
                        } else if (edit.fileName.equals(photo.fileName)) {
                            photo.itemThumb = edit;
                            return;
                        }
                    }
                    return;
                }
                if (position < list.size()) {
                    list.get(position).itemThumb = edit;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getScreenTag() {
        return TextUtils.isEmpty(screenTag) ? "MainActivity" : screenTag;
    }

    /**
     * The remote config object is held by AdConfigManager's store.
     */
    public RemoteConfigManager2 getRemoteConfig() {
        return AdConfigManager.getInstance().getAdStore();
    }

    public final void restoreFragment(Bundle bundle) {
        Fragment fragment;
        // Rebuilds the screen from the code restored in onRestoreInstanceState. PhotoItem2 detail (10)
        // and download detail (19) cannot be rebuilt without their bundle, so a null bundle falls
        // back to the main screen. Unknown codes, including 0 and splash (12), also open the main
        // screen with the bundle as its state.
        switch (currentFragment) {
            case 2:
                fragment = EditAlbumFragment2.newInstance(bundle);
                break;
            case 3:
                fragment = SelectPhotoFragment2.newInstanceFromBundle(bundle);
                break;
            case 4:
                fragment = LocalAlbumPhotosFragment.fromState(bundle);
                break;
            case 5:
                fragment = SettingsFragment.newInstance();
                break;
            case 6:
                fragment = AlbumPhotosFragment.newInstanceFromBundle(bundle);
                break;
            case 7:
                fragment = RemoteAlbumPhotosFragment.fromState(bundle);
                break;
            case 10:
                fragment = bundle != null ? CropImageFragment.newInstance(bundle) : MainFragment.newInstance(null);
                break;
            case 11:
                fragment = PremiumFragment.newInstance(0);
                break;
            case 13:
                fragment = FlickrDetailFragment.newInstanceFromBundle(bundle);
                break;
            case 14:
                fragment = DetailPhotoFragment.newInstanceFromBundle(bundle);
                break;
            case 15:
                fragment = SelectPhotoFragment.newInstance(bundle);
                break;
            case 18:
                fragment = VideoDetailFragment.newInstanceFromBundle(bundle);
                break;
            case 19:
                fragment = bundle != null ? DownloadDetailFragment.fromState(bundle) : MainFragment.newInstance(null);
                break;
            case 20:
                fragment = TopicPhotosFragment.fromState(bundle);
                break;
            default:
                fragment = MainFragment.newInstance(bundle);
                break;
        }
        showFragment(fragment);
        // A set-as still pending after recreation counts as success: the flag is cleared and a
        // success snackbar shows when the screen is ready; an expired one is only cleared.
        if (AdConfigManager.getInstance().setAsPending) {
            AdConfigManager.getInstance().clearSetAs();
            runWhenReady(() -> onSetAsRestarted());
            Analytics.logEventWithParam("SetAsRestartEvent", false, false, new AnalyticsEvent("OtherActions", getSetAsInfo()));
        } else if (AdConfigManager.getInstance().isSetAsExpired()) {
            AdConfigManager.getInstance().clearSetAs();
        }
    }

    /**
     * Only for the current album: an empty path moves just the index, otherwise the item is set as
     * well.
     */
    public void saveAlbumPhoto(long albumId, String path, int position) {
        try {
            if (isCurrentAlbum(albumId)) {
                if (TextUtils.isEmpty(path)) {
                    LiveWallpaperSettings.getInstance().setCurrentIdLive(position);
                } else {
                    LiveWallpaperSettings.getInstance().setCurrentLiveItem(new ArrayList<>(), position, path);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getLocalAlbumCount() {
        ArrayList<Album> albums = localAlbums;
        return albums != null ? albums.size() : -1;
    }

    /**
     * Shows the loaded rewarded ad. Watching it to the end (shown, then dismissed) is the reward.
     */
    public void displayRewardedAd(RewardedAdShowListener listener) {
        RewardAdManager.getInstance().showAd(this, new ShowAdListener() {
            public boolean shown;

            @Override
            public void onAdClicked(String id) {
            }

            @Override
            public void onAdDismissed() {
                // shown becomes true only in onAdShown, so a dismissal after a show rewards, while
                // a failed show closes with false.
                adShowing = false;
                if (shown) {
                    listener.onRewarded();
                }
                listener.onClosed(shown);
            }

            @Override
            public void onAdShown() {
                shown = true;
                adShowing = true;
            }

            @Override
            public void onAdFailedToShow() {
                adShowing = false;
                listener.onClosed(false);
            }
        });
    }

    /**
     * Loads a rewarded ad and shows it at once; a reward unlocks through the callback, and a load
     * failure or an unshown ad gives a toast.
     */
    public final void unlockWithRewardedAd(String source, UnlockCallback callback) {
        try {
            if (!isPremiumAllowed()) {
                return;
            }
            RewardAdManager.getInstance().loadAd(this, new AdLoadListener2() {
                @Override
                public void onAdFailedToLoad(InterstitialAd result) {
                    showToast(R.string.msg_ad_load_failed);
                    RewardAdManager.getInstance().destroyLoadedAd();
                }

                @Override
                public void onAdLoaded(InterstitialAd result) {
                    try {
                        displayRewardedAd(new RewardedAdShowListener() {
                            @Override
                            public void onRewarded() {
                                try {
                                    callback.onUnlocked();
                                    Analytics.logEventWithParam("RqRewardUnlock", false, false,
                                            new AnalyticsEvent("ActionsOk", "Rewarded" + source));
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onClosed(boolean shown) {
                                if (!shown) {
                                    showToast(R.string.msg_ad_load_failed);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            Analytics.logInfo(new AnalyticsEvent("Actions", "UserShowRewardedAdUnlock"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onDownloadItemDone(DownloadTask task) {
        // The lock serializes the tallies of tasks finishing in parallel, so the count and the
        // list stay in step.
        synchronized (this) {
            try {
                if (task.status == 1) {
                    downloadedCount++;
                    if (downloadedItems == null) {
                        downloadedItems = new ArrayList<>();
                    }
                    downloadedItems.add(task);
                }
                notifyDownloadProgress(downloadedCount, downloadTotal);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the current album and asks the wallpaper to refresh, only while the service is
     * active.
     */
    public void clearCurrentAlbumIfActive() {
        if (isWallpaperActive) {
            clearCurrentAlbum();
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    public int getRemoteAlbumCount() {
        ArrayList<Album> albums = remoteAlbums;
        return albums != null ? albums.size() : -1;
    }

    /**
     * Keeps the main screen's state for the next showMainWithState or openMainAt; other screens
     * leave the kept state as it is.
     */
    public final void saveMainState() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (fragment instanceof MainFragment) {
                savedFragmentArgs = ((MainFragment) fragment).saveState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onRecommendItemDone(DownloadTask task) {
        synchronized (this) {
            try {
                if (task.status == 1) {
                    downloadedCount++;
                    if (downloadedRcmItems == null) {
                        downloadedRcmItems = new ArrayList<>();
                    }
                    downloadedRcmItems.add(task);
                }
                notifyDownloadProgress(downloadedCount, downloadTotal);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends a photo to sortedPhotos and its file name to photoIdsByAlbum. Online, ad cells are
     * placed by a PhotoPager built from the grid interval and ad limit: one may go before the
     * photo (finalMarkerIndex) and one after it (nextMarkerIndex), -1 meaning none.
     */
    public void addSortedPhoto(PhotoItem2 photo) {
        if (sortedPhotos == null) {
            sortedPhotos = new ArrayList<>();
        }
        if (photoIdsByAlbum == null) {
            photoIdsByAlbum = new HashMap<>();
        }
        if (!isOfflineMode()) {
            // Keeps ad items placed between the photos
            PhotoPager placement;
            if (!sortedPhotos.isEmpty()) {
                placement = getPagerAt(0);
                // Walks back from the end until the pager accepts an item through containsMarker,
                // passing each ad cell's count.
                for (int i = sortedPhotos.size() - 1; i >= 0; i--) {
                    PhotoItem2 item = sortedPhotos.get(i);
                    if (placement.containsMarker(item.isMarker(), item.isMarker() ? ((CountMarker) item).getCount() : 0)) {
                        break;
                    }
                }
                int adIndex = placement.finalMarkerIndex(sortedPhotos.size());
                if (adIndex != -1) {
                    sortedPhotos.add(new CountMarker(adIndex));
                }
            } else {
                placement = getPager();
            }
            sortedPhotos.add(photo);
            HashSet<String> names = photoIdsByAlbum.get(photo.folderPath);
            if (names == null) {
                names = new HashSet<>();
            }
            names.add(photo.fileName);
            photoIdsByAlbum.put(photo.folderPath, names);
            int nextAdIndex = placement.nextMarkerIndex();
            if (nextAdIndex != -1) {
                sortedPhotos.add(new CountMarker(nextAdIndex));
            }
        } else {
            sortedPhotos.add(photo);
            HashSet<String> names = photoIdsByAlbum.get(photo.folderPath);
            if (names == null) {
                names = new HashSet<>();
            }
            names.add(photo.fileName);
            photoIdsByAlbum.put(photo.folderPath, names);
        }
    }

    // ---- Banner host: BannerAdManager drives the banner in adContainer through HomeScreen ----

    public final Runnable bannerRefreshTask = () -> BannerAdManager.getInstance().onRefreshTick(this);

    @Override
    public int getCurrentScreen() {
        return currentFragment;
    }

    /**
     * Every banner step ends in requesting the next banner of the waterfall, which is shown once
     * it loads.
     */
    @Override
    public void startTask(String task) {
        // Runs on the next UI turn; a null ad means the waterfall has nothing to request.
        uiHandler.post(() -> {
            if (!isInvalid()) {
                AdResult result = BannerAdManager.getInstance().nextAdToShow(task);
                if (result.ad != null) {
                    requestBanner(result.ad);
                }
            }
        });
    }

    /**
     * A failed banner hands over to the next one of the waterfall.
     */
    public void requestBanner(BannerAd ad) {
        BannerAdManager manager = BannerAdManager.getInstance();
        manager.requestAd(this, ad, requested -> {
        }, new AdLoadListener() {
            @Override
            public void onAdLoaded(BannerAd loaded) {
                if (!isInvalid()) {
                    manager.showAd(MainActivity.this, loaded);
                    // After a banner shows, the next refresh is scheduled with the non-full delay.
                    scheduleRefresh(false);
                }
            }

            @Override
            public void onAdFailedToLoad(BannerAd failed) {
                // The chain ends when nextAdForRequest has no ad or the activity is no longer
                // valid.
                AdResult next = manager.nextAdForRequest(failed);
                if (next.ad != null && !isInvalid()) {
                    requestBanner(next.ad);
                }
            }
        });
    }

    @Override
    public void cancelRefresh() {
        uiHandler.removeCallbacks(bannerRefreshTask);
    }

    @Override
    public void scheduleRefresh(boolean full) {
        // Removing first keeps at most one tick queued.
        cancelRefresh();
        uiHandler.postDelayed(bannerRefreshTask, BannerAdManager.getInstance().getRefreshDelay(full));
    }

    @Override
    public boolean canShowBanner() {
        // No banner for premium users or on the splash screen.
        return !isPremium() && currentFragment != 12;
    }

    @Override
    public void onAdRequestStarted() {
    }

    /**
     * Records the screen's code in currentFragment as each screen is shown, so wallpaper changes,
     * saved state and restores address it (see the class comment); screens without a code of
     * their own get 1, which restores as the main screen.
     */
    @Override
    public void showFragment(Fragment fragment) {
        currentFragment = getScreenCode(fragment);
        super.showFragment(fragment);
    }

    /**
     * Codes 8, 9, 16 and 17 are not produced here; a class not listed gets 1.
     */
    public static int getScreenCode(Fragment fragment) {
        if (fragment instanceof HomeFragment) {
            return 0;
        } else if (fragment instanceof EditAlbumFragment2) {
            return 2;
        } else if (fragment instanceof SelectPhotoFragment2) {
            return 3;
        } else if (fragment instanceof LocalAlbumPhotosFragment) {
            return 4;
        } else if (fragment instanceof SettingsFragment) {
            return 5;
        } else if (fragment instanceof AlbumPhotosFragment) {
            return 6;
        } else if (fragment instanceof RemoteAlbumPhotosFragment) {
            return 7;
        } else if (fragment instanceof CropImageFragment) {
            return 10;
        } else if (fragment instanceof PremiumFragment) {
            return 11;
        } else if (fragment instanceof SplashFragment) {
            return 12;
        } else if (fragment instanceof FlickrDetailFragment) {
            return 13;
        } else if (fragment instanceof DetailPhotoFragment) {
            return 14;
        } else if (fragment instanceof SelectPhotoFragment) {
            return 15;
        } else if (fragment instanceof VideoDetailFragment) {
            return 18;
        } else if (fragment instanceof DownloadDetailFragment) {
            return 19;
        } else if (fragment instanceof TopicPhotosFragment) {
            return 20;
        }
        return 1;
    }

    // ---- Called by the home, album and photo screens ----

    /**
     * The home screen may ask for its permissions when it starts; HomeFragment sets it false once
     * it has asked for the media permission.
     */
    public boolean canRequestPermissions = true;
    public boolean homeVisible;
    public boolean creatingAlbum;
    /**
     * An action waiting for the media permission; run by checkPending once it is granted.
     */
    public Object pendingPermissionAction;

    /**
     * Home resumed: marks code 0, may start a config load and counts toward the rate dialog.
     */
    public void onHomeResumed() {
        currentFragment = 0;
        refreshConfigIfNeeded();
        countRateRequest();
    }

    public void setHomeVisible(boolean visible) {
        homeVisible = visible;
    }

    /**
     * The home header button leads to the premium screen, so it shows only without premium.
     */
    public void refreshHeader() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        if (fragment instanceof HomeFragment && ((HomeFragment) fragment).binding != null) {
            ((HomeFragment) fragment).binding.headerButton.setVisibility(isPremium() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The resume flag is not passed on; the check is a refreshScreen call.
     */
    public void checkState(String source, boolean resume) {
        refreshScreen(source);
    }

    /**
     * Runs the waiting action once, and only when it is a Runnable and read permission is granted;
     * it is cleared first so it cannot run twice.
     */
    public void checkPending(String source) {
        Object action = pendingPermissionAction;
        if (action instanceof Runnable && WallpaperUtils.hasReadPermission(this)) {
            pendingPermissionAction = null;
            ((Runnable) action).run();
        }
    }

    public void setPendingPermissionAction(Object action) {
        pendingPermissionAction = action;
    }

    /**
     * True while the media permission is still to be asked, as PermissionFragment.hasPermissions.
     */
    public boolean hasPermission() {
        return WallpaperUtils.isPermissionMissing(this);
    }

    public void onHomeCreated() {
        startLoading("Home");
    }

    public void onHeaderButtonClick() {
        showPremium(true);
    }

    /**
     * Loads the photos tab's first page when its source has none yet.
     */
    public void prepareHomeContent() {
        PhotoSource source = getPhotoStore().getCurrentSource();
        if (getPhotoStore().getLoadedCount(source.id) < 0) {
            startLoading("HomeContent");
        }
    }

    /**
     * The default photos stand in while no recommended album is listed; the downloaded album
     * (source 0) is one of the photo tab's own albums.
     */
    public boolean useDefaultPhotos() {
        return getPhotoStore().getSources().size() <= 1;
    }

    /**
     * The video albums behind the photos/videos switch of the photos tab.
     */
    public VideoRcmManager getHomeData() {
        return getVideoStore();
    }

    /**
     * True while albums or photos load or a wallpaper change is pending; screens ignore clicks
     * meanwhile.
     */
    public boolean isProcessing() {
        return isLoadingAlbums || isLoadingPhotos || AdConfigManager.getInstance().wallpaperPending
                || AdConfigManager.getInstance().setAsPending;
    }

    /**
     * Premium bought outright, not unlocked for a while by a reward.
     */
    public boolean isVipUser() {
        return isPremium() && getBoolPref("is_premium_version");
    }

    /**
     * Runs an album action, after an interstitial when the full-ad gate (type 5: every
     * ERC_NUM_SHOW_FULL_AD_INT actions) lets one show and the user has no premium.
     */
    public void performAction(Runnable action) {
        // adShowing stays true until the ad's completion runs the action.
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        if (isPremium() || !ads.canShowAd(5)) {
            action.run();
            return;
        }
        adShowing = true;
        ads.showAdWithCounter(this, 5, () -> {
            adShowing = false;
            action.run();
        });
    }

    /**
     * The interstitial that closed is used up: the next one of the rotation loads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdClosedEvent event) {
        AdConfigManager.getInstance().showInterstitialIfAllowed(this);
    }

    /**
     * A new banner list came with the config: the banner starts over on it.
     */
    @Override
    public void onAdConfigReady() {
        BannerAdManager.getInstance().resetBanner(this);
    }

    /**
     * Forgets a deleted album: the running one is cleared, and so are its cached photos and its
     * schedules.
     */
    public void onAlbumDeleted(int albumId) {
        // Deletes the album's schedules, clears the current album when it was this one, and drops
        // a sorted list of this album; getSortedPhotoCountForAlbum itself drops a list of another
        // album.
        WallpaperRepository.ScheduleDao.deleteByAlbum(this, albumId);
        if (isCurrentAlbum(albumId)) {
            clearCurrentAlbumIfActive();
            clearCurrentAlbum();
        }
        if (getSortedPhotoCountForAlbum(albumId) > 0) {
            setSortedPhotos(null, null);
        }
    }

    public void showSelectFolder() {
        saveMainState();
        showFragment(SelectFolderFragment.newInstance());
    }

    /**
     * Makes the album the running one of the live wallpaper: it becomes current, its photos are
     * loaded, and the wallpaper is told to reload; then listener runs.
     */
    public void applyAlbum(Album album, boolean singleFolder, CompletionListener listener) {
        markAlbumSelected(album);
        CompletionListener done = () -> {
            EventBus.getDefault().post(new RefreshEvent());
            if (listener != null) {
                listener.onComplete();
            }
        };
        // A single-folder album reads its folder; others read their photos from the database.
        // RefreshEvent is posted after loading, before the listener.
        if (singleFolder) {
            loadAlbumPhotos(album, done);
        } else {
            loadAlbumById(album.id, done);
        }
    }

    /**
     * The running album shows this photo now; the wallpaper answers with a WallpaperChangeEvent.
     */
    public void setWallpaperPhoto(PhotoItem2 photo, int photoPosition) {
        // wallpaperPending is raised, for the change event to clear, before the photo is stored
        // and the service asked to refresh.
        AdConfigManager.getInstance().wallpaperPending = true;
        updateCurrentPhoto(getCurrentAlbumId(), new PhotoRef(getPhotoPath(photo), photoPosition), false);
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * The photo index of a place in the sorted list, ad cells not counted.
     */
    public int toPhotoPosition(int listIndex) {
        // Counts non-ad items before listIndex: in [P0, M, P1, P2], index 3 gives 2. A null list
        // returns the index unchanged.
        ArrayList<PhotoItem2> photos = sortedPhotos;
        if (photos == null) {
            return listIndex;
        }
        int index = 0;
        for (int i = 0; i < listIndex && i < photos.size(); i++) {
            if (!photos.get(i).isMarker()) {
                index++;
            }
        }
        return index;
    }

    /**
     * The place in the sorted list of a photo index, ad cells counted; the inverse of
     * toPhotoPosition.
     */
    public int getPhotoPosition(int photoIndex) {
        // In [P0, M, P1, P2], photo 2 sits at 3. An index past the photos is returned unchanged.
        ArrayList<PhotoItem2> photos = sortedPhotos;
        if (photos == null) {
            return photoIndex;
        }
        int index = -1;
        for (int i = 0; i < photos.size(); i++) {
            if (!photos.get(i).isMarker() && ++index == photoIndex) {
                return i;
            }
        }
        return photoIndex;
    }

    /**
     * True when the sorted list holds no ad cells.
     */
    public boolean isDefaultOrder() {
        ArrayList<PhotoItem2> photos = sortedPhotos;
        if (photos != null) {
            for (PhotoItem2 photo : photos) {
                if (photo.isMarker()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Where the ad cells of an album grid sit: from the grid start index, one after every grid
     * interval of photos.
     */
    public OrderLayout getOrderLayout(int type) {
        // The type does not change the layout; all grids share the same start and interval.
        return new OrderLayout(AdConfigManager.getInstance().getGridStartIndex(),
                AdConfigManager.getInstance().getGridNativeInterval());
    }

    public void prepareEditAlbum() {
        hideLoading();
    }

    public void setCreatingAlbum(boolean creating) {
        creatingAlbum = creating;
    }

    /**
     * The Flickr source is off while Flickr has no usable key.
     */
    public boolean isFlickrDisabled() {
        return TextUtils.isEmpty(FlickrPhotoManager.getInstance().getApiKeyConfig());
    }

    /**
     * The cached photo list of a one-folder album, with the sort type it was built with.
     */
    public PositionedList getCachedPhotos(String folderPath) {
        // The returned cache records the folder path on first access when it has none.
        PositionedList cache = getAlbumCache(folderPath);
        if (cache != null && cache.path == null) {
            cache.path = folderPath;
        }
        return cache;
    }

    /**
     * Re-sorts a one-folder album's cached photos by the album's sort type, or loads them.
     */
    public void loadSortedPhotos(Album album, CompletionListener listener) {
        loadAlbumPhotos(album, listener);
    }

    /**
     * Reads a one-folder album's photos from its folder again.
     */
    public void loadPhotos(Album album, CompletionListener listener) {
        downloadAlbumPhotos(album, listener);
    }

    public void reloadFolders() {
        setWallpaperState(null);
        // A load already pending (a screen's own loadFolders) keeps its callback.
        if (pendingCallback == null) loadWallpaperState(false, null);
    }

    public AlbumFolder getRootFolder() {
        return getWallpaperState();
    }

    public boolean isFolderLoaded() {
        return hasWallpaperState();
    }

    public void loadFolders(boolean restorePath, FolderLoadListener listener) {
        loadWallpaperState(restorePath, listener);
    }

    /**
     * Date in the default style of the device locale.
     */
    public String formatDate(long time) {
        return java.text.DateFormat.getDateInstance().format(new java.util.Date(time));
    }

    /**
     * The item index of a folder row in a folder listing: folders come before the photos, and
     * ad cells sit only between photos, so it is the row's position.
     */
    public int getFolderIndex(int adapterPosition) {
        return adapterPosition;
    }

    public PhotoPager getPhotoPager() {
        return getPager();
    }

    public PhotoSource getPhotoSource() {
        return getPhotoStore().getCurrentSource();
    }

    /**
     * The folder key under which photos of the photo source are stored in albums: the download
     * folder, where those photos are saved.
     */
    public String getSourceKey() {
        return getDownloadDirPath();
    }

    /**
     * A saved photo of the source is shown from its file in the download folder.
     */
    public String getThumbnailUrl(String photoId) {
        // The photo id is used as the file name inside the download folder.
        return new File(getDownloadDir(), photoId).getAbsolutePath();
    }

    public void showFlickrDialog(boolean fromAlbum) {
        saveMainState();
        showFragment(DownloadFlickrFragment.newInstance(0));
    }

    // ---- Called by the photos tab, the photo and Flickr details, crop and video screens ----

    /**
     * True while a full-screen ad started here is on screen.
     */
    public boolean adShowing;

    public PhotoStore getRcmSource() {
        return getPhotoStore();
    }

    public PhotoStore getPhotoManager() {
        return getPhotoStore();
    }

    public void prepareRcm() {
        getPhotoStore().loadAlbums();
    }

    public void fetchRcm(PagedListener listener) {
        loadCurrentPhotos(listener);
    }

    /**
     * Loads the shown album's first page; the photos tab picks it up when the home screen
     * refreshes after the load.
     */
    public void requestRcm(String from) {
        startLoading(from);
    }

    public void reloadRcm() {
        getPhotoStore().clearAll();
        startLoading("reloadRcm");
    }

    public void loadMoreRcm(PagedListener listener) {
        loadMoreCurrentPhotos(listener);
    }

    public void loadPhotos(PagedListener listener) {
        loadCurrentPhotos(listener);
    }

    public void loadMorePhotos(PagedListener listener) {
        loadMoreCurrentPhotos(listener);
    }

    /**
     * Past this many photos in a grid the image memory cache is trimmed: two pages.
     */
    public int getCacheLimit() {
        return 240;
    }

    public Object getLocalImageSource(String path) {
        return new File(path);
    }

    public Object getImageSource(boolean cached, String path) {
        return cached ? new File(path) : path;
    }

    /**
     * Downloaded photos, of the downloads source or a remote one, are files of the download folder.
     */
    public Object getLocalImage(boolean local, String fileName) {
        return getFile(false, fileName);
    }

    public File getPhotoFile(String name) {
        // Download folder first, then the temporary one; null when neither holds the file.
        File file = getExistingFile(getDownloadDir(), name);
        return file != null ? file : getExistingFile(getTmpDownloadDir(), name);
    }

    public String getPhotoFolderPath() {
        return getDownloadDirPath();
    }

    public PhotoItem2 getEditPhotoAt(int position) {
        return getSortedPhoto(position);
    }

    public PhotoItem2 getFolderPhotoAt(String folderPath, int position) {
        return getAlbumPhoto(folderPath, position);
    }

    /**
     * The longest side a photo is decoded with: the screen's longest side.
     */
    public int getMaxImageSize() {
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Cuts the photo by the region for the screen's orientation into the app's files and saves the
     * crop with that file as its cropPath; a failed cut leaves cropPath as it was.
     */
    public boolean saveCropItem(CropItem item, int position, int fromType) {
        try {
            File source = new File(item.getOriginalPath());
            // The photo file comes from its original path, else from the app's folders; EXIF
            // rotation is applied before cutting.
            String path = (source.exists() ? source : getPhotoFile(item.fileName)).getPath();
            Bitmap bitmap = WallpaperUtils.applyExifOrientation(BitmapFactory.decodeFile(path), WallpaperUtils.readExifOrientationFromPath(path));
            CropRegion region = AdBannerSizer.getInstance().isLandscape(this) ? item.landscape : item.portrait;
            // The scale is the smaller of the two axis ratios: a 2000x1200 bitmap for a 1000x750
            // source gives min(2, 1.6) = 1.6, so left 100 becomes 160 and width 500 becomes 800.
            float ratio = Math.min(bitmap.getWidth() * 1f / region.sourceWidth, bitmap.getHeight() * 1f / region.sourceHeight);
            File file = new File(getFilesDir(), CropItem.cropFileName(item.folderPath, item.fileName));
            if (WallpaperUtils.saveBitmapAsJpeg(Bitmap.createBitmap(bitmap, (int) (region.left * ratio), (int) (region.top * ratio),
                    Math.round(region.width * ratio), Math.round(region.height * ratio)), file)) {
                item.cropPath = file.getPath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The crop is saved even when cutting failed, with its previous cropPath.
        return savePhotoEdit(item, position, fromType);
    }

    /**
     * The follow-up runs right after the message is posted.
     */
    public void showMessage(int type, int msgRes, Runnable after) {
        showStatusMessage(type, getString(msgRes));
        if (after != null) {
            after.run();
        }
    }

    public void showNotice(int type, String message, Releasable after) {
        showStatusMessage(type, message);
        if (after != null) {
            after.execute();
        }
    }

    /**
     * Photos are saved in the app's own folders, which need no storage permission.
     */
    public void requestPermission(int code, Runnable then) {
        then.run();
    }

    public void checkPermission(int code, Runnable then) {
        requestPermission(code, then);
    }

    public boolean interceptAction(boolean z, boolean hidePhotoList, String source) {
        return checkLimit(z, hidePhotoList, source);
    }

    public boolean requestPermissionIfNeeded(boolean z, boolean hidePhotoList, String source) {
        return checkLimit(z, hidePhotoList, source);
    }

    public void openPhoto(PhotoItem photo, Fragment from) {
        showDownloadDetail(photo, currentFragment);
    }

    /**
     * Opens the crop screen on the photo's place in the shown photo list.
     */
    public void cropPhoto(PhotoItem photo, int fromType) {
        // indexOf gives -1 when the photo is not among the store's shown items.
        showPhotoDetail(fromType, getPhotoStore().getItems().indexOf(photo), null);
    }

    /**
     * Opens the crop screen on the photo's place in the Flickr viewer's list.
     */
    public void openCrop(PhotoItem photo, int fromType) {
        showPhotoDetail(fromType, FlickrPhotoManager.getInstance().getPhotos(true).indexOf(photo), null);
    }

    /**
     * Without a region, a crop saved for the photo gives the region for the screen's orientation.
     */
    public void applyEdit(PhotoItem photo, EditAction action, CropRegion crop) {
        ensurePhotoCaches();
        // Crops of saved photos are keyed by the download folder and the photo name.
        CropItem edit = getEdit(getDownloadDirPath(), photo.photoName);
        if (crop == null && edit != null && edit.isValid()) {
            crop = AdBannerSizer.getInstance().isLandscape(this) ? edit.landscape : edit.portrait;
        }
        setAsWallpaper(photo, action, crop);
    }

    public void savePhotoToAlbum(Album album, PhotoItem photo, ItemSelectListener listener) {
        addToAlbum(album, photo, listener);
    }

    public String buildPageInfo(int position, boolean fromUser) {
        // Position 0 of a 50-photo source gives "1/50".
        return (position + 1) + "/" + getPhotoSource().getCount();
    }

    public void showPageInfo(String info, boolean fromUser) {
        // Only user-driven changes with text show a toast.
        if (fromUser && !TextUtils.isEmpty(info)) {
            Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
        }
    }

    public int createPreview(int position, boolean fromUser) {
        return position;
    }

    public void openPreview(int position) {
        openRecommendPhotos(position);
    }

    public int buildViewerData(int position, boolean fromUser) {
        return position;
    }

    public void openViewer(int position) {
        openCategoryPhotos(position);
    }

    public int buildDetailScreen(int position, boolean fromUser) {
        return position;
    }

    /**
     * Back from the Flickr photo detail to the Flickr grid at the same place.
     */
    public void openScreen(int position) {
        showFragment(DownloadFlickrFragment.newInstance(position));
    }

    public void downloadSelected(HashMap<Integer, PhotoItem> map, ItemSelectListener listener) {
        downloadPhotos(map, listener);
    }

    public boolean checkReady() {
        return !isOfflineMode();
    }

    public void closeScreen() {
        showMainWithState();
    }

    /**
     * Only appearing records the screen, under code 1.
     */
    public void updateState(boolean shown) {
        if (shown) {
            setScreen("DownloadFlickr", 1);
        }
    }

    public void refreshState() {
        refreshScreen("DownloadFlickr");
    }

    public void prepareScreen() {
        hideLoading();
    }

    /**
     * Syncs the Flickr cache, then tells the Flickr screen to show the page at position.
     */
    public void restorePosition(Fragment screen, int position) {
        if (screen instanceof SelectionListener) {
            prepareFlickr((SelectionListener) screen, position);
        }
    }

    public void showFlickrDownload(boolean fromHome) {
        showFlickrDialog(fromHome);
    }

    public void setBottomBarVisible(boolean visible) {
        binding.bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void activateAlbum(Album album) {
        markAlbumSelected(album);
    }

    public void startLiveWallpaper(long albumId, PhotoItem2 photo, int position, boolean oneFolder) {
        applyPhotoAsLiveWallpaper(albumId, photo, position, oneFolder);
    }

    public boolean isFeatureUnlocked() {
        return isPremium();
    }

    /**
     * Paths are shown relative to the download folder.
     */
    public String getStorageRoot() {
        return getDownloadDirPath();
    }

    /**
     * A photo's title is its file name without the extension.
     */
    public void loadPhotoTitle(PhotoItem2 photo) {
        // "beach.jpg" gives "beach"; a leading dot, as in ".nomedia", keeps the whole name; no
        // file name gives an empty title.
        String name = photo.fileName != null ? photo.fileName : "";
        int dot = name.lastIndexOf('.');
        photo.title = dot > 0 ? name.substring(0, dot) : name;
        photo.titleChecked = true;
    }

    public void savePreference(String key, String value) {
        PreferenceStore.getInstance().putString(key, value);
    }

    public boolean isShowingAd() {
        return adShowing;
    }

    public boolean isActionLocked() {
        return isProcessing();
    }

    /**
     * A video may be saved (premium) or unlocked (free user) unless the device is blocked.
     */
    public boolean canRequestUnlock() {
        return isPremiumAllowed();
    }

    /**
     * Preloads the rewarded ad the video screen may offer.
     */
    public void loadAd() {
        RewardAdManager.getInstance().loadAd(this, new AdLoadListener2() {
            @Override
            public void onAdFailedToLoad(InterstitialAd ad) {
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
            }
        });
    }

    // Called by the DAOs of WallpaperRepository.
    public boolean stateChecked;

    public PhotoPager getPager() {
        return getPagerAt(0);
    }

    /**
     * Pager for grid ad cells from the grid interval and overall ad limit, starting at
     * markerIndex.
     */
    public PhotoPager getPagerAt(int markerIndex) {
        PhotoPager pager = new PhotoPager(AdConfigManager.getInstance().getGridNativeInterval(),
                AdConfigManager.getInstance().getNativeAdLimit());
        pager.markerIndex = markerIndex;
        return pager;
    }

    public PhotoPager getSecondPager() {
        return getSecondPagerAt(0);
    }

    /**
     * Same for detail screens, with the detail interval.
     */
    public PhotoPager getSecondPagerAt(int markerIndex) {
        PhotoPager pager = new PhotoPager(AdConfigManager.getInstance().getDetailNativeInterval(),
                AdConfigManager.getInstance().getNativeAdLimit());
        pager.markerIndex = markerIndex;
        return pager;
    }

    /**
     * Writes the cover position and path straight to the database; the folder flag does not change
     * the write.
     */
    public void setAlbumCover(long albumId, PhotoRef cover, boolean isFolder) {
        WallpaperRepository.LiveAlbumDao.updateCover(albumId, cover.position, cover.path);
    }

    public boolean getFlag(String key) {
        return PreferenceStore.getInstance().getBoolean(key);
    }

    public void setFlag(String key, boolean value) {
        PreferenceStore.getInstance().putBoolean(key, value);
    }

    public void onScheduleChanged() {
        WallpaperScheduler.getInstance().updateSchedule(this);
    }

    /**
     * 0 for a missing list as well as an empty one.
     */
    public int getSortedPhotoCount() {
        ArrayList<PhotoItem2> photos = this.sortedPhotos;
        return photos != null ? photos.size() : 0;
    }

    /**
     * With local albums loaded the picker opens at once; otherwise they are read first, and the
     * picker opens even when none exist, showing its empty state.
     */
    public void pickAlbum(ItemCallback<Album> callback) {
        if (getLocalAlbumCount() > 0) {
            showAlbumListDialog(callback);
        } else {
            try {
                showLoading(getString(R.string.msg_loading), false);
                getTaskRunner().execute(new AsyncTaskBase<ArrayList<Album>>() {
                    @Override
                    public ArrayList<Album> doInBackground() {
                        try {
                            WallpaperRepository.getInstance();
                            return WallpaperRepository.LiveAlbumDao.loadAlbums(getCurrentAlbumId()).albums;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    @Override
                    public void onPostExecute(ArrayList<Album> list) {
                        try {
                            if (list != null && !list.isEmpty()) {
                                // An empty result leaves the list unloaded, so the next call reads
                                // again.
                                setLocalAlbums(list);
                            }
                            hideLoading();
                            showAlbumListDialog(callback);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Consumes the pending album refresh and wallpaper event: the home screen hears the album
     * change only while it is shown, and the event goes to the screen of the current code. Copying
     * the event lets new ones accumulate during dispatch.
     */
    public final void refreshScreen(String reason) {
        try {
            boolean refresh = this.hasPendingRefresh;
            int needsRefresh = 0;
            if (refresh) {
                this.hasPendingRefresh = false;
                needsRefresh = 1;
            }
            WallpaperChangeEvent pending = this.pendingEvent;
            WallpaperChangeEvent event = null;
            if (pending != null) {
                event = new WallpaperChangeEvent(pending.getType(), this.pendingEvent.getValue());
                this.pendingEvent = null;
            }
            if (needsRefresh != 0 && currentFragment == 0) {
                try {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                    if (fragment instanceof MainFragment) {
                        ((MainFragment) fragment).onCurrentAlbumChanged();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (event != null) {
                dispatchWallpaperChange(event);
            }
            // Tells the wallpaper settings the app is visible, on each refresh.
            LiveWallpaperSettings.getInstance().setAppVisible(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a valid crop and spreads it to the caches. The position applies to the list the
     * caller's screen shows: codes 2 and 4 the sorted list, 6 and 7 album lists, 0 and 14 the
     * photo store; other lists search with -1. If the wallpaper shows this photo, it switches to
     * the crop.
     */
    public boolean savePhotoEdit(CropItem edit, int position, int type) {
        try {
            if (edit.isValid()) {
                boolean isLocal = edit.folderPath.equals(getDownloadDirPath());
                int newId = WallpaperRepository.CropDataDao.saveCropData(edit, isLocal);
                if (newId != -1) {
                    edit.id = newId;
                    ensurePhotoCaches();
                    HashMap<String, CropItem> map = photoCache.get(edit.folderPath);
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    map.put(edit.fileName, edit);
                    photoCache.put(edit.folderPath, map);
                    photoCacheById.put(edit.id, edit);
                    updateSortedPhotoEdit(type != 2 && type != 4 ? -1 : position, edit);
                    updateAlbumPhotoEdit(type != 6 && type != 7 ? -1 : position, edit);
                    if (isLocal) {
                        getPhotoStore().updateEdit(type != 0 && type != 14 ? -1 : position, edit);
                    }
                    try {
                        String path = LiveWallpaperSettings.getInstance().getCurrentUrlLive();
                        if (!TextUtils.isEmpty(path) && normalizePath(path).equals(edit.getOriginalPath())) {
                            String editedPath = edit.cropPath;
                            if (!TextUtils.isEmpty(editedPath)) {
                                LiveWallpaperSettings.getInstance().setCurrentUrlLive(editedPath);
                                EventBus.getDefault().post(new PhotoPathChangedEvent());
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Size of the sorted list when it belongs to albumId; a list of another album is dropped and 0
     * returned.
     */
    public int getSortedPhotoCountForAlbum(long albumId) {
        ArrayList<PhotoItem2> photos = this.sortedPhotos;
        if (photos != null && !photos.isEmpty()) {
            if (this.sortedPhotos.get(0).albumId == albumId) {
                return this.sortedPhotos.size();
            }
            setSortedPhotos(null, null);
        }
        return 0;
    }

    /**
     * Empty results are not cached, so a later load reads the folder again.
     */
    public void cacheAlbumPhotos(Album album, ArrayList<PhotoItem2> list, long time) {
        if (list != null && !list.isEmpty()) {
            if (albumCacheByName == null) {
                albumCacheByName = new HashMap<>();
            }
            albumCacheByName.put(album.title, new PositionedList(list, album.int2Value, 0));
        }
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
        putIntPref("type_sort", sortType);
    }

    /**
     * Runs on a worker thread. The new photo's order follows the highest stored order, or the
     * count when none is stored: 3 photos with max order 7 give 8, with -1 they give 4. The first
     * photo also becomes the cover; true when the row was inserted.
     */
    public final boolean addPhotoToAlbum(PhotoItem photo, Album album) {
        WallpaperRepository.getInstance();
        String folder = getDownloadDirPath();
        int order;
        if (album.numPhoto == 0) {
            order = 1;
        } else {
            int maxOrder = WallpaperRepository.LivePhotoDao.getMaxOther1(album.id);
            order = (maxOrder == -1 ? album.numPhoto : maxOrder) + 1;
        }
        long newId = WallpaperRepository.LivePhotoDao.insertPhoto(album.id, photo.photoName, folder, order, photo.itemThumb != null ? photo.itemThumb.id : 0);
        if (newId != -1L) {
            // The new photo joins the sorted list only when that list already holds this album.
            if (getSortedPhotoCountForAlbum(album.id) > 0) {
                PhotoItem2 item = new PhotoItem2();
                item.id = (int) newId;
                item.albumId = (int) album.id;
                item.fileName = photo.photoName;
                item.folderPath = folder;
                item.order = order;
                item.itemThumb = photo.itemThumb;
                addSortedPhoto(item);
            }
            if (album.numPhoto == 0) {
                album.currentPhoto = 0;
                album.urlCover = folder + "/" + photo.photoName;
            }
            album.numPhoto++;
            WallpaperRepository.LiveAlbumDao.updateAlbumPhoto(album);
            return true;
        }
        return false;
    }

    public CropItem getEditById(int editId) {
        if (editId > 0) {
            HashMap<Integer, CropItem> cache = photoCacheById;
            if (cache != null) {
                return cache.get(editId);
            }
        }
        return null;
    }

    public void setLocalAlbums(ArrayList<Album> albums) {
        localAlbums = albums;
    }

    public void addToAlbum(Album album, PhotoItem photo, DownloadCallback callback) {
        try {
            showLoading(getString(R.string.msg_loading), false);
            getTaskRunner().execute(new AsyncTaskBase<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    try {
                        // The photo is saved into the download folder first when it is not there;
                        // the callback hears -1 on success.
                        if (isDownloaded(photo.getFileName()) || saveDownloadedPhoto(photo, "AddToAlbum")) {
                            return addPhotoToAlbum(photo, album);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return Boolean.FALSE;
                }

                @Override
                public void onPostExecute(Boolean success) {
                    hideLoading();
                    try {
                        if (success != null && success) {
                            showSnackbar(R.string.msg_added_wallpaper_to_album);
                            if (callback != null) {
                                callback.onFinished(-1);
                            }
                        } else {
                            showToast(R.string.msg_has_error);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /**
     * null before the caches load, or when the folder or file has no crop.
     */
    public CropItem getEdit(String folder, String name) {
        HashMap<String, HashMap<String, CropItem>> cache = photoCache;
        if (cache != null) {
            HashMap<String, CropItem> map = cache.get(folder);
            if (map != null) {
                return map.get(name);
            }
        }
        return null;
    }

    public void setRemoteAlbums(ArrayList<Album> albums) {
        remoteAlbums = albums;
    }

    public void showPremiumAt(int type) {
        if (isBlocked()) {
            return;
        }
        showFragment(PremiumFragment.newInstance(type));
    }

    /**
     * Reads the preference once and then keeps it; setSortType updates both.
     */
    public int getSortType() {
        if (sortType == -1) {
            sortType = getIntPref("type_sort", 0);
        }
        return sortType;
    }

    public void setSortedPhotos(ArrayList<PhotoItem2> sortedPhotos, HashMap<String, HashSet<String>> photoIdsByAlbum) {
        this.sortedPhotos = sortedPhotos;
        this.photoIdsByAlbum = photoIdsByAlbum;
    }

    public void showLocalAlbumAt(Album album, int position) {
        if (isBlocked()) {
            return;
        }
        showFragment(EditAlbumFragment2.newInstanceAtPosition(album, position));
    }

    public PositionedList getAlbumCache(String albumName) {
        HashMap<String, PositionedList> cache = this.albumCacheByName;
        return cache != null ? cache.get(albumName) : null;
    }

    public void setAsWallpaper(PhotoItem photo, EditAction target, CropRegion crop) {
        try {
            // Ignored while a set-as is running; a failure to start reports through
            // onSetWallpaperResult(false).
            if (isSetAsBusy()) {
                return;
            }
            showLoading(getString(R.string.msg_loading), false);
            getTaskRunner().execute(new SetAsTask(this, photo, target, crop));
        } catch (Exception e) {
            e.printStackTrace();
            onSetWallpaperResult(false);
        }
    }

    public void showRemoteAlbumAt(Album album, int position) {
        if (isBlocked()) {
            return;
        }
        showFragment(AlbumPhotosFragment.newInstanceForAlbum(album, position));
    }

    public final GalleryScanner getWallpaperDownloader() {
        if (wallpaperDownloader == null) {
            wallpaperDownloader = new GalleryScanner();
        }
        return wallpaperDownloader;
    }

    /**
     * Makes the album current and moves it to the front of its list.
     */
    public void markAlbumSelected(Album album) {
        setCurrentAlbum(album.id);
        moveAlbumToTop(album, -1);
    }

    /**
     * Rows of the album picker; clicking one reports the album to the listener and closes the
     * picker.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<BindingHolder> {
        public ArrayList<Album> albums;
        public ItemCallback<Album> listener;

        public AlbumAdapter() {
        }

        private void onItemClick(BindingHolder holder, View view) {
            try {
                ItemCallback<Album> callback = listener;
                if (callback != null) {
                    callback.onItem(getAlbum(holder.getAdapterPosition()));
                    Analytics.logParams(new AnalyticsEvent("FlickrActions", "AddFlickrToAlbum"));
                }
                if (albumListDialog != null) {
                    albumListDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Album getAlbum(int position) {
            return albums.get(position);
        }

        @Override
        public void onBindViewHolder(BindingHolder holder, int position) {
            // The last row hides its divider.
            Album album = getAlbum(position);
            ((AlbumItemBinding) holder.binding).tvName.setText(album.title);
            ((AlbumItemBinding) holder.binding).tvCount
                    .setText(getString(R.string.format_num_photo_album, Integer.valueOf(album.numPhoto)));
            ((AlbumItemBinding) holder.binding).divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public BindingHolder onCreateViewHolder(ViewGroup group, int viewType) {
            // The click reads the holder's position when tapped, so a reused row reports the album
            // it shows then.
            BindingHolder holder = new BindingHolder(AlbumItemBinding.inflate(LayoutInflater.from(getContext()), group, false));
            setOnClick(holder.itemView, view -> onItemClick(holder, view));
            return holder;
        }

        /**
         * Each call replaces the list and listener and redraws all rows.
         */
        public void setAlbums(ArrayList<Album> albums, ItemCallback<Album> listener) {
            try {
                this.listener = listener;
                this.albums = albums;
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            ArrayList<Album> list = albums;
            return list != null ? list.size() : 0;
        }
    }
}
