/*
 * Gson model of a language response. The "language" key holds a whole DeviceUser object, not a
 * plain string.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LanguageResponse {

    @Expose
    @SerializedName("language")
    private DeviceUser language;

    @Expose
    @SerializedName("result")
    private Integer result;
    @Expose
    @SerializedName("message")
    private String message;

    public DeviceUser getLanguage() {
        return language;
    }

}
