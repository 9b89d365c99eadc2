/*
 * Builds its own view in code: a centered vertical column with a tips line and a percent line,
 * shown with a full-screen theme. The caller fills it in through the setters and shows or hides it
 * with showSplash and dismissSplash.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The full-screen splash over the game while it loads: its tips and the percent loaded.
 */
public class SplashDialog extends Dialog {
    private final LinearLayout layout;
    final TextView tipsView;
    final TextView percentView;

    public SplashDialog(Context context) {
        // A black full-screen theme with no title bar, so the dialog covers the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Back can't close it; only dismissSplash does.
        setCancelable(false);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        tipsView = new TextView(context);
        percentView = new TextView(context);
        layout.addView(tipsView);
        layout.addView(percentView);
        setContentView(layout);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        dismiss();
    }

    public void setTips(String[] tips) {
        // Tips are joined one per line; for example, {"a","b"} shows a and then b below it.
        tipsView.setText(TextUtils.join("\n", tips));
    }

    public void setFontColor(int color) {
        tipsView.setTextColor(color);
        percentView.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        // 50 shows as "50%"; the number is not clamped to 0–100.
        percentView.setText(percent + "%");
    }

    public void showTextInfo(boolean show) {
        // INVISIBLE rather than GONE, so the views keep their space and the layout doesn't shift.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        tipsView.setVisibility(visibility);
        percentView.setVisibility(visibility);
    }
}
