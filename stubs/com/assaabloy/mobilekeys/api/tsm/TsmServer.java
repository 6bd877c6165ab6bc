// Stand-in for the TSM / provisioning server: JDK HTTP server on 127.0.0.1 speaking the SDK's JSON.
package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.api.secureelement.TestSite;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.domain.Oid;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Knows the invitation codes it issued and the endpoints set up with them. Setup personalises the
 * endpoint (an endpoint already set up, named in the request, keeps its id and keys); the keys of its
 * invitation, and keys added or removed later, reach the device with the next update, as install /
 * delete scripts computed from the key list the device reports.
 */
public final class TsmServer {

    /** A key the server issues, with the metadata the app reads. */
    public static final class KeySpec {
        String label;
        String cardNumber;
        String type = "0101";
        String issuer = "Local TSM";
        final List<String[]> siteSupport = new ArrayList<>();
        String[] doors;
        byte[] remoteAccess;

        public static KeySpec key(String label, String cardNumber) {
            KeySpec spec = new KeySpec();
            spec.label = label;
            spec.cardNumber = cardNumber;
            return spec;
        }

        /** Key type in hex ("08.." keys support OTP). */
        public KeySpec type(String type) {
            this.type = type;
            return this;
        }

        /** Tag 140: SEQUENCE { [0] name, [1] e-mail, [2] phone } as OCTET STRINGs; called again, the next site's follows. */
        public KeySpec siteSupport(String name, String email, String phone) {
            this.siteSupport.add(new String[] {name, email, phone});
            return this;
        }

        /** Tag 141: SEQUENCE OF OCTET STRING, one door name each. */
        public KeySpec doors(String... doors) {
            this.doors = doors;
            return this;
        }

        /** Tag 142: the remote-access data, a DER SEQUENCE. */
        public KeySpec remoteAccess(byte[] derSequence) {
            this.remoteAccess = derSequence.clone();
            return this;
        }
    }

    /** An endpoint as the server sees it. */
    public static final class Endpoint {
        public final String id;
        public final String deviceId;
        public final Map<String, String> properties = new LinkedHashMap<>();
        public final List<JsonObject> readbacks = new ArrayList<>();
        final Map<String, KeySpec> keys = new LinkedHashMap<>();
        volatile boolean unregistered;
        volatile boolean revoked;

        Endpoint(String id, String deviceId) {
            this.id = id;
            this.deviceId = deviceId;
        }

        public boolean isUnregistered() {
            return unregistered;
        }

        /** Labels of the keys the server holds for the endpoint. */
        public synchronized List<String> keyLabels() {
            List<String> labels = new ArrayList<>();
            for (KeySpec spec : keys.values()) {
                labels.add(spec.label);
            }
            return labels;
        }
    }

    private static final class Invitation {
        final List<KeySpec> keys;
        boolean used;

        Invitation(List<KeySpec> keys) {
            this.keys = keys;
        }
    }

    private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Map<String, Invitation> invitations = new LinkedHashMap<>();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private long nextKeyArc = 1;

    private TsmServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static TsmServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        TsmServer tsm = new TsmServer(http);
        http.createContext("/", tsm::handle);
        http.start();
        return tsm;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Issues an invitation code (XXXX-XXXX-XXXX-XXXX) that grants the given keys. */
    public synchronized String issueInvitation(KeySpec... keys) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            if (i > 0 && i % 4 == 0) {
                code.append('-');
            }
            code.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        invitations.put(normalize(code.toString()), new Invitation(List.of(keys)));
        return code.toString();
    }

    public synchronized Endpoint endpoint(String endpointId) {
        return endpoints.get(endpointId);
    }

    public synchronized List<Endpoint> endpoints() {
        return new ArrayList<>(endpoints.values());
    }

    public List<JsonObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Grants the endpoint another key; it is installed with the endpoint's next update. */
    public synchronized void addKey(String endpointId, KeySpec key) {
        Endpoint endpoint = endpoints.get(endpointId);
        synchronized (endpoint) {
            endpoint.keys.put(newOid(), key);
        }
    }

    /** Withdraws the key with this label; it is deleted with the endpoint's next update. */
    public synchronized void removeKey(String endpointId, String label) {
        Endpoint endpoint = endpoints.get(endpointId);
        synchronized (endpoint) {
            endpoint.keys.values().removeIf(spec -> spec.label.equals(label));
        }
    }

    /** Forgets the endpoint on the server side (e.g. an administrator removed it). */
    public synchronized void revokeEndpoint(String endpointId) {
        endpoints.get(endpointId).revoked = true;
    }

    private static String normalize(String code) {
        return code.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
    }

    private String newOid() {
        return TestSite.SITE_OID + "." + nextKeyArc++;
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JsonObject request = readBody(exchange.getRequestBody());
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            if (!"POST".equals(exchange.getRequestMethod())) {
                respond(exchange, 405, error("method_not_allowed", "POST only"));
            } else if (path.length == 1 && path[0].equals("events")) {
                events.add(request);
                respond(exchange, 200, new JsonObject());
            } else if (path.length == 2 && path[0].equals("endpoint") && path[1].equals("setup")) {
                setup(exchange, request);
            } else if (path.length == 3 && path[0].equals("endpoint")) {
                endpointCall(exchange, path[1], path[2], request);
            } else {
                respond(exchange, 404, error("not_found", exchange.getRequestURI().getPath()));
            }
        } catch (RuntimeException e) {
            respond(exchange, 500, error("internal", String.valueOf(e)));
        }
    }

    private void setup(HttpExchange exchange, JsonObject request) throws IOException {
        String code = request.has("invitationCode") ? normalize(request.get("invitationCode").getAsString()) : "";
        Endpoint endpoint;
        synchronized (this) {
            Invitation invitation = invitations.get(code);
            if (invitation == null || invitation.used) {
                respond(exchange, invitation == null ? 404 : 409, error(TsmClient.ERROR_INVALID_INVITATION_CODE,
                        invitation == null ? "Unknown invitation code" : "Invitation code already used"));
                return;
            }
            invitation.used = true;
            // A set-up endpoint named in the request redeems the invitation for itself, keeping its keys.
            endpoint = request.has("endpointId") ? endpoints.get(request.get("endpointId").getAsString())
                    : new Endpoint(String.valueOf(100000000L + endpoints.size() + 1),
                    request.has("deviceId") ? request.get("deviceId").getAsString() : null);
            if (request.has("properties")) {
                for (Map.Entry<String, JsonElement> property : request.getAsJsonObject("properties").entrySet()) {
                    endpoint.properties.put(property.getKey(), property.getValue().getAsString());
                }
            }
            endpoints.put(endpoint.id, endpoint);
            for (KeySpec key : invitation.keys) {
                addKey(endpoint.id, key);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("endpointId", endpoint.id);
        answer.add("script", personalizeScript(endpoint.id));
        respond(exchange, 200, answer);
    }

    private void endpointCall(HttpExchange exchange, String endpointId, String call, JsonObject request)
            throws IOException {
        Endpoint endpoint = endpoint(endpointId);
        if (endpoint == null || endpoint.unregistered || endpoint.revoked) {
            respond(exchange, 404, error(TsmClient.ERROR_UNKNOWN_ENDPOINT, "Unknown endpoint " + endpointId));
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (endpoint) {
            switch (call) {
                case "update":
                    answer.add("script", updateScript(endpoint, request.getAsJsonArray("keys")));
                    break;
                case "unregister":
                    endpoint.unregistered = true;
                    endpoint.keys.clear();
                    break;
                case "readback":
                    endpoint.readbacks.add(request);
                    break;
                case "properties":
                    for (Map.Entry<String, JsonElement> property : request.getAsJsonObject("properties").entrySet()) {
                        endpoint.properties.put(property.getKey(), property.getValue().getAsString());
                    }
                    break;
                default:
                    respond(exchange, 404, error("not_found", call));
                    return;
            }
        }
        respond(exchange, 200, answer);
    }

    /** Selects the applet and the GDF (admin), then writes the endpoint's Seos id. */
    private static JsonArray personalizeScript(String seosId) {
        JsonArray script = new JsonArray();
        TestSite.personalizeScript(seosId).forEach(script::add);
        return script;
    }

    /** Installs the endpoint's keys the device lacks and deletes those the server withdrew. */
    private static JsonArray updateScript(Endpoint endpoint, JsonArray onDevice) {
        List<String> present = new ArrayList<>();
        if (onDevice != null) {
            for (JsonElement oid : onDevice) {
                present.add(oid.getAsString().toUpperCase(Locale.ROOT));
            }
        }
        List<String> script = new ArrayList<>();
        List<String> granted = new ArrayList<>();
        for (Map.Entry<String, KeySpec> key : endpoint.keys.entrySet()) {
            Oid oid = Oid.fromString(key.getKey());
            String oidHex = oid.dataAsHex().toUpperCase(Locale.ROOT);
            granted.add(oidHex);
            if (!present.contains(oidHex)) {
                script.addAll(TestSite.installScript(null, oid, TestSite.metadata(metadata(key.getValue()))));
            }
        }
        for (String oidHex : present) {
            if (!granted.contains(oidHex)) {
                script.addAll(TestSite.deleteScript(new Oid(HexUtils.toBytes(oidHex))));
            }
        }
        JsonArray array = new JsonArray();
        script.forEach(array::add);
        return array;
    }

    /** The metadata TLVs of a key, by tag. */
    private static Map<Integer, byte[]> metadata(KeySpec spec) {
        Map<Integer, byte[]> fields = new LinkedHashMap<>();
        fields.put(0x80, utf8(spec.label));
        fields.put(0x81, utf8(spec.cardNumber));
        fields.put(0x84, utf8(spec.issuer));
        fields.put(0x85, HexUtils.toBytes(spec.type));
        try {
            if (!spec.siteSupport.isEmpty()) {
                ByteArrayOutputStream sites = new ByteArrayOutputStream();
                for (String[] contacts : spec.siteSupport) {
                    ASN1EncodableVector site = new ASN1EncodableVector();
                    for (int i = 0; i < contacts.length; i++) {
                        site.add(new DERTaggedObject(true, i, new DEROctetString(utf8(contacts[i]))));
                    }
                    sites.write(new DERSequence(site).getEncoded());
                }
                fields.put(140, sites.toByteArray());
            }
            if (spec.doors != null) {
                ASN1EncodableVector doors = new ASN1EncodableVector();
                for (String door : spec.doors) {
                    doors.add(new DEROctetString(utf8(door)));
                }
                fields.put(141, new DERSequence(doors).getEncoded());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (spec.remoteAccess != null) {
            fields.put(142, spec.remoteAccess);
        }
        return fields;
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        error.addProperty("message", message);
        return error;
    }

    private JsonObject readBody(InputStream body) throws IOException {
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        return text.isBlank() ? new JsonObject() : gson.fromJson(text, JsonObject.class);
    }

    private void respond(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in on its own: prints its URL and one invitation code. */
    public static void main(String[] args) throws IOException {
        TsmServer tsm = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("TSM stand-in at " + tsm.url());
        System.out.println("Invitation code: " + tsm.issueInvitation(KeySpec.key("Front door", "1001")
                .siteSupport("Site office", "office@example.com", "+1 555 0100").doors("Main entrance")));
    }
}
