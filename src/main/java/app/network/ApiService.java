/*
 * Retrofit endpoints: form-encoded POSTs that register or look up a device ID, and a GET for
 * contacts. The paths are relative, so with the default base URL the contact path resolves to
 * api/v2/v1/contact.
 */
package app.network;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import app.model.LanguageResponse;
import app.model.ServiceListResponse;

public interface ApiService {

    @POST("v1/add_deviceID")
    @FormUrlEncoded
    Call<Object> addDeviceId(@Field("device_id") String device_id, @Field("language")String language);

    @POST("v1/get_deviceID")
    @FormUrlEncoded
    Call<LanguageResponse> getDeviceId(@Field("device_id") String device_id);

    @GET("v1/contact")
    Call<ServiceListResponse> getContact();
}
