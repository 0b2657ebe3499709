package app.model;

/**
 * Only language has a getter; the other fields are held but not exposed here.
 */
public class DeviceUser {

    @c.a.d.v.a_2
    @c.a.d.v.c_2("id")
    private Integer id;
    @c.a.d.v.a_2
    @c.a.d.v.c_2("device_id")
    private String deviceId;
    @c.a.d.v.a_2
    @c.a.d.v.c_2("language")
    private String language;
    @c.a.d.v.a_2
    @c.a.d.v.c_2("created_at")
    private String createdAt;
    @c.a.d.v.a_2
    @c.a.d.v.c_2("updated_at")
    private String updatedAt;

    public String getLanguage() {
        return language;
    }

}
