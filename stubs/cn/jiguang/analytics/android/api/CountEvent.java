/* Stand-in for an analytics service: a counted event with its keys and values. */
package cn.jiguang.analytics.android.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class CountEvent {
    final String id;
    final Map<String, String> values = new LinkedHashMap<>();

    public CountEvent(String id) {
        this.id = id;
    }

    public CountEvent addKeyValue(String key, String value) {
        values.put(key, value);
        return this;
    }
}
