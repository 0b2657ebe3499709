/*
 * Checks the Retrofit from ApiClientProvider both end to end against the Backend and at the
 * converter level. The first test round-trips a device language and reads the contact list into
 * ServiceCategory objects. The second checks that request bodies are UTF-8 JSON with non-Latin
 * text intact, and that a broken JSON answer throws while the response source is still closed.
 */
package seltavia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.model.ServiceCategory;
import app.network.ApiClientProvider;
import app.network.ApiService;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.Converter;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class ConversionTest {

    @Test
    public void formCallsAndJsonAnswersGoThroughTheProjectsGsonConverters() throws Exception {
        Run.backend();
        ApiService api = ApiClientProvider.getRetrofit().create(ApiService.class);
        // Registers the device first, so the read below has a value to return.
        api.addDeviceId("device-json", "zh").execute();
        assertEquals("zh", api.getDeviceId("device-json").execute().body().getLanguage().getLanguage());

        // The contact answer holds three categories whose order and numbers come from the
        // Backend's data: the first has two phone numbers, and the second's first number is 09 450
        // 000 201.
        ArrayList<ServiceCategory> categories = api.getContact().execute().body().getData();
        assertEquals(3, categories.size());
        assertEquals("客服", categories.get(2).getChType());
        assertEquals(2, categories.get(0).getPhoneNumbers().size());
        assertEquals("09 450 000 201", categories.get(1).getPhoneNumbers().get(0).getPhone());
    }

    @Test
    public void requestBodiesAreUtf8JsonAndABadAnswerFailsAndIsClosed() throws Exception {
        Run.backend();
        Retrofit retrofit = ApiClientProvider.getRetrofit();
        // Asks Retrofit for the converter it would use for a Map body, so the test checks the
        // registered converter instead of building its own.
        Converter<Map<String, String>, RequestBody> request = retrofit.requestBodyConverter(Map.class, new Annotation[0], new Annotation[0]);
        RequestBody body = request.convert(Collections.singletonMap("language", "မြန်မာ"));
        assertEquals(MediaType.get("application/json; charset=UTF-8"), body.contentType());
        Buffer written = new Buffer();
        body.writeTo(written);
        // The Myanmar text is written as raw UTF-8 bytes, not as escape sequences.
        assertEquals("{\"language\":\"မြန်မာ\"}", written.readUtf8());

        boolean[] closed = new boolean[1];
        // The JSON stops after an opening bracket, so parsing must fail, and the close override
        // records whether the converter closed the body.
        ForwardingSource source = new ForwardingSource(new Buffer().writeUtf8("{\"result\": 1, \"language\": [")) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // A length of -1 marks the content length as unknown.
        ResponseBody answer = ResponseBody.create(MediaType.get("application/json"), -1, Okio.buffer(source));
        Converter<ResponseBody, Object> response = retrofit.responseBodyConverter(app.model.LanguageResponse.class, new Annotation[0]);
        assertThrows(Exception.class, () -> response.convert(answer));
        // The body must be closed even though the conversion threw.
        assertTrue(closed[0]);
    }
}
