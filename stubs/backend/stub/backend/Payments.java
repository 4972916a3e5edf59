/*
 * Stand-in for the payment system (not a real one), on the protocol of the app's PaymentGateway:
 * the deposit and withdraw methods with their fields, a submitted deposit answered with the payment
 * page to post to, and that page returning to the app's return URL with a status. As a billing
 * stand-in it answers unpaid: every payment is declined. Only code among the tests sets `paid`.
 */
package stub.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Payments {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** Declined unless a test switches it on. */
    public volatile boolean paid;

    private final String sharedKey;
    private final SwarmServer swarm;
    private final AtomicInteger orders = new AtomicInteger(700);
    /** order id → {token, amount} of withdrawals waiting for their second form. */
    private final Map<String, String[]> pending = new ConcurrentHashMap<>();

    Payments(Path appConfig, SwarmServer swarm) throws IOException {
        sharedKey = MAPPER.readTree(appConfig.toFile()).get("main").get("partnerSharedKey").asText();
        this.swarm = swarm;
    }

    void register(HttpServer server) {
        server.createContext("/payment/methods", ex -> {
            if (!signed(ex, ex.getRequestURI().getRawQuery())) return;
            HttpApi.json(ex, methods(HttpApi.query(ex).get("type")));
        });
        server.createContext("/payment/submit", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!signed(ex, body)) return;
            HttpApi.json(ex, submit(MAPPER.readTree(body)));
        });
        server.createContext("/payment/page", ex -> {
            Map<String, String> form = HttpApi.parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String status = paid ? "ok" : "fail";
            if (paid) {
                swarm.deposit(form.get("token"), Double.parseDouble(form.get("amount")));
            }
            String back = form.get("return_url") + "?order=" + form.get("order") + "&status=" + status;
            HttpApi.html(ex, "<html><body><h1>Payment " + HttpApi.esc(form.get("order")) + "</h1><p>Amount "
                    + HttpApi.esc(form.get("amount")) + ": " + (paid ? "paid" : "declined") + "</p><a id=\"back\" href=\""
                    + HttpApi.esc(back) + "\">Back to the casino</a></body></html>");
        });
    }

    private JsonNode methods(String type) {
        ArrayNode list = MAPPER.createArrayNode();
        ObjectNode method = list.addObject();
        method.put("hasAmount", true).put("amountFieldTitle", "Amount");
        ArrayNode fields = method.putArray("fields");
        if ("WITHDRAW".equals(type)) {
            method.put("paymentSystem_id", 2).put("name", "Bank transfer").put("infoText", "<p>Paid out to your bank account.</p>");
            ObjectNode bank = fields.addObject().put("type", "select").put("key", "bankCode").put("title", "Bank");
            bank.putArray("opts").add(opt("B1", "First Bank")).add(opt("B2", "Second Bank"));
        } else {
            method.put("paymentSystem_id", 1).put("name", "Card").put("infoText", "<p>Pay by card.</p>")
                    .put("paymentSystemIconUrl", "http://127.0.0.1:18080/img/card.png");
            fields.addObject().put("type", "text").put("key", "card_holder").put("title", "Card holder");
        }
        return list;
    }

    private JsonNode submit(JsonNode request) {
        ObjectNode answer = MAPPER.createObjectNode();
        JsonNode fields = request.get("fields");
        String token = request.path("password_hash").asText();
        if (fields.has("order")) {
            // the second form of a withdrawal
            String[] order = pending.remove(fields.get("order").asText());
            if (order == null) {
                return answer.put("kind", "error").put("message", "Unknown order");
            }
            if (!paid || !swarm.withdraw(order[0], Double.parseDouble(order[1]))) {
                return answer.put("kind", "error").put("message", "Payment declined");
            }
            return answer.put("kind", "done").put("message", "Withdrawal of " + order[1] + " accepted");
        }
        double amount;
        try {
            amount = Double.parseDouble(fields.path("amount").asText());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return answer.put("kind", "error").put("message", "Enter an amount");
        }
        String order = String.valueOf(orders.incrementAndGet());
        ArrayNode out;
        if ("WITHDRAW".equals(request.path("type").asText())) {
            pending.put(order, new String[]{token, fields.get("amount").asText()});
            answer.put("kind", "form");
            out = answer.putArray("fields");
            out.addObject().put("type", "hidden").put("key", "order").put("value", order);
            out.addObject().put("type", "text").put("key", "account").put("label", "Account number");
            return answer;
        }
        answer.put("kind", "redirect").put("method", "post").put("action", "http://127.0.0.1:18080/payment/page");
        out = answer.putArray("fields");
        out.add(field("order", order)).add(field("amount", fields.get("amount").asText()))
                .add(field("token", token)).add(field("return_url", request.path("return_url").asText()));
        return answer;
    }

    /** Refuses a request whose X-Sign is not the SHA-256 of its text and the shared key. */
    private boolean signed(HttpExchange ex, String text) throws IOException {
        String expected;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((text + sharedKey).getBytes(StandardCharsets.UTF_8));
            expected = String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (expected.equals(ex.getRequestHeaders().getFirst("X-Sign"))) {
            return true;
        }
        HttpApi.send(ex, 403, "text/plain", "bad signature".getBytes(StandardCharsets.UTF_8));
        return false;
    }

    private static ObjectNode opt(String key, String title) {
        return MAPPER.createObjectNode().put("key", key).put("title", title);
    }

    private static ObjectNode field(String key, String value) {
        return MAPPER.createObjectNode().put("key", key).put("value", value);
    }
}
