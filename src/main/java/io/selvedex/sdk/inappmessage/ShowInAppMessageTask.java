/*
 * Resolves which message to display, records the display against the campaign's rows in
 * CurrentFrequency, and shows it through a WebInAppHandler. Data runs from the manager's
 * pendingMessageRef and activity, through one joined query and upsertCurrentFrequency calls on the
 * repository, to viewFactoryRef and currentActivityRef. onClose later reads those two references
 * to dismiss the message. Each run handles one message, and on each normal exit it calls a
 * non-null completion once, from the executor thread when submitted by show.
 */
package io.selvedex.sdk.inappmessage;

import static io.selvedex.sdk.utils.CommonUtils.isNull;
import static io.selvedex.sdk.utils.CommonUtils.isNullOrEmpty;
import static io.selvedex.sdk.utils.CommonUtils.notNull;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.common.CursorUtils;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.factory.DefaultComponentsFactory;
import io.selvedex.sdk.push.SdkMarker;
import io.selvedex.sdk.bridge.WebInAppHandler;

import java.lang.ref.SoftReference;

/**
 * Runs on the manager's single-thread executor. It picks the message to display, updates that
 * campaign's frequency counters in the database, and then hands the message to a view handler.
 * show sets inProgress before it submits this task.
 */
public final class ShowInAppMessageTask implements Runnable {

    public final InAppMessageManager manager;
    /**
     * Comes from show's validate argument; when false, a pending message takes priority over
     * message.
     */
    public final boolean useCache;
    /**
     * The message passed to show; it is also the one saved as pending if no activity is found.
     */
    public final DfnInAppMessage message;
    /**
     * May be null; every exit checks it before calling it.
     */
    public final Completion completion;

    public ShowInAppMessageTask(final InAppMessageManager manager, final boolean useCache, final DfnInAppMessage message, final Completion completion) {
        this.manager = manager;
        this.useCache = useCache;
        this.message = message;
        this.completion = completion;
    }

    @Override
    public void run() {
        // With useCache false and a pending message p, p is displayed with willCache true and the
        // submitted message is not shown by this run. With no pending message, the submitted one
        // is displayed with willCache false. With useCache true the pending message is ignored and
        // left in place.
        boolean willCache = this.useCache;
        DfnInAppMessage willmessage;

        // 캐시 정책: 대기 중인 메시지가 있으면 그 메시지를 우선 표시
        if (!this.useCache) {
            willmessage = isNull(this.manager.pendingMessageRef) ? null : (DfnInAppMessage) this.manager.pendingMessageRef.get();
            if (notNull(willmessage)) {
                if (notNull(this.manager.pendingMessageRef)) {
                    // The taken message is cleared so the same pending message is not shown twice.
                    this.manager.pendingMessageRef.clear();
                    this.manager.pendingMessageRef = null;
                }
                willCache = true;
            }
            else {
                willCache = this.useCache;
                willmessage = this.message;
            }
        }
        else {
            willmessage = this.message;
        }
        final boolean validatedCache = willCache;

        // Read again on the executor thread, since the activity may have been collected after show
        // checked it.
        final Activity activity = this.manager.getActivity();
        if (isNull(activity)) {
            AbxLog.w("show() activity is null", true);
            if (notNull(this.completion)) {
                this.completion.handle(Error.of("activity is null"));
            }
            // Saves the submitted message, not a pending one taken above, and leaves inProgress as
            // show set it.
            this.manager.pendingMessageRef = new SoftReference<>(this.message);
            return;
        }

        AbxLog.d("InAppMessageManager show(). " + System.currentTimeMillis(), true);
        final DfnInAppMessage inAppMessage = willmessage;

        InAppMessageRepository messageRepository = ((DefaultComponentsFactory) this.manager.container).inAppMessageRepository;

        // Used only for reading; counters are written through upsertCurrentFrequency.
        SQLiteDatabase db = messageRepository.dbHelper.getReadableDatabase();

        String rawQuery;
        String[] selectionArgs;

        // Used to filter and compare rows when the message's identifier type is user_id.
        String currentUserId = AdBrixRm.getUserId();
        String campaignId = inAppMessage.getCampaignId();

        // Joins each frequency row to its campaign, so the caps and end time come back together
        // with the current counters.
        rawQuery =
                "SELECT FrequencyLastGroupCount, " +
                        "FrequencyLastGroupStartTime, " +
                        "CurrentFrequencyCapPerSession, " +
                        "CurrentFrequencyCapPerUser, " +
                        "FrequencyUserId, " +
                        "FrequencyCapForPeriodInMinutes, " +
                        "FrequencyCapForPeriodPerPeriod, " +
                        "FrequencyCapPerUser, " +
                        "EndDateTime, " +
                        "InAppIdentifierType " +
                        "FROM CurrentFrequency JOIN InAppMessage ON CurrentFrequency.CampaignId = InAppMessage.CampaignId " +
                        "WHERE CurrentFrequency.CampaignId = ? " +
                        " AND CurrentFrequency.FrequencyIdentifierType = ? ";

        // user_id 인 경우 where 조건 추가
        if (inAppMessage.identifierType.equals("user_id")) {
            // For user_id messages only rows for the current user match; when no user id is set,
            // String.valueOf passes the text "null".
            rawQuery += " AND CurrentFrequency.FrequencyUserId = ? ";
            selectionArgs = new String[]{String.valueOf(campaignId), inAppMessage.identifierType, String.valueOf(currentUserId)};
        } else {
            selectionArgs = new String[]{String.valueOf(campaignId), inAppMessage.identifierType};
        }

        // Rows whose session count has reached the session cap are left out, and a cap of 0 means
        // no limit. Example: cap 3 with count 3 returns no row, so nothing is updated, yet the
        // message is still shown below.
        rawQuery += " AND (CurrentFrequency.CurrentFrequencyCapPerSession  < InAppMessage.FrequencyCapPerSession OR InAppMessage.FrequencyCapPerSession = 0 )";

        Cursor cursor = db.rawQuery(rawQuery, selectionArgs);

        AbxLog.d("increaseFrequencyByCampaignId: " + cursor.getCount() + " / " + rawQuery, true);

        // These keep their defaults only when the query returns no row; each row overwrites them.
        long frequencyLastGroupStartTime = 0;
        int frequencyLastGroupCount = 0;

        int currentFrequencyCapPerUser;
        int currentFrequencyCapPerSession;
        int frequencyCapForPeriodInMinutes;
        int frequencyCapForPeriodPerPeriod;
        String campaignIdentifierType;

        long endDatetime;

        String frequencyUserId;

        while (cursor.moveToNext()) {

            frequencyLastGroupStartTime = cursor.getLong(cursor.getColumnIndex("FrequencyLastGroupStartTime"));
            frequencyLastGroupCount = cursor.getInt(cursor.getColumnIndex("FrequencyLastGroupCount"));
            currentFrequencyCapPerSession = cursor.getInt(cursor.getColumnIndex("CurrentFrequencyCapPerSession"));
            currentFrequencyCapPerUser = cursor.getInt(cursor.getColumnIndex("CurrentFrequencyCapPerUser"));
            frequencyCapForPeriodInMinutes = cursor.getInt(cursor.getColumnIndex("FrequencyCapForPeriodInMinutes"));
            frequencyCapForPeriodPerPeriod = cursor.getInt(cursor.getColumnIndex("FrequencyCapForPeriodPerPeriod"));
            campaignIdentifierType = cursor.getString(cursor.getColumnIndex("InAppIdentifierType"));
            long currentTime = System.currentTimeMillis();

            endDatetime = cursor.getLong(cursor.getColumnIndex("EndDateTime"));

            frequencyUserId = cursor.getString(cursor.getColumnIndex("FrequencyUserId"));

            // Rows of any type other than user_id, including a null type, are counted without a
            // user and store null as the user id.
            if (campaignIdentifierType == null || !campaignIdentifierType.equals("user_id")) {
                // A per-period limit of 0 means there is no period window: every counter goes up
                // by one and the group restarts at the current time.
                if (frequencyCapForPeriodPerPeriod == 0) {
                    // 기간 제한 설정 없음.
                    currentFrequencyCapPerSession++;
                    currentFrequencyCapPerUser++;
                    frequencyLastGroupCount++;
                    frequencyLastGroupStartTime = currentTime;

                    messageRepository.upsertCurrentFrequency(campaignId, currentFrequencyCapPerSession, currentFrequencyCapPerUser, frequencyLastGroupStartTime, frequencyLastGroupCount, campaignIdentifierType, null, endDatetime);
                } else {

                    // When the period window is over, counting starts a new group of 1. Example:
                    // start 1,000,000 ms and 5 minutes give 1,000,000 + 300,000 = 1,300,000, so at
                    // 1,400,000 a new group begins.
                    if ((frequencyLastGroupStartTime + (frequencyCapForPeriodInMinutes * 60 * 1000L)) < currentTime) {
                        currentFrequencyCapPerSession++;
                        currentFrequencyCapPerUser++;
                        frequencyLastGroupCount = 1;
                        frequencyLastGroupStartTime = currentTime;

                        messageRepository.upsertCurrentFrequency(campaignId, currentFrequencyCapPerSession, currentFrequencyCapPerUser, frequencyLastGroupStartTime, frequencyLastGroupCount, campaignIdentifierType, null, endDatetime);

                    } else {
                        // Inside the window the group count grows until it reaches the limit, and
                        // the start time is kept. Example: limit 2 with count 1 writes 2; with
                        // count 2 nothing is written.
                        if (frequencyLastGroupCount < frequencyCapForPeriodPerPeriod) {
                            currentFrequencyCapPerSession++;
                            currentFrequencyCapPerUser++;
                            frequencyLastGroupCount++;

                            messageRepository.upsertCurrentFrequency(campaignId, currentFrequencyCapPerSession, currentFrequencyCapPerUser, frequencyLastGroupStartTime, frequencyLastGroupCount, campaignIdentifierType, null, endDatetime);

                        } else {

                            //아무것도 안함. 이미 빈도 초과.
                            continue;
                        }
                    }


                }
            } else {

                // 유저가 이전 유저하고 같으면
                if((currentUserId != null && currentUserId.equals(frequencyUserId))){
                    // Same user as the stored row: the same three cases apply, and currentUserId
                    // is written along with the counters.
                    if (frequencyCapForPeriodPerPeriod == 0) {
                        // 기간 제한 설정 없음.
                        currentFrequencyCapPerSession++;
                        currentFrequencyCapPerUser++;
                        frequencyLastGroupCount++;
                        frequencyLastGroupStartTime = currentTime;

                        messageRepository.upsertCurrentFrequency(campaignId, currentFrequencyCapPerSession, currentFrequencyCapPerUser, frequencyLastGroupStartTime, frequencyLastGroupCount, campaignIdentifierType, currentUserId, endDatetime);
                    } else {

                        if ((frequencyLastGroupStartTime + (frequencyCapForPeriodInMinutes * 60 * 1000L)) < currentTime) {
                            currentFrequencyCapPerSession++;
                            currentFrequencyCapPerUser++;
                            frequencyLastGroupCount = 1;
                            frequencyLastGroupStartTime = currentTime;

                            messageRepository.upsertCurrentFrequency(campaignId, currentFrequencyCapPerSession, currentFrequencyCapPerUser, frequencyLastGroupStartTime, frequencyLastGroupCount, campaignIdentifierType, currentUserId, endDatetime);

                        } else {
                            if (frequencyLastGroupCount < frequencyCapForPeriodPerPeriod) {
                                currentFrequencyCapPerSession++;
                                currentFrequencyCapPerUser++;
                                frequencyLastGroupCount++;

                                messageRepository.upsertCurrentFrequency(campaignId, currentFrequencyCapPerSession, currentFrequencyCapPerUser, frequencyLastGroupStartTime, frequencyLastGroupCount, campaignIdentifierType, currentUserId, endDatetime);

                            } else {

                                //아무것도 안함. 이미 빈도 초과.
                                continue;
                            }
                        }
                    }

                }else{
                    //유저아이디가 안같으면
                    if (frequencyCapForPeriodPerPeriod == 0) {
                        // 기간 제한 설정 없음.
                        currentFrequencyCapPerSession++;
                        currentFrequencyCapPerUser++;
                        frequencyLastGroupCount++;
                        frequencyLastGroupStartTime = currentTime;

                        // For a different or missing current user, counting continues from this
                        // row's values under the same rules, and the user id is stored as null.
                        messageRepository.upsertCurrentFrequency(campaignId, currentFrequencyCapPerSession, currentFrequencyCapPerUser, frequencyLastGroupStartTime, frequencyLastGroupCount, campaignIdentifierType, null, endDatetime);
                    } else {

                        if ((frequencyLastGroupStartTime + (frequencyCapForPeriodInMinutes * 60 * 1000L)) < currentTime) {
                            currentFrequencyCapPerSession++;
                            currentFrequencyCapPerUser++;
                            frequencyLastGroupCount = 1;
                            frequencyLastGroupStartTime = currentTime;

                            messageRepository.upsertCurrentFrequency(campaignId, currentFrequencyCapPerSession, currentFrequencyCapPerUser, frequencyLastGroupStartTime, frequencyLastGroupCount, campaignIdentifierType, null, endDatetime);

                        } else {
                            if (frequencyLastGroupCount < frequencyCapForPeriodPerPeriod) {
                                currentFrequencyCapPerSession++;
                                currentFrequencyCapPerUser++;
                                frequencyLastGroupCount++;

                                messageRepository.upsertCurrentFrequency(campaignId, currentFrequencyCapPerSession, currentFrequencyCapPerUser, frequencyLastGroupStartTime, frequencyLastGroupCount, campaignIdentifierType, null, endDatetime);

                            } else {

                                //아무것도 안함. 이미 빈도 초과.
                            }
                        }
                    }
                }
            }
        }

        // Closed once every row is processed; the display below goes ahead whether or not any
        // counter was written.
        CursorUtils.closeCursor(cursor);

        InAppMessageHandler inAppMessageHandler = null;
        // Passed to each handler built below.
        SdkMarker marker = ((DefaultComponentsFactory) this.manager.container).sdkMarker;

        // The two type failures clear inProgress on InAppMessageManagerHolder.instance, which is
        // the same object as this.manager only when the task was built with that instance.
        if (isNullOrEmpty(inAppMessage.getType())) {
            // InAppMessage의 타입값이 비어있을 경우 차단.
            AbxLog.w("inAppMessage Type is null or empty", true);
            InAppMessageManagerHolder.instance.inProgress.set(false);
        }
        else {
            // Each of the three known types is shown by a WebInAppHandler, which onClose relies on
            // when it casts the stored handler.
            switch (inAppMessage.getType()) {
                case "sticky_banner":
                case "full_screen":
                case "modal":
                    inAppMessageHandler = new WebInAppHandler(messageRepository, marker);
                    break;
                default:
                    AbxLog.w("Invalid in app message type. Cannot get factory.", true);
                    InAppMessageManagerHolder.instance.inProgress.set(false);
                    break;
            }
        }

        // Empty and unknown types both report "invalid in app message type".
        if (isNull(inAppMessageHandler)) {
            if (notNull(this.completion)) {
                this.completion.handle(Error.of("invalid in app message type"));
            }
            return;
        }

        // While this reference holds a handler, show and canShowInAppMessage reject new
        // messages. onClose later uses currentActivityRef to dismiss from the same activity.
        this.manager.viewFactoryRef = new SoftReference<>(inAppMessageHandler);
        this.manager.currentActivityRef = new SoftReference<>(activity);
        ((InAppMessageHandler) this.manager.viewFactoryRef.get()).show(activity, inAppMessage, validatedCache);

        // Success means the handler's show was called; it does not wait for the message to be
        // closed.
        if (notNull(this.completion)) {
            this.completion.handle(Success.empty());
        }
    }
}
