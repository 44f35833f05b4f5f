/*
 * Describes one notification. Boolean flags choose the channels (vibration, notification bar,
 * sound, pop-up, bonus), and the optional texts hold the content. The companion factory builds
 * four fixed event kinds from Korean message templates, filled with a section name and sometimes
 * points. Each event gets a random UUID unless one is passed in.
 */
package com.samsung.catcha_foreground.notification

import java.util.UUID

/**
 * Data-class equality includes uuid, so two events built with identical content are unequal unless
 * the uuid is copied.
 */
data class NotificationEvent(

    // 필수 필드
    val eventName : String,

    // 기본값 필드
    val willVibration : Boolean = false,
    val willNotificationBar : Boolean = false,
    val willSoundNotification : Boolean = false,
    val willPopUp : Boolean = false,
    val willNotifyBonus : Boolean = false,

    var notificationMessage : String? = null,
    var popUpMessage : String? = null,
    var misc : String? = null,

    val uuid: String = UUID.randomUUID().toString()
){
    /**
     * Because the companion is named MessageFactory, callers can write
     * NotificationEvent.createArMissionPending(...) directly.
     */
    companion object MessageFactory {
        fun createArMissionPending(sectionName: String): NotificationEvent {
            return NotificationEvent(eventName="AR 미션 대기 중 👀",
                                     willVibration=true,
                                     willNotificationBar=true,
                                     willSoundNotification=false,
                                     willPopUp=false,
                                     willNotifyBonus=false,
                                     notificationMessage="${sectionName}코너에서 AR 모드로 e머니를 모아보세요."
            )
        }
        /**
         * Every channel flag here is false, so the event carries only text; for example, points 50
         * and section "A" give the popUpMessage "A코너에서 50점 획득!".
         */
        fun createPointsEarned(points: Int, sectionName: String): NotificationEvent {
            return NotificationEvent(eventName="e머니 ${points}점 획득! 🌟",
                                     willVibration=false,
                                     willNotificationBar=false,
                                     willSoundNotification=false,
                                     willPopUp=false,
                                     willNotifyBonus=false,
                                     notificationMessage="${sectionName}코너에서 AR 미션을 완료했어요.",
                                     popUpMessage="${sectionName}코너에서 ${points}점 획득!"
            )
        }
        /**
         * Only ${} is interpolated, so the braces stay literal: section "A" with flag true gives
         * misc "A_{true}".
         */
        fun createBonusSourceFound(sectionName: String, flag:Boolean): NotificationEvent {
            return NotificationEvent(eventName="보너스 미션 발견! ✨",
                                     willVibration=false,
                                     willNotificationBar=true,
                                     willSoundNotification=false,
                                     willPopUp=false,
                                     willNotifyBonus = true,
                                     notificationMessage="${sectionName}에 보너스 미션이 생겼어요.",
                                     misc = "${sectionName}_{${flag}}"
            )
        }
        /**
         * Uses the same event name as createPointsEarned but turns on the notification bar and the
         * pop-up, so the two kinds differ by flags and notificationMessage.
         */
        fun createVisitMissionCompleted(points: Int, sectionName: String): NotificationEvent {
            return NotificationEvent(eventName="e머니 ${points}점 획득! 🌟",
                                     willVibration=false,
                                     willNotificationBar=true,
                                     willSoundNotification=false,
                                     willPopUp=true,
                                     willNotifyBonus=false,
                                     notificationMessage="${sectionName}코너에서 방문 미션을 완료했어요.",
                                     popUpMessage="${sectionName}코너에서 ${points}점 획득!"
            )
        }
    }

}
