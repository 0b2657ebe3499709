package app.model;

import java.util.ArrayList;

public class ServiceCategory {
    @c.a.d.v.a_2
    @c.a.d.v.c_2("phone_number")
    private ArrayList<ServiceItem> phoneNumbers = null;
    @c.a.d.v.a_2
    @c.a.d.v.c_2("type")
    private String type;

    @c.a.d.v.a_2
    @c.a.d.v.c_2("uni_type")
    private String uniType;

    @c.a.d.v.a_2
    @c.a.d.v.c_2("ch_type")
    private String chType;

    public String getChType() {
        return chType;
    }

    /**
     * May return null: phoneNumbers starts as null and nothing here assigns a list.
     */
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
