/*
 * Shows either an animation view or a static image, chosen once from AnimationConfig.current when
 * the content is set up.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.config.AnimationConfig
import app.databinding.AnimRowBinding
import app.graphics.ProgressDrawable
import app.session.SessionFactory

class BannerDialog(context: Context) : BaseDialog<AnimRowBinding>(context, false, false, false) {

    override fun setupContent() {
        val config = AnimationConfig.current
        if (config.isAnimated) {
            binding.animationView.visibility = View.VISIBLE
        } else {
            // The static path builds a ProgressDrawable from config.source and shows it wrapped in
            // SessionFactory. The animation path only makes its view visible.
            val baseDrawable = ProgressDrawable(hostContext, config.source)
            binding.imageView.setImageDrawable(SessionFactory(baseDrawable))
            binding.imageView.visibility = View.VISIBLE
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): AnimRowBinding {
        return AnimRowBinding.inflate(layoutInflater)
    }
}
