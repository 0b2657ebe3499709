/*
 * Same lazy Retrofit setup as ApiClient, but with its own static instance. ContactUsActivity gets
 * its ApiService through this class, so the two classes can each hold a separate client.
 */
package app.network;

import retrofit2.Retrofit;

import app.gson.GsonConverterFactory;

public class ApiClientProvider {

    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(System.getProperty("api.url", "https://backend.app-service.example/api/v2/"));
            builder.addConverterFactory(GsonConverterFactory.createDefault());

            retrofit = builder.build();
        }

        return retrofit;
    }
}
