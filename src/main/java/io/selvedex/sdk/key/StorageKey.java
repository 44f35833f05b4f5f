/*
 * Enumerates the storage keys, each pairing a numeric code with a value type code. PersistentParam
 * copies valueType from the key, so the type chosen here decides whether getString accepts the
 * stored value. PersistentParam.getJson writes the code, not the constant name, as the "key"
 * field.
 */
package io.selvedex.sdk.key;

/**
 * Codes are distinct across all constants but not in list order. For example,
 * STRING_REQUEST_DATETIME (50) sits among codes below 10. A constant's ordinal() shifts whenever
 * one is inserted above it, while its code stays fixed.
 */
public enum StorageKey {
    /**
     * NONE has code 0 and string type 1, so a PersistentParam built from it still passes
     * getString.
     */
    NONE(0, 1),
    STRING_TEST(1, 1),
    INT_TEST(2, 2),
    BOOLEAN_TEST(3, 3),
    /**
     * FLOAT_TEST is the only key of type 4 (float).
     */
    FLOAT_TEST(4, 4),
    BOOLEAN_GDPR_FORGET_ME(5, 3),
    STRING_SECRETKEY(6, 1),
    BOOLEAN_LOCATION_PERMISSION_GRANTED(7, 3),
    /**
     * Code 50 sits here in the general group, while 51 starts the app group further below.
     */
    STRING_REQUEST_DATETIME(50, 1),

    //유저를 식별하는 키
    STRING_ADID(10, 1),
    STRING_UUID(11, 1),
    STRING_IDFV(12, 1),
    BOOLEAN_AD_ID_OPT_OUT(13, 3),   //옵트아웃
    STRING_DEVICE_ID(14, 1),
    STRING_REGISTRATION_ID(15, 1),
    BOOLEAN_IS_PUSH_ENABLE(16, 3),//푸시 수신 허용 여부
    BOOLEAN_IS_PUSH_ENABLE_OS(17, 3),//시스템 푸시 허용 여부 (권한)
    STRING_IGAW_ID(18, 1),
    STRING_IDFA(19, 1),          //Apple Device ID
    STRING_GAID(20, 1),          //Google Advertising ID
    STRING_USER_ID(21, 1),       //USER ID

    //현재 디바이스 정보
    STRING_OS(30, 1),
    STRING_MODEL(31, 1),
    STRING_VENDOR(32, 1),
    STRING_RESOLUTION(33, 1),
    BOOLEAN_IS_PORTRAIT(34, 3),
    STRING_PLATFORM(35, 1),
    STRING_NETWORK(36, 1),
    STRING_CARRIER(37, 1),
    STRING_LANGUAGE(38, 1),
    STRING_COUNTRY(39, 1),
    INT_TIME_ZONE_OFFSET(40, 2),
    INT_DEVICE_TIME_TYPE(41, 2),
    BOOLEAN_IS_WIFI_ONLY(42, 3),

    INT_BATT_L(43, 2),
    BOOLEAN_BATT_C(44, 3),

    //앱 정보
    STRING_PACKAGE_NAME(51, 1),
    STRING_APPKEY(52, 1),
    STRING_API_VERSION(53, 1),              //API 버전
    STRING_SDK_VERSION(54, 1),
    STRING_INSTALLER(55, 1),                //설치 경로
    STRING_APP_VERSION(56, 1),
    STRING_BUILD_ID(57, 1),


    //가장 마지막 트리거 이벤트의 예약 값.
    STRING_LAST_FIRSTOPEN_ID(60, 1),
    STRING_LAST_DEEPLINK_ID(61, 1),
    STRING_LAST_OPEN_ID(62, 1),

    //이벤트 공통 파라미터
    STRING_PREV_ID(63, 1),
    STRING_EVENT_DATETIME(64, 1),
    STRING_GROUP(65, 1),
    STRING_EVENT_NAME(66, 1),
    STRING_PARAM(67, 1),

    //세션
    INT_SESSION_INTERVAL(68, 2),               //세션 연장 시간 Session extension time
    INT_SESSION_LENGTH(69, 2),                 //세션 종료 시간.
    STRING_LOG_ID(70, 1),                   //바로 직전에 사용한 로그 아이디
    STRING_SESSION_ID(71, 1),               //세션 아이디 Session ID

    //user
    DOUBLE_LOCATION_LAT(72, 6),
    /**
     * This key and DOUBLE_LOCATION_LAT are the only keys of type 6 (double).
     */
    DOUBLE_LOCATION_LNG(73, 6),
    STRING_LOCATION_LWID(74, 1),
    STRING_USER_SNAPSHOT_ID(75, 1),
    STRING_USER_PROPERTIES(76, 1),

    //세션 create / end
    BOOLEAN_IS_END_SESSION_SENT_LAST(77, 3),
    STRING_LAST_CREATED_SESSION_ID(78, 1),
    STRING_LAST_END_SESSION_ID(79, 1),

    //세션 시간
    LONG_LAST_SESSION_CREATED_TIME(80, 5),
    /**
     * PersistentParam keeps every value as text, so type 5 here only records that the text holds a
     * long, as with every type-5 key.
     */
    LONG_LAST_SESSION_END_TIME(81, 5),

    //forget me
    LONG_GDPR_FORGETME(82, 5),
    LONG_GDPR_FORGETME_SERVER_SYNC(83, 5),


    //* S3 Config
    STRING_S3_CONFIG_BLOCKED_EVTLIST(84, 1),
    LONG_S3_CONFIG_APP_SCAN_PERIOD(85, 5),
    LONG_S3_CONFIG_APP_SCAN_STOP(86, 5),
    LONG_S3_CONFIG_PROPERTY_KEY_MAX(87, 5),
    LONG_S3_CONFIG_SELVEDEX_PAUSE(88, 5),
    LONG_S3_CONFIG_SELVEDEX_ALL_STOP(89, 5),
    LONG_NEXT_APP_SCAN_TIME(90, 5),

    //set daily
    STRING_SEND_DAILY_FIRST_OPEN_EVT(91, 1),
    STRING_DAILY_FIRST_OPEN_PREV_DATE(92, 1),

    //* notification history
    STRING_ABX_NOTIFICATION_ID(93, 1),

    //app scan on off control by user
    LONG_APP_SCAN_ON_OFF_USER(94, 5),

    //user profile
    STRING_USER_PROFILE(95, 1),

    //popup button stop
    LONG_POP_UP_STOP_FLAG(96, 5),

    //push designer
    STRING_PUSH_DB_SMALL_ICON_NAME(97, 1),
    STRING_PUSH_DB_LARGE_ICON_NAME(98, 1),
    LONG_PUSH_DB_ARGB(99, 5),
    LONG_PUSH_DB_PRIORITY(100, 5),
    LONG_PUSH_DB_VISIBILITY(101, 5),
    LONG_PUSH_DB_USE_STACKING(102, 5),
    LONG_PUSH_DB_USE_TITLE_FOR_STACKING(103, 5),
    STRING_PUSH_DB_STACKING_CONTENT_TITLE(104, 1),
    STRING_PUSH_DB_STACKING_CONTENT_TEXT(105, 1),
    STRING_PUSH_DB_STACKING_BIG_CONTENT_TITLE(106, 1),
    STRING_PUSH_DB_STACKING_BIG_CONTENT_SUMMARY_TEXT(107, 1),
    STRING_PUSH_DB_NOTIFICATION_CHANNEL_NAME(108, 1),
    STRING_PUSH_DB_NOTIFICATION_CHANNEL_DESCRIPTION(109, 1),
    LONG_PUSH_DB_NOTIFICATION_CHANNEL_LIGHT(110, 5),
    LONG_PUSH_DB_NOTIFICATION_CHANNEL_VIBRATE(111, 5),
    LONG_PUSH_DB_IMPORTANCE(112, 5),

    //push list
    INT_PUSH_LIST_EVENT_ID_FIELD(113, 2),
    LONG_PUSH_LIST_TIME_FIELD(114, 5),
    STRING_PUSH_LIST_TITLE_FIELD(115, 1),
    STRING_PUSH_LIST_CONTENT_FIELD(116, 1),
    INT_PUSH_LIST_STACKED_FIELD(117, 2),

    STRING_PUSH_ENABLE(118, 1),
    STRING_UNSENT_EVENTPACKAGES(119, 1),

    STRING_S3_CONFIG_SK_IP_PORT(120, 1),
    INT_S3_CONFIG_SK_PING_VERSION(121, 2),
    INT_S3_CONFIG_SK_PING_PERIOD_SECOND(122, 2),
    BOOLEAN_IS_SDK_STOPPED(123, 3),
    BOOLEAN_IS_SDK_STOPPED_SERVER_SYNC(124, 3),
    STRING_INIT_RESTART_EVENT_DATETIME(125, 1),
    BOOLEAN_IS_MIGRATED(126, 3),
    STRING_LAST_ABX_TID(127, 1),
    STRING_V1_UNSENT_EVENTS(128, 1),
    STRING_S3_CONFIG_EVENT_SAMPLING_DATA(129, 1),
    LONG_SESSION_ORDER_NO(130, 5),
    LONG_EVENT_ORDER_NO(131, 5),
    LONG_S3_CONFIG_TV_ATTRIBUTION_ACTIVE(132, 5),
    STRING_DFN_ID(133, 1),
    STRING_REMOTE_CONFIG_UPDATE_DATE(134, 1),

    /**
     * Code 135 is skipped between STRING_REMOTE_CONFIG_UPDATE_DATE (134) and this key (136).
     */
    LONG_MARKET_INSTALL_BTN_CLICKED(136, 5),
    LONG_APP_INSTALL_START(137, 5),
    INT_APP_INSTALL_COMPLETED(138, 2),
    STRING_REFERRER(139, 1),
    INT_APP_FIRST_OPEN(140, 2),
    STRING_CLICK_ADKEY(141, 1),
    BOOLEAN_IS_INSTALL_REFERRER_COMPLETED(142, 3),
    LONG_S3_CONFIG_TV_ATTRIBUTION_WITHOUT_SUPPORT_LIBRARY_ACTIVE(143, 5),
    LONG_S3_CONFIG_SK_BROADBAND_ATTRIBUTION_ACTIVE(144, 5),
    BOOLEAN_IS_DO_NOT_DISTURB_ENABLE(145, 3),
    STRING_DO_NOT_DISTURB_TIME_RANGE(146, 1),
    BOOLEAN_ENABLE_ADID_TRACKING(147, 3),

    /**
     * Codes jump from 147 to 300 for this group. A new key in any group needs a code not already
     * used anywhere in the enum.
     */
    STRING_IN_APP_MESSAGE_CHECKSUM(300, 1),
    INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY(301, 2),
    LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME(302, 5),
    LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE(303, 5),
    STRING_IN_APP_MESSAGE_TOKEN(304, 1),
    INT_IN_APP_MESSAGE_FETCH_MODE_VALUE(305, 2),
    STRING_IN_APP_MESSAGE_COMMON_JS_URL(306, 1),
    ;

    /**
     * Numeric identifier that getJson emits as "key". Changing it changes what is written for an
     * entry, while renaming the constant does not.
     */
    public final int code;
    //값 타입: 1 string, 2 int, 3 boolean, 4 float, 5 long, 6 double
    public final int valueType;

    /**
     * Runs once per constant at class initialisation, and both final fields are set only here.
     */
    StorageKey(int code, int valueType) {
        this.code = code;
        this.valueType = valueType;
    }
}
