/*
 * Drives the OkHttp path through VHNet against a MockWebServer under Robolectric, checking the
 * request each call sends and the result or callback it produces. One shared VHGlobalConfig is
 * installed before every test and supplies a log callback, a global header, a form param, a JSON
 * field and two interceptors. The static LOG_LINES and bodyReadOnMainThread fields carry what
 * those hooks observe back to the tests. Callback tests wait in RecordingCallback.await, which
 * runs the main looper until the outcome arrives.
 */
package com.pelvador.httpclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.pelvador.httpclient.RecordingCallback;
import com.pelvador.httpclient.core.IVHNetLogCallback;
import com.pelvador.httpclient.core.IVHRequest;
import com.pelvador.httpclient.core.VHGlobalConfig;
import com.pelvador.httpclient.core.VHNetInterceptor;
import com.pelvador.httpclient.utils.OKHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VHNetTest {

    /**
     * Static because the log callback lives in the static CONFIG; setUp clears it so each test
     * sees only its own lines.
     */
    private static final List<String> LOG_LINES = new ArrayList<>();

    /**
     * Volatile because the interceptor sets it on whichever thread runs the call, while the test
     * reads it on its own thread.
     */
    private static volatile boolean bodyReadOnMainThread;

    /**
     * Set before the first request, as a user does at start-up: the client keeps its interceptors.
     */
    private static final VHGlobalConfig CONFIG = new VHGlobalConfig.Builder()
            .setEnableLog(true)
            .setLogTag("vhtest")
            .setVHNetLogCallback(new IVHNetLogCallback() {
                @Override
                public void log(String url, String s) {
                    LOG_LINES.add(s);
                }
            })
            .addHeader("X-App", "demo")
            .addParam("appId", "42")
            .setPubJson("common", new JSONObject(Collections.singletonMap("v", 1)))
            .addInterceptor(new VHNetInterceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // header replaces any earlier value; configuredInterceptorRuns checks that it
                    // reaches the server.
                    return chain.proceed(chain.request().newBuilder().header("X-Extra", "yes").build());
                }
            })
            .addInterceptor(new VHNetInterceptor() {
                /** Notes whether the body is read on the main thread. */
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    ResponseBody body = response.body();
                    // Rewraps the body with the same type and length so only the reading is
                    // observed; each read marks the flag if it runs on the main looper.
                    return response.newBuilder().body(ResponseBody.create(body.contentType(), body.contentLength(),
                            Okio.buffer(new ForwardingSource(body.source()) {
                                @Override
                                public long read(Buffer sink, long byteCount) throws IOException {
                                    bodyReadOnMainThread |= Looper.myLooper() == Looper.getMainLooper();
                                    return super.read(sink, byteCount);
                                }
                            }))).build();
                }
            })
            .build();

    private MockWebServer server;

    @Before
    public void setUp() throws IOException {
        // Installed again before each test, but CONFIG is the same object every time, so the
        // settings stay fixed across tests.
        OKHttpUtils.setConfig(CONFIG);
        LOG_LINES.clear();
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private IVHRequest.Builder request(String url) {
        // The base ends in "/api/", so url "list" goes to the path "/api/list".
        return new IVHRequest.Builder().setBaseUrl(server.url("/api/").toString()).setUrl(url);
    }

    @Test
    public void blockingGetFormAndJsonReturnBody() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("formed"));
        server.enqueue(new MockResponse().setBody("jsoned"));

        // With no form params and no JSON this request is a GET, as the recorded method below
        // shows; a form param makes the next call a form POST, and setJson makes the third a JSON
        // POST.
        assertEquals("got", VHNet.doPost(request("list").addHeader("X-Token", "t1").build()));
        assertEquals("formed", VHNet.doPost(request("save").addFormParam("name", "a b").build()));
        assertEquals("jsoned", VHNet.doPost(request("find").setJson(new JSONObject().put("q", "x")).build()));

        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        assertEquals("/api/list", get.getPath());
        assertEquals("t1", get.getHeader("X-Token"));
        RecordedRequest form = server.takeRequest();
        assertEquals("POST", form.getMethod());
        // startsWith allows a charset to follow the media type.
        assertTrue(form.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        RecordedRequest json = server.takeRequest();
        assertEquals("/api/find", json.getPath());
        assertTrue(json.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("x", new JSONObject(json.getBody().readUtf8()).getString("q"));
    }

    @Test
    public void callbackGetsResponseOrFailureOnMainThread() throws Exception {
        // A 404 is still an answer: it goes to response with its body, not to onFailure, and isOk
        // is false.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        RecordingCallback answered = new RecordingCallback();
        bodyReadOnMainThread = false;
        VHNet.doPost(request("none").build(), answered);
        answered.await();
        assertNull(answered.failure);
        assertEquals(404, answered.response.getResponseCode());
        assertEquals("missing", answered.response.getResult());
        assertFalse(answered.response.isOk());
        assertTrue(answered.onMainThread);
        // The body was read before the result was passed to the main thread.
        assertFalse(bodyReadOnMainThread);

        // The logger does not buffer an encoded body, so the break shows when the body is read.
        server.enqueue(new MockResponse().setBody("cut off body").addHeader("Content-Encoding", "br")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        RecordingCallback broken = new RecordingCallback();
        VHNet.doPost(request("cut").build(), broken);
        // The body breaks off after the headers arrived, and the outcome is a failure rather than
        // a partial answer.
        assertNotNull(broken.await().failure);

        // Taken before shutdown, so the URL points at a port that no longer listens.
        String closedUrl = server.url("/").toString();
        server.shutdown();
        RecordingCallback failed = new RecordingCallback();
        // No base URL here; the full URL of the closed server is used as it is.
        VHNet.doPost(new IVHRequest.Builder().setUrl(closedUrl).build(), failed);
        failed.await();
        assertNotNull(failed.failure);
        assertNotNull(failed.response.getErrorMessage());
        // No answer leaves code 0, which is what sends the outcome to onFailure.
        assertEquals(0, failed.response.getResponseCode());
        assertTrue(failed.onMainThread);
    }

    @Test
    public void globalHeadersParamsAndJsonReachServer() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        // Both blocking calls finish before takeRequest, so the recorded order matches the order
        // of the calls.
        VHNet.doPost(request("form").addFormParam("name", "ann").build());
        VHNet.doPost(request("json").setJson(new JSONObject().put("q", "x")).build());

        RecordedRequest form = server.takeRequest();
        assertEquals("demo", form.getHeader("X-App"));
        // The global appId comes after the request's own field.
        assertEquals("name=ann&appId=42", form.getBody().readUtf8());
        RecordedRequest json = server.takeRequest();
        assertEquals("demo", json.getHeader("X-App"));
        JSONObject body = new JSONObject(json.getBody().readUtf8());
        assertEquals("x", body.getString("q"));
        // The global JSON field is merged into the JSON body, while the form param appId is left
        // out of it.
        assertEquals(1, body.getJSONObject("common").getInt("v"));
        assertFalse(body.has("appId"));
    }

    @Test
    public void configuredInterceptorRuns() throws Exception {
        server.enqueue(new MockResponse());
        VHNet.doPost(request("any").build());
        assertEquals("yes", server.takeRequest().getHeader("X-Extra"));
    }

    @Test
    public void logLinesReachCallbackAndLogcat() throws Exception {
        server.enqueue(new MockResponse().setBody("logged body"));
        VHNet.doPost(request("log").build());
        // The body text itself is a log line, sent both to the log callback and to Logcat under
        // the configured tag.
        assertTrue(LOG_LINES.contains("logged body"));
        boolean inLogcat = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("vhtest")) {
            inLogcat |= item.msg.equals("logged body");
        }
        assertTrue(inLogcat);
    }
}
