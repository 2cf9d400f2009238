/*
 * Asks for the media read permissions from WallpaperUtils and reports the outcome to a subclass
 * through onPermissionResult, translating request codes to action codes with getRequestMappings. A
 * denial shows a message dialog whose action opens the app settings page with the action code as
 * request code, so onActivityResult can recognise it through isKnownType and recheck permissions
 * on return. showPermissionDialog offers the same choice through a reusable rationale dialog, and
 * notification permission is requested once per host activity.
 */
package viet.dev.apps.autochangewallpaper;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

public abstract class PermissionFragment extends BaseFragment2 {
    public PermissionRationaleDialog dialog;
    public int pendingType;
    /**
     * Choice 1 requests again with singleRequestCode, anything else opens settings with
     * requestCode; a null choice throws inside the try and is only logged.
     */
    public static void handleRationaleChoice(PermissionFragment fragment, int singleRequestCode, int requestCode, Integer choice) {
        try {
            // 1: ask for the permissions again, otherwise open the app settings
            if (choice.intValue() == 1) {
                fragment.requestMediaPermissions(singleRequestCode);
            } else {
                fragment.openAppSettings(requestCode);
            }
            Analytics.trackEvent((choice.intValue() == 1 ? "SelectMore" : "AppSetting") + fragment.getScreenName(), "ActionsCancel");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public static void openSettingsFromDialog(PermissionFragment fragment, int requestCode, DialogInterface dialog) {
        fragment.openAppSettings(requestCode);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            int singleRequestCode = getTypeForRequestCode(requestCode);
            // A cancelled request can deliver empty arrays. Media results of request codes missing
            // from the mappings are ignored; the notification request (555) has no mapping.
            if(permissions.length <= 0){
                return;
            }

            // Media results need a mapped action code and a read permission among those requested;
            // the action code, not the raw request code, goes to onPermissionResult.
            if (singleRequestCode != -1 && WallpaperUtils.containsReadPermission(permissions)) {
                int permissionResult = WallpaperUtils.resolvePermissionResult(permissions, grantResults);
                // 2: full access, 1: partial access
                if (permissionResult == 2 || permissionResult == 1) {
                    onPermissionResult(singleRequestCode, permissionResult == 2);

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        Analytics.trackEvent((permissionResult == 2 ? "FullP" : "PartialP") +  getScreenName(), "OtherActions");
                    }
                } else {
                    // Any other result, such as a full denial, explains the need and offers the
                    // settings page, which reports back through onActivityResult.
                    showMessageDialog(getString(R.string.msg_request_permission), false,
                            dialogInterface -> openSettingsFromDialog(this, singleRequestCode, dialogInterface));
                }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && "android.permission.POST_NOTIFICATIONS".equals(permissions[0])) {
                // Only the first entries are read, as this request asks for a single permission.
                Analytics.trackEventDetailed("RqNotification", false, true, new AnalyticsEvent("OtherActions",  grantResults[0] == PackageManager.PERMISSION_GRANTED ? "Granted" : "Denied"));
            }
        } catch (Throwable t){
            t.printStackTrace();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // requestCode here is an action code, matching what openSettingsFromDialog passes to
            // openAppSettings.
            if (isKnownType(requestCode)) {
                boolean full = WallpaperUtils.hasReadPermission(hostActivity);
                // Partial access is checked only without full access, and nothing is reported when
                // neither holds.
                boolean partial = !full && WallpaperUtils.hasPartialMediaPermission(hostActivity);
                if (full || partial) {
                    onPermissionResult(requestCode, full);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                // The flag is set after the check even when a rationale is due and nothing is
                // requested, so later calls return here.
                if (hostActivity.notificationPermissionAsked) {
                    return;
                }

                if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
                        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 555);
                }
                hostActivity.notificationPermissionAsked = true;
            } catch (Throwable t){
                t.printStackTrace();
            }
        }
    }
    // Maps a permission request code to the action code it belongs to
    public final int getTypeForRequestCode(int requestCode) {
        // Returns the action code of the first matching mapping, or -1 when none matches or the
        // mappings are null or empty.
        ActionCode[] mappings = getRequestMappings();
        if(mappings != null && mappings.length > 0) {
            for (ActionCode mapping : mappings) {
                if(mapping.requestCode == requestCode){
                    return mapping.actionCode;
                }
            }
        }
        return -1;
    }
    public String getScreenName(){
        return getScreenTag();
    }
    public void openAppSettings(int requestCode){
        try {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", hostActivity.getPackageName(), null));
            // With -1 the settings page opens through launchActivity instead of
            // startActivityForResult.
            if(requestCode != -1) {
                startActivityForResult(intent, requestCode);
                return;
            }
            launchActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Matches actionCode, unlike getTypeForRequestCode, because settings results arrive under
     * action codes.
     */
    public final boolean isKnownType(int requestCode) {
        ActionCode[] mappings = getRequestMappings();
        if(mappings != null && mappings.length > 0) {
            for (ActionCode mapping : mappings) {
                if(mapping.actionCode == requestCode){
                    return true;
                }
            }
        }
        return false;
    }
    public abstract void onPermissionResult(int requestCode, boolean fullPermission);
    public abstract ActionCode[] getRequestMappings();
    public boolean hasPermissions() {
        // Returns WallpaperUtils.isPermissionMissing, so requestPermissionsIfNeeded requests when
        // that check reports true.
        return WallpaperUtils.isPermissionMissing(hostActivity);
    }
    @Override
    public void onDestroyView() {
        try {
            // The reference is cleared only when the dialog was showing, so a hidden dialog stays
            // for reuse.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }
    /**
     * Returns true when a request was made; pendingType is stored only then.
     */
    public boolean requestPermissionsIfNeeded(int pendingType, int permRequestCode) {
        if (hasPermissions()) {
            this.pendingType = pendingType;
            requestMediaPermissions(permRequestCode);
            return true;
        }
        return false;
    }
    public void requestMediaPermissions(int requestCode) {
        requestPermissions(WallpaperUtils.getRequiredPermissions(), requestCode);
    }
    public void showPermissionDialog(int singleRequestCode, int requestCode) {
        try {
            // Created lazily and reused by later calls.
            if (dialog == null) {
                dialog = new PermissionRationaleDialog(hostActivity);
            }
            dialog.showWithCallback(choice -> handleRationaleChoice(this, singleRequestCode, requestCode, choice));
            Analytics.trackEvent("ShowDlg" + getScreenName(), "ActionsCancel");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
