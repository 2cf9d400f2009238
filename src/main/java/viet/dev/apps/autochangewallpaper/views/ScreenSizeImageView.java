package viet.dev.apps.autochangewallpaper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose height follows its width in the screen's aspect ratio, so a grid cell shows a
 * wallpaper as it will look on this screen.
 */
public class ScreenSizeImageView extends AppCompatImageView {
    public ScreenSizeImageView(Context context) {
        super(context);
    }

    public ScreenSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = getMeasuredWidth();
        if (width > 0 && metrics.widthPixels > 0) {
            setMeasuredDimension(width, width * metrics.heightPixels / metrics.widthPixels);
        }
    }
}
