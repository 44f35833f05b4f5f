package location

import androidx.lifecycle.MutableLiveData
import com.samsung.catcha_foreground.data.location.LocationEntity

/** The user's location as the foreground service knows it. */
class LocationState {
    val currentLocation = MutableLiveData<LocationEntity>()
    val location = MutableLiveData<LocationEntity>()
    val locationIsSelected = MutableLiveData<Boolean>()
}
