package app.network;

import h.m;

public class ApiClientProvider {

    private static m retrofit;

    /**
     * Created lazily on the first call; later calls return the same cached instance.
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
