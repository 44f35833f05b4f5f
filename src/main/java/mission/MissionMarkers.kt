package mission

import androidx.lifecycle.MutableLiveData
import com.samsung.catcha_foreground.data.mission.MissionMarker

/** The mission markers of the user's floor. */
class MissionMarkers {
    val markers = MutableLiveData<List<MissionMarker>>()
}
