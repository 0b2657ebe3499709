/*
 * Gson model of a service list response. getData returns null, not an empty list, when the "data"
 * key is absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceListResponse {
    @Expose
    @SerializedName("data")
    private ArrayList<ServiceCategory> data = null;
    @Expose
    @SerializedName("result")
    private Integer result;
    @Expose
    @SerializedName("message")
    private String message;

    public ArrayList<ServiceCategory> getData() {
        return data;
    }

}
