package app.masterdetail;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import app.support.AppConfig;
import app.support.AppUtils;
import app.support.SessionManager;
import database.DatabaseHelper;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Asks the server for the master detail (cities, areas, zip codes, payment modes) of a state
 * changed since the stored server date. The request starts in the constructor; MasterDetailCallback
 * stores the reply and reports to the callback.
 */
public final class CityApiClient {

    public CityApiClient(Context context, int stateId, ApiCallback callback) {
        SessionManager sessionManager = new SessionManager(context);
        Map<String, String> params = new HashMap<>();
        params.put("apikey", "YOUR_API_KEY");
        params.put("deviceType", "Android");
        params.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("version", AppUtils.INSTANCE.getAppVersionName(context));
        params.put("internalVersion", String.valueOf(AppUtils.INSTANCE.getAppVersionCode(context)));
        params.put("appid", AppConfig.INSTANCE.getAppId());
        params.put("userId", sessionManager.getUserId());
        params.put("stateId", String.valueOf(stateId));
        params.put("languageId", String.valueOf(sessionManager.getLanguageId()));
        params.put("serverDate", new DatabaseHelper(context).getServerDate(stateId, 0));
        params.put("packageid", context.getPackageName());
        AppUtils.INSTANCE.logParams("get_master_detail", params);
        new Retrofit.Builder().baseUrl(AppConfig.INSTANCE.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(ApiService.class).getMasterDetail(params)
                .enqueue(new MasterDetailCallback(new DatabaseHelper(context), stateId, callback, context));
    }
}
