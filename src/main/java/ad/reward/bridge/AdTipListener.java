/*
 * Receives a single boolean each time the ad tip is toggled on or off.
 */
package ad.reward.bridge;

public interface AdTipListener {

    void onAdTipToggled(boolean showAd);
}
