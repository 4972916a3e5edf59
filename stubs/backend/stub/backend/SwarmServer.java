/*
 * Stand-in for the casino backend's WebSocket command server (not the real service). It answers the
 * commands of the app's LoginRegistrationCallCreater and NetworkController as {"code","rid","data"},
 * from accounts kept in memory (seeded from stubs/data/backend.json, added by registration), pushes
 * balance changes as rid 0 updates, and refuses in the form ResponseCodeValidator reads: envelope code
 * 12 for a wrong sign-in, data result -N for the other refusals (21 unknown email, 22 balance too low,
 * 23 password does not match, 24 user exists, 1 a sign-in before the account's self-exclusion or
 * time-out ends and anything else).
 */
package stub.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SwarmServer extends WebSocketServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final long DAY = 86400;

    /**
     * An account: its password, profile (with balance and casino_balance), records, and when its
     * exclusions end.
     */
    public static class Account {
        public String password;
        public ObjectNode profile;
        public ObjectNode depositLimits;
        final List<ObjectNode> history = new ArrayList<>();
        final List<ObjectNode> messages = new ArrayList<>();
        public final List<JsonNode> exclusions = new ArrayList<>();
        long excludedUntil;
    }

    /** What one connection holds: its session and, once signed in, its account and subscription. */
    private static class Session {
        Account account;
        String subid;
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final JsonNode winners;
    private final AtomicInteger ids = new AtomicInteger(100600);

    SwarmServer(InetSocketAddress address, Path dataDir) throws Exception {
        super(address);
        JsonNode data = MAPPER.readTree(dataDir.resolve("backend.json").toFile());
        winners = data.get("winners");
        long now = System.currentTimeMillis() / 1000;
        for (JsonNode seed : data.get("accounts")) {
            Account account = new Account();
            account.password = seed.get("password").asText();
            account.profile = (ObjectNode) seed.get("profile").deepCopy();
            account.depositLimits = (ObjectNode) seed.get("deposit_limits").deepCopy();
            for (JsonNode h : seed.get("history")) {
                ObjectNode record = h.deepCopy();
                record.put("id", ids.incrementAndGet()).put("date_time", String.valueOf(now - record.remove("days_ago").asLong() * DAY));
                record.put("bet_id", record.get("id").asText());
                account.history.add(record);
            }
            for (JsonNode m : seed.get("messages")) {
                ObjectNode message = m.deepCopy();
                message.put("id", String.valueOf(ids.incrementAndGet())).put("date", now - message.remove("days_ago").asLong() * DAY);
                account.messages.add(message);
            }
            accounts.put(account.profile.get("username").asText(), account);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Session());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    /**
     * Java-WebSocket's selector thread sets a connection back to read-only when it has written all it
     * saw queued, and can do so just after onMessage's conn.send queued a reply and asked for a write:
     * the reply then waits in the connection's queue until the client sends again. Asking again every
     * 50 ms for connections that still hold queued frames sends them.
     */
    @Override
    public void onStart() {
        ScheduledExecutorService flusher = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "swarm-flush");
            thread.setDaemon(true);
            return thread;
        });
        flusher.scheduleWithFixedDelay(() -> {
            for (WebSocket conn : getConnections()) {
                if (!((WebSocketImpl) conn).outQueue.isEmpty()) {
                    onWriteDemand(conn);
                }
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonNode request;
        try {
            request = MAPPER.readTree(text);
        } catch (Exception e) {
            return;
        }
        JsonNode rid = request.path("rid");
        JsonNode params = request.path("params");
        Session session = conn.getAttachment();
        ObjectNode data = MAPPER.createObjectNode();
        int code;
        synchronized (this) {
            code = handle(request.path("command").asText(), params, session, data);
        }
        ObjectNode reply = MAPPER.createObjectNode().put("code", code);
        reply.set("rid", rid);
        reply.set("data", code == 0 ? data : null);
        conn.send(reply.toString());
    }

    /** Fills data with the answer and returns the envelope code. */
    private int handle(String command, JsonNode p, Session s, ObjectNode data) {
        Account a = s.account;
        switch (command) {
            case "request_session":
                data.put("sid", UUID.randomUUID().toString());
                return 0;
            case "login": {
                Account account = accounts.get(p.path("username").asText());
                if (account == null || !account.password.equals(p.path("password").asText())) {
                    return 12;
                }
                if (account.excludedUntil > System.currentTimeMillis() / 1000) {
                    return refuse(data, 1);
                }
                s.account = account;
                account.profile.put("auth_token", UUID.randomUUID().toString());
                data.put("auth_token", account.profile.get("auth_token").asText()).put("user_id", account.profile.get("id").asText());
                return 0;
            }
            case "register_user": {
                JsonNode info = p.path("user_info");
                String username = info.path("username").asText();
                for (Account other : accounts.values()) {
                    if (other.profile.get("email").asText().equalsIgnoreCase(info.path("email").asText())) {
                        return refuse(data, 24);
                    }
                }
                if (username.isEmpty() || accounts.containsKey(username)) {
                    return refuse(data, 24);
                }
                Account account = new Account();
                account.password = p.path("password").asText();
                account.profile = info.deepCopy();
                String id = String.valueOf(ids.incrementAndGet());
                account.profile.put("id", id).put("unique_id", id).put("currency_id", info.path("currency_name").asText())
                        .put("balance", 0.0).put("points_balance", 0).put("casino_balance", 0.0)
                        .put("active_time_in_casino", 0).put("gdpr_passed", false);
                account.depositLimits = MAPPER.createObjectNode();
                accounts.put(username, account);
                data.put("result", "OK");
                return 0;
            }
            case "reset_password":
                for (Account other : accounts.values()) {
                    if (other.profile.get("email").asText().equalsIgnoreCase(p.path("email").asText())) {
                        data.put("result", 0);
                        return 0;
                    }
                }
                return refuse(data, 21);
            case "get_partner_last_big_wins":
            case "get_partner_last_wins": {
                ArrayNode details = data.putArray("details");
                Iterator<JsonNode> list = winners.get(command.endsWith("big_wins") ? "top" : "last").elements();
                for (int i = 0; i < p.path("count").asInt(5) && list.hasNext(); i++) {
                    details.add(list.next());
                }
                return 0;
            }
            case "unsubscribe":
                s.subid = null;
                return 0;
            default:
                break;
        }
        if (a == null) {
            return refuse(data, 1);
        }
        switch (command) {
            case "get_user":
                if (p.path("subscribe").asBoolean()) {
                    s.subid = UUID.randomUUID().toString();
                    data.put("subid", s.subid);
                }
                data.putObject("data").putArray("profile").add(profile(a));
                return 0;
            case "casino_auth":
                data.putObject("result").put("token", "casino-" + a.profile.get("auth_token").asText()).put("id", a.profile.get("id").asText());
                return 0;
            case "get_user_casino_data":
            case "verify_phone":
            case "send_phone_verification_code":
                data.put("result", 0);
                return 0;
            case "get_user_settings":
                data.setAll(profile(a));
                return 0;
            case "get_balance":
                data.put("balance", a.profile.get("casino_balance").asDouble()).put("points_balance", 0);
                return 0;
            case "logout":
                s.account = null;
                s.subid = null;
                return 0;
            case "update_user":
                if (!a.password.equals(p.path("password").asText())) {
                    return refuse(data, 23);
                }
                a.profile.setAll((ObjectNode) p.path("user_info"));
                data.setAll((ObjectNode) p.path("user_info"));
                return 0;
            case "update_user_subscriptions":
                if (!a.password.equals(p.path("password").asText())) {
                    return refuse(data, 23);
                }
                // fall through: the flags are stored as for the GDPR terms
            case "update_gdpr_terms":
                for (Iterator<String> keys = p.fieldNames(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (key.startsWith("subscribe_")) {
                        a.profile.set(key, p.get(key));
                    }
                }
                a.profile.put("gdpr_passed", true);
                data.put("result", 0);
                return 0;
            case "change_user_password":
                if (!a.password.equals(p.path("password").asText())) {
                    return refuse(data, 23);
                }
                a.password = p.path("new_password").asText();
                data.put("result", 0);
                return 0;
            case "transfer": {
                double amount = p.path("amount").asDouble();
                boolean toCasino = "Sport".equals(p.path("from_wallet").asText());
                String from = toCasino ? "balance" : "casino_balance";
                if (amount <= 0 || amount > a.profile.get(from).asDouble()) {
                    return refuse(data, 22);
                }
                move(a, toCasino ? amount : -amount);
                record(a, "main", toCasino ? "14" : "15", null, toCasino ? -amount : amount, a.profile.get("balance").asDouble());
                record(a, "casino", toCasino ? "15" : "14", toCasino ? "Transfer from main" : "Transfer to main",
                        toCasino ? amount : -amount, a.profile.get("casino_balance").asDouble());
                data.put("result", 0);
                return 0;
            }
            case "balance_history":
            case "casino_balance_history": {
                String wallet = command.startsWith("casino") ? "casino" : "main";
                long fromDate = p.path("from_date").asLong();
                long toDate = p.path("to_date").asLong();
                ArrayNode details = data.putArray("details");
                for (ObjectNode record : a.history) {
                    long time = record.get("date_time").asLong();
                    if (record.get("wallet").asText().equals(wallet) && time >= fromDate && time <= toDate
                            && (!p.has("type") || record.get("operation").asText().equals(p.get("type").asText()))) {
                        details.add(record);
                    }
                }
                return 0;
            }
            case "get_deposit_limits":
                data.set("details", a.depositLimits);
                return 0;
            case "set_deposit_limits":
                for (Iterator<String> keys = p.fieldNames(); keys.hasNext(); ) {
                    String key = keys.next();
                    // a limit sent as null (the app never sends the single-deposit one) stays as it was
                    if (!p.get(key).isNull()) {
                        a.depositLimits.set(key, p.get(key));
                    }
                }
                data.put("result", "OK");
                return 0;
            case "self_exclusion":
            case "time_out":
                a.exclusions.add(MAPPER.createObjectNode().put("command", command).setAll((ObjectNode) p));
                a.excludedUntil = Math.max(a.excludedUntil, ZonedDateTime.now().plusDays(p.path("days").asLong()).plusWeeks(p.path("weeks").asLong())
                        .plusMonths(p.path("months").asLong()).plusYears(p.path("years").asLong()).toEpochSecond());
                data.put("result", "OK");
                return 0;
            case "update_user_active_time":
                a.profile.set("active_time_in_casino", p.path("active_time_in_casino"));
                data.put("result", 0);
                return 0;
            case "user_messages": {
                ArrayNode details = data.putArray("details");
                for (ObjectNode message : a.messages) {
                    if (message.get("folder").asText().equals(p.path("folder").asText())) {
                        details.add(message);
                    }
                }
                return 0;
            }
            case "read_user_message":
                for (ObjectNode message : a.messages) {
                    if (message.get("id").asText().equals(p.path("message_id").asText())) {
                        message.put("checked", "1");
                        data.put("result", 0);
                        return 0;
                    }
                }
                return refuse(data, 1);
            case "send_user_message":
                a.messages.add(MAPPER.createObjectNode().put("folder", "sent").put("id", String.valueOf(ids.incrementAndGet()))
                        .put("subject", p.path("subject").asText()).put("body", p.path("body").asText())
                        .put("checked", "0").put("date", System.currentTimeMillis() / 1000));
                data.put("result", 0);
                return 0;
            default:
                return refuse(data, 1);
        }
    }

    private static int refuse(ObjectNode data, int reason) {
        data.put("result", -reason);
        return 0;
    }

    /** The profile as the app reads it, with the unread count of the inbox. */
    private static ObjectNode profile(Account a) {
        int unread = 0;
        for (ObjectNode message : a.messages) {
            if (message.get("folder").asText().equals("inbox") && "0".equals(message.path("checked").asText())) {
                unread++;
            }
        }
        return a.profile.deepCopy().put("unread_count", unread);
    }

    private void record(Account a, String wallet, String operation, String name, double amount, double balance) {
        ObjectNode record = MAPPER.createObjectNode().put("id", ids.incrementAndGet()).put("wallet", wallet)
                .put("date_time", String.valueOf(System.currentTimeMillis() / 1000)).put("operation", operation)
                .put("amount", String.valueOf(amount)).put("balance", String.valueOf(balance));
        record.put("bet_id", record.get("id").asText());
        if (name != null) {
            record.put("operation_name", name);
        }
        a.history.add(record);
    }

    /** Moves an amount from the main to the casino balance (negative: back) and pushes the new balances. */
    private void move(Account a, double toCasino) {
        a.profile.put("balance", a.profile.get("balance").asDouble() - toCasino);
        a.profile.put("casino_balance", a.profile.get("casino_balance").asDouble() + toCasino);
        for (WebSocket conn : getConnections()) {
            Session s = conn.getAttachment();
            if (s != null && s.account == a && s.subid != null) {
                ObjectNode push = MAPPER.createObjectNode().put("code", 0).put("rid", 0);
                push.putObject("data").putObject(s.subid).putArray("profile").addObject()
                        .put("balance", a.profile.get("balance").asDouble())
                        .put("casino_balance", a.profile.get("casino_balance").asDouble());
                conn.send(push.toString());
            }
        }
    }

    private Account byCasinoToken(String token) {
        for (Account a : accounts.values()) {
            if (token != null && token.equals("casino-" + a.profile.path("auth_token").asText())) {
                return a;
            }
        }
        return null;
    }

    /** A paid deposit of the payment stand-in: credits the main balance of the token's account. */
    synchronized void deposit(String casinoToken, double amount) {
        Account a = byCasinoToken(casinoToken);
        if (a != null) {
            a.profile.put("balance", a.profile.get("balance").asDouble() + amount);
            move(a, 0);
            record(a, "main", "3", null, amount, a.profile.get("balance").asDouble());
        }
    }

    /** A paid withdrawal of the payment stand-in: false when the main balance does not cover it. */
    synchronized boolean withdraw(String casinoToken, double amount) {
        Account a = byCasinoToken(casinoToken);
        if (a == null || amount > a.profile.get("balance").asDouble()) {
            return false;
        }
        a.profile.put("balance", a.profile.get("balance").asDouble() - amount);
        move(a, 0);
        record(a, "main", "6", null, -amount, a.profile.get("balance").asDouble());
        return true;
    }
}
