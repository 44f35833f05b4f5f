package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the push server of the push SDK (com.tms.sdk): replaces the push message API host
 * ("{serverUrl}{api}.m"). Each request is a form with one field "d": deviceCert.m encrypted with the
 * SDK's local key, the others {"id":appUserId,"data":enc(json)} encrypted with the device's session
 * key (the SDK's cipher: AES-256/CBC/PKCS5, key SHA-256(key text), Base64(IV || cipher text)).
 * It certifies devices (session key, consent flags), keeps each device's customer, consent flags
 * and message box, takes read receipts, clicks and logs, and makes the payload of a new push. A
 * session it does not hold (expired after 30 minutes, or a restarted server) is answered 901.
 * Plug in: handle(path, body) answers a POST to a path ending in "<api>.m", or null for any other;
 * register(StandIn) serves it under "/msg-api/" (the SDK's server URL is "<stand-in>/msg-api/").
 */
public class PushHandlers {
    private static final long SESSION_MILLIS = 30 * 60 * 1000L;
    private static final String LOCAL_KEY = derive("KEY_PLACEHOLDER_");

    /** One certified device. */
    static class Device {
        String appUserId;
        String uuid;
        String appKey;
        String pushToken;
        String custId = "";
        String encKey;
        String notiFlag = "Y";
        String mktFlag = "N";
        long lastCall;
        final List<JsonObject> box = new ArrayList<>();
        final List<JsonObject> clicks = new ArrayList<>();
        final List<JsonObject> logs = new ArrayList<>();
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int msgSeq = 0;

    private static final String[] APIS = {"deviceCert.m", "login.m", "logout.m", "setConfig.m", "newMsg.m",
            "readMsg.m", "clickMsg.m", "collectLog.m"};

    /** Serves the push APIs from the stand-in; the handlers are its state "push.handlers". */
    static void register(StandIn s) {
        PushHandlers handlers = (PushHandlers) s.state.computeIfAbsent("push.handlers", k -> new PushHandlers());
        for (String api : APIS) {
            s.route("/msg-api/" + api, r -> StandIn.Response.json(handlers.handle(r.path, r.body)));
        }
    }

    public synchronized String handle(String path, String body) {
        if (path == null || !path.endsWith(".m")) {
            return null;
        }
        String api = path.substring(path.lastIndexOf('/') + 1);
        String d = formField(body, "d");
        if (d == null) {
            return error("905", "no payload");
        }
        if (api.equals("deviceCert.m")) {
            String plain = decrypt(d, LOCAL_KEY);
            if (plain == null) {
                return error("903", "unreadable payload");
            }
            return encrypt(deviceCert(JsonParser.parseString(plain).getAsJsonObject()).toString(), LOCAL_KEY);
        }
        // The session key is the device's own: find the device whose key opens the request.
        for (Device device : devices.values()) {
            String outer = decrypt(d, device.encKey);
            if (outer == null) {
                continue;
            }
            JsonObject wrapper;
            try {
                wrapper = JsonParser.parseString(outer).getAsJsonObject();
            } catch (RuntimeException e) {
                continue;
            }
            if (!device.appUserId.equals(str(wrapper, "id"))) {
                continue;
            }
            if (System.currentTimeMillis() - device.lastCall > SESSION_MILLIS) {
                devices.remove(device.appUserId);
                return error("901", "expired session");
            }
            device.lastCall = System.currentTimeMillis();
            String inner = decrypt(str(wrapper, "data"), device.encKey);
            if (inner == null) {
                return error("903", "unreadable payload");
            }
            JsonObject answer = call(device, api, JsonParser.parseString(inner).getAsJsonObject());
            return encrypt(answer.toString(), device.encKey);
        }
        return error("901", "no session, certify the device first");
    }

    private JsonObject deviceCert(JsonObject p) {
        if (str(p, "appKey").isEmpty() || str(p, "uuid").isEmpty()) {
            return answer("100", "appKey and uuid are required");
        }
        Device device = null;
        for (Device each : devices.values()) {
            if (each.uuid.equals(str(p, "uuid"))) {
                device = each;
            }
        }
        if (device == null) {
            device = new Device();
            device.appUserId = UUID.randomUUID().toString().replace("-", "");
            device.uuid = str(p, "uuid");
            devices.put(device.appUserId, device);
        }
        device.appKey = str(p, "appKey");
        device.pushToken = str(p, "pushToken");
        device.custId = str(p, "custId");
        byte[] key = new byte[16];
        random.nextBytes(key);
        device.encKey = hex(key);
        device.lastCall = System.currentTimeMillis();
        JsonObject a = answer("000", "success");
        a.addProperty("appUserId", device.appUserId);
        a.addProperty("encKey", device.encKey);
        a.addProperty("collectApiLogFlag", "N");
        a.addProperty("collectPrivateLogFlag", "N");
        a.addProperty("notiFlag", device.notiFlag);
        a.addProperty("mktFlag", device.mktFlag);
        a.addProperty("privateFlag", "Y");
        a.addProperty("privateProtocol", "T");
        return a;
    }

    private JsonObject call(Device device, String api, JsonObject p) {
        switch (api) {
            case "login.m": {
                if (str(p, "custId").isEmpty()) {
                    return answer("200", "custId is required");
                }
                device.custId = str(p, "custId");
                return flags(device, answer("000", "success"));
            }
            case "logout.m":
                device.custId = "";
                return flags(device, answer("000", "success"));
            case "setConfig.m": {
                String noti = str(p, "notiFlag");
                String mkt = str(p, "mktFlag");
                if (!noti.matches("[YN]") || !mkt.matches("[YN]")) {
                    return answer("300", "flags must be Y or N");
                }
                device.notiFlag = noti;
                device.mktFlag = mkt;
                return flags(device, answer("000", "success"));
            }
            case "newMsg.m": {
                boolean unreadOnly = "N".equals(str(p, "readYn"));
                JsonArray msgs = new JsonArray();
                for (JsonObject m : device.box) {
                    if (!unreadOnly || "N".equals(str(m, "readYn"))) {
                        msgs.add(m.deepCopy());
                    }
                }
                JsonObject a = answer("000", "success");
                a.add("msgs", msgs);
                return a;
            }
            case "readMsg.m": {
                int read = 0;
                for (JsonElement r : array(p, "reads")) {
                    String id = str(r.getAsJsonObject(), "msgId");
                    for (JsonObject m : device.box) {
                        if (id.equals(str(m, "msgId"))) {
                            m.addProperty("readYn", "Y");
                            read++;
                        }
                    }
                }
                JsonObject a = answer("000", "success");
                a.addProperty("readCount", read);
                return a;
            }
            case "clickMsg.m": {
                for (JsonElement c : array(p, "clicks")) {
                    device.clicks.add(c.getAsJsonObject());
                }
                JsonObject a = answer("000", "success");
                a.addProperty("clickCount", device.clicks.size());
                return a;
            }
            case "collectLog.m":
                device.logs.add(p);
                return answer("000", "success");
            default:
                return answer("904", "unknown api " + api);
        }
    }

    /**
     * A new message for the device: kept in its message box and returned as the push payload (the
     * data of an FCM message, or the body published to "tms/<appUserId>"). Null for an unknown
     * device.
     */
    public synchronized JsonObject newPush(String appUserId, String title, String text, String link) {
        Device device = devices.get(appUserId);
        if (device == null) {
            return null;
        }
        String msgId = String.format(Locale.US, "M%08d", ++msgSeq);
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId);
        m.addProperty("msgGrpCd", "000001");
        m.addProperty("msgType", "T");
        m.addProperty("pushTitle", title);
        m.addProperty("pushMsg", text);
        m.addProperty("appLink", link);
        m.addProperty("readYn", "N");
        m.addProperty("delYn", "N");
        m.addProperty("expireDate", "0");
        m.addProperty("regDate", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        device.box.add(m);
        JsonObject payload = new JsonObject();
        payload.addProperty("i", msgId);
        payload.addProperty("notiTitle", title);
        payload.addProperty("notiMsg", text);
        payload.addProperty("msgType", "T");
        JsonObject data = new JsonObject();
        data.addProperty("l", link);
        payload.addProperty("d", data.toString());
        return payload;
    }

    public synchronized List<String> appUserIds() {
        return new ArrayList<>(devices.keySet());
    }

    public synchronized String custId(String appUserId) {
        Device d = devices.get(appUserId);
        return d == null ? null : d.custId;
    }

    public synchronized int clickCount(String appUserId) {
        Device d = devices.get(appUserId);
        return d == null ? 0 : d.clicks.size();
    }

    private JsonObject flags(Device device, JsonObject a) {
        a.addProperty("notiFlag", device.notiFlag);
        a.addProperty("mktFlag", device.mktFlag);
        return a;
    }

    private static JsonObject answer(String code, String msg) {
        JsonObject a = new JsonObject();
        a.addProperty("code", code);
        a.addProperty("msg", msg);
        return a;
    }

    /** Plain JSON: the SDK reads a valid JSON answer as is. */
    private static String error(String code, String msg) {
        return answer(code, msg).toString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String formField(String body, String name) {
        if (body == null) {
            return null;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The SDK's local key: 1000 rounds of SHA-256 over the seed, lowercase hex. */
    static String derive(String seed) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] digest = seed.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < 1000; i++) {
                sha.update(digest);
                sha.update(seed.getBytes(StandardCharsets.UTF_8));
                digest = sha.digest();
            }
            return hex(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    static String encrypt(String plain, String key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String text, String key) {
        try {
            byte[] in = Base64.getDecoder().decode(text.trim());
            if (in.length < 32) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(java.util.Arrays.copyOf(in, 16)));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
