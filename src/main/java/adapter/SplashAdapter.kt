/*
 * Keeps its own mutable copy of the given list and reads each row as AdData when local is set and
 * as SplashData when it is not, so the list must hold only that type or the cast throws. Each bind
 * wires the start button to the matching listener call. It also makes a group of text views report
 * their current text together with the ad's background colour, or "#FFFFFF" when the ad has none.
 * clear empties the copy and reports the whole former range as removed.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SplashScreenBinding
import app.entity.AdData
import com.dorvoria.today.data.model.splash.SplashData
import app.ads.SplashPresenter

/**
 * The splash ads of the test screen (adapter_splash rows): stored ads (local, AdData) or the
 * server's list (SplashData). The row's button opens the ad, a tap on a file name or URL its image.
 */
class SplashAdapter(
    list: List<Any>?,
    private val local: Boolean,
    private val listener: SplashItemListener
) : RecyclerView.Adapter<SplashAdapter.ViewHolder>() {

    /**
     * Every method has an empty default body, so an implementer overrides only the calls it needs.
     */
    interface SplashItemListener {
        fun onSplashSelected(adData: SplashData) {}
        fun onRemoteImageSelected(url: String, bgColor: String) {}
        fun onLocalAdSelected(adEntity: AdData) {}
        fun onLocalImageSelected(filename: String, bgColor: String) {}
    }

    class ViewHolder(val binding: SplashScreenBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * A null list gives an empty adapter; clear empties this copy and never the caller's list.
     */
    private val items = list.orEmpty().toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(SplashScreenBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding = holder.binding
        binding.setReady(local)
        if (local) {
            val ad = items[position] as AdData
            binding.setViewModel(SplashPresenter(ad))
            binding.startButton.setOnClickListener { listener.onLocalAdSelected(ad) }
            // Three views of a local row; whatever text they show when tapped is passed on as the
            // file name.
            onTextClick(listOf(binding.timerText, binding.linkText, binding.summaryText)) {
                listener.onLocalImageSelected(it, ad.bgColor ?: "#FFFFFF")
            }
        } else {
            val data = items[position] as SplashData
            binding.setSplashData(data)
            binding.startButton.setOnClickListener { listener.onSplashSelected(data) }
            // A remote row uses a different set of six views, each reporting its shown text as the
            // image URL.
            onTextClick(listOf(binding.warningText, binding.noteText, binding.badgeText,
                binding.actionText, binding.priceText, binding.tagText)) {
                listener.onRemoteImageSelected(it, data.bgColor ?: "#FFFFFF")
            }
        }
        binding.executePendingBindings()
    }

    private fun onTextClick(views: List<TextView>, action: (String) -> Unit) {
        // The text is read when the view is tapped, so it reflects the values the binding has set.
        views.forEach { view -> view.setOnClickListener { action(view.text.toString()) } }
    }

    fun clear() {
        val count = items.size
        items.clear()
        // The count is taken before clearing, because size is zero afterwards.
        notifyItemRangeRemoved(0, count)
    }
}
