/*
 * Gson model of one service group. The "phone_number" key carries a list of ServiceItem entries,
 * and the other three keys are plain strings.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceCategory {
    @Expose
    @SerializedName("phone_number")
    private ArrayList<ServiceItem> phoneNumbers = null;
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("uni_type")
    private String uniType;

    @Expose
    @SerializedName("ch_type")
    private String chType;

    public String getChType() {
        return chType;
    }

    public ArrayList<ServiceItem> getPhoneNumbers() {
        return phoneNumbers;
    }

    public String getType() {
        return type;
    }

    public String getUniType() {
        return uniType;
    }
}
