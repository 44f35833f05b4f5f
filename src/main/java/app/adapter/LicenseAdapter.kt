/*
 * Shows each CharSequence entry in a plain TextView built in code, with no layout file, one row
 * per entry in list order.
 */
package app.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One text row per licence entry (LicenseDialog). */
class LicenseAdapter(private val entries: List<CharSequence>) : RecyclerView.Adapter<LicenseAdapter.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val textView = TextView(parent.context)
        /**
         * Full width and wrap height, so a row grows to fit multi-line entries.
         */
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(textView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.textView.text = entries[position]
    }

    override fun getItemCount(): Int = entries.size
}
