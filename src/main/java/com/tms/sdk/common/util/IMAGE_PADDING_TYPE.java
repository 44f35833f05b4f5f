package com.tms.sdk.common.util;

/** Whether the expanded picture keeps the notification's side padding. */
public enum IMAGE_PADDING_TYPE {
    HAS_PADDING,
    NO_PADDING
}
