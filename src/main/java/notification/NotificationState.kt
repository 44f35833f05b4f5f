package notification

import androidx.lifecycle.MutableLiveData
import com.samsung.catcha_foreground.notification.NotificationEvent

/** The last notification event for the Flutter side. */
class NotificationState {
    val notificationEvent = MutableLiveData<NotificationEvent>()
}
