package app.masterdetail;

import com.google.gson.JsonElement;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's server calls, relative to AppConfig.baseUrl. Every reply is a JSON object whose "res"
 * is "true" or "false".
 */
public interface ApiService {

    /** Reply: drivingSchools[], serverDate. */
    @FormUrlEncoded
    @POST("get_driving_school_by_cities")
    Call<JsonElement> getSchoolsByCities(@FieldMap Map<String, String> params);

    /** Reply: message. */
    @FormUrlEncoded
    @POST("driving_school_enquiry")
    Call<JsonElement> sendEnquiry(@FieldMap Map<String, String> params);

    /** Reply: message. */
    @FormUrlEncoded
    @POST("city_enquiry")
    Call<JsonElement> sendCityEnquiry(@FieldMap Map<String, String> params);

    /** Reply: city[], area[], zipCode[], paymentMode[], serverDate, message. */
    @FormUrlEncoded
    @POST("get_master_detail")
    Call<JsonElement> getMasterDetail(@FieldMap Map<String, String> params);

    /** Reply: content. */
    @FormUrlEncoded
    @POST("contact_master")
    Call<JsonElement> submitContact(@FieldMap Map<String, String> params);

    /** Reply: id. */
    @FormUrlEncoded
    @POST("register_device")
    Call<JsonElement> registerDevice(@FieldMap Map<String, String> params);
}
