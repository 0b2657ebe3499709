package app.gson;

import c.a.d.t;

import f.b0;
import f.d0;

import h.e_2;
import h.m;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Convert objects to and from JSON using Gson.
 */
public final class GsonConverterFactory extends e_2.a_2 {
    private final c.a.d.e_2 gson;

    /**
     * Create an instance using a default {@link c.a.d.e_2} instance for conversion.
     */
    public static GsonConverterFactory createDefault() {
        return create(new c.a.d.e_2());
    }

    public static GsonConverterFactory create(c.a.d.e_2 gson) {
        return new GsonConverterFactory(gson);
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    private GsonConverterFactory(c.a.d.e_2 gson) {
        // Reject null here so no converter is ever built around a missing Gson instance.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }


    @Override
    public e_2<?, b0> a(Type type,
                        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, m retrofit) {
        // Requests and responses both take their adapter from this one Gson instance, so its
        // registered adapters apply in both directions.
        t<?> adapter = gson.f(c.a.d.x.a_2.b(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public e_2<d0, ?> b(Type type, Annotation[] annotations,
                        m retrofit) {
        t<?> adapter = gson.f(c.a.d.x.a_2.b(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
