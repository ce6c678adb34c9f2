/*
 * Tests VHNetWork's HttpURLConnection path against a MockWebServer under Robolectric. Each test
 * starts with a fresh server and a VHNetWork whose base URL is the server's "/base/" and whose
 * config is a default form config from PostFormBuilder. A test swaps the config with
 * setVHNetConfig before the call that config should shape. The checks cover the bytes each POST
 * type sends, callback delivery on the main thread, per-request settings such as headers, cookies,
 * proxy, method and timeout, and HTTPS with a custom socket factory and hostname verifier.
 */
package com.pelvador.httpclient.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvador.httpclient.RecordingCallback;
import com.pelvador.httpclient.VHMultiPartBody;
import com.pelvador.httpclient.core.IVHNetLogCallback;
import com.pelvador.httpclient.core.IVHNetRequestConfig;
import com.pelvador.httpclient.impl.builder.PostFormBuilder;
import com.pelvador.httpclient.impl.builder.PostJsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VHNetWorkTest {

    private MockWebServer server;

    private VHNetWork netWork;

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        server.start();
        netWork = new VHNetWork();
        netWork.setBaseUrl(server.url("/base/").toString());
        // Default form config; tests that need JSON, a proxy or TLS replace it.
        netWork.setVHNetConfig(new PostFormBuilder().build());
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void formPostSendsEncodedParamsAndReturnsBody() throws Exception {
        server.enqueue(new MockResponse().setBody("line1\nline2"));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "a b");
        params.put("note", "x&y=é");

        // The body comes back with its line break intact.
        assertEquals("line1\nline2", netWork.performNetWork("save", params));

        RecordedRequest request = server.takeRequest();
        assertEquals("POST /base/save HTTP/1.1", request.getRequestLine());
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        // Form encoding in UTF-8: the space becomes "+", "&" and "=" become %26 and %3D, and é
        // becomes its two UTF-8 bytes %C3%A9.
        assertEquals("name=a+b&note=x%26y%3D%C3%A9", request.getBody().readUtf8());
    }

    @Test
    public void jsonPostSendsJsonAndReturnsBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":true}\n"));
        // Swapping in the JSON config changes the Content-Type sent on the next call.
        netWork.setVHNetConfig(new PostJsonBuilder().build());

        // The string is sent exactly as given, and the trailing newline of the answer is kept.
        assertEquals("{\"ok\":true}\n", netWork.performNetWork("find", "{\"q\":\"x\"}"));

        RecordedRequest request = server.takeRequest();
        assertEquals("/base/find", request.getPath());
        assertEquals("application/json; charset=UTF-8", request.getHeader("Content-Type"));
        assertEquals("{\"q\":\"x\"}", request.getBody().readUtf8());
    }

    @Test
    public void postFileSendsFieldsAndFiles() throws Exception {
        server.enqueue(new MockResponse().setBody("stored"));
        File file = File.createTempFile("photo", ".txt");
        file.deleteOnExit();
        FileOutputStream outputStream = new FileOutputStream(file);
        outputStream.write("file content".getBytes("UTF-8"));
        outputStream.close();

        // Fields and files are sent in the order they were added.
        VHMultiPartBody body = new VHMultiPartBody.Builder().addParam("title", "cat").addFile("photo", file).build();
        assertEquals("stored", netWork.postFile("upload", body));

        RecordedRequest request = server.takeRequest();
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        String sent = request.getBody().readUtf8();
        // Content-Length 3 is the byte length of "cat"; a text part carries no filename.
        assertTrue(sent.contains("Content-Disposition: form-data; name=\"title\"\r\nContent-Length: 3\r\n\r\ncat\r\n"));
        // The part's filename is the temp file's own name.
        assertTrue(sent.contains("Content-Disposition: form-data; name=\"photo\"; filename=\"" + file.getName() + "\""));
        assertTrue(sent.contains("\r\n\r\nfile content\r\n"));
    }

    @Test
    public void callbacksReportOnMainThread() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("created"));
        RecordingCallback answered = new RecordingCallback();
        // 201 still counts as an answer and reaches response.
        netWork.performNetWork("save", Collections.singletonMap("a", "1"), answered);
        answered.await();
        assertNull(answered.failure);
        assertEquals(201, answered.response.getResponseCode());
        assertTrue(answered.onMainThread);

        server.shutdown();
        RecordingCallback failed = new RecordingCallback();
        // The server is down, so the JSON call gets no answer and onFailure fires with a message.
        netWork.performNetWork("find", "{}", failed);
        failed.await();
        assertNotNull(failed.failure);
        assertNotNull(failed.response.getErrorMessage());
        assertTrue(failed.onMainThread);

        // Neither URL has a valid port. Both start with http, so they are used as given, and each
        // still ends in onFailure instead of throwing into the caller.
        for (String badUrl : new String[] {"http://localhost:x/", "https://localhost:x/"}) {
            RecordingCallback refused = new RecordingCallback();
            netWork.performNetWork(badUrl, Collections.singletonMap("a", "1"), refused);
            assertNotNull(refused.await().failure);
        }
    }

    @Test
    public void configSettingsReachTheConnection() throws Exception {
        final List<String> logLines = new ArrayList<>();
        server.enqueue(new MockResponse().setBody("via proxy"));
        // The host in the URL below need not exist, because the proxy setting sends the request to
        // the mock server, which records the absolute URL as an HTTP proxy receives it. setMethod
        // turns the POST into a PUT.
        netWork.setVHNetConfig(new IVHNetRequestConfig.Builder()
                .addHeader("X-Token", "t1")
                .addCookies("a", "1")
                .addCookies("b", "2")
                .setProxy(server.toProxyAddress())
                .setMethod("PUT")
                .setLogReporter(new IVHNetLogCallback() {
                    @Override
                    public void log(String url, String s) {
                        logLines.add(url + " " + s);
                    }
                })
                .build());

        assertEquals("via proxy", netWork.performNetWork("http://api.example.test/item", "{}"));

        RecordedRequest request = server.takeRequest();
        assertEquals("PUT http://api.example.test/item HTTP/1.1", request.getRequestLine());
        assertEquals("t1", request.getHeader("X-Token"));
        // Cookies are joined into one header in the order they were added.
        assertEquals("a=1; b=2", request.getHeader("Cookie"));
        // The log callback receives the URL, and a header line with exactly this spacing.
        assertTrue(logLines.contains("http://api.example.test/item header :X-Token  value :t1 "));

        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        // A 300 ms read timeout against a server that never answers: the blocking call returns
        // null instead of hanging.
        netWork.setVHNetConfig(new PostFormBuilder().setReadTimeOut(300).build());
        assertNull(netWork.performNetWork("slow", Collections.singletonMap("a", "1")));
    }

    @Test
    public void httpsUsesConfiguredSocketFactoryAndHostnameVerifier() throws Exception {
        // The certificate names only other.test, not localhost, so the handshake succeeds only
        // because of the verifier below.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("other.test").build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        // The client trusts just this one certificate, through the socket factory given to the
        // config.
        HandshakeCertificates clientCertificates = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build();
        // false: served directly, not through a proxy tunnel.
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.enqueue(new MockResponse().setBody("secure"));

        // The socket factory and the verifier must both reach the connection for this call to
        // succeed.
        netWork.setVHNetConfig(new PostJsonBuilder()
                .sslSocketFactory(clientCertificates.sslSocketFactory(), clientCertificates.trustManager())
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                })
                .build());

        // A full https URL bypasses the base URL.
        assertEquals("secure", netWork.performNetWork(server.url("/secure").toString(), "{}"));
        assertEquals("/secure", server.takeRequest().getPath());
    }
}
