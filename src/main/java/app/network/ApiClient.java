package app.network;

import h.m;

public class ApiClient {

    private static m retrofit;

    /**
     * Same setup as ApiClientProvider, but it keeps its own separate cached instance.
     */
    public static m getRetrofit() {
        if (retrofit == null) {
            m.b_2 builder = new m.b_2();
            builder.b("https://backend.app-service.example/api/v2/");
            builder.a(h.p.a.a_2.d());

            retrofit = builder.d();
        }

        return retrofit;
    }
}
