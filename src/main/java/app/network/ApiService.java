package app.network;

import h.q.d_2;
import h.q.e_2;
import h.q.l;

import app.model.LanguageResponse;
import app.model.ServiceListResponse;

/**
 * Each call sends the device_id string; addDeviceId also sends a language value.
 */
public interface ApiService {

    @l("v1/add_deviceID")
    @d_2
    h.b_2<Object> addDeviceId(@h.q.b_2("device_id") String device_id, @h.q.b_2("language")String language);

    @l("v1/get_deviceID")
    @d_2
    h.b_2<LanguageResponse> getDeviceId(@h.q.b_2("device_id") String device_id);

    @e_2("v1/contact")
    h.b_2<ServiceListResponse> getContact();
}
