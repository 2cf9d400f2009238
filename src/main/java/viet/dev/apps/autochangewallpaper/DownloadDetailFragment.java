package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Full view of one photo (screen 19), the downloaded file when there is one, else its url. Back
 * rebuilds the screen it was opened from with that screen's saved state.
 */
public class DownloadDetailFragment extends BaseFragment2 {
    public static final String EXTRA_PHOTO = "EXTRA_PHOTO";

    public static DownloadDetailFragment create(Bundle state, PhotoItem photo, int fromScreen) {
        Bundle args = new Bundle();
        if (state != null) {
            args.putBundle("EXTRA_SAVE_INSTANCE_STATE", state);
        }
        args.putSerializable(EXTRA_PHOTO, photo);
        args.putInt("EXTRA_FROM_FRAGMENT", fromScreen);
        return fromState(args);
    }

    public static DownloadDetailFragment fromState(Bundle state) {
        DownloadDetailFragment fragment = new DownloadDetailFragment();
        fragment.setArguments(state);
        return fragment;
    }

    public Bundle saveState() {
        return getArguments() != null ? new Bundle(getArguments()) : new Bundle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_detail;
    }

    @Override
    public String getScreenName() {
        return "DownloadDetail";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnClose).setOnClickListener(v -> goBack());
        PhotoItem photo = getArguments() != null ? (PhotoItem) getArguments().getSerializable(EXTRA_PHOTO) : null;
        if (photo == null) {
            goBack();
            return;
        }
        File file = mainActivity.findDownloadedFile(photo);
        ImageLoader.load((ImageView) view.findViewById(R.id.image), file != null ? file : photo.url);
    }

    @Override
    public void goBack() {
        if (mainActivity == null) {
            return;
        }
        Bundle args = getArguments();
        if (args == null) {
            mainActivity.showMain();
            return;
        }
        mainActivity.showScreen(args.getBundle("EXTRA_SAVE_INSTANCE_STATE"), args.getInt("EXTRA_FROM_FRAGMENT", 0));
    }
}
