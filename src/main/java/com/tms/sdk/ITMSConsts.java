package com.tms.sdk;

/**
 * Constants shared by the SDK's classes.
 */
public interface ITMSConsts {
}
