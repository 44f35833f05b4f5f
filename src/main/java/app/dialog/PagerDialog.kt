/*
 * Base for dialogs whose layout holds an auto-swiping, looping pager with id viewPager. When there
 * is more than one page, setupContent subscribes to a local app-state broadcast. Auto-swipe then
 * stops in the background and restarts in the foreground only if it had been running. dismiss
 * clears the pager's page listener and unregisters the receiver. bindIndicator shows a page
 * indicator at page 1 and wires its pause and play controls to the pager.
 */
package app.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.payment.AppState
import androidx.viewbinding.ViewBinding
import com.dorvoria.today.R
import com.dorvoria.today.presentation.component.custom.TextPageIndicator
import com.dorvoria.today.presentation.component.viewpager.AutoSwipeLoopViewPager

abstract class PagerDialog<VB : ViewBinding>(
    context: Context,
    protected val pageCount: Int
) : BaseDialog<VB>(context, true, false, false) {

    private lateinit var viewPager: AutoSwipeLoopViewPager
    private var paused: Boolean = false

    override fun setupContent() {
        // findViewById needs the content view, which BaseDialog sets before calling setupContent.
        viewPager = findViewById(R.id.viewPager)
        if (pageCount > 1) {
            val filter = IntentFilter("com.dorvoria.today.action.STATE_CHANGED")
            LocalBroadcastManager.getInstance(hostContext).registerReceiver(stateReceiver, filter)
        }
    }

    override fun dismiss() {
        // viewPager is lateinit, so dismiss must not run before onCreate.
        viewPager.clearPageChangeListener()
        LocalBroadcastManager.getInstance(hostContext).unregisterReceiver(stateReceiver)
        super.dismiss()
    }

    protected fun bindIndicator(pageIndicator: TextPageIndicator) {
        pageIndicator.visibility = View.VISIBLE
        pageIndicator.setPageText(1, pageCount)
        pageIndicator.setTextPageIndicatorListener(object : TextPageIndicator.PlaybackListener {
            override fun onPause() {
                viewPager.stopAutoSwipe()
            }

            override fun onPlay() {
                viewPager.startAutoSwipe()
            }
        })
    }

    // Stops auto-swipe while the app is in the background and resumes it on return.
    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val stateName = intent.getStringExtra("state") ?: return
            // valueOf throws for a name that is not an AppState constant; other states fall to the
            // empty branch.
            when (AppState.valueOf(stateName)) {
                AppState.Background -> {
                    if (viewPager.isAutoSwipeEnabled) {
                        // paused records that auto-swipe was running, so Foreground restarts it
                        // only in that case and not after a user pause.
                        paused = true
                        viewPager.stopAutoSwipe()
                    } else {
                        paused = false
                    }
                }
                AppState.Foreground -> {
                    if (paused) {
                        paused = false
                        viewPager.startAutoSwipe()
                    }
                }
                else -> {}
            }
        }
    }

    companion object {
    }
}
