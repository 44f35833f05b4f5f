/*
 * Builds the UserRequest for the action given by name and mode. It takes context, data providers
 * and the registry from a ServiceContainer, refreshes static and realtime device data, and reads
 * identity fields from storage. For mode 3 only, it also stores a new first-open and open ID,
 * builds a common model plus an event around that ID, and attaches both as JSON together with a
 * timestamp.
 */
package io.selvedex.sdk.provider;

import android.content.Context;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.ComponentsFactory;
import io.selvedex.sdk.core.EmptyResultProvider;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.device.DeviceRealtimeDataProvider;
import io.selvedex.sdk.device.DeviceStaticDataProvider;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.CommonModel;
import io.selvedex.sdk.payload.DeviceIdentity;
import io.selvedex.sdk.payload.EventModel;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.payload.UserRequest;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

final public class DeleteRestartModelProvider {
    final public String name;
    final public int mode;
    public Context context;
    public DeviceRealtimeDataProvider dataManager;
    public DeviceStaticDataProvider sessionHandler;
    public DataRegistry storage;

    /**
     * The four collaborators come from casting the factory to ServiceContainer, and any exception
     * there is logged. name and mode are assigned after the try, so the final fields are set on
     * both paths.
     */
    public DeleteRestartModelProvider(ComponentsFactory componentsFactory,
                  String name, int mode) {
        try {
            this.context = ((ServiceContainer) componentsFactory).context;
            this.dataManager = ((ServiceContainer) componentsFactory).realtimeDataProvider;
            this.sessionHandler = ((ServiceContainer) componentsFactory).staticDataProvider;
            this.storage = ((ServiceContainer) componentsFactory).dataRegistry;
        } catch (Exception ex) {
            AbxLog.e("DeleteRestartModelProvider:: ComponentsCanNotCreateException!", true);
        }
        //필수 파라미터
        this.name = name;
        this.mode = mode;
    }

    /**
     * Both collectors run before any storage read. The identity mirrors CommonModelProvider,
     * except that GAID comes only from storage and the notification flag is fixed to false.
     */
    public UserRequest createModel() {
        sessionHandler.collectStaticDeviceInfo();
        dataManager.collectRealtimeInfo();
        String adid = storage.getString(StorageKey.STRING_ADID, null);
        String gaid = storage.getString(StorageKey.STRING_GAID, null);
        String uuid = storage.getString(StorageKey.STRING_UUID, null);
        String idfa = storage.getString(StorageKey.STRING_IDFA, null);
        String idfv = storage.getString(StorageKey.STRING_IDFV, null);
        String igawid = storage.getString(StorageKey.STRING_IGAW_ID, null);
        String dfnid = storage.getString(StorageKey.STRING_DFN_ID, null);
        boolean isAdIdOptOut = storage.getBoolean(StorageKey.BOOLEAN_AD_ID_OPT_OUT, false);
        String registrationId = storage.getString(StorageKey.STRING_REGISTRATION_ID, null);
        boolean isPushEnable = storage.getBoolean(StorageKey.BOOLEAN_IS_PUSH_ENABLE, false);

        DeviceIdentity device = new DeviceIdentity(
                adid,
                gaid,
                uuid,
                idfa,
                idfv,
                igawid,
                dfnid,
                isAdIdOptOut,
                registrationId,
                isPushEnable,
                false
        );
        String appKey = storage.getString(StorageKey.STRING_APPKEY, null);

        // Stays empty unless mode 3 fills it, and every request carries this object.
        JSONObject json = new JSONObject();
        //mode 3 일 때만 재시작 이벤트를 만들어 함께 보낸다.
        if (mode == 3) {
            try {
                // One millisecond reading feeds both the DB-format time and the generated ID, so
                // the stored datetime and askedRsid derive from the same instant.
                long timeCurrent = System.currentTimeMillis();
                String timeCurrentDb = CommonUtils.getCurrentUTCInDBFormat(timeCurrent);
                String askedRsid = CommonUtils.randomUUIDWithCurrentTime(timeCurrent);

                // These writes happen before any JSON is built, so they remain in storage even if
                // a JSONException later falls through. Each uses priority 5, this class name as
                // provider, and persistence true.
                storage.put(new PersistentParam(StorageKey.STRING_INIT_RESTART_EVENT_DATETIME, timeCurrentDb, 5, DeleteRestartModelProvider.class.getName(), true));
                storage.put(new PersistentParam(StorageKey.STRING_LAST_FIRSTOPEN_ID, askedRsid, 5, DeleteRestartModelProvider.class.getName(), true));
                storage.put(new PersistentParam(StorageKey.STRING_LAST_OPEN_ID, askedRsid, 5, DeleteRestartModelProvider.class.getName(), true));
                // The event reuses askedRsid, the ID just stored as last first-open and open ID,
                // together with the same DB-format time.
                EventRecord openEvent = new EventRecord(askedRsid, null, "abx", "", null, 1L, 1L, timeCurrentDb);
                CommonModelProvider commonModelProvider = new CommonModelProvider(storage, context, dataManager);
                CommonModel commonModel = commonModelProvider.buildCommonModel();
                EventModelFactory eventModelProvider = new EventModelFactory(new EmptyResultProvider(), storage);
                eventModelProvider.record = openEvent;
                EventModel eventModel = eventModelProvider.create();

                json.put("common", commonModel.getJson());
                json.put("evt", eventModel.getJson());

                //save prevId.
                storage.put(new PersistentParam(StorageKey.STRING_PREV_ID, askedRsid, 5, DeleteRestartModelProvider.class.getName(), true));

                // PREV_ID is written only after both JSON parts were added, so a JSONException
                // skips it. This is the only return that passes timeCurrentDb.
                return new UserRequest(
                        device,
                        name,
                        mode,
                        timeCurrentDb,
                        json,
                        appKey
                );
            } catch (JSONException e) {
                // The error is logged and control falls to the request below, which carries
                // whatever parts json already holds and no timestamp.
                AbxLog.e(e, true);
            }
        }

        // Used for every mode other than 3 and after a failed mode 3 build, and it omits the
        // timestamp argument.
        return new UserRequest(
                device,
                name,
                mode,
                json,
                appKey
        );
    }
}
