package com.lordara.fido.constant;

import java.util.HashMap;

/**
 * The FIDO client's error codes (what the listener's onError receives) and their texts.
 */
public final class ErrorCode {
    public static final int NO_ERROR = 0;
    public static final int WAIT_USER_ACTION = 1;
    public static final int INSECURE_TRANSPORT = 2;
    public static final int USER_CANCELLED = 3;
    public static final int UNSUPPORTED_VERSION = 4;
    public static final int NO_SUITABLE_AUTHENTICATOR = 5;
    public static final int PROTOCOL_ERROR = 6;
    public static final int UNTRUSTED_FACET_ID = 7;
    public static final int KEY_DISAPPEARED_PERMANENTLY = 18;
    public static final int USER_NOT_ENROLLED = 19;
    public static final int USER_VERIFICATION_FAILED = 20;
    public static final int INSUFFICIENT_RESOURCES = 21;
    public static final int USER_NOT_RESPONSIVE = 22;
    public static final int BIOMETRIC_UNAVAILABLE = 32;
    public static final int BIOMETRIC_LOCKOUT = 33;
    public static final int BIOMETRIC_LOCKOUT_PERMANENT = 34;
    public static final int BIOMETRIC_CANCELED = 35;
    public static final int BIOMETRIC_USER_CANCELED = 36;
    public static final int BIOMETRIC_KEY_INVALIDATED = 37;
    public static final int PIN_DECRYPT_FAIL = 48;
    public static final int UNKNOWN = 255;

    public static final HashMap<Integer, String> messages = new HashMap<>();

    static {
        messages.put(NO_ERROR, "성공");
        messages.put(WAIT_USER_ACTION, "사용자 입력 대기 중");
        messages.put(INSECURE_TRANSPORT, "안전하지 않은 통신");
        messages.put(USER_CANCELLED, "사용자가 취소함");
        messages.put(UNSUPPORTED_VERSION, "지원하지 않는 프로토콜 버전");
        messages.put(NO_SUITABLE_AUTHENTICATOR, "사용할 수 있는 인증장치가 없음");
        messages.put(PROTOCOL_ERROR, "메시지 오류");
        messages.put(UNTRUSTED_FACET_ID, "신뢰할 수 없는 앱");
        messages.put(KEY_DISAPPEARED_PERMANENTLY, "등록된 키가 없음");
        messages.put(USER_NOT_ENROLLED, "등록된 생체정보가 없음");
        messages.put(USER_VERIFICATION_FAILED, "사용자 인증 실패");
        messages.put(INSUFFICIENT_RESOURCES, "인증장치 자원 부족");
        messages.put(USER_NOT_RESPONSIVE, "사용자 응답 없음");
        messages.put(BIOMETRIC_UNAVAILABLE, "생체인증을 사용할 수 없음");
        messages.put(BIOMETRIC_LOCKOUT, "생체인증 시도 횟수 초과");
        messages.put(BIOMETRIC_LOCKOUT_PERMANENT, "생체인증이 잠김");
        messages.put(BIOMETRIC_CANCELED, "생체인증이 취소됨");
        messages.put(BIOMETRIC_USER_CANCELED, "사용자가 생체인증을 취소함");
        messages.put(BIOMETRIC_KEY_INVALIDATED, "생체정보가 변경됨");
        messages.put(PIN_DECRYPT_FAIL, "PIN 입력값 복호화에 실패하였습니다.");
        messages.put(UNKNOWN, "알 수 없는 오류");
    }

    public static String getMessage(int errorCode) {
        String message = messages.get(errorCode);
        return message != null ? message : messages.get(UNKNOWN);
    }
}
