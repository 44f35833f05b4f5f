/*
 * Converts between JSON strings and the message classes with one shared Gson. UAF requests are
 * parsed as arrays and responses written back. ASM requests are wrapped in an ASMRequest envelope
 * carrying version 1.0, and ASM responses are unwrapped from responseData only when statusCode is
 * 0. Typed args and response data come from writing the parsed generic object back to a JSON tree
 * and reading it as the wanted class. Parsing failures are logged and become null, except in
 * getOperation, which falls back to 4, and getASMStatusCode, which falls back to 1.
 */
package com.lordara.fido.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordara.fido.message.ASMRequest;
import com.lordara.fido.message.ASMResponse;
import com.lordara.fido.message.AppID;
import com.lordara.fido.message.AuthenticateIn;
import com.lordara.fido.message.AuthenticateOut;
import com.lordara.fido.message.AuthenticationRequest;
import com.lordara.fido.message.ChannelBinding;
import com.lordara.fido.message.DeregisterIn;
import com.lordara.fido.message.DeregistrationRequest;
import com.lordara.fido.message.GetInfoOut;
import com.lordara.fido.message.GetRegistrationsOut;
import com.lordara.fido.message.PKCS1SignIn;
import com.lordara.fido.message.PKCS1SignOut;
import com.lordara.fido.message.RegisterIn;
import com.lordara.fido.message.RegisterOut;
import com.lordara.fido.message.RegistrationRequest;
import com.lordara.fido.message.Version;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Builds and reads the UAF protocol messages (client side) and the ASM messages (JSON). */
public class MessageUtil {
    private static final String TAG = "MessageUtil";
    /**
     * One Gson serves every call; with default settings it leaves out null fields when writing.
     */
    private static final Gson gson = new Gson();

    /**
     * Null input gives null without calling Gson; malformed JSON or a type mismatch is logged and
     * also gives null.
     */
    private static <T> T fromJson(String json, Class<T> type) {
        try {
            return json == null ? null : gson.fromJson(json, type);
        } catch (Exception e) {
            Logger.e(TAG, "fromJson -> " + e.getMessage());
            return null;
        }
    }

    /**
     * The UAF message is a JSON array, so the result is an array of requests; a single object in
     * place of an array fails and gives null.
     */
    public static RegistrationRequest[] getRegistrationRequest(String message) {
        return fromJson(message, RegistrationRequest[].class);
    }

    public static AuthenticationRequest[] getAuthenticationRequest(String message) {
        return fromJson(message, AuthenticationRequest[].class);
    }

    public static DeregistrationRequest[] getDeregistrationRequest(String message) {
        return fromJson(message, DeregistrationRequest[].class);
    }

    /** The "op" of the first request's header: Reg, Auth or Dereg. */
    public static String getOperationType(String message) {
        try {
            // Only element 0 is read; an empty array, a missing header or a missing op throws, is
            // logged, and gives null.
            JsonArray array = JsonParser.parseString(message).getAsJsonArray();
            return array.get(0).getAsJsonObject().getAsJsonObject("header").get("op").getAsString();
        } catch (Exception e) {
            Logger.e(TAG, "getOperationType -> " + e.getMessage());
            return null;
        }
    }

    /** The message code the client answers with: 1 Reg, 2 Auth, 3 Dereg, 4 anything else. */
    public static int getOperation(String message) {
        // The comparison is case-sensitive and handles null, so e.g. "reg" and an unreadable
        // message both map to 4.
        String op = getOperationType(message);
        if ("Reg".equals(op))
            return 1;
        if ("Auth".equals(op))
            return 2;
        if ("Dereg".equals(op))
            return 3;
        return 4;
    }

    public static String getUAFResponse(Object responses) {
        try {
            // Fields left null are omitted from the JSON, so unset optional parts do not appear.
            return gson.toJson(responses);
        } catch (Exception e) {
            Logger.e(TAG, "getUAFResponse -> " + e.getMessage());
            return null;
        }
    }

    public static ChannelBinding getChannelBinding(String channelBinding) {
        // An absent or unparsable channel binding becomes an empty ChannelBinding rather than
        // null, so the final challenge always has a channelBinding member.
        ChannelBinding binding = fromJson(channelBinding, ChannelBinding.class);
        return binding != null ? binding : new ChannelBinding();
    }

    /** base64url of the FinalChallengeParams JSON {appID, challenge, facetID, channelBinding}. */
    public static String getFinalChallengeParams(String appID, String challenge, String facetID, ChannelBinding channelBinding) {
        try {
            // Members are added in this fixed order and Gson keeps it, so the same inputs always
            // give the same encoded string.
            JsonObject params = new JsonObject();
            params.addProperty("appID", appID);
            params.addProperty("challenge", challenge);
            params.addProperty("facetID", facetID);
            params.add("channelBinding", gson.toJsonTree(channelBinding));
            // The JSON is encoded as UTF-8, then as base64url without padding through the Base64
            // helper.
            return Base64.encodeUrl(gson.toJson(params).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.e(TAG, "getFinalChallengeParams -> " + e.getMessage());
            return null;
        }
    }

    /** "android:apk-key-hash:" + base64 (no padding) of the SHA-1 of the app's signing certificate. */
    @SuppressWarnings("deprecation")
    public static String getFacetID(Context context, String packageName) {
        try {
            // GET_SIGNATURES is deprecated, hence the suppression; only the first signature is
            // hashed.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length < 1)
                return null;
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            // Standard base64 alphabet, with + and /, but no padding: a 20-byte SHA-1 gives 27
            // characters after the prefix.
            return "android:apk-key-hash:" + android.util.Base64.encodeToString(hash,
                    android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
        } catch (Exception e) {
            Logger.e(TAG, "getFacetID -> " + e.getMessage());
            return null;
        }
    }

    public static AppID.TrustedFacets[] getTrustedFacets(String response) {
        AppID appID = fromJson(response, AppID.class);
        // Null when the response is null or unparsable; otherwise whatever trustedFacets holds,
        // which may itself be null.
        return appID == null ? null : appID.getTrustedFacets();
    }

    /**
     * authenticatorIndex is boxed so that GetInfo, which addresses no authenticator, can leave it
     * unset; each request gets asmVersion 1.0.
     */
    private static String getASMRequest(String requestType, Short authenticatorIndex, Object args) {
        ASMRequest request = new ASMRequest();
        request.setRequestType(requestType);
        request.setAsmVersion(new Version((short) 1, (short) 0));
        if (authenticatorIndex != null)
            request.setAuthenticatorIndex(authenticatorIndex);
        request.setArgs(args);
        return gson.toJson(request);
    }

    public static String getASMGetInfo() {
        return getASMRequest("GetInfo", null, null);
    }

    public static String getASMRegister(short authenticatorIndex, RegisterIn registerIn) {
        return getASMRequest("Register", authenticatorIndex, registerIn);
    }

    public static String getASMAuthenticate(short authenticatorIndex, AuthenticateIn authenticateIn) {
        return getASMRequest("Authenticate", authenticatorIndex, authenticateIn);
    }

    public static String getASMDeregister(short authenticatorIndex, DeregisterIn deregisterIn) {
        return getASMRequest("Deregister", authenticatorIndex, deregisterIn);
    }

    public static String getASMGetRegistrations(short authenticatorIndex) {
        return getASMRequest("GetRegistrations", authenticatorIndex, null);
    }

    public static String getASMPKCS1Sign(short authenticatorIndex, PKCS1SignIn pkcs1SignIn) {
        return getASMRequest("PKCS1Sign", authenticatorIndex, pkcs1SignIn);
    }

    /**
     * Parses a received ASM request; its args are then turned into a typed class by the
     * getASM...In methods through getArgs.
     */
    public static ASMRequest getASMRequest(String message) {
        return fromJson(message, ASMRequest.class);
    }

    private static <T> T getArgs(Object args, Class<T> type) {
        try {
            // Writes args, whatever its class, to a JSON tree and reads it back as type; null args
            // give null, and a mismatch is logged and gives null.
            return args == null ? null : gson.fromJson(gson.toJsonTree(args), type);
        } catch (Exception e) {
            Logger.e(TAG, "getArgs -> " + e.getMessage());
            return null;
        }
    }

    public static RegisterIn getASMRegisterIn(Object args) {
        return getArgs(args, RegisterIn.class);
    }

    public static AuthenticateIn getASMAuthenticateIn(Object args) {
        return getArgs(args, AuthenticateIn.class);
    }

    public static DeregisterIn getASMDeregisterIn(Object args) {
        return getArgs(args, DeregisterIn.class);
    }

    public static PKCS1SignIn getASMPKCS1SignIn(Object args) {
        return getArgs(args, PKCS1SignIn.class);
    }

    /** A response with only a status code. */
    public static String getASMResponse(short statusCode) {
        // Only statusCode is set; responseData stays null, and Gson omits it.
        ASMResponse response = new ASMResponse();
        response.setStatusCode(statusCode);
        return gson.toJson(response);
    }

    /** The status code of an ASM response; 1 (error) when it can't be read. */
    public static short getASMStatusCode(String message) {
        try {
            // Reads statusCode without mapping the whole response; a missing key, a non-number or
            // bad JSON is logged and gives 1, so an unreadable response counts as an error.
            return JsonParser.parseString(message).getAsJsonObject().get("statusCode").getAsShort();
        } catch (Exception e) {
            Logger.e(TAG, "getASMStatusCode -> " + e.getMessage());
            return 1;
        }
    }

    private static <T> T getResponseData(String message, Class<T> type) {
        ASMResponse response = fromJson(message, ASMResponse.class);
        // Any nonzero status, or unparsable JSON, gives null, so a caller can't tell an error
        // status from a bad message without also calling getASMStatusCode.
        if (response == null || response.getStatusCode() != 0)
            return null;
        return getArgs(response.getResponseData(), type);
    }

    public static GetInfoOut getASMGetInfoOut(String message) {
        return getResponseData(message, GetInfoOut.class);
    }

    public static RegisterOut getASMRegisterOut(String message) {
        return getResponseData(message, RegisterOut.class);
    }

    public static AuthenticateOut getASMAuthenticateOut(String message) {
        return getResponseData(message, AuthenticateOut.class);
    }

    public static GetRegistrationsOut getASMGetRegistrationsOut(String message) {
        return getResponseData(message, GetRegistrationsOut.class);
    }

    public static PKCS1SignOut getASMPKCS1SignOut(String message) {
        return getResponseData(message, PKCS1SignOut.class);
    }
}
