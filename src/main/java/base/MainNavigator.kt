package base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Base of the main screen: shows its binding, checks the environment (a failed check stops the
 * screen there), then runs initView; keeps the fragment stack in the screen's container.
 */
abstract class MainNavigator<VB : ViewBinding> : AppCompatActivity() {
    private lateinit var binding: VB
    private var delayHandler: Handler? = null
    private var loadingView: View? = null

    abstract fun inflateBinding(layoutInflater: LayoutInflater): VB

    /** The view id of the container the fragments go in. */
    abstract fun getContainerId(): Int

    abstract fun initView(bundle: Bundle?)

    /** False stops the start; the screen tells the user why. */
    open fun checkEnvironment(): Boolean = true

    fun getBinding(): VB = binding

    fun getActivityContext(): Context = this

    fun getDelayHandler(): Handler? = delayHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        delayHandler = Handler(Looper.getMainLooper())
        binding = inflateBinding(layoutInflater)
        setContentView(binding.root)
        if (checkEnvironment()) {
            initView(savedInstanceState)
        }
    }

    override fun onDestroy() {
        delayHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /** Adds a fragment to the container; over another one it goes on the back stack. */
    fun addFragment(fragment: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction().add(getContainerId(), fragment, tag)
        if (supportFragmentManager.findFragmentById(getContainerId()) != null) {
            transaction.addToBackStack(tag)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Hands the app state (and a link) to the fragment on top, as the fragment result "state" of its own child
     * manager (one listener a page); a result that the page does not take now is dropped, not kept for later.
     */
    fun notifyState(state: String, link: String?) {
        val top = supportFragmentManager.findFragmentById(getContainerId()) ?: return
        top.childFragmentManager.setFragmentResult("state", bundleOf("state" to state, "link" to link))
        top.childFragmentManager.clearFragmentResult("state")
    }

    fun showLoading() {
        if (loadingView != null) return
        val root = window.decorView as ViewGroup
        loadingView = ProgressBar(this).also {
            root.addView(it, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    fun hideLoading() {
        loadingView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        loadingView = null
    }
}
