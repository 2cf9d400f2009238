package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * View binding for R.layout.fragment_settings, written by hand in the shape the view binding generator gives.
 */
public final class FragmentSettingsBinding implements ViewBinding {
    public final View rootView;
    public final View layoutLocalConfig;
    public final CompoundButton swUseTestConfig;
    public final CompoundButton swUseLocalConfig;
    public final View btnEditLocalConfig;
    public final View btnPremium;
    public final TextView tvDimAmount;
    public final SeekBar sbDimAmount;
    public final View btnDimAmount;
    public final CompoundButton swLockScreen;
    public final View btnChangeWhenBackHome;
    public final View btnChangeWhenScreenOff;
    public final View btnChangeWhenUnlock;
    public final CompoundButton swRandomPhoto;
    public final RadioGroup rgScaleSize;
    public final RadioButton rdScaleSizeFixed;
    public final RadioButton rdScaleSizeScroll;
    public final RadioGroup rgType;
    public final RadioButton rdTypeFit;
    public final RadioButton rdTypeFill;
    public final View btnBlurBgFit;
    public final View btnTapActions;
    public final TextView tvDoubleTapAction;
    public final TextView tvTripleTapAction;
    public final View btnRateApp;
    public final View btnShare;
    public final View btnPrivacyPolicy;
    public final View btnRcmApps;
    public final View btnDonate;
    public final TextView tvVersion;
    public final TextView tvUserId;
    public final View btnCopyId;

    private FragmentSettingsBinding(View rootView) {
        this.rootView = rootView;
        this.layoutLocalConfig = rootView.findViewById(R.id.layoutLocalConfig);
        this.swUseTestConfig = (CompoundButton) rootView.findViewById(R.id.swUseTestConfig);
        this.swUseLocalConfig = (CompoundButton) rootView.findViewById(R.id.swUseLocalConfig);
        this.btnEditLocalConfig = rootView.findViewById(R.id.btnEditLocalConfig);
        this.btnPremium = rootView.findViewById(R.id.btnPremium);
        this.tvDimAmount = (TextView) rootView.findViewById(R.id.tvDimAmount);
        this.sbDimAmount = (SeekBar) rootView.findViewById(R.id.sbDimAmount);
        this.btnDimAmount = rootView.findViewById(R.id.btnDimAmount);
        this.swLockScreen = (CompoundButton) rootView.findViewById(R.id.swLockScreen);
        this.btnChangeWhenBackHome = rootView.findViewById(R.id.btnChangeWhenBackHome);
        this.btnChangeWhenScreenOff = rootView.findViewById(R.id.btnChangeWhenScreenOff);
        this.btnChangeWhenUnlock = rootView.findViewById(R.id.btnChangeWhenUnlock);
        this.swRandomPhoto = (CompoundButton) rootView.findViewById(R.id.swRandomPhoto);
        this.rgScaleSize = (RadioGroup) rootView.findViewById(R.id.rgScaleSize);
        this.rdScaleSizeFixed = (RadioButton) rootView.findViewById(R.id.rdScaleSizeFixed);
        this.rdScaleSizeScroll = (RadioButton) rootView.findViewById(R.id.rdScaleSizeScroll);
        this.rgType = (RadioGroup) rootView.findViewById(R.id.rgType);
        this.rdTypeFit = (RadioButton) rootView.findViewById(R.id.rdTypeFit);
        this.rdTypeFill = (RadioButton) rootView.findViewById(R.id.rdTypeFill);
        this.btnBlurBgFit = rootView.findViewById(R.id.btnBlurBgFit);
        this.btnTapActions = rootView.findViewById(R.id.btnTapActions);
        this.tvDoubleTapAction = (TextView) rootView.findViewById(R.id.tvDoubleTapAction);
        this.tvTripleTapAction = (TextView) rootView.findViewById(R.id.tvTripleTapAction);
        this.btnRateApp = rootView.findViewById(R.id.btnRateApp);
        this.btnShare = rootView.findViewById(R.id.btnShare);
        this.btnPrivacyPolicy = rootView.findViewById(R.id.btnPrivacyPolicy);
        this.btnRcmApps = rootView.findViewById(R.id.btnRcmApps);
        this.btnDonate = rootView.findViewById(R.id.btnDonate);
        this.tvVersion = (TextView) rootView.findViewById(R.id.tvVersion);
        this.tvUserId = (TextView) rootView.findViewById(R.id.tvUserId);
        this.btnCopyId = rootView.findViewById(R.id.btnCopyId);
    }

    public static FragmentSettingsBinding bind(View rootView) {
        return new FragmentSettingsBinding(rootView);
    }

    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
