/*
 * Gson model of a device record from the server. Each field is bound to a snake_case JSON key, and
 * only the language string has a getter.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceUser {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("device_id")
    private String deviceId;
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    public String getLanguage() {
        return language;
    }

}
