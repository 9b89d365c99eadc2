/*
 * Adapts an AdTipListener to a ReadAdTipView: every toggle event sets the view's status to 20,
 * whatever value showAd carries.
 */
package ad.reward.bridge;

import iwangzha.com.novel.widget.ReadAdTipView;

public class AdTipCallback implements AdTipListener {

    public final ReadAdTipView tipView;

    public AdTipCallback(ReadAdTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void onAdTipToggled(boolean showAd) {
        this.tipView.setStatus(20);
    }

}
