/*
 * Tests PaymentGateway end to end against a local HTTP server that records the last request it
 * gets (method and path, raw query, body and the X-Sign header) and answers with whatever status
 * and body the test has set. Each test builds a gateway pointed at that server with a callback
 * handler that stores which callback fired and with what value. await() then pumps the main looper
 * until a callback arrives. The assertions cover how requests are shaped and signed, and which
 * callback each kind of reply is mapped to.
 */
package com.renbevia.payment;

import android.os.AsyncTask;
import android.os.Looper;

import com.renbevia.payment.entities.ActionType;
import com.renbevia.payment.entities.DepositFields;
import com.renbevia.payment.entities.DepositPaymentFields;
import com.renbevia.payment.entities.PaymentMethod;
import com.renbevia.payment.entities.WithdrawSecondStepFields;
import com.renbevia.payment.utils.PaymentGateway;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives PaymentGateway against a throwaway HTTP server and checks what reaches the handler.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentGatewayTest {

    /**
     * Given to every gateway and appended to the signed text when the tests recompute the
     * signature, so the only requirement is that both sides use the same value.
     */
    private static final String KEY = "secret";

    private HttpServer server;
    private String base;
    /**
     * Defaults to 200; JUnit builds a new test instance for each test method, so the 500 set in
     * one test does not carry into the next.
     */
    private int answerStatus = 200;
    /**
     * Must be set before the gateway sends its request, because the server handler calls getBytes
     * on it and a null value would throw on the server thread.
     */
    private String answerBody;
    /**
     * Written by the server thread and read by the test thread only after await() has seen a
     * callback; each new request overwrites these values.
     */
    private String requestPath, requestQuery, requestBody, requestSign;

    /**
     * Null means no callback yet; await() polls it, and a test resets it to null before waiting
     * for a second answer.
     */
    private String called;
    private Object received;

    private final IPaymentSystemHandler handler = new IPaymentSystemHandler() {
        @Override
        public void resultHandlerPayment(String result) {
        }

        @Override
        public void drawPaymentMethods(List<PaymentMethod> result) {
            done("methods", result);
        }

        @Override
        public void drawPaymentMethodFields(Object fields) {
            done("fields", fields);
        }

        @Override
        public void paymentError(String error) {
            done("error", error);
        }

        @Override
        public void paymentFinish(String result) {
            done("finish", result);
        }
    };

    /**
     * The assertion checks that the gateway delivers its results on the main looper, which is why
     * await() must keep idling that looper.
     */
    private void done(String callback, Object value) {
        assertTrue("callback off the main thread", Looper.myLooper() == Looper.getMainLooper());
        called = callback;
        received = value;
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so base is built afterwards from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A context matches every path under its prefix, so both /payment/methods and
        // /payment/submit reach this one handler.
        server.createContext("/payment/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Gives a value such as "GET /payment/methods", so a test can check the verb and
                // the path with one assertion.
                requestPath = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath();
                requestQuery = exchange.getRequestURI().getRawQuery();
                requestBody = read(exchange.getRequestBody());
                requestSign = exchange.getRequestHeaders().getFirst("X-Sign");
                byte[] bytes = answerBody.getBytes("UTF-8");
                // The length passed is the byte count of the UTF-8 body, not its character count,
                // so replies with non-ASCII text are framed correctly; this path also serves the
                // 500 status.
                exchange.sendResponseHeaders(answerStatus, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/payment/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void askMethods() throws InterruptedException {
        // Uses the payment-list constructor and runs the task on the thread pool, so the request
        // happens off the test thread while await() drives the main looper.
        new PaymentGateway(base, handler, 77, 4, "USD", "Armenia", "DEPOSIT", ActionType.GET_PAYMENT_LIST,
                "eng", RuntimeEnvironment.getApplication(), false, KEY)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        await();
    }

    private void submit() throws InterruptedException {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("amount", "10");
        fields.put("bankCode", "b2");
        // Uses the submit constructor with the form fields; the action is passed as the task
        // parameter instead of as a constructor argument.
        new PaymentGateway(base, handler, 77, 4, "USD", fields, "eng", 5, "http://back/return",
                "WITHDRAW", "tok", RuntimeEnvironment.getApplication(), false, KEY)
                .execute(ActionType.SEND_PAYMENT_FIELDS);
        await();
    }

    /**
     * Each pass runs pending main-looper work, where the gateway posts its result, then sleeps 10
     * ms so the pool thread and the server can make progress, for at most 10 seconds.
     */
    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (called == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer reached the handler", called != null);
    }

    @Test
    public void methodsListIsAskedWithSignedQueryAndDrawn() throws Exception {
        // The reply includes an extra "unknown" property, so the test also shows that parsing the
        // list tolerates fields it does not map.
        answerBody = "[{\"paymentSystem_id\":5,\"name\":\"Card\",\"hasAmount\":true,\"unknown\":1,"
                + "\"fields\":[{\"type\":\"select\",\"key\":\"bankCode\",\"title\":\"Bank\","
                + "\"opts\":[{\"key\":\"b1\",\"title\":\"One\"},{\"key\":\"b2\",\"title\":\"Two\"}]}]}]";
        askMethods();

        assertEquals("GET /payment/methods", requestPath);
        // The parameter order follows the constructor arguments: type, unique id, site id,
        // currency, country, language.
        String query = "type=DEPOSIT&unique_id=77&site_id=4&currency=USD&country=Armenia&lang=eng";
        assertEquals(query, requestQuery);
        // For a GET the signature is the SHA-256 hex of the raw query string followed by the key.
        assertEquals(sha256Hex(query + KEY), requestSign);
        assertEquals("methods", called);
        PaymentMethod method = ((List<PaymentMethod>) received).get(0);
        assertEquals(5, method.getPaymentSystem_id());
        assertTrue(method.isHasAmount());
        assertEquals("b2", method.getFields().get(0).getOpts()[1].getKey());
        // getOptsTitles runs parallel to opts, so index 1 gives the title "Two" of option key
        // "b2".
        assertEquals("Two", method.getFields().get(0).getOptsTitles()[1]);
    }

    @Test
    public void fieldsArePostedAsSignedJson() throws Exception {
        answerBody = "{\"kind\":\"done\",\"message\":\"ok\"}";
        submit();

        assertEquals("POST /payment/submit", requestPath);
        // Jackson turns small JSON numbers into Integer, which is why the unique id and payment
        // system id are compared with int literals.
        Map<?, ?> body = new ObjectMapper().readValue(requestBody, Map.class);
        assertEquals("WITHDRAW", body.get("type"));
        assertEquals(77, body.get("unique_id"));
        assertEquals(5, body.get("payment_system_id"));
        assertEquals("tok", body.get("password_hash"));
        assertEquals("http://back/return", body.get("return_url"));
        assertEquals("b2", ((Map<?, ?>) body.get("fields")).get("bankCode"));
        // For a POST the signature covers the exact body bytes followed by the key, not the query.
        assertEquals(sha256Hex(requestBody + KEY), requestSign);
    }

    @Test
    public void redirectAnswerGivesDepositPaymentFields() throws Exception {
        // A "redirect" reply goes to drawPaymentMethodFields as DepositPaymentFields, whose status
        // stays null because the reply sends none.
        answerBody = "{\"kind\":\"redirect\",\"method\":\"post\",\"action\":\"http://pay/page\","
                + "\"fields\":[{\"key\":\"order\",\"value\":\"9\"}]}";
        submit();

        assertEquals("fields", called);
        DepositPaymentFields fields = (DepositPaymentFields) received;
        assertEquals(null, fields.getStatus());
        assertEquals("post", fields.getMethod());
        assertEquals("http://pay/page", fields.getAction());
        assertEquals("9", fields.getFields().get(0).getValue());
    }

    @Test
    public void formAnswerGivesWithdrawSecondStepFields() throws Exception {
        // A "form" reply also goes to drawPaymentMethodFields, but as WithdrawSecondStepFields.
        answerBody = "{\"kind\":\"form\",\"fields\":[{\"type\":\"text\",\"key\":\"iban\",\"label\":\"IBAN\"}]}";
        submit();

        assertEquals("fields", called);
        WithdrawSecondStepFields fields = (WithdrawSecondStepFields) received;
        assertEquals("iban", fields.getFields().get(0).getKey());
        assertEquals("IBAN", fields.getFields().get(0).getLabel());
    }

    @Test
    public void doneAnswerFinishesThePayment() throws Exception {
        answerBody = "{\"kind\":\"done\",\"message\":\"Withdraw requested\"}";
        submit();

        assertEquals("finish", called);
        assertEquals("Withdraw requested", received);
    }

    @Test
    public void errorAnswerAndHttpFailureGivePaymentError() throws Exception {
        answerBody = "{\"kind\":\"error\",\"message\":\"Not enough money\"}";
        submit();
        assertEquals("error", called);
        assertEquals("Not enough money", received);

        called = null;
        // The body still holds the error JSON from the first request, yet the callback gets "HTTP
        // 500", so a failing status is reported in place of the body.
        answerStatus = 500;
        askMethods();
        assertEquals("error", called);
        assertEquals("HTTP 500", received);
    }

    @Test
    public void paymentPageDataIsFormEncoded() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // The second value holds a space, an ampersand and an equals sign, each of which needs
        // escaping in form encoding.
        List<DepositFields> fields = mapper.readValue("[{\"key\":\"order\",\"value\":\"9\"},"
                + "{\"key\":\"note\",\"value\":\"a b&c=\"}]",
                mapper.getTypeFactory().constructCollectionType(List.class, DepositFields.class));

        // Pairs are joined with '&', and a space becomes '+' while '&' and '=' become %26 and %3D;
        // for example, "a b&c=" turns into "a+b%26c%3D".
        assertEquals("order=9&note=a+b%26c%3D", PaymentGateway.getPaymentPageData(fields, "post"));
    }

    /**
     * Drains the stream in 4 KB chunks until read returns -1, then decodes the collected bytes as
     * UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toString("UTF-8");
    }

    private static String sha256Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            // Each byte becomes two lowercase hex digits, for example 0x0a becomes "0a", so the
            // 32-byte digest yields 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
