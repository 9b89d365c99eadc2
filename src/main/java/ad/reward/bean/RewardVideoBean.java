package ad.reward.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoBean implements Serializable {
    public String videoUrl;

    /**
     * @return null when json is not a reply object; an empty videoUrl means no video
     */
    public static RewardVideoBean parse(String json) {
        try {
            RewardVideoBean bean = new RewardVideoBean();
            bean.videoUrl = new JSONObject(json).optString("videoUrl");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }
}
