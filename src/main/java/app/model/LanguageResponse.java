package app.model;

public class LanguageResponse {

    @c.a.d.v.a_2
    @c.a.d.v.c_2("language")
    private DeviceUser language;

    @c.a.d.v.a_2
    @c.a.d.v.c_2("result")
    private Integer result;
    @c.a.d.v.a_2
    @c.a.d.v.c_2("message")
    private String message;

    /**
     * Returns the whole DeviceUser record, not a language string.
     */
    public DeviceUser getLanguage() {
        return language;
    }

}
