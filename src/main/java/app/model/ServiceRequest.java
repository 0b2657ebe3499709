/*
 * Mutable holder for a service request: name, address, description, note and a list of ServiceItem
 * entries, filled in through setters before use. The fields have no SerializedName, so Gson maps
 * them under their own field names.
 */
package app.model;

import java.util.ArrayList;

public class ServiceRequest {
    public String name;
    public String address;
    public String description;
    public String note;
    public ArrayList<ServiceItem> services;

    public ArrayList<ServiceItem> getServices() {
        return services;
    }

    public void setServices(ArrayList<ServiceItem> services) {
        this.services = services;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }
}
