package base

import androidx.viewbinding.ViewBinding

/** Base of the capture screens: a BaseActivity over the screen's binding. */
abstract class BaseBindingActivity<VB : ViewBinding> : BaseActivity<VB>()
