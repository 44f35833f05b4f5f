package docent

import androidx.lifecycle.MutableLiveData
import com.samsung.catcha_foreground.data.location.DocentEntity

/** The audio guide of the user's section. */
class DocentStatus {
    val hasDocent = MutableLiveData<Boolean>()
    val currentDocent = MutableLiveData<DocentEntity?>()
    val docentIsPlaying = MutableLiveData<Boolean>()
}
