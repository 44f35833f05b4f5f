/*
 * Stores in-app message campaigns from a JSON server response in a local SQLite database and picks
 * which campaign to show when an event fires. saveApiResponse rewrites the InAppMessage, Triggers
 * and AvailableTime tables on a changed response. It keeps the per-user CurrentFrequency and
 * UnAvailableTimeTable rows, refreshing only their end times and purging rows that ended more than
 * ten days ago, and it writes the response metadata to the DataRegistry as persistent params.
 * getMatchingInAppMessage and getInAppMessageByTriggerEventName read the triggers for an event
 * name, rank them by priority and then recency, and return the first campaign that passes
 * isCampaignIdTimeAvailable and isCampaignIdFrequencyAvailable. The upsert and update methods
 * write the counters and closed days that those checks later read.
 */
package io.selvedex.sdk.inappmessage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.common.SelvedexUtils;
import io.selvedex.sdk.common.CursorUtils;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.DfnIAMTrigger;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.ConditionOperator;
import io.selvedex.sdk.payload.Trigger;
import io.selvedex.sdk.payload.ValueType;
import io.selvedex.sdk.push.LogUtils;
import io.selvedex.sdk.utils.CommonUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no cached campaign data, so every method reads or writes the tables through dbHelper and
 * sees the database as it currently stands.
 */
public final class InAppMessageRepository {
  /**
   * Writes go through getWritableDatabase and lookups through getReadableDatabase.
   */
  public final InAppMessageDbHelper dbHelper;
  /**
   * Receives the checksum, expiry minutes, last response time and common JS URL after a save, and
   * the reset values from clearInAppMessages; it is also handed to the database helper.
   */
  public final DataRegistry dispatcher;

  public InAppMessageRepository(Context context, DataRegistry dispatcher) {
    this.dbHelper = new InAppMessageDbHelper(context, dispatcher);
    this.dispatcher = dispatcher;
  }

  /**
   * The payload is read from "data"; a missing or non-object "data" becomes an empty object, so
   * status and checksum become empty strings and minutes_to_expiry becomes 0. userId only keys the
   * CurrentFrequency and UnAvailableTimeTable rows of user_id campaigns. JSONException propagates
   * from the constructor on malformed text and from the getString, getInt and getJSONObject calls
   * on required nested fields.
   */
  public final void saveApiResponse(String responseString, String userId) throws JSONException {
    ArrayList<String> campaignIdArrayList = new ArrayList<>();

    JSONObject apiResponseObject = new JSONObject(responseString);
    JSONObject response = new JSONObject();
    // The assignment inside the condition replaces the placeholder object with the "data" object,
    // or with an empty one when "data" is absent.
    if ((response = apiResponseObject.optJSONObject("data")) == null) response = new JSONObject();

    String status = response.optString("status");
    String checksum = response.optString("checksum");
    int minutesToExpiry = response.optInt("minutes_to_expiry");
    String commonJsUrl = response.optString("common_js_url");

    // When the server reports no change, or the checksum says no campaign is active, the tables
    // are left exactly as they are and only the four metadata values below are refreshed before
    // returning. For example, status "unchanged" with checksum "abc" stores "abc", the expiry
    // minutes, the URL and the current time.
    if ("unchanged".equals(status) ||
            "__no_active_campaign__".equals(checksum)) {
      if ("unchanged".equals(status))
        AbxLog.d("insertApiResponse2Table: inAppMessage Campaign unchanged", true);
      else AbxLog.d("insertApiResponse2Table: No Active Campaign", true);

      // The same four puts are repeated at the end of the full path, so both paths leave the same
      // metadata; the response time comes from the device clock, not from the server.
      dispatcher.put(new PersistentParam(StorageKey.STRING_IN_APP_MESSAGE_CHECKSUM, checksum, 5, InAppMessageRepository.class.getName(), true));
      dispatcher.put(new PersistentParam(StorageKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, minutesToExpiry, 5, InAppMessageRepository.class.getName(), true));
      dispatcher.put(new PersistentParam(StorageKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, System.currentTimeMillis(), 5, InAppMessageRepository.class.getName(), true));
      dispatcher.put(new PersistentParam(StorageKey.STRING_IN_APP_MESSAGE_COMMON_JS_URL, commonJsUrl, 5, InAppMessageRepository.class.getName(), true));

      return;
    }

    JSONArray messages = response.optJSONArray("in_app_messages");
    if (messages == null) messages = new JSONArray();
    // A changed response replaces the campaign definitions wholesale: the three definition tables
    // are emptied before inserting, so a campaign missing from the new list disappears.
    // CurrentFrequency and UnAvailableTimeTable are not cleared here, so their counters survive a
    // refresh.
    AbxLog.d("deleteAllInAppMessageTable: Deleted row count = " + dbHelper.getWritableDatabase().delete("InAppMessage", null, null), true);
    AbxLog.d("deleteAllTriggersTable: Deleted row count = " + dbHelper.getWritableDatabase().delete("Triggers", null, null), true);
    AbxLog.d("deleteAllAvailableTimeTable: Deleted row count = " + dbHelper.getWritableDatabase().delete("AvailableTime", null, null), true);

    for (int i = 0; i < messages.length(); i++) {
      JSONObject message = new JSONObject();
      // Each missing or non-object section falls back to an empty container, so the opt calls
      // below return defaults instead of failing; a non-object array element is treated as an
      // empty message.
      if ((message = messages.optJSONObject(i)) == null) message = new JSONObject();
      JSONObject contents = new JSONObject();
      if ((contents = message.optJSONObject("contents")) == null) contents = new JSONObject();
      JSONObject frequencyCap = new JSONObject();
      if ((frequencyCap = message.optJSONObject("frequency_cap")) == null) frequencyCap = new JSONObject();
      JSONArray triggers = new JSONArray();
      if ((triggers = message.optJSONArray("triggers")) == null) triggers = new JSONArray();
      JSONArray available_time = new JSONArray();
      if ((available_time = message.optJSONArray("available_time")) == null) available_time = new JSONArray();
      JSONObject ext_config = new JSONObject();
      if ((ext_config = message.optJSONObject("ext_config")) == null) ext_config = new JSONObject();

      // The check below treats a start of 0 and an end of -1 from these SelvedexUtils parsers as
      // parse failures.
      long parsedStartDateTime = SelvedexUtils.parseStartDateTime(message.optString("start_datetime"));
      long parsedEndDateTime = SelvedexUtils.parseEndDateTime(message.optString("end_datetime"));
      String lastUpdatedDateTimeString = message.optString("last_updated_datetime");
      long lastUpdatedDateTime = 0;
      // The pattern treats Z as a literal letter, so forcing the UTC time zone is what makes the
      // parsed instant match a UTC timestamp.
      DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      try {
        // The regex keeps only the first three fractional digits so that longer fractions still
        // fit the .SSS pattern; for example, a text ending 10:15:30.123456Z becomes one ending
        // 10:15:30.123Z. Unparseable text leaves lastUpdatedDateTime at 0.
        Date date = sdf.parse(lastUpdatedDateTimeString.replaceFirst("(\\.\\d{3})\\d+Z$", "$1Z"));
        if (date != null) lastUpdatedDateTime = date.getTime();
      } catch (ParseException e) {
        AbxLog.w("getLastUpdatedDateTimeLong: parse Error", true);
      }
      String identifierType = message.optString("identifier_type");
      campaignIdArrayList.add(message.optString("campaign_id"));

      // Any of the three parse failures returns from the whole method, not just from this message.
      // Messages after it are not inserted, and the metadata puts at the end are skipped, while
      // the definition tables were already emptied above.
      if (parsedStartDateTime == 0 || parsedEndDateTime == -1 || lastUpdatedDateTime == 0) {
        AbxLog.d("insertApiResponse2Table: DateTime Parse Error", true);
        return;
      }

      //inAppMessage Table
      String campaignId = message.optString("campaign_id"); //PK
      // A message without a campaign_id is skipped only after the date checks, so a bad date on
      // such a message still ends the method.
      if (campaignId.equals("")) continue;
      // An absent ext_attr is stored as SQL NULL; a present one is stored as its JSON text.
      String externalAttr = message.optJSONObject("ext_attr") == null ? null : message.getJSONObject("ext_attr").toString();
      // optInt yields 0 when timezone_offset is absent, so a Global campaign without an offset is
      // evaluated at plain UTC.
      Integer timezoneOffset = message.optInt("timezone_offset");
      // isCampaignIdTimeAvailable accepts only Global or Local here; any other value, including an
      // empty string, makes the campaign never available.
      String timezoneType = message.optString("timezone_type");
      String type = message.optString("type");
      // When position or bg_style is present, getString throws JSONException if mobile, bg_color
      // or overlay_color is missing. That ends the save with the tables already emptied.
      String position = message.optJSONObject("position") == null ? null : message.getJSONObject("position").getString("mobile");
      String html = contents.optString("html");
      String bgStyleBgColor = contents.optJSONObject("bg_style") == null ? null : contents.getJSONObject("bg_style").getString("bg_color");
      String bgStyleOverlayColor = contents.optJSONObject("bg_style") == null ? null : contents.getJSONObject("bg_style").getString("overlay_color");
      // optInt yields 0 for a missing cap, and 0 is read later as no limit by both the per-session
      // SQL filter and the per-user check.
      int frequencyCapPerSession = frequencyCap.optInt("per_session");
      int frequencyCapPerUser = frequencyCap.optInt("per_user");
      // Both period fields are 0 when per_period is absent. When it is present, period_in_minutes
      // and per_period must both exist or getInt throws.
      int frequencyCapForPeriodInMinutes = frequencyCap.optJSONObject("per_period") == null ? 0 : frequencyCap.getJSONObject("per_period").getInt("period_in_minutes");
      int frequencyCapForPeriodPerPeriod = frequencyCap.optJSONObject("per_period") == null ? 0 : frequencyCap.getJSONObject("per_period").getInt("per_period");
      // ext_config is always stored, as "{}" when it was absent.
      String extConfig = ext_config.toString();

      SQLiteDatabase insertDb = dbHelper.getWritableDatabase();
      ContentValues inAppMessageValues = new ContentValues();
      inAppMessageValues.put("InAppIdentifierType", identifierType);
      inAppMessageValues.put("CampaignId", campaignId);
      inAppMessageValues.put("ExternalAttr", externalAttr);
      inAppMessageValues.put("TimezoneOffset", timezoneOffset);
      inAppMessageValues.put("TimezoneType", timezoneType);
      inAppMessageValues.put("Position", position);
      inAppMessageValues.put("Type", type);
      inAppMessageValues.put("html", html);
      inAppMessageValues.put("BgStyleBgColor", bgStyleBgColor);
      inAppMessageValues.put("BgStyleOverlayColor", bgStyleOverlayColor);
      inAppMessageValues.put("FrequencyCapPerSession", frequencyCapPerSession);
      inAppMessageValues.put("FrequencyCapPerUser", frequencyCapPerUser);
      inAppMessageValues.put("FrequencyCapForPeriodInMinutes", frequencyCapForPeriodInMinutes);
      inAppMessageValues.put("FrequencyCapForPeriodPerPeriod", frequencyCapForPeriodPerPeriod);
      inAppMessageValues.put("StartDateTime", parsedStartDateTime);
      inAppMessageValues.put("EndDateTime", parsedEndDateTime);
      inAppMessageValues.put("LastUpdatedTime", lastUpdatedDateTime);
      inAppMessageValues.put("ExtConfig", extConfig);


      // CONFLICT_REPLACE removes any existing row that clashes on a unique constraint and inserts
      // this one. A failed insert returns -1 and is only logged, so the trigger and time rows
      // below are still written for this campaign id.
      long newRowId = insertDb.insertWithOnConflict("InAppMessage", null,
              inAppMessageValues, SQLiteDatabase.CONFLICT_REPLACE);
      if (newRowId == -1)
        AbxLog.d("Insert to InAppMessageTable fail", true);
      else
        AbxLog.d("Insert Success, newRowId in InAppMessageTable : " + newRowId, true);

      //Triggers Table
      for (int j = 0; j < triggers.length(); j++) {
        // Unlike the opt calls above, getJSONObject throws if a trigger element is not an object.
        JSONObject aJsonObject = triggers.getJSONObject(j); //FK

        String trigger_type = aJsonObject.optString("type");
        String trigger_name = aJsonObject.optString("evt");
        int trigger_priority = aJsonObject.optInt("priority");
        // optString gives the JSON text when the value is an array or object, and an empty string
        // when it is absent; the text is stored raw.
        String evt_properties = aJsonObject.optString("evt_properties");

        insertDb = dbHelper.getWritableDatabase();
        ContentValues triggersValues = new ContentValues();
        triggersValues.put("CampaignId", campaignId);
        triggersValues.put("Type", trigger_type);
        triggersValues.put("EventName", trigger_name);
        triggersValues.put("Priority", trigger_priority);
        triggersValues.put("evt_properties", evt_properties);
        triggersValues.put("TriggersIdentifierType", identifierType);

        newRowId = insertDb.insertWithOnConflict("Triggers", null,
                triggersValues, SQLiteDatabase.CONFLICT_REPLACE);
        if (newRowId == -1)
          AbxLog.d("Insert to TriggersTable fail", true);
        else
          AbxLog.d("Insert Success, newRowId in TriggersTable : " + newRowId, true);
      }


      //AvailableTime Table
      if (available_time.length() == 0) {
        // A campaign with no available_time gets a single "all" row. isCampaignIdTimeAvailable
        // accepts a Day of 'all' at any minute, so such a campaign has no weekday or time-of-day
        // limit.
        insertAvailableTime(campaignId, "all", 0, 0, identifierType);
      } else {
        for (int k = 0; k < available_time.length(); k++) {
          JSONObject atJSONObject = available_time.getJSONObject(k); //FK
          JSONArray days = atJSONObject.getJSONArray("days");
          // One row is written per listed day, each with the window's start_min and end_min; for
          // example, two days with 540 and 1080 give two rows, each covering minutes 540 to 1080.
          // A missing days, start_min or end_min throws JSONException.
          for (int d = 0; d < days.length(); d++) {
            String day = days.getString(d);
            int startMin = atJSONObject.getInt("start_min");
            int endMin = atJSONObject.getInt("end_min");
            insertAvailableTime(campaignId, day, startMin, endMin, identifierType);
          }
        }
      }

      //CurrentFrequencyCap Table
      if (!isCurrentFrequencyExist(campaignId, identifierType, userId))
        insertCurrentFrequency(campaignId, 0, 0, 0, 0, identifierType, userId, parsedEndDateTime);
      else {
        // The existing counter row is kept so its counts survive the refresh; only its end time
        // moves to the new end_datetime, which drives the ten-day purge below. The update matches
        // by CampaignId alone, so every user's row for this campaign receives the new end time.
        SQLiteDatabase updateDb = dbHelper.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put("FrequencyEndDateTime", parsedEndDateTime);
        String whereClause = "CampaignId= ?";
        newRowId = updateDb.update("CurrentFrequency", updateValues, whereClause, new String[]{campaignId});
        if (newRowId == -1)
          AbxLog.d("updateFrequencyEndTime Fail!", true);
        else AbxLog.d("updateFrequencyEndTime SUCCESS", true);
      }

      //UnAvailableTime Table
      if (!isUnavailableInfoExist(campaignId, identifierType, userId))
        insertUnavailableTime(parsedEndDateTime, campaignId, identifierType, userId);
      else {
        // As with the counters, an existing unavailable row keeps its closed day and only takes
        // the new end time, again for every row of this campaign id.
        SQLiteDatabase updateDb = dbHelper.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put("UnavailableEndDateTime", parsedEndDateTime);
        String whereClause = "CampaignId= ?";
        newRowId = updateDb.update("UnAvailableTimeTable", updateValues, whereClause, new String[]{campaignId});
        if (newRowId == -1) AbxLog.d("updateUnavailableEndTime Fail!", true);
        else AbxLog.d("updateUnavailableEndTime SUCCESS", true);
      }

    }

    dispatcher.put(new PersistentParam(StorageKey.STRING_IN_APP_MESSAGE_CHECKSUM, checksum, 5, InAppMessageRepository.class.getName(), true));
    dispatcher.put(new PersistentParam(StorageKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, minutesToExpiry, 5, InAppMessageRepository.class.getName(), true));
    dispatcher.put(new PersistentParam(StorageKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, System.currentTimeMillis(), 5, InAppMessageRepository.class.getName(), true));
    dispatcher.put(new PersistentParam(StorageKey.STRING_IN_APP_MESSAGE_COMMON_JS_URL, commonJsUrl, 5, InAppMessageRepository.class.getName(), true));


    //CurrentFrequencyCap, UnAvailableTime Table의 만료된 데이터 삭제
    SQLiteDatabase deleteDb = dbHelper.getWritableDatabase();
    // Ten days is 1000*60*60*24*10 = 864,000,000 ms, which still fits in an int before being
    // subtracted from the long clock value. Rows whose end time is at or before that moment are
    // deleted, so counters and closed days of campaigns that ended more than ten days ago are
    // dropped.
    long expiredCheckTimeMillis = System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 10); //10일전
    AbxLog.d("deleteAllCurrentFrequencyCapTable: expiredCheckTimeMillis = " + expiredCheckTimeMillis, true);
    String unavailableDeleteCondition = "UnavailableEndDateTime<= " + expiredCheckTimeMillis;
    String currentFrequencyDeleteCondition = "FrequencyEndDateTime<= " + expiredCheckTimeMillis;
    AbxLog.d("deleteEndTimeExpiredCampaignFrequency: Deleted unavailable row count = " + deleteDb.delete("UnAvailableTimeTable", unavailableDeleteCondition, null), true);
    AbxLog.d("deleteEndTimeExpiredCampaignFrequency: Deleted frequency row count = " + deleteDb.delete("CurrentFrequency", currentFrequencyDeleteCondition, null), true);

  }

  /**
   * Records a closed weekday and time for a campaign; isCampaignIdTimeAvailable compares the
   * stored day with today. When no row matches the existence check, a blank row carrying
   * endDateTime is inserted instead of an update.
   */
  public final void updateUnavailableTime(String campaignId, String day, long time, String identifierType, String userId, long endDateTime) {
    if (!isUnavailableInfoExist(campaignId, identifierType, userId)) {
      insertUnavailableTime(endDateTime, campaignId, identifierType, userId);
    } else {
      SQLiteDatabase updateDb = dbHelper.getWritableDatabase();
      ContentValues updateValues = new ContentValues();
      updateValues.put("UnavailableDay", day);
      updateValues.put("UnavailableTime", time);
      String whereClause = "CampaignId= ? ";
      String[] whereArgs = new String[]{campaignId};
      // For user_id campaigns with a known user, the update is narrowed to that user's row and
      // also rewrites its user id. Otherwise every row of the campaign is updated, whatever its
      // user or identifier type.
      if (identifierType.equals("user_id") && !CommonUtils.isNullOrEmpty(userId)) {
        updateValues.put("UnavailableUserId", userId);
        whereClause += "AND UnavailableUserId = ?";
        whereArgs = new String[]{campaignId, userId};
      }
      // CONFLICT_REPLACE resolves any unique-constraint clash raised by the update by replacing
      // the conflicting row.
      updateDb.updateWithOnConflict("UnAvailableTimeTable", updateValues, whereClause, whereArgs,
              SQLiteDatabase.CONFLICT_REPLACE);
    }
  }

  /**
   * Writes the full counter state for a campaign. It updates the row that isCurrentFrequencyExist
   * finds or inserts a new one; the where clause below mirrors that existence query so the update
   * hits the row that was found.
   */
  public final void upsertCurrentFrequency(String campaignId, int perSession, int perUser, long lastGroupStartTime, int lastGroupCount, String identifierType, String userId, long endDateTime) {
    if (isCurrentFrequencyExist(campaignId, identifierType, userId)) {
      SQLiteDatabase updateDb = dbHelper.getWritableDatabase();
      ContentValues updateValues = new ContentValues();
      updateValues.put("CampaignId", campaignId);
      updateValues.put("CurrentFrequencyCapPerSession", perSession);
      updateValues.put("CurrentFrequencyCapPerUser", perUser);
      updateValues.put("FrequencyLastGroupStartTime", lastGroupStartTime);
      updateValues.put("FrequencyLastGroupCount", lastGroupCount);
      updateValues.put("FrequencyIdentifierType", identifierType);
      updateValues.put("FrequencyEndDateTime", endDateTime);

      String[] whereArgs;
      String whereClause;
      // A null or empty user id is stored as an empty string, which is the same value that
      // isCurrentFrequencyExist and the where clause bind when looking it up.
      if (CommonUtils.isNullOrEmpty(userId)) updateValues.put("FrequencyUserId", "");
      else updateValues.put("FrequencyUserId", userId);

      // Only user_id campaigns key their rows by user; for other identifier types, all users share
      // one row per campaign and type.
      if (identifierType.equals("user_id")) {
        whereClause = "CampaignId = ? AND FrequencyIdentifierType = ? AND FrequencyUserId = ?";
        whereArgs = new String[]{campaignId, identifierType, CommonUtils.isNullOrEmpty(userId) ? "" : userId};
      } else {
        whereClause = "CampaignId = ? AND FrequencyIdentifierType = ?";
        whereArgs = new String[]{campaignId, identifierType};
      }

      // updateWithOnConflict returns the number of rows changed, which the log reports as
      // newRowId.
      long newRowId = updateDb.updateWithOnConflict("CurrentFrequency", updateValues, whereClause, whereArgs,
              SQLiteDatabase.CONFLICT_REPLACE);
      if (newRowId == -1)
        AbxLog.d("Update to CurrentFrequencyCapTable fail", true);
      else
        AbxLog.d("Update Success, newRowId in CurrentFrequencyCapTable : " + newRowId, true);
    } else {
      insertCurrentFrequency(campaignId, perSession, perUser, lastGroupStartTime, lastGroupCount, identifierType, userId, endDateTime);
    }
  }

  /**
   * Inserts one counter row. saveApiResponse passes zeros for a newly seen campaign, and
   * upsertCurrentFrequency passes the caller's counts. The stored end date lets the ten-day purge
   * in saveApiResponse remove the row later.
   */
  public final void insertCurrentFrequency(String campaignId, int perSession, int perUser, long lastGroupStartTime, int lastGroupCount, String identifierType, String userId, long endDateTime) {
    SQLiteDatabase fDb = dbHelper.getWritableDatabase();
    ContentValues fValues = new ContentValues();
    fValues.put("CampaignId", campaignId); //FK
    fValues.put("CurrentFrequencyCapPerSession", perSession);
    fValues.put("CurrentFrequencyCapPerUser", perUser);
    fValues.put("FrequencyLastGroupStartTime", lastGroupStartTime);
    fValues.put("FrequencyLastGroupCount", lastGroupCount);
    fValues.put("FrequencyIdentifierType", identifierType);
    fValues.put("FrequencyEndDateTime", endDateTime);
    // Uses the same empty-string convention for a missing user as upsertCurrentFrequency.
    if (CommonUtils.isNullOrEmpty(userId)) fValues.put("FrequencyUserId", "");
    else fValues.put("FrequencyUserId", userId);

    long newRowId = fDb.insertWithOnConflict("CurrentFrequency", null,
            fValues, SQLiteDatabase.CONFLICT_REPLACE);
    if (newRowId == -1)
      AbxLog.d("insert to CurrentFrequencyCapTable fail", true);
    else
      AbxLog.d("Insert Success, newRowId in CurrentFrequencyCapTable : " + newRowId, true);
  }

  /**
   * Adds one weekday window in minutes of the day. A Day of "all" with 0 and 0 is the unrestricted
   * row; any other row passes only when StartMin <= current minute <= EndMin, with both ends
   * inclusive.
   */
  public final void insertAvailableTime(String campaignId, String day, int startMin, int endMin, String identifierType) {
    SQLiteDatabase fDb = dbHelper.getWritableDatabase();
    ContentValues fValues = new ContentValues();
    fValues.put("CampaignId", campaignId); //FK
    fValues.put("Day", day);
    fValues.put("StartMin", startMin);
    fValues.put("EndMin", endMin);
    fValues.put("AvailableIdentifierType", identifierType);

    long newRowId = fDb.insertWithOnConflict("AvailableTime", null,
            fValues, SQLiteDatabase.CONFLICT_REPLACE);
    if (newRowId == -1)
      AbxLog.d("insert to AvailableTimeTable fail", true);
    else
      AbxLog.d("Insert Success, newRowId in AvailableTimeTable : " + newRowId, true);
  }

  /**
   * Creates the per-campaign unavailable row with an empty day and zero time, so it closes no
   * weekday until updateUnavailableTime sets one; an empty day never equals the abbreviation
   * produced by the EE format.
   */
  public final void insertUnavailableTime(long parsedEndDateTime, String campaignId, String identifierType, String userId) {
    SQLiteDatabase delDb = dbHelper.getWritableDatabase();
    ContentValues unavailableTimeValues = new ContentValues();
    unavailableTimeValues.put("CampaignId", campaignId); //FK
    unavailableTimeValues.put("UnavailableDay", "");
    unavailableTimeValues.put("UnavailableTime", 0);
    unavailableTimeValues.put("UnavailableEndDateTime", parsedEndDateTime);
    unavailableTimeValues.put("UnavailableIdentifierType", identifierType);
    if (CommonUtils.isNullOrEmpty(userId)) unavailableTimeValues.put("UnavailableUserId", "");
    else unavailableTimeValues.put("UnavailableUserId", userId);

    long newRowId = delDb.insertWithOnConflict("UnAvailableTimeTable", null,
            unavailableTimeValues, SQLiteDatabase.CONFLICT_REPLACE);
    if (newRowId == -1)
      AbxLog.d("Insert to UnAvailableTimeTable fail", true);
    else
      AbxLog.d("Insert Success, newRowId in UnAvailableTimeTable : " + newRowId, true);
  }

  /**
   * Empties the three definition tables and resets expiry to 0 and the checksum to null, keeping
   * CurrentFrequency and UnAvailableTimeTable rows. Any exception is logged and swallowed, so a
   * failure part way can leave some tables cleared and the registry unchanged.
   */
  public final void clearInAppMessages() {
    try {
      AbxLog.d("deleteAllInAppMessageTable: Deleted row count = " + dbHelper.getWritableDatabase().delete("InAppMessage", null, null), true);
      AbxLog.d("deleteAllTriggersTable: Deleted row count = " + dbHelper.getWritableDatabase().delete("Triggers", null, null), true);
      AbxLog.d("deleteAllAvailableTimeTable: Deleted row count = " + dbHelper.getWritableDatabase().delete("AvailableTime", null, null), true);

      dispatcher.put(new PersistentParam(StorageKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, 0, 5, InAppMessageRepository.class.getName(), true));
      dispatcher.put(new PersistentParam(StorageKey.STRING_IN_APP_MESSAGE_CHECKSUM, null, 5, InAppMessageRepository.class.getName(), true));
    } catch (Exception e) {
      AbxLog.e(e, true);
    }
  }

  /**
   * Finds the campaign to show for an event with attributes, in three passes. It loads the
   * inappevent triggers whose EventName matches, keeps those whose property conditions hold
   * against the attributes, and returns the first survivor in priority order whose campaign passes
   * the time and frequency checks. It returns null when no trigger matches, none survives the
   * conditions, or none passes the checks.
   */
  public final DfnInAppMessage getMatchingInAppMessage(String eventName, JSONObject attribute) {

    /** Params **/
    final String evtPropBeforeItemKey = "abx:item_";
    // Attributes may carry an array of objects under abx:items; a property with the abx:item_
    // prefix is looked up inside those objects after the prefix is removed.
    final String itemsKey = "abx:items";

    //eventName을 기반으로 매칭가능 트리거들만 분류
    HashMap<Trigger, Pair<Long, Long>> potentialTriggerList = new HashMap<>(); // map[trigger] = Pair(Priority, LastUpdatedTime) -> attribute 따져야 할, 매칭가능 trigger 리스트
    SQLiteDatabase selectDb = dbHelper.getReadableDatabase();
    String cPiiQuery = "SELECT Triggers.CampaignId, Triggers.Type, Triggers.EventName, Triggers.Priority, Triggers.evt_properties, InAppMessage.LastUpdatedTime" +
            " FROM Triggers JOIN InAppMessage ON Triggers.CampaignId = InAppMessage.CampaignId" +
            " WHERE Triggers.EventName = ? AND Triggers.Type = 'inappevent'";
    LogUtils.log("getTriggersByEventName query:", cPiiQuery, true);
    // Each joined row yields a Trigger and a (priority, LastUpdatedTime) pair that only
    // sortTriggersByValue uses. The inner join drops triggers whose campaign has no InAppMessage
    // row.
    Cursor c = selectDb.rawQuery(cPiiQuery, new String[]{String.valueOf(eventName)});
    while (c.moveToNext()) {
      potentialTriggerList.put(new Trigger(c.getString(c.getColumnIndex("CampaignId")),
              c.getString(c.getColumnIndex("Type")),
              c.getString(c.getColumnIndex("EventName")),
              c.getInt(c.getColumnIndex("Priority")),
              c.getString(c.getColumnIndex("evt_properties")),
              c.getLong(c.getColumnIndex("LastUpdatedTime"))),
              new Pair<Long, Long>(c.getLong(c.getColumnIndex("Priority")),
                      c.getLong(c.getColumnIndex("LastUpdatedTime"))));
    }
    CursorUtils.close(c);

    /** 2. attribute 따지기 **/
    //potentialTriggerList 기반으로 후보 campaignId 뽑아내기
    ArrayList<Trigger> sortedTriggers = sortTriggersByValue(potentialTriggerList);
    // An empty result means no inappevent trigger exists for this event name, so nothing can
    // match.
    if (CommonUtils.isNullOrEmpty(sortedTriggers)) return null;

    ArrayList<Trigger> datePassedCandidatesList = new ArrayList<>();

    for (Trigger trigger : sortedTriggers) {
      boolean isFinalCandidate = false;

      // A trigger with no property conditions matches whatever the attributes are. A trigger that
      // has conditions never matches when isNullOrEmpty reports the attributes empty.
      if (CommonUtils.isNullOrEmpty(trigger.evtProperties)) {
        isFinalCandidate = true;
      } else if (CommonUtils.isNullOrEmpty(attribute)) {
        isFinalCandidate = false;
      } else {
        // Each entry is one condition object with property, condition, value_type and values. A
        // condition that fails validation, or whose property is absent, is skipped by continue,
        // which leaves the running result unchanged.
        for (int j = 0; j < trigger.evtProperties.length(); j++) {
          JSONObject currentObj = trigger.evtProperties.optJSONObject(j);
          String property;
          String condition;
          ConditionOperator conditionOperator = null;
          String vType;
          ValueType valueType = null;
          JSONArray multipleValues = new JSONArray();
          ArrayList<String> targetStringValueList = new ArrayList<String>();
          boolean thisTriggerCanBeCandidate;

          if (CommonUtils.isNullOrEmpty(currentObj)) continue;
          property = currentObj.optString("property");

          //event properties가 유효한지 검사
          if (property.startsWith(evtPropBeforeItemKey)) {
            //attribute에 abx:items 키가 있는지 확인
            if (!attribute.has(itemsKey)) continue;

            boolean isTargetItemPresent = false;
            String tempProperty = property;
            // The length guard always holds here because startsWith already passed, so this simply
            // strips the prefix.
            if (!CommonUtils.isNullOrEmpty(property) && property.length() >= evtPropBeforeItemKey.length()) {
              tempProperty = property.substring(evtPropBeforeItemKey.length(), property.length());
            }

            //items 안에 필요한 property가 있는지 검사
            JSONArray itemsArray = new JSONArray();
            try {
              // optJSONArray returns null rather than throwing when the value is missing or is not
              // an array, and the isNullOrEmpty check below handles that case.
              itemsArray = attribute.optJSONArray(itemsKey);
            } catch (Exception e) {
              AbxLog.w(e, true);
            }
            if (!CommonUtils.isNullOrEmpty(itemsArray)) {
              for (int k = 0; k < itemsArray.length(); k++) {
                JSONObject aJsonObject = itemsArray.optJSONObject(k);

                if (CommonUtils.isNullOrEmpty(aJsonObject)) continue;

                if (aJsonObject.has(tempProperty)) {
                  isTargetItemPresent = true;
                  break;
                }
              }
            }
            // When no item has the key, this condition is skipped rather than counted as a
            // mismatch.
            if (!isTargetItemPresent) continue;
          }
          else if (!attribute.has(property)) {
            // A plain property that is missing from the attributes is likewise skipped, not
            // failed.
            continue;
          }

          //conditions가 유효한지 검사
          condition = currentObj.optString("condition");
          if (!CommonUtils.isNullOrEmpty(condition)) {
            try {
              // valueOf needs the exact enum constant name, so an unknown condition string becomes
              // null and the condition is skipped.
              conditionOperator = ConditionOperator.valueOf(condition);
            } catch (Exception e) {
              conditionOperator = null;
            }
          }
          if (CommonUtils.isNull(conditionOperator)) {
            continue;
          }

          //value_type이 유효한지 검사
          vType = currentObj.optString("value_type");
          if (!CommonUtils.isNullOrEmpty(vType)) {
            // value_type is upper-cased before valueOf, so its case in the payload does not
            // matter; the condition string gets no such treatment and must match exactly.
            vType = vType.toUpperCase();
            try {
              valueType = ValueType.valueOf(vType);
            } catch (Exception e) {
              valueType = null;
            }
          }
          if (CommonUtils.isNull(valueType)) {
            continue;
          }

          //targets 가 유효한지 검사
          try {
            multipleValues = currentObj.optJSONArray("values");
          } catch (Exception e) {
            continue;
          }
          // Empty strings among the values are dropped, and if none remain the condition is
          // skipped.
          if (!CommonUtils.isNullOrEmpty(multipleValues)) {
            for (int n = 0; n < multipleValues.length(); n++) {
              if (!CommonUtils.isNullOrEmpty(multipleValues.optString(n)))
                targetStringValueList.add(multipleValues.optString(n));
            }
          }
          if (CommonUtils.isNullOrEmpty(targetStringValueList)) continue;


          //attribute에서 가져올 데이터 경로(property)로 가서 실제 타법 문자열을 가져온다.
          ArrayList<String> attrStringValue = new ArrayList<>();
          String tempString = "";

          // Collects the actual values to compare. For item properties there is one value per item
          // object that has the key, so several items can give several values; a plain property
          // gives at most one.
          if (property.startsWith(evtPropBeforeItemKey)) {
            if (attribute.has(itemsKey)) {

              //arraylist에서 evt_property value 가져오기
              JSONArray itemsArray = new JSONArray();
              try {
                itemsArray = attribute.optJSONArray(itemsKey);
              } catch (Exception e) {
                AbxLog.w(e, true);
              }

              if (!CommonUtils.isNullOrEmpty(itemsArray)) {
                if (!CommonUtils.isNullOrEmpty(property) && property.length() >= evtPropBeforeItemKey.length()) {
                  // property is reassigned to the stripped key, but it is re-read from currentObj
                  // for the next condition, so the change affects only the current one.
                  property = property.substring(evtPropBeforeItemKey.length(), property.length());
                }

                for (int k = 0; k < itemsArray.length(); k++) {
                  JSONObject aJsonObject = itemsArray.optJSONObject(k);
                  if (CommonUtils.isNullOrEmpty(aJsonObject)) continue;
                  if (aJsonObject.has(property)) {
                    tempString = aJsonObject.optString(property);

                    if (!CommonUtils.isNullOrEmpty(tempString)) {
                      //여기도 parsing
                      boolean isNeedParsing = false;
                      if(tempString.contains(":")) isNeedParsing = true;
                      if(isNeedParsing) {
                        // Splitting on ':' and rejoining from the second part keeps everything
                        // after the first colon, so "a:b:c" gives b:c. String.split drops trailing
                        // empty parts, so "abc:" gives an empty string, which is still added to
                        // the list.
                        String[] parsedDemoAttributeData = tempString.split(":");
                        StringBuilder sb = new StringBuilder();
                        for(int p = 1 ; p < parsedDemoAttributeData.length ; p++) {
                          sb.append(parsedDemoAttributeData[p]);
                          if(p < parsedDemoAttributeData.length-1) sb.append(":");
                        }
                        tempString = sb.toString();
                      }
                      attrStringValue.add(tempString);
                    }
                  }
                }
              }
            }
          } else {
            if (attribute.has(property)) {
              // optString returns the string form of the attribute, so numbers and booleans become
              // text before matching.
              tempString = attribute.optString(property);
              if (!CommonUtils.isNullOrEmpty(tempString)) {

                // drop everything up to the first ':' of the value
                boolean isNeedParsing = false;
                if(tempString.contains(":")) isNeedParsing = true;
                if(isNeedParsing) {

                  String[] parsedDemoAttributeData = tempString.split(":");
                  StringBuilder sb = new StringBuilder();
                  for(int p = 1 ; p < parsedDemoAttributeData.length ; p++) {
                    sb.append(parsedDemoAttributeData[p]);
                    if(p < parsedDemoAttributeData.length-1) sb.append(":");
                  }
                  tempString = sb.toString();
                }

                attrStringValue.add(tempString);
              }
            }
          }

          //비교하기
          if (CommonUtils.isNullOrEmpty(attrStringValue)) continue;

          // The switch sends ordinals 5 to 9 to Trigger.matchesText and every other ordinal to
          // Trigger.matchesValue with the parsed valueType. The first attribute value assigns the
          // flag; later values either AND into it or the loop stops at the first match.
          int operatorOrdinal = conditionOperator.ordinal();
          // operators 6, 7 and 10 need every attribute value to match, the others need only one match
          boolean isAndOperator = operatorOrdinal == 6 || operatorOrdinal == 7 || operatorOrdinal == 10;
          thisTriggerCanBeCandidate = false;
          for (int m = 0; m < attrStringValue.size(); m++) {
            String attrString = attrStringValue.get(m); //attribute value

            switch (operatorOrdinal) { // 1. str 을 다루는 조건 연산자들입니다.

              case 5:
              case 6:
              case 7:
              case 8:
              case 9:
                // For the AND operators the first value (m == 0) initialises the flag, since a
                // flag starting at false would stay false under &=.
                if (isAndOperator && m != 0) {
                  thisTriggerCanBeCandidate &= Trigger.matchesText(conditionOperator, targetStringValueList, attrString);
                } else {
                  thisTriggerCanBeCandidate = Trigger.matchesText(conditionOperator, targetStringValueList, attrString);
                }
                break;

              default: // 2. 나머지 암묵적 상식 or 정량적 연산자
                // operators 4 and 10 compare against exactly two target values
                if ((operatorOrdinal == 4 || operatorOrdinal == 10) && targetStringValueList.size() != 2) {
                  // This continue skips only the current attribute value in the loop over
                  // attrStringValue and leaves the flag as it was; with anything other than two
                  // targets, every value is skipped and the flag stays false.
                  continue;
                }

                if (isAndOperator && m != 0) {
                  thisTriggerCanBeCandidate &= Trigger.matchesValue(conditionOperator, targetStringValueList, attrString, valueType);
                } else {
                  thisTriggerCanBeCandidate = Trigger.matchesValue(conditionOperator, targetStringValueList, attrString, valueType);
                }

                break;
            }

            // For the other operators the first matching value ends the loop; for example, with
            // three item prices of which the second matches, the flag is true and the third is
            // never checked.
            if (!isAndOperator && thisTriggerCanBeCandidate) {
              break; //다음 array를 확인할 필요 없음
            }
          }

          // the first property sets the result, later properties are combined with AND
          if (j == 0) isFinalCandidate = thisTriggerCanBeCandidate;
          else isFinalCandidate &= thisTriggerCanBeCandidate;
        }

      }

      // Survivors keep the order produced by sortTriggersByValue, so the loop below tries the
      // highest priority first.
      if (isFinalCandidate) {
        datePassedCandidatesList.add(trigger);
      }
    }
    // A null here means the attributes ruled out every trigger found for the event.
    if (CommonUtils.isNullOrEmpty(datePassedCandidatesList)) return null;

    /** 3. time & freq 따지기 **/
    DfnInAppMessage inAppMessage = null;
    // The && short-circuits, so time is checked before frequency. The first campaign that passes
    // both is loaded, and the search stops there even if getInAppMessageByCampaignId returns null.
    for (Trigger finalTrigger : datePassedCandidatesList) {
      String tempCampaignId = finalTrigger.campaignId;
      if (isCampaignIdTimeAvailable(tempCampaignId) && isCampaignIdFrequencyAvailable(tempCampaignId)) {
        inAppMessage = getInAppMessageByCampaignId(tempCampaignId);
        break;
      }
    }

    return inAppMessage;
  }

  /**
   * Checks whether an UnAvailableTimeTable row exists for the campaign and identifier type, and
   * for user_id campaigns also for this user. A null or empty user is matched as an empty string,
   * as insertUnavailableTime stores it.
   */
  public final boolean isUnavailableInfoExist(String campaignId, String identifierType, String userId) {
    boolean result = false;
    SQLiteDatabase selectDb = dbHelper.getReadableDatabase();
    String unavailableQuery = "SELECT * FROM UnAvailableTimeTable WHERE " +
            "CampaignId = ? AND " +
            "UnavailableIdentifierType = ?";
    String[] selectionArgs = {String.valueOf(campaignId), identifierType};

    if (identifierType.equals("user_id")) {
      unavailableQuery = "SELECT * FROM UnAvailableTimeTable WHERE " +
              "CampaignId = ? AND " +
              "UnavailableIdentifierType = ?" +
              " AND UnavailableUserId = ?";
      selectionArgs = new String[]{String.valueOf(campaignId), identifierType, CommonUtils.isNullOrEmpty(userId) ? "" : userId};
    }

    Cursor d = selectDb.rawQuery(unavailableQuery, selectionArgs);
    // Only whether a first row exists matters.
    if (d.moveToNext()) {
      result = true;
    }
    AbxLog.d("isUnavailableInfoExist: " + result + ". campaignId: " + campaignId, true);
    CursorUtils.close(d);

    return result;
  }

  /**
   * Runs the same existence test as isUnavailableInfoExist, but against CurrentFrequency, with the
   * same user_id narrowing and empty-string convention. saveApiResponse and upsertCurrentFrequency
   * rely on it to choose between insert and update.
   */
  public final boolean isCurrentFrequencyExist(String campaignId, String identifierType, String userId) {
    boolean isFrequencyExist = false;

    SQLiteDatabase selectDb = dbHelper.getReadableDatabase();
    String fcQuery = "SELECT * FROM CurrentFrequency" +
            " WHERE CampaignId = ?" +
            " AND FrequencyIdentifierType = ?";
    String[] selectionArgs = {String.valueOf(campaignId), identifierType};
    if (identifierType.equals("user_id")) {
      fcQuery = "SELECT * FROM CurrentFrequency WHERE " +
              "CampaignId = ?" +
              " AND FrequencyIdentifierType = ?" +
              " AND FrequencyUserId = ?";
      selectionArgs = new String[]{String.valueOf(campaignId), identifierType, CommonUtils.isNullOrEmpty(userId) ? "" : userId};
    }
    Cursor d = selectDb.rawQuery(fcQuery, selectionArgs);
    if (d.moveToNext()) {
      isFrequencyExist = true;
    }
    AbxLog.d("isCurrentFrequencyExistQuery: " + isFrequencyExist + ". campaignId: " + campaignId, true);
    CursorUtils.close(d);

    return isFrequencyExist;
  }

  /**
   * Returns true only if a counter row joined to its campaign passes every cap. The SQL already
   * drops rows whose session count has reached a non-zero FrequencyCapPerSession, so no row means
   * false. Exceptions act as control flow: each failed cap throws, and success sets the flag
   * before throwing, so the catch both ends the loop and logs the reason, and the finally closes
   * the cursor.
   */
  public final boolean isCampaignIdFrequencyAvailable(String campaignId) {
    boolean isFrequencyAvailable = false;

    SQLiteDatabase selectDb = dbHelper.getReadableDatabase();
    // The current AdBrixRm user id selects which counter row applies to a user_id campaign; rows
    // belonging to other users are passed over.
    String userId = AdBrixRm.getUserId();

    String freqCapQuery = "SELECT FrequencyLastGroupCount, FrequencyLastGroupStartTime, CurrentFrequencyCapPerSession, CurrentFrequencyCapPerUser, FrequencyUserId, FrequencyCapForPeriodInMinutes, FrequencyCapForPeriodPerPeriod, FrequencyCapPerSession," +
            " InAppIdentifierType, FrequencyCapPerUser FROM CurrentFrequency JOIN InAppMessage ON CurrentFrequency.CampaignId = InAppMessage.CampaignId" +
            " WHERE CurrentFrequency.CampaignId = ? " +
            " AND (CurrentFrequency.CurrentFrequencyCapPerSession  < InAppMessage.FrequencyCapPerSession OR InAppMessage.FrequencyCapPerSession = 0 )";

    LogUtils.log("isCampaignIdFrequencyAvailableQuery: ", freqCapQuery, true);
    Cursor c = selectDb.rawQuery(freqCapQuery, new String[]{String.valueOf(campaignId)});
    try {
      while (c.moveToNext()) {

        long frequencyLastGroupStartTime = c.getLong(c.getColumnIndex("FrequencyLastGroupStartTime"));
        int frequencyLastGroupCount = c.getInt(c.getColumnIndex("FrequencyLastGroupCount"));
        int currentFrequencyCapPerUser = c.getInt(c.getColumnIndex("CurrentFrequencyCapPerUser"));
        int frequencyCapForPeriodInMinutes = c.getInt(c.getColumnIndex("FrequencyCapForPeriodInMinutes"));
        int frequencyCapForPeriodPerPeriod = c.getInt(c.getColumnIndex("FrequencyCapForPeriodPerPeriod"));
        int frequencyCapPerUser = c.getInt(c.getColumnIndex("FrequencyCapPerUser"));
        long currentTimeMillis = System.currentTimeMillis();

        String identifierType = c.getString(c.getColumnIndex("InAppIdentifierType"));
        String frequencyUserId = c.getString(c.getColumnIndex("FrequencyUserId"));

        // For user_id campaigns a row counts only when its user matches the current one; if no row
        // matches, the loop ends with the flag still false.
        if (identifierType != null && identifierType.equals("user_id")) {
          if (userId != null && userId.equals(frequencyUserId)) {
            if (frequencyCapPerUser != 0 && currentFrequencyCapPerUser >= frequencyCapPerUser) {
              throw new Exception("isCampaignIdFrequencyAvailable: frequency perUser is invalid");
            }

            if (frequencyCapForPeriodPerPeriod != 0) {
              //that time period
              if ((frequencyLastGroupStartTime + (frequencyCapForPeriodInMinutes * 60 * 1000L)) >= currentTimeMillis) {
                //still in the period
                if (frequencyLastGroupCount >= frequencyCapForPeriodPerPeriod) {
                  throw new Exception("isCampaignIdFrequencyAvailable: frequency period is invalid");
                } else {
                  //okay. frequency not yet reached. keep go!
                }
              } else {
                //time based frequency does not exist, go now!
              }
            } else {
              //frequency 0. Ok go!
            }

            // Reaching this point means every cap passed; the flag is set before the throw so that
            // the method returns true after the catch.
            isFrequencyAvailable = true;
            throw new Exception("isCampaignIdFrequencyAvailable: frequency is valid");

          } else {
            // user id not equal, go remain cursor. no need to judge
          }
        } else {
          // Campaigns that are not user_id are judged on the first joined row, whatever its
          // FrequencyUserId, because every path in this branch throws and so ends the loop.
          if (frequencyCapPerUser != 0 && currentFrequencyCapPerUser >= frequencyCapPerUser) {
            throw new Exception("isCampaignIdFrequencyAvailable: frequency perUser is invalid");
          }

          if (frequencyCapForPeriodPerPeriod != 0) {
            //that time period
            if ((frequencyLastGroupStartTime + (frequencyCapForPeriodInMinutes * 60 * 1000L)) >= currentTimeMillis) {
              //still in the period
              if (frequencyLastGroupCount >= frequencyCapForPeriodPerPeriod)
                throw new Exception("isCampaignIdFrequencyAvailable: frequency period is invalid");
              else {
                //okay. frequency not yet reached. keep go!
              }
            } else {
              //time based frequency does not exist, go now!
            }
          } else {
            //frequency 0. Ok go!
          }

          isFrequencyAvailable = true;
          throw new Exception("isCampaignIdFrequencyAvailable: frequency is valid");
        }
      }
    } catch (Exception e) {
      AbxLog.w(e.toString(), true);
    } finally {
      CursorUtils.close(c);
    }

    return isFrequencyAvailable;
  }


  /**
   * Decides whether the campaign may show now. It needs an InAppMessage row with a Global or Local
   * timezone type, today must not be its unavailable day, now must lie within start and end, and
   * an AvailableTime row must cover the current minute or be an 'all' row. Any failure throws
   * inside the try and is logged, leaving false.
   */
  public final boolean isCampaignIdTimeAvailable(String campaignId) {
    boolean isTimeAvailable = false;

    SQLiteDatabase selectDb = dbHelper.getReadableDatabase();
    String userId = AdBrixRm.getUserId();

    String campaignIdQuery = "SELECT TimezoneOffset, TimezoneType, StartDateTime, EndDateTime FROM" +
            " InAppMessage WHERE CampaignId = ?";
    long currentTimeMillis = System.currentTimeMillis();
    // The campaign cursor is opened here but read only after the unavailable rows are scanned;
    // both cursors are closed in the finally.
    Cursor c = selectDb.rawQuery(campaignIdQuery, new String[]{String.valueOf(campaignId)});

    String unavailableDay = null;
    long unavailableTimeMillis = 0;
    String unavailableQuery = "SELECT UnavailableDay, UnavailableTime, UnavailableIdentifierType, UnavailableUserId FROM " +
            "UnAvailableTimeTable WHERE CampaignId = ?";
    Cursor d = selectDb.rawQuery(unavailableQuery, new String[]{String.valueOf(campaignId)});

    String unavailablIdentifierType;
    String unavailableUserId;
    // Rows are scanned in order and each applicable row overwrites the day, so the last one wins.
    // user_id rows apply only to the current AdBrixRm user, and rows of other identifier types
    // apply to everyone.
    while (d.moveToNext()) {
      unavailablIdentifierType = d.getString(d.getColumnIndex("UnavailableIdentifierType"));
      unavailableUserId = d.getString(d.getColumnIndex("UnavailableUserId"));

      if (unavailablIdentifierType.equals("user_id")) {
        if (userId != null && userId.equals(unavailableUserId)) {
          unavailableDay = d.getString(d.getColumnIndex("UnavailableDay"));
          unavailableTimeMillis = d.getLong(d.getColumnIndex("UnavailableTime"));
        }
      } else {
        unavailableDay = d.getString(d.getColumnIndex("UnavailableDay"));
        unavailableTimeMillis = d.getLong(d.getColumnIndex("UnavailableTime"));
      }
    }

    try {
      long startDateTime;
      long endDateTime;
      String timezoneType;
      int timezoneOffset;
      if (c.moveToNext()) {
        startDateTime = c.getLong(c.getColumnIndex("StartDateTime"));
        endDateTime = c.getLong(c.getColumnIndex("EndDateTime"));
        timezoneType = c.getString(c.getColumnIndex("TimezoneType"));
        timezoneOffset = c.getInt(c.getColumnIndex("TimezoneOffset"));
      } else {
        throw new Exception("isCampaignIdTimeAvailable: campaignId dateTime inAvailable");
      }

      String currentDay;
      String currentMin;

      // Global computes the weekday and the minute in UTC shifted by TimezoneOffset hours. Local
      // uses the device's default zone and ignores the offset. Any other type throws, making the
      // campaign unavailable.
      if (timezoneType.equals("Global")) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat dayFormat = new SimpleDateFormat("EE", Locale.ENGLISH);
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Adding the offset in hours to the instant before formatting in UTC gives the weekday at
        // that offset, so 02:30 UTC on a Tuesday with offset -5 formats as Mon.
        currentDay = dayFormat.format(System.currentTimeMillis() + (1000 * 60 * 60 * timezoneOffset)); //global timezone is utc
        // The double modulo keeps the minute of day in 0..1439 even for negative offsets. At UTC
        // 02:30 with offset -5, (-3*60+30) = -150, -150 % 1440 = -150, adding 1440 gives 1290, and
        // 1290 % 1440 = 1290, which is 21:30.
        currentMin = Integer.toString((((cal.get(Calendar.HOUR_OF_DAY) + timezoneOffset) * 60 + cal.get(Calendar.MINUTE)) % (60 * 24) + (60 * 24)) % (60 * 24));
      } else if (timezoneType.equals("Local")) {
        Calendar cal = Calendar.getInstance();
        currentDay = new SimpleDateFormat("EE", Locale.ENGLISH).format(System.currentTimeMillis());
        currentMin = Integer.toString(cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));
      } else {
        throw new Exception("isCampaignIdTimeAvailable: invalid timezoneOffset: " + timezoneOffset);
      }


      // The unavailable day is compared before Thu is rewritten below, so a Thursday closure has
      // to be stored as Thu while Thursday AvailableTime rows have to be stored as Thur.
      if (currentDay.equals(unavailableDay)) {
        throw new Exception("isCampaignIdTimeAvailable: one day close ");
      }
      // StartDateTime is inclusive. An EndDateTime of 0 means there is no end; otherwise the
      // campaign closes once now passes it.
      if (currentTimeMillis < startDateTime) {
        throw new Exception("isCampaignIdTimeAvailable: currentTimeMillis is earlier than startDateTime");
      }
      if (endDateTime < currentTimeMillis && endDateTime != 0) {
        throw new Exception("isCampaignIdTimeAvailable: currentTimeMillis over endDateTime");
      }

      if (currentDay.equals("Thu")) currentDay = "Thur";
      AbxLog.d("currentDay: " + currentDay + ", currentMin: " + currentMin, true);
      // Inside the parentheses AND binds tighter than OR, so a row passes if it is today's day
      // with StartMin <= currentMin <= EndMin, or if its Day is 'all'. currentMin is an integer
      // string, so the comparison is numeric.
      String availableTimeQuery = "SELECT * FROM AvailableTime" +
              " WHERE AvailableTime.CampaignId = ? " +
              " AND (AvailableTime.Day = '" + currentDay + "' AND AvailableTime.StartMin <= " + currentMin + " AND AvailableTime.EndMin >= " + currentMin + " OR AvailableTime.Day = 'all')";
      Cursor e = selectDb.rawQuery(availableTimeQuery, new String[]{String.valueOf(campaignId)});

      // One matching row is enough to allow the campaign.
      isTimeAvailable = e.moveToNext();

      CursorUtils.close(e);
    } catch (Exception e) {
      AbxLog.w(e.toString(), true);
    } finally {
      CursorUtils.close(c);
      CursorUtils.close(d);
    }

    return isTimeAvailable;
  }

  /**
   * A simpler lookup by event name alone that ignores evt_properties. Campaigns are ranked by
   * trigger priority and then LastUpdatedTime, and the first that passes the time check, loads,
   * and passes the frequency check is returned; otherwise the result is null.
   */
  public final DfnInAppMessage getInAppMessageByTriggerEventName(String eventName) {
    // The map is keyed by campaign id, so when one campaign has several triggers for the event,
    // the last row read overwrites the pair used for ranking.
    HashMap<String, Pair<Long, Long>> triggerMap = new HashMap<>(); // map[campaignId] = Pair(Priority, LastUpdatedTime)
    SQLiteDatabase selectDb = dbHelper.getReadableDatabase();
    String cPiiQuery = "SELECT Triggers.CampaignId, Triggers.Priority, InAppMessage.LastUpdatedTime" +
            " FROM Triggers JOIN InAppMessage ON Triggers.CampaignId = InAppMessage.CampaignId" +
            " WHERE Triggers.EventName = ? AND Triggers.Type = 'inappevent'";

    LogUtils.log("getCampaignIdFromTriggerEventName query:", cPiiQuery, true);
    Cursor c = selectDb.rawQuery(cPiiQuery, new String[]{String.valueOf(eventName)});
    while (c.moveToNext()) {
      triggerMap.put(c.getString(c.getColumnIndex("CampaignId")), new Pair<Long, Long>(c.getLong(c.getColumnIndex("Priority")), c.getLong(c.getColumnIndex("LastUpdatedTime"))));
    }
    CursorUtils.close(c);

    ArrayList<String> campaignIdList = sortCampaignIdsByValue(triggerMap);

    // The checks run in the order time, load, frequency, so a campaign whose row cannot be loaded
    // is logged and passed over before its frequency is queried.
    for (String tempCampaignId : campaignIdList) {
      if (!isCampaignIdTimeAvailable(tempCampaignId)) continue;
      DfnInAppMessage inAppMessage = getInAppMessageByCampaignId(tempCampaignId);
      if (inAppMessage == null)
        LogUtils.log("getInAppMessageByCampaignId Fail, campaignId = ", tempCampaignId, true);
      else if (isCampaignIdFrequencyAvailable(tempCampaignId)) {
        LogUtils.log("getInAppMessageByCampaignId Success, campaignId = ", tempCampaignId, true);
        return inAppMessage;
      }
    }
    AbxLog.d("getInAppMessageByCampaignId Fail, No Valid InAppMessage", true);

    return null;
  }

  /**
   * Loads one campaign's display fields into a DfnInAppMessage with an empty trigger list, or
   * returns null when no row has this campaign id.
   */
  public final DfnInAppMessage getInAppMessageByCampaignId(String campaignId) {
    DfnInAppMessage dfnInAppMessage = null;
    SQLiteDatabase selectDb = dbHelper.getReadableDatabase();

    String[] inAppMessageProjection = {
            "CampaignId",
            "TimezoneOffset",
            "TimezoneType",
            "Type",
            "Position",
            "html",
            "BgStyleBgColor",
            "BgStyleOverlayColor",
            "StartDateTime",
            "EndDateTime",
            "ExternalAttr",
            "ExtConfig",
            "InAppIdentifierType"
    };
    String inAppMessageSelection = "CampaignId = ? ";
    String[] selectionArgs = {campaignId};
    Cursor cursor = selectDb.query(
            "InAppMessage",                       // The table to query
            inAppMessageProjection,               // The array of columns to return (pass null to get all)
            inAppMessageSelection,                // The columns for the WHERE clause
            selectionArgs,                        // The values for the WHERE clause
            null,                                 // don't group the rows
            null,                                 // don't filter by row groups
            null                                 // The sort order
    );
    // Only the first row is read.
    if (cursor.moveToNext()) {
      String inAppType = cursor.getString(cursor.getColumnIndex("Type"));
      String htmlPosition = cursor.getString(cursor.getColumnIndex("Position"));
      String campaignIdentifierType = cursor.getString(cursor.getColumnIndex("InAppIdentifierType"));
      String htmlString = cursor.getString(cursor.getColumnIndex("html"));
      String backgroundBackgroundColor = cursor.getString(cursor.getColumnIndex("BgStyleBgColor"));
      String backgroundOverlayColor = cursor.getString(cursor.getColumnIndex("BgStyleOverlayColor"));
      long startDateTime = cursor.getLong(cursor.getColumnIndex("StartDateTime"));
      long endDateTime = cursor.getLong(cursor.getColumnIndex("EndDateTime"));
      String externalAttributes = cursor.getString(cursor.getColumnIndex("ExternalAttr"));
      String extConfig = cursor.getString(cursor.getColumnIndex("ExtConfig"));

      dfnInAppMessage = new DfnInAppMessage(campaignId, inAppType, htmlPosition, campaignIdentifierType, htmlString, backgroundBackgroundColor, backgroundOverlayColor, startDateTime, endDateTime, externalAttributes, extConfig, new ArrayList<>());
    }

    CursorUtils.close(cursor);
    return dfnInAppMessage;
  }

  /**
   * Returns the Type, EventName and Priority of every trigger row for the campaign, in cursor
   * order; EventName passes through CommonUtils.convertNullStringToNull. The try-with-resources
   * closes the cursor even when reading fails.
   */
  public final ArrayList<DfnIAMTrigger> getTriggers(String campaignId) {
    ArrayList<DfnIAMTrigger> allTriggerInEventList = new ArrayList<>();

    SQLiteDatabase selectDb = dbHelper.getReadableDatabase();
    String cPiiQuery = "SELECT Triggers.Type, Triggers.EventName, Triggers.Priority" +
            " FROM Triggers" +
            " WHERE Triggers.CampaignId = ?";
    LogUtils.log("getTriggers query:", cPiiQuery, true);
    try (Cursor c = selectDb.rawQuery(cPiiQuery, new String[]{String.valueOf(campaignId)})) {
      while (c.moveToNext()) {
        allTriggerInEventList.add(new DfnIAMTrigger(c.getString(c.getColumnIndex("Type")),
                CommonUtils.convertNullStringToNull(c.getString(c.getColumnIndex("EventName"))),
                c.getInt(c.getColumnIndex("Priority"))));
      }
    } catch (Exception e) {
      // an unreadable table yields the triggers read so far
    }
    return allTriggerInEventList;
  }

  // Sorts by priority descending, then by last updated time descending
  public static ArrayList<Trigger> sortTriggersByValue(HashMap<Trigger, Pair<Long, Long>> map) {
    ArrayList<Trigger> list = new ArrayList<>(map.keySet());
    // Collections.sort is stable, so triggers with equal priority and equal time keep the
    // HashMap's iteration order, which is unspecified.
    Collections.sort(list, (first, second) -> {
      Pair<Long, Long> firstValue = map.get(first);
      Pair<Long, Long> secondValue = map.get(second);
      // The list comes from keySet, so map.get returns null only for a key mapped to null; that
      // case is logged and ordered as greater.
      if (firstValue != null && secondValue != null) {
        if (firstValue.first.equals(secondValue.first)) {
          if (firstValue.second < secondValue.second) {
            return 1;
          }
          // Worked cases: priorities 5 and 5 with times 200 and 100 return -1, so the newer
          // trigger sorts first; priorities 3 and 7 return 1, so priority 7 sorts first.
          return firstValue.second.equals(secondValue.second) ? 0 : -1;
        }
        if (firstValue.first < secondValue.first) {
          return 1;
        }
        return -1;
      }
      AbxLog.e("sorMapByValue null value error", true);
      return 1;
    });
    return list;
  }

  // Sorts by priority descending, then by last updated time descending
  public static ArrayList<String> sortCampaignIdsByValue(HashMap<String, Pair<Long, Long>> map) {
    ArrayList<String> list = new ArrayList<>(map.keySet());
    // Applies the same comparator as sortTriggersByValue to campaign ids, so both lookups rank
    // their candidates the same way.
    Collections.sort(list, (first, second) -> {
      Pair<Long, Long> firstValue = map.get(first);
      Pair<Long, Long> secondValue = map.get(second);
      if (firstValue != null && secondValue != null) {
        if (firstValue.first.equals(secondValue.first)) {
          if (firstValue.second < secondValue.second) {
            return 1;
          }
          // Equal priority and equal time return 0, which leaves those campaign ids in HashMap
          // iteration order.
          return firstValue.second.equals(secondValue.second) ? 0 : -1;
        }
        if (firstValue.first < secondValue.first) {
          return 1;
        }
        return -1;
      }
      AbxLog.e("sorMapByValue null value error", true);
      return 1;
    });
    return list;
  }
}
