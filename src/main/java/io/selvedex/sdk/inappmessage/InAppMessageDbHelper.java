/*
 * SQLite helper for the in-app message database at schema version 7. onCreate builds five tables:
 * campaigns, triggers, available times, current frequency counts and unavailable times. Both
 * schema-change paths drop the stored tables, including an Image table that onCreate does not
 * create, and rebuild them. They then reset stored settings through the config store: expiry
 * minutes go to 0 and the checksum to null, and an upgrade also clears the common script URL. The
 * table helper fields are created together with this helper and are only held here.
 */
package io.selvedex.sdk.inappmessage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;

public final class InAppMessageDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases when they
     * are next opened; lowering it calls onDowngrade.
     */
    private static final int VERSION = 7;
    private static final String DATABASE_NAME = "InAppMessage.db";
    /**
     * Store that the schema-change paths write to when resetting cached in-app message settings.
     */
    public final DataRegistry configStore;
    public final InAppMessageTable inAppMessageTable = new InAppMessageTable();
    public final TriggersTable triggersTable = new TriggersTable();
    public final AvailableTimeTable availableTimeTable = new AvailableTimeTable();
    public final UnavailableTimeTable unavailableTimeTable = new UnavailableTimeTable();
    public final CurrentFrequencyTable currentFrequencyTableDp = new CurrentFrequencyTable();
    public final ImageTable imageTable = new ImageTable();

    public InAppMessageDbHelper(Context context, DataRegistry configStore) {
        super(context, DATABASE_NAME, null, VERSION);
        this.configStore = configStore;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // CampaignId is UNIQUE only in InAppMessage, so a second row for the same campaign
        // violates the constraint there, while the other tables can hold many rows per campaign.
        db.execSQL("CREATE TABLE IF NOT EXISTS InAppMessage (CampaignId TEXT UNIQUE,ExternalAttr TEXT,TimezoneOffset INT,TimezoneType TEXT,Position TEXT,Type TEXT,html TEXT,BgStyleBgColor TEXT,BgStyleOverlayColor TEXT,FrequencyCapPerSession INT,FrequencyCapPerUser INT,FrequencyCapForPeriodInMinutes INT,FrequencyCapForPeriodPerPeriod INT,StartDateTime INT,EndDateTime INT,LastUpdatedTime INT,ExtConfig TEXT,InAppIdentifierType TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Triggers (CampaignId TEXT,Type TEXT,EventName TEXT, Priority INT, evt_properties TEXT,TriggersIdentifierType TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS AvailableTime (CampaignId TEXT,Day TEXT,StartMin INT,EndMin INT,AvailableIdentifierType TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS CurrentFrequency (CampaignId TEXT,CurrentFrequencyCapPerSession INT,CurrentFrequencyCapPerUser INT, FrequencyLastGroupStartTime INT, FrequencyLastGroupCount INT,FrequencyEndDateTime INT,FrequencyIdentifierType TEXT,FrequencyUserId TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS UnAvailableTimeTable (CampaignId TEXT,UnavailableDay TEXT,UnavailableTime INT,UnavailableEndDateTime INT,UnavailableIdentifierType TEXT,UnavailableUserId TEXT)");

        AbxLog.d("InAppMessage Database onCreate", true);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AbxLog.d("InAppMessage Database onDowngrade", true);
        // Dropping every table and then calling onCreate rebuilds them empty, so a downgrade loses
        // all stored campaigns and counters.
        try {

            // Database downgrade
            db.execSQL("DROP TABLE IF EXISTS InAppMessage");
            db.execSQL("DROP TABLE IF EXISTS Triggers");
            db.execSQL("DROP TABLE IF EXISTS AvailableTime");
            db.execSQL("DROP TABLE IF EXISTS CurrentFrequency");
            db.execSQL("DROP TABLE IF EXISTS Image");
            db.execSQL("DROP TABLE IF EXISTS UnAvailableTimeTable");

            onCreate(db);
            // SQLiteOpenHelper also records the new version once this method returns.
            db.setVersion(7);
        } catch (Exception e) {
            AbxLog.e("InAppMessage Database onDowngrade failed!", e, true);
        }

        // These resets run even when the table rebuild above failed.
        configStore.put(new PersistentParam(StorageKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, 0, 5, InAppMessageDbHelper.class.getName(), true));
        configStore.put(new PersistentParam(StorageKey.STRING_IN_APP_MESSAGE_CHECKSUM, null, 5, InAppMessageDbHelper.class.getName(), true));
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Each table is dropped and recreated in turn without reading oldVersion or newVersion, so
        // every upgrade discards existing rows instead of migrating them.
        try {
            db.execSQL("DROP TABLE IF EXISTS InAppMessage");
            db.execSQL("CREATE TABLE IF NOT EXISTS InAppMessage (CampaignId TEXT UNIQUE,ExternalAttr TEXT,TimezoneOffset INT,TimezoneType TEXT,Position TEXT,Type TEXT,html TEXT,BgStyleBgColor TEXT,BgStyleOverlayColor TEXT,FrequencyCapPerSession INT,FrequencyCapPerUser INT,FrequencyCapForPeriodInMinutes INT,FrequencyCapForPeriodPerPeriod INT,StartDateTime INT,EndDateTime INT,LastUpdatedTime INT,ExtConfig TEXT,InAppIdentifierType TEXT)");
            db.execSQL("DROP TABLE IF EXISTS Triggers");
            db.execSQL("CREATE TABLE IF NOT EXISTS Triggers (CampaignId TEXT,Type TEXT,EventName TEXT, Priority INT, evt_properties TEXT,TriggersIdentifierType TEXT)");
            db.execSQL("DROP TABLE IF EXISTS AvailableTime");
            db.execSQL("CREATE TABLE IF NOT EXISTS AvailableTime (CampaignId TEXT,Day TEXT,StartMin INT,EndMin INT,AvailableIdentifierType TEXT)");
            db.execSQL("DROP TABLE IF EXISTS CurrentFrequency");
            db.execSQL("CREATE TABLE IF NOT EXISTS CurrentFrequency (CampaignId TEXT,CurrentFrequencyCapPerSession INT,CurrentFrequencyCapPerUser INT, FrequencyLastGroupStartTime INT, FrequencyLastGroupCount INT,FrequencyEndDateTime INT,FrequencyIdentifierType TEXT,FrequencyUserId TEXT)");
            db.execSQL("DROP TABLE IF EXISTS UnAvailableTimeTable");
            db.execSQL("CREATE TABLE IF NOT EXISTS UnAvailableTimeTable (CampaignId TEXT,UnavailableDay TEXT,UnavailableTime INT,UnavailableEndDateTime INT,UnavailableIdentifierType TEXT,UnavailableUserId TEXT)");

            // Image is only dropped here, not recreated, just as onCreate has no Image table.
            db.execSQL("DROP TABLE IF EXISTS Image");

            AbxLog.d("InAppMessage Database onUpgrade", true);
        } catch (Exception e) {
            // If one statement fails, the statements after it do not run, so later tables stay as
            // they were; the settings reset below still runs.
            AbxLog.e("InAppMessage Database onUpgrade failed!", true);
        }

        // An upgrade resets three settings: expiry minutes to 0, and the checksum and common
        // script URL to null.
        configStore.put(new PersistentParam(StorageKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, 0, 5, InAppMessageDbHelper.class.getName(), true));
        configStore.put(new PersistentParam(StorageKey.STRING_IN_APP_MESSAGE_CHECKSUM, null, 5, InAppMessageDbHelper.class.getName(), true));
        configStore.put(new PersistentParam(StorageKey.STRING_IN_APP_MESSAGE_COMMON_JS_URL, null, 5, InAppMessageDbHelper.class.getName(), true));
    }
}
