package app.gson;

import c.a.d.t;

import f.b0;
import f.v;

import h.e_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements e_2<T, b0> {
  /**
   * Declares UTF-8, matching the charset the writer below encodes with.
   */
  private static final v MEDIA_TYPE = v.b("application/json; charset=UTF-8");
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final c.a.d.e_2 gson;
  private final t<T> adapter;

  GsonRequestBodyConverter(c.a.d.e_2 gson, t<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public b0 a(T value) throws IOException {
    g.c_2 buffer = new g.c_2();
    Writer writer = new OutputStreamWriter(buffer.Y(), UTF_8);
    c.a.d.y.c_2 jsonWriter = gson.k(writer);
    adapter.d(jsonWriter, value);
    // Close before reading the buffer, since the OutputStreamWriter may still hold bytes it has
    // not written.
    jsonWriter.close();
    return b0.c(MEDIA_TYPE, buffer.c0());
  }
}
