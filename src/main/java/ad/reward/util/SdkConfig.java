package ad.reward.util;

public class SdkConfig {
    private static String userId;

    // from the system property novel.app.id
    public static String getAppId() {
        return System.getProperty("novel.app.id", "ttdfw");
    }

    public static String getUserId() {
        return userId;
    }

    // set when the reader opens
    public static void setUserId(String id) {
        userId = id;
    }
}
