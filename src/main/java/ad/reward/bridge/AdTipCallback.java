package ad.reward.bridge;

import iwangzha.com.novel.widget.ReadAdTipView;

public class AdTipCallback implements AdTipListener {

    public final ReadAdTipView tipView;

    public AdTipCallback(ReadAdTipView read_ad_tip) {
        this.tipView = read_ad_tip;
    }

    @Override
    public void onAdTipToggled(boolean showAd) {
        this.tipView.setStatus(20);
    }

}
