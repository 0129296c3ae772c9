package app.masterdetail;

import com.google.gson.JsonElement;

/** Result of a server call: the reply body, or a message to show. */
public interface ApiCallback {

    void onSuccess(JsonElement responseBody);

    void onFailure(String message);
}
