package app.callback

import androidx.fragment.app.Fragment

/** The main screen as FarmMissionManager drives it: its pages and the mission navigation. */
interface FarmNavigator {
    fun loadUrl(url: String)
    fun setNavigationShown(shown: Boolean)
    fun setVisible(visible: Boolean)
    fun onMissionComplete()
    fun getFragment(position: Int): Fragment?
}
