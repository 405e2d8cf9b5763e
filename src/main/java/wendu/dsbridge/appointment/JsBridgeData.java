/*
 * A reply envelope of success, message and data; Gson serializes it field by field into the JSON
 * string sent to the page.
 */
package wendu.dsbridge.appointment;

import com.google.gson.Gson;

/**
 * 回给网页的数据
 */
public class JsBridgeData {
    private boolean success;
    private String message;
    private Object data;

    public JsBridgeData(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public String toJSONString() {
        return new Gson().toJson(this);
    }
}
