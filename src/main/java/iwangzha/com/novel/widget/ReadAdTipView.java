package iwangzha.com.novel.widget;

import ad.reward.bridge.AdTipListener;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tip under the chapter: asks whether the reader reads with ads, with a toggle.
 */
public class ReadAdTipView extends LinearLayout {
    private final TextView text;
    private final CheckBox toggle;
    private AdTipListener listener;

    public ReadAdTipView(Context context) {
        super(context);
        setBackgroundColor(0xFFFFF3E0);
        text = new TextView(context);
        text.setText("看广告，免费阅读全部章节");
        toggle = new CheckBox(context);
        toggle.setText("阅读时显示广告");
        toggle.setChecked(true);
        toggle.setOnCheckedChangeListener((button, checked) -> listener.onAdTipToggled(checked));
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(toggle);
    }

    public void setAdTipListener(AdTipListener listener) {
        this.listener = listener;
    }

    /**
     * @param status 20: the reader has made a choice with the toggle; the tip says it is saved
     *               and no longer offers the toggle
     */
    public void setStatus(int status) {
        if (status == 20) {
            text.setText("已保存您的选择");
            toggle.setVisibility(GONE);
        }
    }
}
