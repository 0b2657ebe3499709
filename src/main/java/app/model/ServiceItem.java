/*
 * Gson model of one service entry. getPhone returns the value read from the "phone" key.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceItem {
    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("service_type_id")
    private Integer serviceTypeId;

    @SerializedName("service")
    public String getPhone() {
        return phone;
    }
}
