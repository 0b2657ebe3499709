package app.model;

/**
 * Only phone has a getter; serviceTypeId is stored without one.
 */
public class ServiceItem {
    @c.a.d.v.a_2
    @c.a.d.v.c_2("phone")
    private String phone;

    @c.a.d.v.a_2
    @c.a.d.v.c_2("service_type_id")
    private Integer serviceTypeId;

    @c.a.d.v.c_2("service")
    public String getPhone() {
        return phone;
    }
}
