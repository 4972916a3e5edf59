package com.renbevia.payment.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.renbevia.payment.IPaymentSystemHandler;
import com.renbevia.payment.entities.ActionType;
import com.renbevia.payment.entities.DepositFields;
import com.renbevia.payment.entities.DepositPaymentFields;
import com.renbevia.payment.entities.PaymentMethod;
import com.renbevia.payment.entities.WithdrawSecondStepFields;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the payment system over HTTP and hands its answer to the IPaymentSystemHandler on the
 * UI thread (onPostExecute).
 *
 * Protocol ({base} = the payment base URL the caller passes, e.g. "http://127.0.0.1:18080/payment/"):
 *
 * GET_PAYMENT_LIST:
 *   GET {base}methods?type=&unique_id=&site_id=&currency=&country=&lang=
 *   (parameters in this order, values URL-encoded as UTF-8; type is DEPOSIT or WITHDRAW, country is
 *   the English country name, lang the Swarm language code)
 *   answer: a JSON array of payment methods
 *     [{"paymentSystem_id":1, "name":"...", "paymentSystemIconUrl":"..." or null,
 *       "hasAmount":true, "amountFieldTitle":"Amount", "infoText":"<b>html</b>" or null,
 *       "fields":[{"type":"select|country|number|time|hidden|text", "key":"...", "title":"...",
 *                  "value":"...", "opts":[{"key":"...", "title":"..."}]}]}]
 *   -> drawPaymentMethods(list). "fields" must be present ([] for none); "opts" only for "select".
 *
 * SEND_PAYMENT_FIELDS:
 *   POST {base}submit, Content-Type: application/json; charset=UTF-8, body:
 *     {"type":"DEPOSIT", "unique_id":123, "site_id":1, "currency":"USD", "lang":"eng",
 *      "payment_system_id":1, "return_url":"...", "password_hash":"...",
 *      "fields":{"amount":"10", "key":"value", ...}}
 *   (password_hash is the profile's casino token; fields are the form's values as the app read them.
 *   A second form is submitted the same way, carrying only that form's fields.)
 *   answer: a JSON object whose "kind" says what it is
 *     {"kind":"redirect", "method":"post", "action":"http://...", "fields":[{"key":"...","value":"..."}]}
 *       -> drawPaymentMethodFields(DepositPaymentFields): the app opens action with these fields,
 *          as a form-encoded POST body when method is exactly "post", else as a GET query;
 *     {"kind":"form", "fields":[{"type":"...", "key":"...", "label":"...", "value":"...", "opts":[...]}]}
 *       -> drawPaymentMethodFields(WithdrawSecondStepFields): a second form ("fields" required);
 *     either of these may instead carry "status" (any non-null value) and "message": the app then
 *       shows message as an error;
 *     {"kind":"done", "message":"..."} -> paymentFinish(message);
 *     {"kind":"error", "message":"..."} -> paymentError(message).
 *
 * Both requests: an answer with an HTTP status other than 200 gives paymentError("HTTP <status>"); an
 * answer that can't be read, or a failed connection, gives paymentError with the exception's text.
 * Either answer body may be any of the shapes above (an array means methods, an object goes by kind).
 *
 * Signing: each request carries the header "X-Sign", the lower-case hex SHA-256 of the signed text
 * followed directly by the partner shared key, as UTF-8. The signed text is the query string after
 * '?' for the GET and the exact body for the POST.
 */
public class PaymentGateway extends AsyncTask<ActionType, Void, PaymentGateway.Answer> {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final int TIMEOUT_MS = 30000;

    private final String baseUrl;
    private final IPaymentSystemHandler handler;
    private final int uniqueId;
    private final int siteId;
    private final String currency;
    private final String lang;
    private final String paymentType;
    private final String partnerSharedKey;
    private ActionType action;
    private String country;
    private Map<String, String> fields;
    private int paymentSystemId;
    private String returnUrl;
    private String passwordHash;

    /**
     * Asks for the payment methods (action is GET_PAYMENT_LIST; run with executeOnExecutor and no
     * parameters). context and flag are not needed by this gateway.
     */
    public PaymentGateway(String baseUrl, IPaymentSystemHandler handler, int uniqueId, int siteId,
                          String currency, String country, String paymentType, ActionType action,
                          String lang, Context context, boolean flag, String partnerSharedKey) {
        this.baseUrl = baseUrl;
        this.handler = handler;
        this.uniqueId = uniqueId;
        this.siteId = siteId;
        this.currency = currency;
        this.country = country;
        this.paymentType = paymentType;
        this.action = action;
        this.lang = lang;
        this.partnerSharedKey = partnerSharedKey;
    }

    /**
     * Submits a filled form (run with execute(ActionType.SEND_PAYMENT_FIELDS)). context and flag
     * are not needed by this gateway.
     */
    public PaymentGateway(String baseUrl, IPaymentSystemHandler handler, int uniqueId, int siteId,
                          String currency, Map<String, String> fields, String lang, int paymentSystemId,
                          String returnUrl, String paymentType, String passwordHash, Context context,
                          boolean flag, String partnerSharedKey) {
        this.baseUrl = baseUrl;
        this.handler = handler;
        this.uniqueId = uniqueId;
        this.siteId = siteId;
        this.currency = currency;
        this.fields = fields;
        this.lang = lang;
        this.paymentSystemId = paymentSystemId;
        this.returnUrl = returnUrl;
        this.paymentType = paymentType;
        this.passwordHash = passwordHash;
        this.partnerSharedKey = partnerSharedKey;
    }

    /**
     * The form-encoded body (key=value&..., UTF-8 URL-encoded) of the payment page request. The
     * same encoding serves a POST body and a query string, so method does not change it.
     */
    public static String getPaymentPageData(List<DepositFields> fields, String method) {
        StringBuilder data = new StringBuilder();
        for (DepositFields field : fields) {
            appendPair(data, field.getKey(), field.getValue());
        }
        return data.toString();
    }

    @Override
    protected Answer doInBackground(ActionType... params) {
        ActionType current = params.length > 0 ? params[0] : action;
        try {
            if (current == ActionType.GET_PAYMENT_LIST) {
                StringBuilder query = new StringBuilder();
                appendPair(query, "type", paymentType);
                appendPair(query, "unique_id", String.valueOf(uniqueId));
                appendPair(query, "site_id", String.valueOf(siteId));
                appendPair(query, "currency", currency);
                appendPair(query, "country", country);
                appendPair(query, "lang", lang);
                return request(baseUrl + "methods?" + query, query.toString(), null);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("type", paymentType);
            body.put("unique_id", uniqueId);
            body.put("site_id", siteId);
            body.put("currency", currency);
            body.put("lang", lang);
            body.put("payment_system_id", paymentSystemId);
            body.put("return_url", returnUrl);
            body.put("password_hash", passwordHash);
            body.put("fields", fields);
            String json = MAPPER.writeValueAsString(body);
            return request(baseUrl + "submit", json, json);
        } catch (IOException e) {
            return new Answer(Kind.ERROR, e.toString());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Answer answer) {
        switch (answer.kind) {
            case METHODS:
                handler.drawPaymentMethods((List<PaymentMethod>) answer.value);
                break;
            case FIELDS:
                handler.drawPaymentMethodFields(answer.value);
                break;
            case DONE:
                handler.paymentFinish((String) answer.value);
                break;
            default:
                handler.paymentError((String) answer.value);
        }
    }

    /**
     * Sends a GET (body null) or a JSON POST, signed over signedText, and reads the answer.
     */
    private Answer request(String url, String signedText, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("X-Sign", sha256Hex(signedText + partnerSharedKey));
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return new Answer(Kind.ERROR, "HTTP " + status);
            }
            return parseAnswer(readAll(connection.getInputStream()));
        } finally {
            connection.disconnect();
        }
    }

    private static Answer parseAnswer(String json) throws IOException {
        JsonNode node = MAPPER.readTree(json);
        if (node.isArray()) {
            List<PaymentMethod> methods = MAPPER.convertValue(node, new TypeReference<List<PaymentMethod>>() {
            });
            return new Answer(Kind.METHODS, methods);
        }
        String kind = node.path("kind").asText();
        if (kind.equals("redirect")) {
            return new Answer(Kind.FIELDS, MAPPER.treeToValue(node, DepositPaymentFields.class));
        } else if (kind.equals("form")) {
            return new Answer(Kind.FIELDS, MAPPER.treeToValue(node, WithdrawSecondStepFields.class));
        } else if (kind.equals("done")) {
            return new Answer(Kind.DONE, node.path("message").asText());
        } else if (kind.equals("error")) {
            return new Answer(Kind.ERROR, node.path("message").asText());
        }
        return new Answer(Kind.ERROR, "Unknown payment answer: " + json);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static void appendPair(StringBuilder out, String key, String value) {
        if (out.length() > 0) {
            out.append('&');
        }
        try {
            out.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    enum Kind {
        METHODS, FIELDS, DONE, ERROR
    }

    /**
     * What onPostExecute hands on: the methods list, a DepositPaymentFields or
     * WithdrawSecondStepFields, or a message.
     */
    static final class Answer {
        final Kind kind;
        final Object value;

        Answer(Kind kind, Object value) {
            this.kind = kind;
            this.value = value;
        }
    }
}
