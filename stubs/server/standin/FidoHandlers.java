// FIDO server of the server stand-in (replaces the FIDO UAF server behind ServerUrls' FIDO request,
// registration and authentication URLs). It makes UAF requests for a user (registration,
// authentication, deregistration) and checks the UAF responses for real: session, challenge,
// facet ID, final-challenge hash, the attestation signature of a registration against its
// certificate, and the signature of an authentication against the key registered for it. The FIDO
// token of an authentication is kept (tokens) for the pay stand-in, which spends it once.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns a FIDO request into a random challenge and serverData and keeps a Session under that
 * serverData, except for Dereg, which drops the user's registrations at once and keeps no session.
 * A registration or authentication response takes its session out of sessions, so each serverData
 * answers one response. The decoded fcParams must then match the challenge and facet ID, the
 * assertion's TLV tags must be present, the final challenge must equal SHA-256 of the fcParams
 * text, and an RSASSA-PSS signature must verify. handle wraps each handled result in a status 200
 * envelope, and any exception becomes JSON_PARSING_FAIL.
 */
public final class FidoHandlers {
    static final String AAID = "002B#0001";
    static final int SUCCESS = 1200, JSON_PARSING_FAIL = 1521, NOT_FIND_SESSION = 1531,
            REG_CHALLENGE_NOT_MATCH = 1715, REG_FACETID_NOT_MATCH = 1717, REG_INVALID_ASSERTION_AAID = 1721,
            REG_FAIL_TO_FCHASH = 1722, REG_FAIL_TO_SIGN_VERIFICATION = 1728, REG_NO_UAF_TAG = 1729,
            AUTH_NULL_IS_REGINFO = 1800, AUTH_CHALLENGE_NOT_MATCH = 1817, AUTH_FACETID_NOT_MATCH = 1819,
            AUTH_KEYID_NOT_MATCH = 1833, AUTH_FAIL_TO_FCHASH = 1834, AUTH_FAIL_TO_SIGN_VERIFICATION = 1836,
            AUTH_NO_UAF_TAG = 1837, DEREG_NOT_FOUND_REGINFO = 1900;

    static final class Session {
        String op, userId, challenge, facetID;
    }

    static final class Registration {
        String keyID;
        PublicKey key;
    }

    /** Registrations by user, and open sessions by their serverData. */
    static final Map<String, List<Registration>> users = new ConcurrentHashMap<>();
    static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The FIDO tokens issued by authentications: false until a pay token request spends it. */
    static final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();

    private FidoHandlers() {
    }

    /**
     * ServerUrls' FIDO URLs on the stand-in: request, registration, authentication (UAF), and the
     * terms/agreement/changed APIs of the FIDO screens. A device agrees by the agreement POST (the
     * app sends no body: the device is the stand-in's one agreement); a changed-biometrics notice
     * withdraws it, so the terms answer asks again.
     */
    static void register(StandIn s) {
        for (String op : new String[] {"request", "registration", "authentication"}) {
            String path = "/fido/" + op;
            s.route(path, r -> StandIn.Response.json(handle(path, r.body)));
        }
        s.route("/fido/agreement.do", r -> {
            s.state.put("fido.agreed", Boolean.TRUE);
            return StandIn.Response.json("{\"resultCode\":200,\"resultMsg\":\"OK\"}");
        });
        s.route("/fido/changed.do", r -> {
            String deviceId = JsonParser.parseString(r.body).getAsJsonObject().get("deviceId").getAsString();
            if (deviceId.isEmpty())
                return StandIn.Response.json("{\"resultCode\":400,\"resultMsg\":\"deviceId missing\"}");
            s.state.remove("fido.agreed");
            return StandIn.Response.json("{\"resultCode\":200,\"resultMsg\":\"OK\"}");
        });
        s.route("/fido/terms.do", r -> {
            if (r.param("deviceId") == null || r.param("service") == null)
                return StandIn.Response.json("{\"resultCode\":400,\"resultMsg\":\"deviceId and service needed\"}");
            String agreed = s.state.containsKey("fido.agreed") ? "Y" : "N";
            return StandIn.Response.json("{\"resultCode\":200,\"resultMsg\":\"OK\",\"data\":{\"fidoTerms\":{\"expYn\":\"N\",\"checkYn\":\"" + agreed
                    + "\",\"changeFido\":\"N\"" + (agreed.equals("Y") ? "" : ",\"msg\":\"FIDO terms for " + r.param("service") + "\"")
                    + "},\"fidoAgreement\":{\"expYn\":\"N\",\"useYn\":\"Y\",\"agreeYn\":\"" + agreed + "\"}}}");
        });
    }

    /** Answers one POST of the app to a FIDO URL; path ends with /request, /registration or /authentication. */
    public static String handle(String path, String body) {
        JsonObject data;
        try {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            String requestJson = request.get("requestJson").getAsString();
            if (path.endsWith("/request"))
                data = request(JsonParser.parseString(requestJson).getAsJsonObject());
            else if (path.endsWith("/registration"))
                data = registration(JsonParser.parseString(requestJson).getAsJsonArray().get(0).getAsJsonObject());
            else if (path.endsWith("/authentication"))
                data = authentication(JsonParser.parseString(requestJson).getAsJsonArray().get(0).getAsJsonObject());
            else
                return "{\"status\":404,\"message\":\"not found\"}";
        } catch (Exception e) {
            data = status(JSON_PARSING_FAIL);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.addProperty("message", "OK");
        answer.add("data", data);
        return answer.toString();
    }

    static JsonObject status(int code) {
        JsonObject data = new JsonObject();
        data.addProperty("statusCode", code);
        return data;
    }

    static String b64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    static byte[] unb64(String data) {
        return Base64.getUrlDecoder().decode(data);
    }

    /** {op, userId, verificationType, facetID} -> a UAF request under "uafRequest". */
    static JsonObject request(JsonObject message) {
        String op = message.get("op").getAsString();
        String userId = message.get("userId").getAsString();
        List<Registration> registrations = users.getOrDefault(userId, new ArrayList<>());
        if (op.equals("Auth") && registrations.isEmpty())
            return status(AUTH_NULL_IS_REGINFO);
        if (op.equals("Dereg") && registrations.isEmpty())
            return status(DEREG_NOT_FOUND_REGINFO);

        Session session = new Session();
        session.op = op;
        session.userId = userId;
        session.facetID = message.get("facetID").getAsString();
        byte[] challenge = new byte[32];
        random.nextBytes(challenge);
        session.challenge = b64(challenge);
        byte[] id = new byte[16];
        random.nextBytes(id);
        String serverData = b64(id);

        JsonObject header = new JsonObject();
        JsonObject upv = new JsonObject();
        upv.addProperty("major", 1);
        upv.addProperty("minor", 0);
        header.add("upv", upv);
        header.addProperty("op", op);
        header.addProperty("appID", "");
        header.addProperty("serverData", serverData);
        JsonArray exts = new JsonArray();
        JsonObject ext = new JsonObject();
        ext.addProperty("id", "inisafe_verification_type");
        ext.addProperty("data", message.get("verificationType").getAsString());
        ext.addProperty("fail_if_unknown", false);
        exts.add(ext);
        header.add("exts", exts);

        JsonObject uaf = new JsonObject();
        uaf.add("header", header);
        if (op.equals("Dereg")) {
            JsonArray authenticators = new JsonArray();
            for (Registration registration : registrations) {
                JsonObject authenticator = new JsonObject();
                authenticator.addProperty("aaid", AAID);
                authenticator.addProperty("keyID", registration.keyID);
                authenticators.add(authenticator);
            }
            uaf.add("authenticators", authenticators);
            users.remove(userId);
        } else {
            uaf.addProperty("challenge", session.challenge);
            if (op.equals("Reg"))
                uaf.addProperty("username", userId);
            JsonObject criteria = new JsonObject();
            JsonArray aaids = new JsonArray();
            aaids.add(AAID);
            criteria.add("aaid", aaids);
            if (op.equals("Auth")) {
                JsonArray keyIDs = new JsonArray();
                for (Registration registration : registrations)
                    keyIDs.add(registration.keyID);
                criteria.add("keyIDs", keyIDs);
            }
            JsonArray inner = new JsonArray();
            inner.add(criteria);
            JsonArray accepted = new JsonArray();
            accepted.add(inner);
            JsonObject policy = new JsonObject();
            policy.add("accepted", accepted);
            uaf.add("policy", policy);
            sessions.put(serverData, session);
        }
        JsonArray uafRequest = new JsonArray();
        uafRequest.add(uaf);
        JsonObject data = status(SUCCESS);
        data.addProperty("uafRequest", uafRequest.toString());
        return data;
    }

    /** UAF TLV (UINT16 LE tag, UINT16 LE length); nested tags (bit 0x1000) are read too. */
    static Map<Integer, byte[]> tlv(byte[] data, Map<Integer, byte[]> out) {
        int i = 0;
        while (i + 4 <= data.length) {
            int tag = (data[i] & 0xFF) | (data[i + 1] & 0xFF) << 8;
            int length = (data[i + 2] & 0xFF) | (data[i + 3] & 0xFF) << 8;
            byte[] whole = Arrays.copyOfRange(data, i, i + 4 + length);
            byte[] value = Arrays.copyOfRange(data, i + 4, i + 4 + length);
            out.put(tag, value);
            out.put(tag | 0x10000, whole);
            if ((tag & 0x1000) != 0)
                tlv(value, out);
            i += 4 + length;
        }
        return out;
    }

    /** Checks session, challenge and facet of a response; returns its session or null. */
    static Session session(JsonObject response, String op, JsonObject[] fcParams) {
        JsonObject header = response.getAsJsonObject("header");
        Session session = sessions.remove(header.get("serverData").getAsString());
        if (session == null || !session.op.equals(op) || !op.equals(header.get("op").getAsString()))
            return null;
        fcParams[0] = JsonParser.parseString(new String(unb64(response.get("fcParams").getAsString()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        return session;
    }

    static boolean verify(PublicKey key, byte[] signed, byte[] signature) throws Exception {
        Signature verifier = Signature.getInstance("RSASSA-PSS");
        verifier.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        verifier.initVerify(key);
        verifier.update(signed);
        return verifier.verify(signature);
    }

    static JsonObject registration(JsonObject response) throws Exception {
        JsonObject[] fc = new JsonObject[1];
        Session session = session(response, "Reg", fc);
        if (session == null)
            return status(NOT_FIND_SESSION);
        if (!session.challenge.equals(fc[0].get("challenge").getAsString()))
            return status(REG_CHALLENGE_NOT_MATCH);
        if (!session.facetID.equals(fc[0].get("facetID").getAsString())
                || !session.facetID.equals(fc[0].get("appID").getAsString()))
            return status(REG_FACETID_NOT_MATCH);

        JsonObject assertion = response.getAsJsonArray("assertions").get(0).getAsJsonObject();
        if (!"UAFV1TLV".equals(assertion.get("assertionScheme").getAsString()))
            return status(REG_NO_UAF_TAG);
        Map<Integer, byte[]> tags = tlv(unb64(assertion.get("assertion").getAsString()), new HashMap<>());
        byte[] krd = tags.get(0x3E03 | 0x10000);
        byte[] signature = tags.get(0x2E06), certificate = tags.get(0x2E05), publicKey = tags.get(0x2E0C);
        byte[] keyID = tags.get(0x2E09), finalChallenge = tags.get(0x2E0A), aaid = tags.get(0x2E0B);
        if (krd == null || signature == null || certificate == null || publicKey == null || keyID == null
                || finalChallenge == null || aaid == null)
            return status(REG_NO_UAF_TAG);
        if (!AAID.equals(new String(aaid, StandardCharsets.US_ASCII)))
            return status(REG_INVALID_ASSERTION_AAID);
        byte[] fcHash = MessageDigest.getInstance("SHA-256").digest(response.get("fcParams").getAsString().getBytes(StandardCharsets.US_ASCII));
        if (!Arrays.equals(fcHash, finalChallenge))
            return status(REG_FAIL_TO_FCHASH);
        PublicKey attestationKey = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate)).getPublicKey();
        if (!verify(attestationKey, krd, signature))
            return status(REG_FAIL_TO_SIGN_VERIFICATION);

        Registration registration = new Registration();
        registration.keyID = b64(keyID);
        registration.key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                new BigInteger(1, Arrays.copyOfRange(publicKey, 0, 256)),
                new BigInteger(1, Arrays.copyOfRange(publicKey, 256, publicKey.length))));
        users.computeIfAbsent(session.userId, k -> new ArrayList<>()).add(registration);
        return status(SUCCESS);
    }

    static JsonObject authentication(JsonObject response) throws Exception {
        JsonObject[] fc = new JsonObject[1];
        Session session = session(response, "Auth", fc);
        if (session == null)
            return status(NOT_FIND_SESSION);
        if (!session.challenge.equals(fc[0].get("challenge").getAsString()))
            return status(AUTH_CHALLENGE_NOT_MATCH);
        if (!session.facetID.equals(fc[0].get("facetID").getAsString()))
            return status(AUTH_FACETID_NOT_MATCH);

        JsonObject assertion = response.getAsJsonArray("assertions").get(0).getAsJsonObject();
        Map<Integer, byte[]> tags = tlv(unb64(assertion.get("assertion").getAsString()), new HashMap<>());
        byte[] signedData = tags.get(0x3E04 | 0x10000);
        byte[] signature = tags.get(0x2E06), keyID = tags.get(0x2E09), finalChallenge = tags.get(0x2E0A);
        if (signedData == null || signature == null || keyID == null || finalChallenge == null)
            return status(AUTH_NO_UAF_TAG);
        Registration registration = null;
        for (Registration r : users.getOrDefault(session.userId, new ArrayList<>()))
            if (r.keyID.equals(b64(keyID)))
                registration = r;
        if (registration == null)
            return status(AUTH_KEYID_NOT_MATCH);
        byte[] fcHash = MessageDigest.getInstance("SHA-256").digest(response.get("fcParams").getAsString().getBytes(StandardCharsets.US_ASCII));
        if (!Arrays.equals(fcHash, finalChallenge))
            return status(AUTH_FAIL_TO_FCHASH);
        if (!verify(registration.key, signedData, signature))
            return status(AUTH_FAIL_TO_SIGN_VERIFICATION);

        byte[] token = new byte[24];
        random.nextBytes(token);
        tokens.put(b64(token), false);
        JsonObject data = status(SUCCESS);
        data.addProperty("fidoToken", b64(token));
        data.addProperty("fidoAuthYn", "Y");
        return data;
    }
}
