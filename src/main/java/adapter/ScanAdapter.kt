/*
 * Binds each ScanDataResponse to a ScanResultItem row through data binding and loads its image URL
 * into the status icon with Glide. updateItems swaps the whole list and redraws every row. A tap
 * passes the row's current position to onItemClick and then redraws that row, so whatever the
 * callback changed on the item shows at once.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ScanResultItemBinding
import com.bumptech.glide.Glide
import com.dorvoria.today.data.model.barcode.ScanDataResponse

/** Rows of the registry scan history (adapter_scan): check mark, name, price and image; a tap reports the row's position. */
class ScanAdapter(
    private val context: Context,
    private var items: List<ScanDataResponse>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<ScanAdapter.Holder>() {

    class Holder(val binding: ScanResultItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun updateItems(items: List<ScanDataResponse>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ScanResultItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.setScanData(item)
        // Applies the bound values now, so the row's views show this item before it is laid out.
        holder.binding.executePendingBindings()
        Glide.with(context).load(item.itemImgUrl).into(holder.binding.statusIcon)
        holder.binding.root.setOnClickListener {
            // The position is read at tap time, not at bind time, so it stays correct after rows
            // above it change.
            onItemClick(holder.bindingAdapterPosition)
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = items.size
}
