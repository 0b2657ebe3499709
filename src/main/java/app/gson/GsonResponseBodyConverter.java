package app.gson;

import c.a.d.t;
import c.a.d.y.d_2;

import f.d0;

import h.e_2;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

final class GsonResponseBodyConverter<T> implements e_2<d0, T> {
  private final c.a.d.e_2 gson;
  private final t<T> adapter;

  GsonResponseBodyConverter(c.a.d.e_2 gson, t<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T a(d0 value) throws d_2, MalformedURLException, UnknownHostException {
    c.a.d.y.a_2 jsonReader = gson.j(value.a());
    try {
      return adapter.b(jsonReader);
    } finally {
      // The body is closed whether parsing returns or throws, so a parse error never leaves it
      // open.
      value.close();
    }
  }
}
