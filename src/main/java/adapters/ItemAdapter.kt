/*
 * Binds each DeliveryItemResponse into an AdapterDelivery row with data binding, and setItems
 * replaces the list and redraws every row. On each bind, five views of the row are looked up by
 * id, tagged with the row's position and given the one shared click listener. That listener reads
 * the tag to learn which item was tapped.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AdapterDeliveryBinding
import com.dorvoria.today.data.model.barcode.DeliveryItemResponse
import com.dorvoria.today.R

/**
 * The delivery scan list: one adapter_delivery row per scanned item. The row's buttons carry the
 * item's position as their tag and report to the screen's click listener.
 */
class ItemAdapter(
    private var items: List<DeliveryItemResponse>,
    private val clickListener: View.OnClickListener
) : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

    class ViewHolder(val binding: AdapterDeliveryBinding) : RecyclerView.ViewHolder(binding.root)

    fun setItems(items: List<DeliveryItemResponse>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(AdapterDeliveryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.setDeliveryItem(items[position])
        holder.binding.executePendingBindings()
        for (id in intArrayOf(R.id.btn_popup, R.id.btn_order, R.id.btn_cart, R.id.tv_quantity, R.id.btn_isp_info)) {
            // A safe call skips any of the ids that the row's layout lacks.
            holder.binding.root.findViewById<View>(id)?.apply {
                // The tag holds the position at bind time, so rows must be rebound, for example
                // through setItems, after the list changes.
                tag = position
                setOnClickListener(clickListener)
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
