package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** PermissionFragment: a permission result reaches the action its request code is mapped to. */
@RunWith(RobolectricTestRunner.class)
public class PermissionMappingTest {

    public static class ProbeFragment extends PermissionFragment {
        public final List<String> results = new ArrayList<>();

        @Override
        public ActionCode[] getRequestMappings() {
            return new ActionCode[]{new ActionCode(66, 68), new ActionCode(83, 84)};
        }

        @Override
        public void onPermissionResult(int requestCode, boolean fullPermission) {
            results.add(requestCode + ":" + fullPermission);
        }
    }

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Test
    public void mediaResultsGoToTheMappedActionWithFullOrPartialAccess() {
        ProbeFragment fragment = new ProbeFragment();
        String images = Manifest.permission.READ_MEDIA_IMAGES;
        String selected = Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED;

        fragment.onRequestPermissionsResult(66, new String[]{images, selected}, new int[]{GRANTED, GRANTED});
        fragment.onRequestPermissionsResult(83, new String[]{images, selected}, new int[]{DENIED, GRANTED});
        // A code with no mapping, an empty (cancelled) result and a refusal reach no action.
        fragment.onRequestPermissionsResult(67, new String[]{images}, new int[]{GRANTED});
        fragment.onRequestPermissionsResult(66, new String[0], new int[0]);
        fragment.onRequestPermissionsResult(66, new String[]{images, selected}, new int[]{DENIED, DENIED});

        assertEquals(Arrays.asList("68:true", "84:false"), fragment.results);
        assertEquals(68, fragment.getTypeForRequestCode(66));
        assertEquals(-1, fragment.getTypeForRequestCode(68));
        // Back from the app settings the action code itself is the request code.
        assertTrue(fragment.isKnownType(84));
    }

    @Test
    public void notificationResultIsReportedThoughItHasNoMapping() {
        ProbeFragment fragment = new ProbeFragment();
        ShadowLog.clear();

        fragment.onRequestPermissionsResult(555, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{GRANTED});

        assertTrue(fragment.results.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(item -> item.msg.contains("RqNotification") && item.msg.contains("Granted")));
    }
}
