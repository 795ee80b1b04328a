package com.evdedex.stubs.service;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the messaging service the SDK talks to: CSDS lookup, IDP, LPTAG, agent profiles,
 * message history, file storage, the REST publish and the messaging WebSocket. Everything is kept
 * in memory on okhttp's MockWebServer. The agent side (accept, send, close, TTR, off-hours) is
 * offered as plain methods for the example and the tests. {@link StandInInterceptor} points the
 * SDK's https/wss URLs here.
 */
public class StandInService extends Dispatcher {

    /** Host name CSDS gives for every service; the interceptor sends it to this server. */
    public static final String SERVICE_HOST = "service.stand-in";
    private static final String[] SERVICES = {"asyncMessagingEnt", "idp", "msgHist", "acCdnDomain", "swift", "tokenizer"};

    private final MockWebServer server = new MockWebServer();
    private final Set<String> brands = new HashSet<>();
    private final byte[] key = new byte[32];
    private long tokenLifetime = 3600_000L;
    private int historyPageLimit = 100;
    private final Map<String, String> identities = new HashMap<>();
    private final Map<String, JSONObject> profiles = new HashMap<>();
    private final Map<String, JSONObject> agents = new HashMap<>();
    private final Map<String, Conv> convs = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Session> sessions = new ArrayList<>();

    /** A conversation with its one MAIN dialog, whose id is the conversation id. */
    private static class Conv {
        String id, brand, consumer, agent, stage = "OPEN", closeReason, chatState;
        long start, end = -1, updated, manualETTR = -1;
        JSONObject ttr, delay, csat;
        int seq;
        final List<JSONObject> events = new ArrayList<>();
    }

    /**
     * @param brandIds - the brands CSDS knows; any other brand gets an empty service list
     */
    public StandInService(String... brandIds) {
        brands.addAll(Arrays.asList(brandIds));
        new SecureRandom().nextBytes(key);
        server.setDispatcher(this);
    }

    public void start() throws IOException {
        server.start();
    }

    /** Closes the open sockets, waits a little for their close handshakes, then shuts down. */
    public void stop() throws IOException, InterruptedException {
        closeSockets();
        synchronized (this) {
            long end = System.currentTimeMillis() + 2000;
            while (!sessions.isEmpty() && System.currentTimeMillis() < end) {
                wait(100);
            }
        }
        server.shutdown();
    }

    public String getHostName() {
        return server.getHostName();
    }

    public int getPort() {
        return server.getPort();
    }

    /** How many messaging sockets are open. */
    public synchronized int openSockets() {
        return sessions.size();
    }

    /** Closes every messaging socket from the service side. */
    public synchronized void closeSockets() {
        for (Session s : sessions) {
            s.ws.close(1001, "going away");
        }
    }

    /** Lifetime of the JWTs issued from now on; 0 makes them expire at once. */
    public synchronized void setTokenLifetime(long ms) {
        tokenLifetime = ms;
    }

    // ----- agent side -----

    public synchronized void addAgent(String agentId, String firstName, String lastName, String nickname, String pictureUrl) {
        agents.put(agentId, o("firstName", firstName, "lastName", lastName, "nickname", nickname,
                "employeeId", agentId, "pictureUrl", pictureUrl));
    }

    /** Returns the newest open conversation id, waiting up to timeoutMs for one; null if none. */
    public synchronized String awaitConversation(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            String id = null;
            for (Conv c : convs.values()) {
                if (c.end < 0) id = c.id;
            }
            long left = end - System.currentTimeMillis();
            if (id != null || left <= 0) return id;
            wait(left);
        }
    }

    /** Assigns the agent (added with addAgent) to the conversation. */
    public synchronized void accept(String convId, String agentId) {
        Conv c = convs.get(convId);
        c.agent = agentId;
        changed(c);
    }

    public synchronized int sendText(String convId, String text) {
        return agentContent(convId, o("type", "ContentEvent", "contentType", "text/plain", "message", text));
    }

    /** Text with quick replies (a JSON object) offered under it. */
    public synchronized int sendText(String convId, String text, String quickReplies) {
        return agentContent(convId, o("type", "ContentEvent", "contentType", "text/plain", "message", text,
                "quickReplies", parse(quickReplies)));
    }

    /** Invites the consumer to a secure form; the service gives upload tokens for it afterwards. */
    public synchronized int sendForm(String convId, String invitationId, String formId, String title) {
        return agentContent(convId, o("type", "ContentEvent", "contentType", "forms/secure-invitation",
                "message", o("invitationId", invitationId, "formId", formId, "title", title)));
    }

    /** The form gateway's notice that the consumer submitted the form of the invitation. */
    public synchronized void submitForm(String convId, String invitationId, String submissionId) {
        Conv c = convs.get(convId);
        event(c, c.consumer, "CONSUMER", UUID.randomUUID().toString(), o("type", "ContentEvent", "contentType",
                "forms/secure-submission", "message", o("invitationId", invitationId, "submissionId", submissionId)), c.seq++);
    }

    /** Most closed conversations one history page holds, whatever limit is asked. */
    public synchronized void setHistoryPageLimit(int limit) {
        historyPageLimit = limit;
    }

    public synchronized int sendStructured(String convId, String json) {
        return agentContent(convId, o("type", "RichContentEvent", "content", parse(json)));
    }

    /** Stores the bytes in the file storage and sends a hosted file message pointing at them. */
    public synchronized int sendFile(String convId, String caption, String fileType, byte[] bytes, String preview) {
        String path = "/files/" + UUID.randomUUID() + "." + fileType.toLowerCase();
        files.put(path, bytes);
        return agentContent(convId, o("type", "ContentEvent", "contentType", "hosted/file",
                "message", o("caption", caption, "relativePath", path, "fileType", fileType, "preview", preview)));
    }

    /** Sends an AcceptStatusEvent (e.g. ACCEPT, READ) for the given sequences. */
    public synchronized void sendStatus(String convId, String status, int... sequences) {
        JSONArray list = new JSONArray();
        for (int seq : sequences) list.put(seq);
        Conv c = convs.get(convId);
        event(c, c.agent, "ASSIGNED_AGENT", null, o("type", "AcceptStatusEvent", "status", status, "sequenceList", list), -1);
    }

    public synchronized void sendChatState(String convId, String chatState) {
        Conv c = convs.get(convId);
        event(c, c.agent, "ASSIGNED_AGENT", null, o("type", "ChatStateEvent", "chatState", chatState), -1);
    }

    public synchronized void close(String convId) {
        Conv c = convs.get(convId);
        close(c, "AGENT");
        changed(c);
    }

    /** Records the consumer's CSAT answer (e.g. given on another device); no change is sent. */
    public synchronized void rate(String convId, int stars) {
        convs.get(convId).csat = o("csatRate", stars, "status", "FILLED");
    }

    public synchronized void setTtr(String convId, String ttrType, int seconds) {
        Conv c = convs.get(convId);
        c.ttr = o("ttrType", ttrType, "value", seconds);
        c.manualETTR = System.currentTimeMillis() + seconds * 1000L;
        changed(c);
    }

    /** Puts the conversation off-hours until tillWhen (epoch ms); 0 or less ends it. */
    public synchronized void setOffHours(String convId, long tillWhen) {
        Conv c = convs.get(convId);
        c.delay = tillWhen > 0 ? o("type", "NIGHT", "tillWhen", tillWhen) : null;
        changed(c);
    }

    /** The stored events of the conversation (content and status, consumer's and agent's). */
    public synchronized List<JSONObject> events(String convId) {
        return new ArrayList<>(convs.get(convId).events);
    }

    public synchronized String consumerChatState(String convId) {
        return convs.get(convId).chatState;
    }

    public synchronized byte[] file(String relativePath) {
        return files.get(relativePath);
    }

    private int agentContent(String convId, JSONObject ev) {
        Conv c = convs.get(convId);
        if (c.agent == null) throw new IllegalStateException("no agent accepted " + convId);
        int seq = c.seq++;
        event(c, c.agent, "ASSIGNED_AGENT", UUID.randomUUID().toString(), ev, seq);
        return seq;
    }

    // ----- HTTP -----

    @Override
    public MockResponse dispatch(RecordedRequest r) {
        try {
            String token = bearer(r.getHeader("Authorization"));
            if ("websocket".equalsIgnoreCase(r.getHeader("Upgrade"))) {
                if (token == null) token = r.getRequestUrl().queryParameter("token");
                String consumer = consumerOf(token);
                if (token != null && consumer == null) return error(401, 1001, "invalid or expired token");
                return new MockResponse().withWebSocketUpgrade(new Session(consumer));
            }
            byte[] bytes = r.getBody().readByteArray();
            synchronized (this) {
                return route(r.getMethod(), r.getRequestUrl(), token, bytes);
            }
        } catch (RuntimeException e) {
            return error(500, 500, String.valueOf(e));
        }
    }

    private MockResponse route(String method, HttpUrl u, String token, byte[] bytes) {
        List<String> p = u.pathSegments();
        JSONObject in = parse(new String(bytes, StandardCharsets.UTF_8));
        String brand = p.size() > 2 ? p.get(2) : "";
        switch (p.get(0)) {
            case "csdr": {
                JSONArray list = new JSONArray();
                if (brands.contains(brand)) {
                    for (String s : SERVICES) list.put(o("service", s, "baseURI", SERVICE_HOST));
                }
                return json(o("baseURIs", list));
            }
            case "api":
                return api(brand, p.subList(3, p.size()), u, in);
            case "messaging_history": {
                String consumer = consumerOf(token);
                if (consumer == null) return error(401, 1001, "invalid or expired token");
                return history(p.get(p.size() - 1), p.get(5), u, consumer);
            }
            case "rest_api": {
                Session s = new Session(consumerOf(p.get(5)));
                if (s.consumer == null) return error(401, 1001, "invalid or expired token");
                handle(s, in);
                return json(s.reply);
            }
            case "files":
                return storage(method, u, bytes);
        }
        return error(404, 404, "not found");
    }

    private MockResponse api(String brand, List<String> p, HttpUrl u, JSONObject in) {
        String what = String.join("/", p);
        String idToken = in.optString("id_token");
        if (what.equals("signup")) {
            return json(o("jwt", jwt(newConsumer())));
        } else if (what.equals("anonymous/authorize")) {
            String consumer = idToken.isEmpty() ? newConsumer() : consumerOf(idToken);
            if (consumer == null) return error(401, 2001, "user expired");
            return json(o("token", jwt(consumer)));
        } else if (p.size() == 3 && p.get(0).equals("app") && p.get(2).equals("authenticate")) {
            String consumer;
            if ("3.0".equals(u.queryParameter("v"))) {
                consumer = consumerOf(idToken);
            } else {
                // A host JWT is known by its subject, an auth code by itself; a JWT that can't be read is refused.
                JSONObject claims = idToken.isEmpty() ? null : claims(idToken);
                if (!idToken.isEmpty() && claims == null) return error(401, 1001, "unreadable id_token");
                String external = claims == null ? in.optString("code") : claims.optString("sub", idToken);
                if (external.isEmpty()) return error(400, 1002, "no id_token or code");
                consumer = identities.get(brand + "|" + external);
                if (consumer == null) identities.put(brand + "|" + external, consumer = newConsumer());
            }
            if (consumer == null) return error(401, 1001, "invalid or expired token");
            return json(o("token", jwt(consumer)));
        } else if (what.equals("features")) {
            return json(o("maxRetries", 0, "retryTimeout", 1000, "autoMessages", true));
        } else if (what.startsWith("configuration/le-users/users/")) {
            JSONObject agent = agents.get(p.get(p.size() - 1));
            return agent == null ? error(404, 404, "no such agent") : json(agent);
        }
        return error(404, 404, "not found");
    }

    private MockResponse history(String last, String scope, HttpUrl u, String consumer) {
        Conv c = convs.get(u.queryParameter("conversationId"));
        if (c != null && !c.consumer.equals(consumer)) c = null;
        if (last.equals("search") && scope.equals("consumer")) {
            String state = u.queryParameter("state");
            long from = num(u.queryParameter("startFrom"), 0), to = num(u.queryParameter("startTo"), Long.MAX_VALUE);
            int offset = (int) num(u.queryParameter("offset"), 0);
            int limit = (int) Math.min(num(u.queryParameter("limit"), 100), historyPageLimit);
            List<Conv> found = new ArrayList<>();
            for (Conv x : convs.values()) {
                if (x.consumer.equals(consumer) && (state == null || x.stage.equalsIgnoreCase(state))
                        && x.start >= from && x.start <= to) found.add(0, x);
            }
            JSONArray records = new JSONArray();
            for (int i = offset; i < Math.min(found.size(), offset + limit); i++) records.put(record(found.get(i)));
            JSONObject meta = o("count", found.size());
            if (offset + limit < found.size()) {
                meta = o(meta, "next", o("href", u.newBuilder().scheme("https").host(SERVICE_HOST).port(443)
                        .setQueryParameter("offset", String.valueOf(offset + limit)).build().toString()));
            }
            return json(o("_responseMetadata", meta, "conversationHistoryMetadataRecords", records));
        } else if (c == null) {
            return error(404, 404, "no such conversation");
        } else if (last.equals("search")) {
            return json(o("messageEventRecords", new JSONArray(c.events)));
        } else if (last.equals("file-sharing")) {
            String fileId = u.queryParameter("fileId");
            for (String path : files.keySet()) {
                if (path.equals(fileId) || path.endsWith("/" + fileId)) {
                    JSONObject q = signed(path).optJSONObject("queryParams");
                    return json(o("urlForDownload", "https://" + SERVICE_HOST + path + "?temp_url_sig="
                            + q.optString("temp_url_sig") + "&temp_url_expires=" + q.optString("temp_url_expires")));
                }
            }
            return error(404, 404, "no such file");
        }
        return error(404, 404, "not found");
    }

    private MockResponse storage(String method, HttpUrl u, byte[] bytes) {
        String path = u.encodedPath(), expires = u.queryParameter("temp_url_expires");
        if (expires == null || !sign(path + expires).equals(u.queryParameter("temp_url_sig"))
                || num(expires, 0) * 1000 < System.currentTimeMillis()) {
            return error(401, 401, "bad signature");
        }
        if (method.equals("PUT")) {
            files.put(path, bytes);
            return new MockResponse().setResponseCode(201);
        }
        byte[] file = files.get(path);
        return file == null ? error(404, 404, "no such file") : new MockResponse().setBody(new Buffer().write(file));
    }

    // ----- messaging socket -----

    private class Session extends WebSocketListener {
        String consumer;
        WebSocket ws;
        JSONObject reply;
        final Set<String> dialogs = new HashSet<>();
        final Set<String> subscriptions = new HashSet<>();

        Session(String consumer) {
            this.consumer = consumer;
        }

        void send(JSONObject message) {
            if (ws != null) ws.send(message.toString());
            else if (reply == null) reply = message;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (StandInService.this) {
                ws = webSocket;
                sessions.add(this);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (StandInService.this) {
                handle(this, parse(text));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            gone();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone();
        }

        private void gone() {
            synchronized (StandInService.this) {
                sessions.remove(this);
                StandInService.this.notifyAll();
            }
        }
    }

    private void handle(Session s, JSONObject m) {
        String type = m.optString("type");
        long id = m.optLong("id");
        JSONObject b = m.optJSONObject("body");
        if (b == null) b = new JSONObject();
        Conv c = convs.get(b.optString("conversationId"));
        if (c == null) c = convs.get(b.optString("dialogId"));
        String ok = type + "Response";
        switch (type) {
            case "GetClock":
                s.send(resp(id, 200, ok, o("currentTime", System.currentTimeMillis())));
                return;
            case "userprofile.GetUserProfile": {
                String user = profiles.containsKey(m.optString("body")) ? m.optString("body") : s.consumer;
                JSONObject profile = parse(String.valueOf(profiles.get(user)));
                s.send(resp(id, 200, ok, o(profile, "userId", user)));
                return;
            }
            case "userprofile.SetUserProfile":
                profiles.put(s.consumer, b);
                s.send(resp(id, 200, ok, new JSONObject()));
                return;
            case "cm.ConsumerRequestConversation": {
                if (s.consumer == null) break;
                for (Conv x : convs.values()) {
                    if (x.end < 0 && x.consumer.equals(s.consumer)) {
                        s.send(resp(id, 400, "StringResponse", "consumer already has an open conversation"));
                        return;
                    }
                }
                c = new Conv();
                c.id = UUID.randomUUID().toString();
                c.brand = b.optString("brandId");
                c.consumer = s.consumer;
                c.start = System.currentTimeMillis();
                convs.put(c.id, c);
                s.send(resp(id, 200, ok, o("conversationId", c.id)));
                changed(c);
                return;
            }
            case "ms.PublishEvent": {
                JSONObject ev = b.optJSONObject("event");
                if (c == null || ev == null) break;
                String eventType = ev.optString("type");
                if (eventType.equals("ContentEvent")) {
                    if (c.end >= 0) {
                        s.send(resp(id, 400, "StringResponse", "dialog is closed"));
                        return;
                    }
                    int seq = c.seq++;
                    s.send(resp(id, 200, ok, o("sequence", seq)));
                    event(c, s.consumer, "CONSUMER", b.optString("eventId"), ev, seq);
                } else {
                    s.send(resp(id, 200, ok, new JSONObject()));
                    if (eventType.equals("ChatStateEvent")) c.chatState = ev.optString("chatState");
                    else event(c, s.consumer, "CONSUMER", null, ev, -1);
                }
                return;
            }
            case "cm.UpdateConversationField": {
                JSONObject f = b.optJSONObject("conversationField");
                if (c == null || f == null) break;
                String field = f.optString("field");
                JSONObject dialog = f.optJSONObject("dialog");
                if (field.equals("DialogChange") && dialog != null && dialog.optString("state").equals("CLOSE")
                        || field.equals("Stage") && f.optString("stage").equals("CLOSE")
                        || field.equals("ConversationStateField") && f.optString("conversationState").equals("CLOSE")) {
                    close(c, "CONSUMER");
                } else if (field.equals("TTRField")) {
                    c.ttr = o("ttrType", f.optString("ttrType"), "value", f.optInt("value"));
                } else if (field.equals("CSATRate")) {
                    c.csat = f;
                } else {
                    break;
                }
                s.send(resp(id, 200, ok, new JSONObject()));
                changed(c);
                return;
            }
            case "cqm.SubscribeExConversations": {
                String subscriptionId = UUID.randomUUID().toString();
                if (s.consumer == null) s.consumer = b.optString("consumerId");
                s.subscriptions.add(subscriptionId);
                s.send(resp(id, 200, ok, o("subscriptionId", subscriptionId)));
                JSONArray stages = b.optJSONArray("convState"), changes = new JSONArray();
                long min = b.optLong("minLastUpdatedTime", 0), max = b.optLong("maxLastUpdatedTime", Long.MAX_VALUE);
                for (Conv x : convs.values()) {
                    if (x.consumer.equals(s.consumer) && x.updated >= min && x.updated <= max
                            && (stages == null || stages.length() == 0 || stages.toString().contains("\"" + x.stage + "\""))) {
                        changes.put(change(x));
                    }
                }
                s.send(note("cqm.ExConversationChangeNotification", o("subscriptionId", subscriptionId, "changes", changes)));
                return;
            }
            case "ms.SubscribeMessagingEvents": {
                if (c == null) break;
                s.dialogs.add(c.id);
                s.send(resp(id, 200, ok, new JSONObject()));
                int fromSeq = b.optInt("fromSeq", 0);
                JSONArray changes = new JSONArray();
                for (JSONObject e : c.events) {
                    if (e.optInt("sequence", fromSeq) >= fromSeq) changes.put(e);
                }
                if (changes.length() > 0) s.send(note("ms.MessagingEventNotification", o("changes", changes)));
                return;
            }
            case "ms.GenerateURLForUploadFile":
                s.send(resp(id, 200, ok, signed("/files/" + UUID.randomUUID() + "." + b.optString("fileType").toLowerCase())));
                return;
            case "ms.GenerateURLForDownloadFile":
                s.send(resp(id, 200, ok, signed(b.optString("relativePath"))));
                return;
            case "ms.GenerateUploadToken": {
                JSONObject uploadable = b.optJSONObject("uploadable");
                if (uploadable == null) break;
                c = convs.get(uploadable.optString("dialogId"));
                if (c == null || !invited(c, uploadable.optString("invitationId"))) break;
                s.send(resp(id, 200, "ms.UploadToken", o("token", o("type", uploadable.optString("type"),
                        "readOtk", UUID.randomUUID().toString(), "writeOtk", UUID.randomUUID().toString()))));
                return;
            }
        }
        s.send(resp(id, 400, "StringResponse", "bad request " + type));
    }

    /** Stores a dialog event (chat states are not kept) and sends it to the dialog's subscribers. */
    private void event(Conv c, String originator, String role, String eventId, JSONObject ev, int seq) {
        JSONObject e = o("originatorId", originator, "originatorMetadata", o("id", originator, "role", role),
                "serverTimestamp", System.currentTimeMillis(), "dialogId", c.id, "conversationId", c.id,
                "eventId", eventId, "event", ev, "sequence", seq < 0 ? null : seq);
        if (!ev.optString("type").equals("ChatStateEvent")) c.events.add(e);
        for (Session s : sessions) {
            if (s.dialogs.contains(c.id)) s.send(note("ms.MessagingEventNotification", o("changes", new JSONArray().put(e))));
        }
    }

    private static boolean invited(Conv c, String invitationId) {
        for (JSONObject e : c.events) {
            JSONObject message = e.optJSONObject("event").optJSONObject("message");
            if (message != null && "forms/secure-invitation".equals(e.optJSONObject("event").optString("contentType"))
                    && invitationId.equals(message.optString("invitationId"))) return true;
        }
        return false;
    }

    private void close(Conv c, String reason) {
        if (c.end >= 0) return;
        c.stage = "CLOSE";
        c.closeReason = reason;
        c.end = System.currentTimeMillis();
    }

    /** Marks the conversation updated and sends one change to every subscription of its consumer. */
    private void changed(Conv c) {
        c.updated = System.currentTimeMillis();
        for (Session s : sessions) {
            if (!c.consumer.equals(s.consumer)) continue;
            for (String subscriptionId : s.subscriptions) {
                s.send(note("cqm.ExConversationChangeNotification",
                        o("subscriptionId", subscriptionId, "changes", new JSONArray().put(change(c)))));
            }
        }
        notifyAll();
    }

    private JSONObject change(Conv c) {
        return o("type", "UPSERT", "result", o("convId", c.id, "lastUpdateTime", c.updated, "conversationDetails", record(c)));
    }

    /** The conversation record read by ConversationUMSDetails / the history list. */
    private JSONObject record(Conv c) {
        JSONArray details = new JSONArray().put(o("id", c.consumer, "role", "CONSUMER"));
        JSONArray ids = new JSONArray().put(c.consumer);
        if (c.agent != null) {
            details.put(o("id", c.agent, "role", "ASSIGNED_AGENT"));
            ids.put(c.agent);
        }
        Long end = c.end < 0 ? null : c.end;
        JSONObject dialog = o("dialogId", c.id, "participants", ids, "participantsDetails", details,
                "dialogType", "MAIN", "channelType", "MESSAGING", "state", c.stage, "creationTs", c.start,
                "endTs", end, "closedBy", c.closeReason);
        return o("convId", c.id, "brandId", c.brand, "startTs", c.start, "endTs", end, "stage", c.stage,
                "state", c.stage, "closeReason", c.closeReason, "participants", details, "ttr", c.ttr,
                "delay", c.delay, "manualETTR", c.manualETTR < 0 ? null : c.manualETTR, "csat", c.csat,
                "metaDataLastUpdateTs", c.updated, "dialogs", new JSONArray().put(dialog));
    }

    /** Relative path plus the signed query parameters the file storage checks. */
    private JSONObject signed(String path) {
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        return o("relativePath", path, "queryParams", o("temp_url_sig", sign(path + expires), "temp_url_expires", expires));
    }

    // ----- tokens -----

    private String newConsumer() {
        return UUID.randomUUID().toString();
    }

    /** A JWT signed by this service, with the consumer id as "sub" and "exp" in epoch seconds. */
    private String jwt(String consumer) {
        long now = System.currentTimeMillis();
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = b64(o("sub", consumer, "iss", SERVICE_HOST, "iat", now / 1000,
                "exp", (now + tokenLifetime) / 1000).toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + payload + "." + sign(head + "." + payload);
    }

    /** The consumer id of a JWT this service signed and that has not expired, else null. */
    private String consumerOf(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3 || !sign(parts[0] + "." + parts[1]).equals(parts[2])) return null;
        JSONObject claims = claims(token);
        return claims.optLong("exp") * 1000 > System.currentTimeMillis() ? claims.optString("sub", null) : null;
    }

    /** A JWT's payload; null unless it is three base64url parts with a JSON payload. */
    private static JSONObject claims(String token) {
        String[] parts = token.split("\\.", -1);
        try {
            return parts.length == 3 ? new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)) : null;
        } catch (RuntimeException | JSONException e) {
            return null;
        }
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return b64(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String bearer(String header) {
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
    }

    // ----- JSON -----

    private static JSONObject resp(long reqId, int code, String type, Object body) {
        return o("kind", "resp", "reqId", reqId, "code", code, "type", type, "body", body);
    }

    private static JSONObject note(String type, JSONObject body) {
        return o("kind", "notification", "type", type, "body", body);
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse error(int status, int code, String message) {
        return json(o("code", code, "message", message)).setResponseCode(status);
    }

    private static long num(String value, long fallback) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static JSONObject o(Object... keysAndValues) {
        return o(new JSONObject(), keysAndValues);
    }

    /** Puts the pairs into the object; a null value leaves the key out. */
    private static JSONObject o(JSONObject json, Object... keysAndValues) {
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
