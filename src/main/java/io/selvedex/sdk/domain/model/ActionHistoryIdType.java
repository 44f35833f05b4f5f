package io.selvedex.sdk.domain.model;

/** Whose action history a request reads: the logged-in user's or the device's. */
public enum ActionHistoryIdType {
    USER_ID, ADID
}
