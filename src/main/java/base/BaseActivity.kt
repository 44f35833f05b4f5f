package base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Base of the app's screens: inflates the screen's binding, shows it, then runs the splash hook
 * (onSplashStart) and the screen's initView.
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var binding: VB

    abstract fun inflateBinding(layoutInflater: LayoutInflater): VB

    open fun onSplashStart(savedInstanceState: Bundle?) {}

    open fun initView(savedInstanceState: Bundle?) {}

    val context: Context @JvmName("contextValue") get() = this
    fun getContext(): Context = this
    val activityContext: Context get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding(layoutInflater)
        setContentView(binding.root)
        onSplashStart(savedInstanceState)
        initView(savedInstanceState)
    }
}
