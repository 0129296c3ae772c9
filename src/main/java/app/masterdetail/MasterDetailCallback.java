/*
 * Handles the Retrofit reply to a master detail request. When the JSON body's "res" field is
 * "true" in any letter case, it decodes the city, area, zip code and payment mode arrays with
 * Gson, stores the server date and writes the four lists through DatabaseHelper, then passes the
 * body to ApiCallback.onSuccess. A transport failure, a missing body or any other "res" value ends
 * in ApiCallback.onFailure, with either the server's message or the localized error_occurred
 * string.
 */
package app.masterdetail;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvitec.gujarat.gujarati.R;

import database.DatabaseHelper;

import kotlin.text.StringsKt;

import java.util.ArrayList;

import app.support.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Stores the master detail lists and the server date, then reports the result to the callback.
public final class MasterDetailCallback implements Callback<JsonElement> {
    /**
     * Set once by the constructor. databaseHelper and stateId are read only on the success path,
     * and context only to load the fallback error string.
     */
    final DatabaseHelper databaseHelper;
    final int stateId;
    final ApiCallback apiCallback;
    final Context context;

    /**
     * stateId goes unchanged to updateServerDate, together with the fixed 0 and "Master Detail"
     * arguments.
     */
    MasterDetailCallback(DatabaseHelper databaseHelper, int stateId,
                         ApiCallback apiCallback, Context context) {
        this.databaseHelper = databaseHelper;
        this.stateId = stateId;
        this.apiCallback = apiCallback;
        this.context = context;
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        // A failure with no response at all is logged with the throwable's message, but the caller
        // receives only the generic localized text.
        AppLogger.INSTANCE.log("Error: " + t.getMessage());
        apiCallback.onFailure(context.getString(R.string.error_occurred));
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        // Retrofit leaves body() null for non-2xx replies, whose payload sits in errorBody, so
        // those replies also end in the final else branch.
        if (response.body() != null) {
            // The comparison ignores case, so "TRUE" or "True" also take the success path. Any
            // other value, such as "false", goes to the message branch.
            if (StringsKt.equals(response.body().getAsJsonObject().get("res").getAsString(), "true", true)) {
                // Each list starts empty, so a key that is absent, null or not an array still
                // passes an empty list to insertMasterDetail.
                ArrayList cityArrayList = new ArrayList<>();
                ArrayList areaArrayList = new ArrayList<>();
                ArrayList zipCodeTableArrayList = new ArrayList<>();
                ArrayList paymentTableArrayList = new ArrayList<>();

                JsonObject object = response.body().getAsJsonObject();

                // An array is decoded only when the key is present, non-null and really an array.
                // getType() on the matching list-type object tells Gson the element type.
                if (object.has("city") && !object.get("city").isJsonNull() &&
                        object.get("city").isJsonArray()) {
                    Gson g = new Gson();
                    cityArrayList = g.fromJson(object.get("city"),
                            new CityListType().getType());
                }
                if (object.has("area") && !object.get("area").isJsonNull() &&
                        object.get("area").isJsonArray()) {
                    Gson g = new Gson();
                    areaArrayList = g.fromJson(object.get("area"),
                            new AreaListType().getType());
                }

                if (object.has("zipCode") && !object.get("zipCode").isJsonNull() &&
                        object.get("zipCode").isJsonArray()) {
                    Gson g = new Gson();
                    zipCodeTableArrayList = g.fromJson(object.get("zipCode"),
                            new ZipCodeListType().getType());
                }

                if (object.has("paymentMode") && !object.get("paymentMode").isJsonNull() &&
                        object.get("paymentMode").isJsonArray()) {
                    Gson g = new Gson();
                    paymentTableArrayList = g.fromJson(object.get("paymentMode"),
                            new PaymentModeListType().getType());
                }

                // Runs before insertMasterDetail. An empty or missing serverDate skips
                // updateServerDate entirely.
                if (object.has("serverDate") && !object.get("serverDate").isJsonNull() &&
                        !object.get("serverDate").getAsString().isEmpty()) {
                    databaseHelper.updateServerDate(stateId, 0, "Master Detail",
                            object.get("serverDate").getAsString());
                }
                // Runs even when every list is empty. For example, a body of {"res":"true"} alone
                // writes four empty lists.
                databaseHelper.insertMasterDetail(cityArrayList, areaArrayList, zipCodeTableArrayList,
                        paymentTableArrayList);
                // The caller gets the raw body, not the parsed lists.
                apiCallback.onSuccess(response.body());
            } else {
                String message;
                // The server text is used only when it is present, non-null and non-empty. For
                // example, {"res":"false","message":""} reports error_occurred instead.
                if (response.body().getAsJsonObject().has("message") &&
                        !response.body().getAsJsonObject().get("message").isJsonNull()
                        && !response.body().getAsJsonObject().get("message").getAsString().isEmpty()) {
                    message = response.body().getAsJsonObject().get("message").getAsString();
                } else {
                    message = context.getString(R.string.error_occurred);
                }
                apiCallback.onFailure(message);
            }
        } else {
            // This log text tells a null body apart from a transport failure, although the caller
            // sees the same message for both.
            AppLogger.INSTANCE.log("Error in getting master detail: response null");
            apiCallback.onFailure(context.getString(R.string.error_occurred));
        }
    }

}
