/*
 * Drives the settings screen. onViewCreated binds the view, copies stored values from
 * LiveWallpaperSettings and activity preferences into the widgets, and only then attaches
 * listeners that write changes back and post EventBus events for other components. Changes that
 * can arrive in bursts (dim amount, lock screen, scale, fit type) are debounced on one shared
 * Handler by removing a runnable and posting it again 100 ms later, and onDestroy clears that
 * handler. Gated options check premium status or a stored reward flag; when an option is locked,
 * they open a limit dialog whose callback object re-enters this fragment through setChangeMode,
 * setBlurBgFit or saveTapActions. Tap actions are cached in two fields that are loaded lazily from
 * settings.
 */
package viet.dev.apps.autochangewallpaper;

import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import java.util.ArrayList;

import viet.dev.apps.autochangewallpaper.activities.EditLocalConfigActivity;
import viet.dev.apps.autochangewallpaper.activities.PrivacyPolicyActivity;
import viet.dev.apps.autochangewallpaper.activities.RcmAppActivity;
import viet.dev.apps.autochangewallpaper.app.MyApplication;
import viet.dev.apps.autochangewallpaper.secrets.SecretUtils;

public class SettingsFragment extends BaseFragment2 {
    /**
     * Assigned in onViewCreated; every view access below assumes that has already run.
     */
    public FragmentSettingsBinding binding;

    public DonateDialog donateDialog;
    public SeekDialog sliderDialog;
    public TapActionDialog tapActionDialog;
    /**
     * Bound to the looper of the thread that constructs the fragment; every debounced runnable
     * below is posted here.
     */
    public Handler handler=new Handler();

    /**
     * -1 means not yet read from settings; loadTapActions replaces it on first access.
     */
    public int doubleTapAction=-1;
    public int tripleTapAction=-1;

    /**
     * Reads the seek bar when it runs instead of capturing a value, so after a burst of changes
     * only the latest progress is stored and a single DimAmountChangedEvent is posted.
     */
    public Runnable dimChangeRunnable =new Runnable() {
        @Override
        public void run() {
            if (activity==null) return;
            LiveWallpaperSettings.getInstance().setDimAmount(binding.sbDimAmount.getProgress());
            EventBus.getDefault().post(new DimAmountChangedEvent());
            Analytics.logEvent(new AnalyticsEvent("Actions", "DimChange"));
        }
    };

    /**
     * Runs 100 ms after the lock-screen switch flips and rechecks the switch at that moment, so
     * rapid toggling ends with the final state. Checked posts LockScreenChangedEvent(false);
     * unchecked posts a reset only on Android 12 (API level S) or later, and posts nothing on
     * earlier versions.
     */
    public Runnable lockScreenRunnable=new Runnable() {
        @Override
        public void run() {
           try{
               if (activity==null) return;
               if(binding.swLockScreen.isChecked()){
                   EventBus.getDefault().post(new LockScreenChangedEvent(false));
               }else{
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                       EventBus.getDefault().post(new LockScreenResetEvent());
                   }
               }
           } catch (Throwable e) {
               e.printStackTrace();
           }
        }
    };


    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }



    public boolean isActionBarEnabled() {
        return true;
    }


    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        binding= FragmentSettingsBinding.bind(view);



        //local config options are shown on developer devices only
        binding.layoutLocalConfig.setVisibility(
                SecretUtils.getInstance().isTestDevice(activity) ? View.VISIBLE : View.GONE);

        //bind state for test config switch
        binding.swUseTestConfig.setChecked(activity.getBoolPref("is_test_config"));
        // The switch state is set before this listener is attached, so binding does not trigger a
        // config reload; a user toggle saves the flag and reloads config at once.
        binding.swUseTestConfig.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(activity==null) return;
            activity.putBoolPref("is_test_config", isChecked);
            activity.startConfigLoad(false);
        });

        //bind state for local config switch
        binding.swUseLocalConfig.setChecked(activity.getBoolPref("is_use_local_config"));
        binding.swUseLocalConfig.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(activity==null) return;
            activity.putBoolPref("is_use_local_config", isChecked);
            activity.startConfigLoad(false);
        });

        //bind action edit local config
        setOnClick(binding.btnEditLocalConfig,new ClickListener(this));



        // Premium users never see the purchase row; for other users a tap starts the premium
        // purchase, which does nothing while billing is not ready.
        if(activity.isPremiumVersion()==true){
            binding.btnPremium.setVisibility(View.GONE);
        }else{
            binding.btnPremium.setVisibility(View.VISIBLE);
            setOnClick(binding.btnPremium,v->{
                purchaseProductPremium();
            });
        }



        //bind version and id
        binding.tvVersion.setText("5.3");
        binding.tvUserId.setText(MyApplication.getInstallId());

        //bind action copy id to clipboard
        setOnClick(binding.btnCopyId, v->{
            copyIdToClipboard();
        });


        //bind for dim amount
        binding.sbDimAmount.setProgress(LiveWallpaperSettings.getInstance().getDimAmount());
        // The label is set by hand because the seek-bar listener is attached later in
        // bindOptionViews, so this setProgress does not reach it.
        binding.tvDimAmount.setText(binding.sbDimAmount.getProgress() + "");

        observeRcmApps();

        bindOptionViews();

        //bind action privacy policy
        setOnClick(binding.btnPrivacyPolicy,v -> {
            showPrivacyPolicy();
        });
    }


    /**
     * Each option's current value is read into its view before its listener is attached, so
     * setting the initial state neither writes back nor logs analytics; the listeners that change
     * settings return early once activity is null.
     */
    @SuppressLint("SetTextI18n")
    public final void bindOptionViews() {
        //bind action rate app
        setOnClick(binding.btnRateApp,view->{
           rateApp();
        });

        //bind action set dim amount
        setOnClick(binding.btnDimAmount,view -> {
            try {
                // Opens at the current progress with range 0 to 100; the chosen value comes back
                // through onDimAmountSelected.
                showSeekDialog(binding.sbDimAmount.getProgress(),
                        activity.getString(R.string.settings_dim_amount_title), 0, 100,
                        this::onDimAmountSelected);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });

        //bind action show donate dialog
        setOnClick(binding.btnDonate,view->{
            try {
                // While billing is not ready the tap is ignored and no dialog opens.
                if (activity.isBillingReady()){
                    showDonatePopup();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //bind action share for friends
        setOnClick(binding.btnShare, view->{
            shareApp();
        });


        //bind action on dim changed
        binding.sbDimAmount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every move updates only the label; saving waits for onStopTrackingTouch, so
                // dragging does not post events continuously.
                binding.tvDimAmount.setText(seekBar.getProgress() + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scheduleDimChange();
            }
        });

        LiveWallpaperSettings wallpaperSettings= LiveWallpaperSettings.getInstance();

        //bind actions when lock screen
        if(SettingsState.getInstance().isMiuiBeforeAndroid12()==false){
            binding.swLockScreen.setChecked(wallpaperSettings.isLockscreenChangeEnabled());
            binding.swLockScreen.setOnCheckedChangeListener((buttonView, isChecked) -> {
                try {
                    if(activity==null) return;
                    // The setting is saved immediately; only posting the event is debounced
                    // through lockScreenRunnable.
                    LiveWallpaperSettings.getInstance().setLockscreenChangeEnabled(isChecked);
                    handler.removeCallbacks(lockScreenRunnable);
                    handler.postDelayed(lockScreenRunnable,100);
                    Analytics.logAction(isChecked?"Enable LockScreen":"Disable LockScreen");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
        }else{
            binding.swLockScreen.setVisibility(View.GONE);
        }


        //bind action change when back home
        binding.btnChangeWhenBackHome.setSelected(wallpaperSettings.isChangeWhenBackHome());
        setOnClick(binding.btnChangeWhenBackHome,view -> {
            try {
                if(activity==null) return;
                // The new state is the opposite of the button's current selection. Enabling
                // without premium or the rewarded_cws_on preference opens the unlock dialog
                // instead, and ActCWOnCallback applies mode 1 only after unlock; disabling is
                // never gated.
                boolean isToSetTrue = !view.isSelected();
                if(isToSetTrue && !activity.isPremium() && !activity.getBoolPref("rewarded_cws_on")){
                    activity.showLimitDialog(R.string.title_unlock_feature,
                            getString(activity.isPremiumOnly()?R.string.msg_unlock_feature_only_premium:R.string.msg_unlock_feature),
                            true,"ActCWOn",new ActCWOnCallback(SettingsFragment.this));
                    return;
                }
                setChangeMode(1, isToSetTrue, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });



        //bind action change when screen off
        binding.btnChangeWhenScreenOff.setSelected(wallpaperSettings.isChangeWhenScreenOff());
        setOnClick(binding.btnChangeWhenScreenOff,view -> {
            try {
                if(activity==null) return;
                boolean isToSetTrue=!view.isSelected();
                // Same gate as the back-home button, using rewarded_cws_off and ActCWOffCallback
                // for mode 2.
                if(isToSetTrue && !activity.isPremium() && !activity.getBoolPref("rewarded_cws_off")){
                    activity.showLimitDialog(R.string.title_unlock_feature,
                            getString(activity.isPremiumOnly()?R.string.msg_unlock_feature_only_premium:R.string.msg_unlock_feature),
                            true,"ActCWOff",new ActCWOffCallback(SettingsFragment.this));
                    return;
                }
                setChangeMode(2,isToSetTrue,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //bind action change when unlock
        binding.btnChangeWhenUnlock.setSelected(wallpaperSettings.isChangeWhenUnlock());
        setOnClick(binding.btnChangeWhenUnlock,view -> {
            try {
                if(activity==null) return;
                boolean isToSetTrue=!view.isSelected();
                // Disabling always proceeds; enabling proceeds only when checkLimit returns false,
                // and no unlock callback is registered here.
                if(!isToSetTrue || !activity.checkLimit(true,false,"CWUnlock")){
                    setChangeMode(3,isToSetTrue,false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        //bind action on random photo
        binding.swRandomPhoto.setChecked(wallpaperSettings.isRandomPhotoEnabled());
        binding.swRandomPhoto.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(activity==null) return;
            LiveWallpaperSettings.getInstance().setRandomPhotoEnabled(isChecked);
            Analytics.logAction(isChecked?"Enable RandomPhoto":"Disable RandomPhoto");
        });

        boolean isScaleToFit=wallpaperSettings.isScaleFit();

        try{
            // The fixed label gets width and height, the scroll label gets height twice; e.g. a
            // 1080x2340 screen gives (1080, 2340) and (2340, 2340). If the size lookup throws,
            // both labels keep their layout text.
            Point point= AdBannerSizer.getInstance().getScreenSize(activity);
            binding.rdScaleSizeFixed.setText(getString(R.string.wp_scale_size_fixed,point.x,point.y));
            binding.rdScaleSizeScroll.setText(getString(R.string.wp_scale_size_scroll,point.y,point.y));
        }
        catch (Throwable e){
            e.printStackTrace();
        }


        // The checked state is set before the group listener is attached, so this neither saves
        // nor posts ScaleModeChangedEvent.
        if(isScaleToFit==true){
            binding.rdScaleSizeFixed.setChecked(true);
        }
        else{
            binding.rdScaleSizeScroll.setChecked(true);
        }
        binding.rgScaleSize.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if(activity==null) return;
            // Any checked id other than rdScaleSizeFixed is stored as scroll.
            boolean isToFit=checkedId==R.id.rdScaleSizeFixed;
            LiveWallpaperSettings.getInstance().setScaleFit(isToFit);

            handler.removeCallbacks(scaleChangeRunnable);
            handler.postDelayed(scaleChangeRunnable,100);
            Analytics.logAction(isToFit?"ScaleFit":"ScaleScroll");
        });


        boolean isTypeFit=wallpaperSettings.isTypeFit();
        if(isTypeFit==true){
            binding.rdTypeFit.setChecked(true);
        }else{
            binding.rdTypeFill.setChecked(true);
        }
        binding.rgType.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if(activity==null) return;
            // Any checked id other than rdTypeFit is stored as fill.
            boolean isToFit=checkedId==R.id.rdTypeFit;
            LiveWallpaperSettings.getInstance().setTypeFit(isToFit);
            handler.removeCallbacks(typeChangeRunnable);
            handler.postDelayed(typeChangeRunnable,100);
            Analytics.logAction(isToFit?"TypeFit":"TypeFill");
        });

        //bind action blur bg fit
        binding.btnBlurBgFit.setSelected(!wallpaperSettings.isBgTypeFit()?false: (activity.isPremium()==true ||wallpaperSettings.isRewardedBlurBg()==true));
        setOnClick(binding.btnBlurBgFit,view -> {
            try {
                if(activity==null) return;
                boolean isToSetTrue=!view.isSelected();
                // This gate reads the reward flag from LiveWallpaperSettings, not from activity
                // preferences; after unlock, BlurBgUnlockCallback calls setBlurBgFit(true, true).
                if(isToSetTrue && !activity.isPremium() && !LiveWallpaperSettings.getInstance().isRewardedBlurBg()){
                    activity.showLimitDialog(R.string.title_unlock_feature,
                            getString(activity.isPremiumOnly()?R.string.msg_unlock_feature_only_premium:R.string.msg_unlock_feature),
                            true,"BlurBgFit",new BlurBgUnlockCallback(SettingsFragment.this));
                    return;
                }
                setBlurBgFit(isToSetTrue,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //handle tap actions
        setOnClick(binding.btnTapActions,view -> showTapActionDialog());

        // Fills the tap labels at bind time, which also runs loadTapActions through the getters.
        refreshTapActionLabels();
    }

    /**
     * Copies the install id as a plain-text clip labelled "id"; when there is no clipboard service
     * it returns without a toast.
     */
    public final void copyIdToClipboard(){
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) return;
            ClipData clip = ClipData.newPlainText("id", MyApplication.getInstallId());
            clipboard.setPrimaryClip(clip);
            showToast(R.string.msg_copied_id_to_clipboard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the app name and a store link built from the package name through an ACTION_SEND
     * intent; if no app can handle it, the exception is caught and logged.
     */
    public final void shareApp(){
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_sharing, getString(R.string.app_name),
                    "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
            startActivity(sendIntent);
            Analytics.logEvent(new AnalyticsEvent("Actions", "ShareOther"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRcmApp() {
        try {
            Intent intent=new Intent(activity,RcmAppActivity.class);
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void showPrivacyPolicy() {
        try {
            Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
            startActivity(intent);
            Analytics.logEvent(new AnalyticsEvent("Actions", "ShowPolicy"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------- handler tap actions
    public final void showTapActionDialog() {
        try {
            // Created once and reused; each show passes the cached actions, so the dialog opens on
            // the current selection.
            if(tapActionDialog==null){
                tapActionDialog =new TapActionDialog(activity,new TapActionListener(SettingsFragment.this));
            }
            tapActionDialog.show(getDoubleTapAction(),getTripleTapAction());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void loadTapActions(){
        // Loads only while either field is still -1; if reading throws, a later getter call tries
        // again as long as a field remains -1.
        if(doubleTapAction==-1||tripleTapAction==-1){
            try {
                int[] taps=LiveWallpaperSettings.getInstance().getTapActions();
                doubleTapAction=taps[0];
                tripleTapAction=taps[1];
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public final int getDoubleTapAction(){
        loadTapActions();
        return doubleTapAction;
    }

    public final int getTripleTapAction(){
        loadTapActions();
        return tripleTapAction;
    }

    public final void saveTapActions(int doubleTapAction,int tripleTapAction,boolean isApplyForNextTime){
        // The cache is updated first, so later getters and the label refresh at the end see the
        // new values without reloading.
        this.doubleTapAction=doubleTapAction;
        this.tripleTapAction=tripleTapAction;

        ArrayList entries=new ArrayList<>();
        entries.add(new CounterEntry("live_wp_act_double_tap",doubleTapAction));
        entries.add(new CounterEntry("live_wp_act_triple_tap",tripleTapAction));

        // Adds rewarded_act_tap, the key TapActionListener checks before it shows the unlock
        // dialog.
        if(isApplyForNextTime==true){
            entries.add(new BoolConfigEntry("rewarded_act_tap",true));
        }
        activity.saveSessionData(entries);

        LiveWallpaperSettings.getInstance().setTapActions(doubleTapAction,tripleTapAction);

        String doubleName=tapActionKey(doubleTapAction);
        String tripleName=tapActionKey(tripleTapAction);
        // e.g. double 1 and triple 0 give "D_Wallpaper-T_None".
        String analyticsParam=("D_"+doubleName+"-T_"+tripleName);
        Analytics.logNamedEvent("ActionTap", false, true,new AnalyticsEvent("OtherActions", analyticsParam));


        EventBus.getDefault().post(new TapActionEvent(doubleTapAction,tripleTapAction));
        refreshTapActionLabels();
    }

    /**
     * Codes 1 to 4 have short analytics keys; any other code, including 0 and -1, becomes "None".
     */
    public final String tapActionKey(int action){
        switch (action){
            case 1:return "Wallpaper";
            case 2:return "PWallpaper";
            case 3:return "Album";
            case 4:return "PAlbum";
        }
        return "None";
    }


    public final void refreshTapActionLabels() {
        try {
            String doubleTap=tapActionLabel(getDoubleTapAction(),true);
            String tripleTap=tapActionLabel(getTripleTapAction(),false);
            binding.tvDoubleTapAction.setText(doubleTap);
            binding.tvTripleTapAction.setText(tripleTap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the double- or triple-tap template and inserts the localized action name.
     */
    public final String tapActionLabel(int action,boolean isDoubleTap){
        return getString(isDoubleTap
                ?R.string.msg_current_act_double_tap
                :R.string.msg_current_act_triple_tap,tapActionName(action));
    }

    /**
     * Uses the same code mapping as tapActionKey but returns display strings; unknown codes get
     * the none label.
     */
    public final String tapActionName(int action) {
        switch (action){
            case 1:
                return getString(R.string.act_tap_next_wp);
            case 2:
                return getString(R.string.act_tap_previous_wp);
            case 3:
                return getString(R.string.act_tap_next_album);
            case 4:
                return getString(R.string.act_tap_previous_album);
        }
        return getString(R.string.act_tap_none);
    }

    /**
     * Returns early while detached; otherwise the button shows only when the activity is not
     * isDisabledTmp, the provider is not hidden and ERC_HIDE_RCM_APP_BOOL is false.
     */
    public final void updateRcmAppVisibility(ArrayList apps){
        try {
            if(activity==null) return;
            if(getActivity()==null) return;
            if (!activity.isDisabledTmp() &&
                    !RcmAppProvider.getInstance().isHidden()
                    && !activity.getBoolConfig(ConfigKey.ERC_HIDE_RCM_APP_BOOL)) {
                binding.btnRcmApps.setVisibility(View.VISIBLE);
                setOnClick(binding.btnRcmApps,view->{
                    showRcmApp();
                });
            } else {
                binding.btnRcmApps.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void observeRcmApps(){
        try {
            // The provider calls updateRcmAppVisibility with its result; onPremiumStatusChanged
            // runs this again.
            RcmAppProvider.getInstance().load(this::updateRcmAppVisibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the local config editor and finishes the host activity.
     */
    public static void openLocalConfig(SettingsFragment fragment, View v) {
        fragment.startActivityAndFinish(EditLocalConfigActivity.class);
    }

    public final void startActivityAndFinish(Class clazz){
        this.startActivity(new Intent(activity, clazz));
        activity.finish();
    }

    /**
     * Same as purchaseProduct, with a fixed product id.
     */
    public final void purchaseProductPremium() {
        try {
            if (activity.isBillingReady()) {
                activity.checkProductPurchase("product_premium");
                Analytics.logEvent(new AnalyticsEvent("Actions", "Clickproduct_premium"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while billing is not ready; the analytics label is "Click" followed by the product
     * id.
     */
    public final void purchaseProduct(String productId) {
        try {
            if (activity.isBillingReady()) {
                activity.checkProductPurchase(productId);
                Analytics.logEvent(new AnalyticsEvent("Actions", "Click" + productId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scheduleDimChange() {
        try {
            // Removing the pending post before posting again keeps at most one dim update queued,
            // so changes within 100 ms collapse into one.
            handler.removeCallbacks(dimChangeRunnable);
            handler.postDelayed(dimChangeRunnable,100);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showSeekDialog(int value, String title, int min, int max, SeekDialog.OnValueListener listener) {
        try {
            // Created once and reused across opens.
            if (sliderDialog == null) {
                sliderDialog = new SeekDialog(activity);
            }
            sliderDialog.show(value, title, min, max, listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onDimAmountSelected(int value) {
        try {
            // Skips unchanged values. setProgress updates the label through the seek-bar listener,
            // but a change made in code does not fire onStopTrackingTouch, so the save is
            // scheduled here.
            if (value != binding.sbDimAmount.getProgress()) {
                binding.sbDimAmount.setProgress(value);
                scheduleDimChange();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onPremiumStatusChanged(boolean isPremium) {
        // Only a switch to premium reloads the recommended apps so their visibility is checked
        // again; losing premium changes nothing here.
        if(isPremium==true){
            observeRcmApps();
        }
    }

    public void hidePremiumRow() {
        try {
            // Skips while the fragment is detached.
            if (getActivity() != null) {
                binding.btnPremium.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showDonatePopup() {

        try {
            if (donateDialog == null) {
                donateDialog = new DonateDialog(activity);
            }
            // The product id chosen in the dialog goes to purchaseProduct.
            donateDialog.show(pck -> {
                purchaseProduct(pck);
            });
            Analytics.logEvent(new AnalyticsEvent("Actions", "DonateShowPopup"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Modes 1, 2 and 3 (back home, screen off, unlock) are exclusive on screen: enabling one
     * deselects the other two buttons, while disabling affects only its own. Any mode other than 1
     * or 2 is handled as unlock. The flag f is passed through unchanged: true from unlock
     * callbacks, false from direct clicks. Example: enabling mode 2 while back home is selected
     * deselects back home, selects screen off, stores setChangeEnabledForMode(2, true, f) and
     * posts SettingsChangedEvent.
     */
    public final void setChangeMode(int mode, boolean is_enable, boolean f)
    {
        if(mode==1){
            binding.btnChangeWhenBackHome.setSelected(is_enable);
            // if is enabling CWBackHome
            if(is_enable==true){
                // if CWOff selected
                if(binding.btnChangeWhenScreenOff.isSelected()==true){
                    binding.btnChangeWhenScreenOff.setSelected(false);
                }

                if(binding.btnChangeWhenUnlock.isSelected()==true){
                    binding.btnChangeWhenUnlock.setSelected(false);
                }
            }
            Analytics.logAction(is_enable?"Enable ChangeWhenBackHome":"Disable ChangeWhenBackHome");
        }
        else if(mode==2){
            binding.btnChangeWhenScreenOff.setSelected(is_enable);

            if(is_enable==true) {
                // if CWBackHome selected
                if(binding.btnChangeWhenBackHome.isSelected()==true){
                    binding.btnChangeWhenBackHome.setSelected(false);
                }

                if(binding.btnChangeWhenUnlock.isSelected()==true){
                    binding.btnChangeWhenUnlock.setSelected(false);
                }
            }
            Analytics.logAction(is_enable?"CWScreenOff":"CWScreenOffDisable");
        }
        else{
            binding.btnChangeWhenUnlock.setSelected(is_enable);

            if(is_enable==true) {
                // if CWBackHome selected
                if(binding.btnChangeWhenBackHome.isSelected()==true){
                    binding.btnChangeWhenBackHome.setSelected(false);
                }

                if(binding.btnChangeWhenScreenOff.isSelected()==true){
                    binding.btnChangeWhenScreenOff.setSelected(false);
                }
            }
            Analytics.logAction(is_enable?"CWUnlock":"CWUnlockDisable");
        }

        LiveWallpaperSettings.getInstance().setChangeEnabledForMode(mode,is_enable,f);
        EventBus.getDefault().post(new SettingsChangedEvent());
    }


    /**
     * Updates the button, stores through setBgTypeFit with the same pass-through flag (true from
     * BlurBgUnlockCallback, false from clicks), then posts BlurChangedEvent.
     */
    public final void setBlurBgFit(boolean is_enable, boolean f) {

        binding.btnBlurBgFit.setSelected(is_enable);
        LiveWallpaperSettings.getInstance().setBgTypeFit(is_enable,f);
        Analytics.logAction(is_enable?"Enable BlurBgFit":"Disable BlurBgFit");
        EventBus.getDefault().post(new BlurChangedEvent());
    }

    public final void rateApp(){
        try {
            // Logs the current screen tag before the activity opens the store.
            Analytics.logNamedEvent("RateAppSetting", true,false,new AnalyticsEvent("OtherActions",activity.getScreenTag()));
            activity.openStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Debounce targets for the scale and fit-type groups; the events carry no values, and the
     * setting is saved before the post is scheduled.
     */
    public Runnable scaleChangeRunnable =SettingsFragment::postFirstEvent;
    public Runnable typeChangeRunnable =SettingsFragment::postOffsetEvent;

    private static void postFirstEvent(){
        EventBus.getDefault().post(new ScaleModeChangedEvent());
    }

    private static void postOffsetEvent(){
        EventBus.getDefault().post(new FitTypeChangedEvent());
    }


    @Override
    public void onDestroy() {
        // Only dialogs that are still showing are dismissed and released; closed dialogs stay
        // referenced.
        if(donateDialog!=null&&donateDialog.isShowing()){
            donateDialog.dismiss();
            donateDialog=null;
        }

        if(sliderDialog!=null&&sliderDialog.isShowing()){
            sliderDialog.dismiss();
            sliderDialog=null;
        }

        if(tapActionDialog!=null&&tapActionDialog.isShowing()){
            tapActionDialog.dismiss();
            tapActionDialog=null;
        }

        if(handler!=null){
            // Removing every pending callback stops debounced runnables from running after the
            // fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
