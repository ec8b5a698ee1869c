// Stand-in for an obfuscated colour-picker dialog library (pv): a plain dialog with hue, saturation and
// brightness sliders over a swatch of the colour; OK hands the colour and its hex code to the listener.
// a() adds an alpha slider, e() shows the hex code under the swatch.
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class pv extends Dialog {
    /** The hue/saturation/brightness picker, the only style the code asks for. */
    public static final int b_3 = 3;

    private final float[] hsv = {0f, 1f, 1f};
    private int alpha = 255;
    private boolean alphaSlider;
    private boolean hexShown;
    private b listener;
    private View swatch;
    private TextView hexView;

    private pv(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static pv a(Activity activity, int style) {
        return new pv(activity);
    }

    public void a(b listener) {
        this.listener = listener;
    }

    public void a() {
        alphaSlider = true;
    }

    public void e() {
        hexShown = true;
    }

    @Override
    public void show() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        swatch = new View(getContext());
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        hexView = new TextView(getContext());
        if (hexShown) {
            layout.addView(hexView);
        }
        layout.addView(slider(360, 0));
        layout.addView(slider(100, 1));
        layout.addView(slider(100, 2));
        if (alphaSlider) {
            layout.addView(slider(255, 3));
        }
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a(color(), hex());
                }
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
        update();
        super.show();
    }

    private SeekBar slider(int max, final int channel) {
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setProgress(channel == 0 ? (int) hsv[0] : channel == 3 ? alpha : (int) (hsv[channel] * 100));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (channel == 0) {
                    hsv[0] = progress;
                } else if (channel == 3) {
                    alpha = progress;
                } else {
                    hsv[channel] = progress / 100f;
                }
                update();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }

    private int color() {
        return Color.HSVToColor(alpha, hsv);
    }

    private String hex() {
        return alphaSlider ? String.format("#%08X", color()) : String.format("#%06X", color() & 0xFFFFFF);
    }

    private void update() {
        swatch.setBackgroundColor(color());
        hexView.setText(hex());
    }

    public interface b {
        void a(int color, String hex);
    }
}
