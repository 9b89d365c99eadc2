package ad.reward.net;

/**
 * Called on the main thread by HttpRequester.
 */
public abstract class HttpCallback {

    public void onSuccess(String body) {
    }

    public void onFailure(String code, String message) {
    }
}
