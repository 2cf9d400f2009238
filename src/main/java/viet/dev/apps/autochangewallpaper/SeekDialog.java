package viet.dev.apps.autochangewallpaper;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks a whole number from min to max with a slider. OK hands the value to the listener.
 */
public class SeekDialog extends Dialog {
    public interface OnValueListener {
        void result(int value);
    }

    public final TextView tvTitle;
    public final TextView tvValue;
    public final SeekBar seekBar;
    public int min;
    public OnValueListener listener;

    public SeekDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_seek);
        tvTitle = findViewById(R.id.tvTitle);
        tvValue = findViewById(R.id.tvValue);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                tvValue.setText(String.valueOf(min + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        findViewById(R.id.btnOk).setOnClickListener(v -> {
            dismiss();
            listener.result(min + seekBar.getProgress());
        });
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
    }

    public void show(int value, String title, int min, int max, OnValueListener listener) {
        this.min = min;
        this.listener = listener;
        tvTitle.setText(title);
        seekBar.setMax(max - min);
        seekBar.setProgress(value - min);
        tvValue.setText(String.valueOf(value));
        show();
    }
}
