// Stand-in for the Facebook Login SDK (not served here): a sign-in service is not rebuilt; this hands back the identity taken from a setting.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/** A /me request answered from the setting: only the fields asked for among id, first_name, last_name, email. */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Posts onCompleted to the main looper. */
    public void executeAsync() {
        final JSONObject object = new JSONObject();
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields != null) {
            for (String field : fields.split(",")) {
                field = field.trim();
                try {
                    switch (field) {
                        case "id":
                            object.put("id", accessToken.getUserId());
                            break;
                        case "first_name":
                        case "last_name":
                        case "email":
                            object.put(field, AccessToken.setting(field));
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(object, new GraphResponse(object));
                }
            }
        });
    }
}
