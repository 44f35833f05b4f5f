/*
 * Holds one locally recorded event together with its identifiers, timing and session counters.
 * Each of the three constructors fills a different subset of fields and leaves the rest at fixed
 * defaults. uuid, properties, sessionCount, sessionDuration and timestamp stay mutable after
 * construction.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.utils.CommonUtils;

import java.util.Map;

public final class EventRecord {

  public final String origin;
  public String uuid;
  public final String parentId;

  public final String eventName;
  public Map properties;

  public final long startTime;
  public final long endTime;
  public long sessionCount;
  public long sessionDuration;

  // DATETIME
  public String timestamp;

  /**
   * Takes uuid and timestamp from the caller. The origin is fixed to "abx", while parentId and
   * properties are null and startTime and the session counters are 0.
   */
  public EventRecord(long endTime,
                     String uuid,
                     String eventName,
                     String timestamp) {
    this.timestamp = CommonUtils.getCurrentUTCInDBFormat();

    this.parentId = null;
    this.uuid = uuid;

    this.origin = "abx";
    this.eventName = eventName;
    this.properties = null;

    this.startTime = 0;
    this.endTime = endTime;
    this.sessionCount = 0;
    this.sessionDuration = 0;
    // The caller's timestamp is the final value of this field.
    this.timestamp = timestamp;
  }

  /**
   * Derives both the uuid and the timestamp from a single currentTimeMillis reading, so the two
   * always agree on the moment of creation. The last parameter is stored as endTime.
   */
  public EventRecord(String origin,
                     String eventName,
                     Map properties,
                     long startTime,
                     long entTime) {

    long currentTime = System.currentTimeMillis();
    CommonUtils.getCurrentUTCInDBFormat(currentTime);
    this.parentId = null;
    this.uuid = CommonUtils.randomUUIDWithCurrentTime(currentTime);
    this.origin = origin;
    this.eventName = eventName;
    this.properties = properties;
    this.startTime = startTime;
    this.endTime = entTime;
    this.sessionCount = 0;
    this.sessionDuration = 0;
    this.timestamp = CommonUtils.getCurrentUTCInDBFormat(currentTime);
  }

  /**
   * Takes all identifiers and session counters from the caller; startTime and endTime are set to
   * 0.
   */
  public EventRecord(String uuid,
                     String parentId,
                     String origin,
                     String eventName,
                     Map properties,
                     long sessionCount,
                     long sessionDuration,
                     String timestamp) {
    this.timestamp = CommonUtils.getCurrentUTCInDBFormat();

    this.parentId = parentId;
    this.uuid = uuid;

    this.origin = origin;
    this.eventName = eventName;
    this.properties = properties;

    this.startTime = 0;
    this.endTime = 0;
    this.sessionCount = sessionCount;
    this.sessionDuration = sessionDuration;
    // The caller's timestamp is the final value of this field.
    this.timestamp = timestamp;
  }
}
