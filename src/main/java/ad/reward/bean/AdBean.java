package ad.reward.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBean {
    public List<String> exposeTrackUrls;
    public List<String> clickTrackUrls;
    public List<String> downloadTrackUrls;
    // 0: click report, 1: deep link or click, then download report; every type then downloads the file
    public int actionType;
    public String deepLink;
    public String downloadUrl;
    public String touchX;
    public String touchY;
    public String clickTime;

    /**
     * @return null when json is not an ad (not an object, or no actionType)
     */
    public static AdBean parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            AdBean bean = new AdBean();
            bean.actionType = o.getInt("actionType");
            bean.exposeTrackUrls = list(o.optJSONArray("exposeTrackUrls"));
            bean.clickTrackUrls = list(o.optJSONArray("clickTrackUrls"));
            bean.downloadTrackUrls = list(o.optJSONArray("downloadTrackUrls"));
            bean.deepLink = o.optString("deepLink");
            bean.downloadUrl = o.optString("downloadUrl");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    private static List<String> list(JSONArray array) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        return urls;
    }
}
