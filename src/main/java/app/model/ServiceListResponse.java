package app.model;

import java.util.ArrayList;

public class ServiceListResponse {
    @c.a.d.v.a_2
    @c.a.d.v.c_2("data")
    private ArrayList<ServiceCategory> data = null;
    @c.a.d.v.a_2
    @c.a.d.v.c_2("result")
    private Integer result;
    @c.a.d.v.a_2
    @c.a.d.v.c_2("message")
    private String message;

    /**
     * May return null: data starts as null and nothing here assigns it.
     */
    public ArrayList<ServiceCategory> getData() {
        return data;
    }

}
