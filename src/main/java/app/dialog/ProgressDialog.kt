/*
 * Loading dialog with a progress bar that callers set through updateProgress, which also logs each
 * value. Its action button dismisses the dialog and then the ProgressTask given to setTask, if
 * any. setTask returns the dialog for chaining.
 */
package app.dialog

import androidx.viewbinding.ViewBinding
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.databinding.LoadingBinding
import logging.TreeLogger
import app.ui.DebouncedClickListener
import app.ui.ProgressTask

class ProgressDialog(context: Context) : BaseDialog<ViewBinding>(context, true, false, false) {

    private var task: ProgressTask? = null

    override fun createBinding(inflater: LayoutInflater): LoadingBinding {
        return LoadingBinding.inflate(inflater)
    }

    override fun setupContent() {
        (binding as LoadingBinding).actionButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                dismiss()
                task?.dismiss()
            }
        })
    }

    fun updateProgress(progress: Int) {
        (binding as LoadingBinding).progressBar.progress = progress
        TreeLogger.log("progressCount >> $progress")
    }

    fun setTask(task: ProgressTask?) : ProgressDialog {
        this.task = task
        return this
    }
}
