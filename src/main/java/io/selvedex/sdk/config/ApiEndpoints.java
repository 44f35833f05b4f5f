/*
 * Holds the endpoint templates that the request models format into URLs, plus three fixed lists of
 * user-related keys. Most URLs are composed once, during class initialization, by joining a base
 * host field with a path through StringUtils.appendBoth. Callers complete templates containing %s
 * with String.format, as ActionHistoryRequest, BulkEventRequest, UserRequest and EventsRequest do
 * with an app key, id or device key.
 */
package io.selvedex.sdk.config;

import io.selvedex.sdk.strings.StringUtils;

import java.util.Arrays;
import java.util.List;

public abstract class ApiEndpoints {
	public static String sdkConfigUrl=  "https://static.analytics-sdk.example/prod/sdk.config/%s/config.json";
	public static String iamCampaignUrl = "https://iam-api.gf.analytics-sdk.example/api/v7/inappmessage/campaigns/get";

	/**
	 * Arrays.asList returns fixed-size lists, so calling add or remove on any of these throws
	 * UnsupportedOperationException.
	 */
	public static final List basicUserKeys = Arrays.asList("age", "gender", "user_id");
	public static final List prefixedUserKeys = Arrays.asList("abx:age", "abx:gender", "abx:user_id", "c:age", "c:gender", "c:user_id");
	public static final List kakaoKeys = Arrays.asList("kakao_id");

	/**
	 * The derived fields copy this value when the class initializes, so reassigning eventBaseUrl
	 * later does not change deferredDeeplinkUrl, bulkEventUrl, driveWorksUrl, attributionUrl or
	 * idsUrl. Each base field must stay declared above the fields derived from it.
	 */
	public static String eventBaseUrl = "https://ap2.event.marketing-cloud.example";
	public static String deferredDeeplinkUrl = StringUtils.appendBoth(new StringBuilder(), eventBaseUrl, "/api/v6/deferred-deeplink2/%s");
	public static String bulkEventUrl = StringUtils.appendBoth(new StringBuilder(), eventBaseUrl, "/api/v6/event/bulk/%s");
	public static String driveWorksUrl = StringUtils.appendBoth(new StringBuilder(), eventBaseUrl, "/api/v6/drworks/%s");
	public static String gdprBaseUrl = "https://gdpr.analytics-sdk.example";
	public static String gdprRequestUrl = StringUtils.appendBoth(new StringBuilder(), gdprBaseUrl, "/api/opengdpr_requests");
	public static String webApiBaseUrl = "https://web-api.ap2.gf.marketing-cloud.example";
	public static String actionHistoryListUrl = StringUtils.appendBoth(new StringBuilder(), webApiBaseUrl, "/api/v6/ActionHistory/List");
	public static String actionHistoryDeviceUrl = StringUtils.appendBoth(new StringBuilder(), webApiBaseUrl, "/api/v6/actionhistory/%s/device/%s");
	public static String actionHistoryUserUrl = StringUtils.appendBoth(new StringBuilder(), webApiBaseUrl, "/api/v6/actionhistory/%s/user/%s");
	public static String attributionUrl = StringUtils.appendBoth(new StringBuilder(), eventBaseUrl, "/api/v1/attribution/%s");
	public static String profileUrl = "https://ap2.sdk-qa.marketing-cloud.example/api/v1/users/profile";
	public static String profileUpdateUrl = "https://ap2.sdk-qa.marketing-cloud.example/api/v1/users/profile/update";
	public static String ciUpdateUrl = "https://ap2.sdk-qa.marketing-cloud.example/api/v1/users/ci/update";

	public static final String idsPath =  "/api/v1/dfn/ids";
	public static String idsUrl = StringUtils.appendBoth(new StringBuilder(), eventBaseUrl, idsPath);
}
