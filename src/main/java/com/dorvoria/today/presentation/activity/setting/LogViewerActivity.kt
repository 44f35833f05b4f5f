/*
 * Shows the text of AppLogger's log file. onCreate loads it once, one button reloads it, and
 * another deletes the file and clears the view.
 */
package com.dorvoria.today.presentation.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import base.BaseActivity
import com.dorvoria.today.core.util.AppLogger
import app.databinding.ToolbarGuidelineBinding
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import com.dorvoria.today.R

class LogViewerActivity : BaseActivity<ToolbarGuidelineBinding>(), View.OnClickListener {
    /**
     * Appends each line followed by the platform line separator. On an IOException it returns the
     * exception text, which is then shown in place of the log.
     */
    private fun readLogText(): String {
        val logText = StringBuilder()
        val logFile = AppLogger.getLogFile(this)

        try {
            val br = BufferedReader(FileReader(logFile))
            var line: String?
            while (br.readLine().also { line = it } != null) {
                logText.append(line)
                logText.append(System.lineSeparator())
            }
            br.close()
        } catch (e: IOException) {
            return e.toString()
        }

        return logText.toString()
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.closeButton.setOnClickListener(this)
        binding.negativeButton.setOnClickListener(this)
        binding.positiveButton.setOnClickListener(this)
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): ToolbarGuidelineBinding = ToolbarGuidelineBinding.inflate(layoutInflater)

    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                R.id.closeButton -> {
                    finish()
                }

                R.id.guideSecondButton -> {
                    // Rereads the file so that lines written since the screen opened are shown.
                    binding.messageText.text = readLogText()
                }

                R.id.guideFirstButton -> {
                    val logFile = AppLogger.getLogFile(this)
                    // The text is cleared only if the file existed and was actually deleted.
                    if (logFile.exists() && logFile.delete()) {
                        binding.messageText.text = ""
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.messageText.text = readLogText()
    }
} // class : end
