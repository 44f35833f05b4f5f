package com.tms.sdk.common.util;

/** How the expanded picture's height is chosen: the layout's fixed height, or the picture's ratio. */
public enum IMAGE_RATIO_TYPE {
    FIXED,
    FLEXIBLE
}
