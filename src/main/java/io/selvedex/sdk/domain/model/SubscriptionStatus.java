package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.component.AbxLog;

/**
 * Holds nine opt-in flags, all starting as UNDEFINED. The fields are public, so code outside the
 * Builder can assign any value to them, including UNDEFINED or null.
 */
@SuppressWarnings("unused")
public class SubscriptionStatus {

    /**
     * 정보성 알림 수신 여부를 나타내는 특수 이벤트입니다.
     */
    public static final String INFORMATIVE_NOTIFICATION_FLAG = "abx:info_flag";

    /**
     * 광고성 야간 알림 수신 여부를 나타내는 상위 특수 이벤트입니다.
     */
    public static final String MARKETING_NOTIFICATION_AT_NIGHT_FLAG = "abx:night_flag";

    /**
     * 광고성 야간 알림 카카오톡 채널 수신 여부를 나타내는 특수 이벤트입니다.
     */
    public static final String MARKETING_NOTIFICATION_AT_NIGHT_FLAG_FOR_KAKAO_CHANNEL = "abx:night_kakao_flag";

    /**
     * 광고성 야간 알림 푸시 채널 수신 여부를 나타내는 특수 이벤트입니다.
     */
    public static final String MARKETING_NOTIFICATION_AT_NIGHT_FLAG_FOR_PUSH_CHANNEL = "abx:night_push_flag";

    /**
     * 광고성 야간 알림 SMS 채널 수신 여부를 나타내는 특수 이벤트입니다.
     */
    public static final String MARKETING_NOTIFICATION_AT_NIGHT_FLAG_FOR_SMS_CHANNEL = "abx:night_sms_flag";

    /**
     * 광고성 알림 수신 여부를 나타내는 상위 특수 이벤트입니다.
     */
    public static final String MARKETING_NOTIFICATION_FLAG = "abx:mkt_flag";

    /**
     * 광고성 알림 카카오톡 채널 수신 여부를 나타내는 특수 이벤트입니다.
     */
    public static final String MARKETING_NOTIFICATION_FLAG_FOR_KAKAO_CHANNEL = "abx:mkt_kakao_flag";

    /**
     * 광고성 알림 푸시 채널 수신 여부를 나타내는 특수 이벤트입니다.
     */
    public static final String MARKETING_NOTIFICATION_FLAG_FOR_PUSH_CHANNEL = "abx:mkt_push_flag";

    /**
     * 광고성 알림 SMS 채널 수신 여부를 나타내는 특수 이벤트입니다.
     */
    public static final String MARKETING_NOTIFICATION_FLAG_FOR_SMS_CHANNEL = "abx:mkt_sms_flag";

    /**
     * 구독 상태의 문자열을 나타냅니다.
     */
    private static final String SUBSCRIBED = "Subscribed";

    /**
     * 구독 취소 상태의 문자열을 나타냅니다.
     */
    private static final String UNSUBSCRIBED = "Unsubscribed";

    /**
     * 미정의된 상태의 문자열을 나타냅니다.
     */
    private static final String UNDEFINED = "Undefined";

    /**
     * Key names used with a subscription response object.
     */
    public static final String RESPONSE_RESULT_CODE = "result_code";
    public static final String RESPONSE_RESULT_MSG = "result_msg";
    public static final String RESPONSE_RESULT_DATA = "result_data";
    public static final String RESPONSE_PROPERTIES = "properties";


    public Type informativeNotificationFlag;
    public Type marketingNotificationFlag;
    public Type marketingNotificationFlagForPushChannel;
    public Type marketingNotificationFlagForSmsChannel;
    public Type marketingNotificationFlagForKakaoChannel;
    public Type marketingNotificationAtNightFlag;
    public Type marketingNotificationAtNightFlagForPushChannel;
    public Type marketingNotificationAtNightFlagForSmsChannel;
    public Type marketingNotificationAtNightFlagForKakaoChannel;

    /**
     * UNDEFINED means "not set". Use isSetAvailableSubscriptionType to tell a set flag from an
     * unset one.
     */
    public SubscriptionStatus() {
        this.informativeNotificationFlag = Type.UNDEFINED;
        this.marketingNotificationFlag = Type.UNDEFINED;
        this.marketingNotificationFlagForPushChannel = Type.UNDEFINED;
        this.marketingNotificationFlagForSmsChannel = Type.UNDEFINED;
        this.marketingNotificationFlagForKakaoChannel = Type.UNDEFINED;
        this.marketingNotificationAtNightFlag = Type.UNDEFINED;
        this.marketingNotificationAtNightFlagForPushChannel = Type.UNDEFINED;
        this.marketingNotificationAtNightFlagForSmsChannel = Type.UNDEFINED;
        this.marketingNotificationAtNightFlagForKakaoChannel = Type.UNDEFINED;
    }

    /**
     * 정보성 알림 수신 여부입니다.
     *
     * @return 정보성 알림 수신 여부의 {@link Type}
     */
    public Type getInformativeNotificationFlag() {
        return this.informativeNotificationFlag;
    }

    /**
     * 광고성 야간 알림 수신 여부를 나타내는 상위 특수 이벤트입니다.
     *
     * @return 광고성 야간 알림 수신 여부의 {@link Type}
     */
    public Type getMarketingNotificationAtNightFlag() {
        return this.marketingNotificationAtNightFlag;
    }

    /**
     * 광고성 야간 알림 카카오톡 채널 수신 여부를 나타내는 특수 이벤트입니다.
     *
     * @return 광고성 야간 알림 카카오톡 채널 수신 여부의 {@link Type}
     */
    public Type getMarketingNotificationAtNightFlagForKakaoChannel() {
        return this.marketingNotificationAtNightFlagForKakaoChannel;
    }

    /**
     * 광고성 야간 알림 푸시 채널 수신 여부를 나타내는 특수 이벤트입니다.
     *
     * @return 광고성 야간 알림 푸시 채널 수신 여부의 {@link Type}
     */
    public Type getMarketingNotificationAtNightFlagForPushChannel() {
        return this.marketingNotificationAtNightFlagForPushChannel;
    }

    /**
     * 광고성 야간 알림 SMS 채널 수신 여부를 나타내는 특수 이벤트입니다.
     *
     * @return 광고성 야간 알림 SMS 채널 수신 여부의 {@link Type}
     */
    public Type getMarketingNotificationAtNightFlagForSmsChannel() {
        return this.marketingNotificationAtNightFlagForSmsChannel;
    }

    /**
     * 광고성 알림 수신 여부를 나타내는 상위 특수 이벤트입니다.
     *
     * @return 광고성 알림 수신 여부의 {@link Type}
     */
    public Type getMarketingNotificationFlag() {
        return this.marketingNotificationFlag;
    }

    /**
     * 광고성 알림 카카오톡 채널 수신 여부를 나타내는 특수 이벤트입니다.
     *
     * @return 광고성 알림 카카오톡 채널 수신 여부의 {@link Type}
     */
    public Type getMarketingNotificationFlagForKakaoChannel() {
        return this.marketingNotificationFlagForKakaoChannel;
    }

    /**
     * 광고성 알림 푸시 수신 여부를 나타내는 특수 이벤트입니다.
     *
     * @return 광고성 알림 푸시 수신 여부의 {@link Type}
     */
    public Type getMarketingNotificationFlagForPushChannel() {
        return this.marketingNotificationFlagForPushChannel;
    }

    /**
     * 광고성 알림 SMS 수신 여부를 나타내는 특수 이벤트입니다.
     *
     * @return 광고성 알림 SMS 수신 여부의 {@link Type}
     */
    public Type getMarketingNotificationFlagForSmsChannel() {
        return this.marketingNotificationFlagForSmsChannel;
    }

    /**
     * {@link Type}의 데이터에 해당하는 String 값을 반환합니다.
     *
     * @param subscriptionType {@link Type}
     * @return subscriptionType에 해당하는 String 값
     */
    public String getStringBySubscriptionStatus(Type subscriptionType) {
        // A null argument throws NullPointerException at the switch. Any constant without its own
        // case falls to the default and maps to "Undefined".
        switch (subscriptionType) {
            case UNSUBSCRIBED:
                return UNSUBSCRIBED;
            case SUBSCRIBED:
                return SUBSCRIBED;
            case UNDEFINED:
            default:
                return UNDEFINED;
        }
    }

    /**
     * subscriptionType이 UNDEFINED가 아닌 유효한 값인지 반환합니다.
     *
     * @param subscriptionType 구독 여부의 {@link Type}
     * @return subscriptionType이 유효한 값 여부
     */
    public boolean isSetAvailableSubscriptionType(Type subscriptionType) {
        // The argument must not be null, because equals is called on it. Both SUBSCRIBED and
        // UNSUBSCRIBED count as set.
        return !subscriptionType.equals(Type.UNDEFINED);
    }

    /**
     * 구독 여부의 {@link Type}을 구성하는 값의 집합입니다.
     */
    public enum Type {
        /**
         * UNDEFINED is the starting value of every flag and is the one value the Builder setters
         * refuse.
         */
        SUBSCRIBED,
        UNSUBSCRIBED,
        UNDEFINED,
        ;

        Type() {
        }
    }

    /**
     * {@link SubscriptionStatus} 객체를 생성하기 위한 정보를 가지는 {@link SubscriptionStatus} 내부의 정적 클래스입니다.
     */
    public static class Builder {

        /**
         * The setters write straight into this single instance, and build returns that same object
         * rather than a copy. Setter calls made after build still change the returned status.
         */
        public final SubscriptionStatus status;

        public Builder() {
            this.status = new SubscriptionStatus();
        }

        /**
         * 모든 SubscriptionState 값의 설정을 마치고 {@link SubscriptionStatus} 객체를 참조합니다.
         *
         * @return 설정된 {@link SubscriptionStatus} 객체
         */
        public SubscriptionStatus build() {
            return this.status;
        }

        /**
         * 정보성 알림 수신 여부를 설정합니다.
         *
         * @param informativeNotificationFlag 정보성 알림 수신 여부의 {@link Type}
         * @return 설정된 {@link SubscriptionStatus.Builder}
         */
        public Builder setInformativeNotificationFlag(Type informativeNotificationFlag) {
            // UNDEFINED is logged as an error and ignored, keeping the previous value, and the
            // builder is still returned so chaining continues. A null argument is not equal to
            // UNDEFINED, so it passes this check and is stored.
            if (Type.UNDEFINED.equals(informativeNotificationFlag)) {
                AbxLog.e("invalid format: UNDEFINED is not allowed", false);
                return this;
            }

            this.status.informativeNotificationFlag = informativeNotificationFlag;

            return this;
        }

        /**
         * 광고성 야간 알림 수신 여부를 나타내는 상위 특수 이벤트를 설정합니다.
         *
         * @param marketingNotificationAtNightFlag 광고성 야간 알림 수신 여부의 {@link Type}
         * @return 설정된 {@link SubscriptionStatus.Builder}
         */
        public Builder setMarketingNotificationAtNightFlag(Type marketingNotificationAtNightFlag) {
            // Same rule as the informative flag: UNDEFINED is ignored, and null is stored.
            if (Type.UNDEFINED.equals(marketingNotificationAtNightFlag)) {
                AbxLog.e("invalid format: UNDEFINED is not allowed", false);
                return this;
            }

            // The parent night flag is stored on its own. No setter derives the channel flags from
            // it or the reverse.
            this.status.marketingNotificationAtNightFlag = marketingNotificationAtNightFlag;

            return this;
        }

        /**
         * 광고성 야간 알림 카카오톡 채널 수신 여부를 설정합니다.
         *
         * @param marketingNotificationAtNightFlagForKakaoChannel 광고성 야간 알림 카카오톡 채널 수신 여부의 {@link Type}
         * @return 설정된 {@link SubscriptionStatus.Builder}
         */
        public Builder setMarketingNotificationAtNightFlagForKakaoChannel(Type marketingNotificationAtNightFlagForKakaoChannel) {
            // UNDEFINED is ignored and the earlier value is kept.
            if (Type.UNDEFINED.equals(marketingNotificationAtNightFlagForKakaoChannel)) {
                AbxLog.e("invalid format: UNDEFINED is not allowed", false);
                return this;
            }

            this.status.marketingNotificationAtNightFlagForKakaoChannel = marketingNotificationAtNightFlagForKakaoChannel;

            return this;
        }

        /**
         * 광고성 야간 알림 푸시 채널 수신 여부를 설정합니다.
         *
         * @param marketingNotificationAtNightFlagForPushChannel 광고성 야간 알림 푸시 채널 수신 여부의 {@link Type}
         * @return 설정된 {@link SubscriptionStatus.Builder}
         */
        public Builder setMarketingNotificationAtNightFlagForPushChannel(Type marketingNotificationAtNightFlagForPushChannel) {
            // UNDEFINED is ignored and the earlier value is kept.
            if (Type.UNDEFINED.equals(marketingNotificationAtNightFlagForPushChannel)) {
                AbxLog.e("invalid format: UNDEFINED is not allowed", false);
                return this;
            }

            this.status.marketingNotificationAtNightFlagForPushChannel = marketingNotificationAtNightFlagForPushChannel;

            return this;
        }

        /**
         * 광고성 야간 알림 SMS 채널 수신 여부를 설정합니다.
         *
         * @param marketingNotificationAtNightFlagForSmsChannel 광고성 야간 알림 SMS 채널 수신 여부의 {@link Type}
         * @return 설정된 {@link SubscriptionStatus.Builder}
         */
        public Builder setMarketingNotificationAtNightFlagForSmsChannel(Type marketingNotificationAtNightFlagForSmsChannel) {
            // UNDEFINED is ignored and the earlier value is kept.
            if (Type.UNDEFINED.equals(marketingNotificationAtNightFlagForSmsChannel)) {
                AbxLog.e("invalid format: UNDEFINED is not allowed", false);
                return this;
            }

            this.status.marketingNotificationAtNightFlagForSmsChannel = marketingNotificationAtNightFlagForSmsChannel;

            return this;
        }

        /**
         * 광고성 알림 수신 여부를 나타내는 상위 특수 이벤트를 설정합니다.
         *
         * @param marketingNotificationFlag 광고성 알림 수신 여부의 {@link Type}
         * @return 설정된 {@link SubscriptionStatus.Builder}
         */
        public Builder setMarketingNotificationFlag(Type marketingNotificationFlag) {
            // UNDEFINED is ignored and the earlier value is kept.
            if (Type.UNDEFINED.equals(marketingNotificationFlag)) {
                AbxLog.e("invalid format: UNDEFINED is not allowed", false);
                return this;
            }

            // The parent marketing flag is stored independently of its push, SMS and Kakao channel
            // flags.
            this.status.marketingNotificationFlag = marketingNotificationFlag;

            return this;
        }

        /**
         * 광고성 알림 카카오톡 채널 수신 여부를 설정합니다.
         *
         * @param marketingNotificationFlagForKakaoChannel 광고성 알림 카카오톡 채널 수신 여부의 {@link Type}
         * @return 설정된 {@link SubscriptionStatus.Builder}
         */
        public Builder setMarketingNotificationFlagForKakaoChannel(Type marketingNotificationFlagForKakaoChannel) {
            // UNDEFINED is ignored and the earlier value is kept.
            if (Type.UNDEFINED.equals(marketingNotificationFlagForKakaoChannel)) {
                AbxLog.e("invalid format: UNDEFINED is not allowed", false);
                return this;
            }

            this.status.marketingNotificationFlagForKakaoChannel = marketingNotificationFlagForKakaoChannel;

            return this;
        }

        /**
         * 광고성 알림 푸시 수신 여부를 설정합니다.
         *
         * @param marketingNotificationFlagForPushChannel 광고성 알림 푸시 수신 여부의 {@link Type}
         * @return 설정된 {@link SubscriptionStatus.Builder}
         */
        public Builder setMarketingNotificationFlagForPushChannel(Type marketingNotificationFlagForPushChannel) {
            // UNDEFINED is ignored and the earlier value is kept.
            if (Type.UNDEFINED.equals(marketingNotificationFlagForPushChannel)) {
                AbxLog.e("invalid format: UNDEFINED is not allowed", false);
                return this;
            }

            this.status.marketingNotificationFlagForPushChannel = marketingNotificationFlagForPushChannel;

            return this;
        }

        /**
         * 광고성 알림 SMS 수신 여부를 설정합니다.
         *
         * @param marketingNotificationFlagForSmsChannel 광고성 알림 SMS 수신 여부의 {@link Type}
         * @return 설정된 {@link SubscriptionStatus.Builder}
         */
        public Builder setMarketingNotificationFlagForSmsChannel(Type marketingNotificationFlagForSmsChannel) {
            // UNDEFINED is ignored and the earlier value is kept.
            if (Type.UNDEFINED.equals(marketingNotificationFlagForSmsChannel)) {
                AbxLog.e("invalid format: UNDEFINED is not allowed", false);
                return this;
            }

            this.status.marketingNotificationFlagForSmsChannel = marketingNotificationFlagForSmsChannel;

            return this;
        }
    }
}
