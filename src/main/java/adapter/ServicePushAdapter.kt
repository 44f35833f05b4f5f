package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CategoryItemBinding
import app.databinding.CheckableToolbarBinding
import com.dorvoria.today.data.model.setting.CategoryData
import listener.ServicePushItemListener

/**
 * The service-push list: a header (adapter_service_push_header: back, close, "agree to all") and
 * one row per category (adapter_service_push: name, description, agree toggle). [categories] is
 * the fragment's own list; rows report their index into it.
 */
class ServicePushAdapter(
    private val categories: List<CategoryData>,
    private val listener: ServicePushItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class HeaderHolder(val binding: CheckableToolbarBinding) : RecyclerView.ViewHolder(binding.root)

    class ItemHolder(val binding: CategoryItemBinding) : RecyclerView.ViewHolder(binding.root)

    private fun isAgreed(category: CategoryData) = category.agreeYN.equals("Y", true)

    private fun allAgreed() = categories.isNotEmpty() && categories.all { isAgreed(it) }

    /** Redraws the whole list when [changed] (the categories were loaded or replaced). */
    fun refresh(changed: Boolean) {
        if (changed) notifyDataSetChanged()
    }

    /** Redraws after a saved change: every row when [all], else the row at [position] and the header. */
    fun updateAgree(all: Boolean, position: Int) {
        if (all) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(position + 1)
            notifyItemChanged(0)
        }
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(CheckableToolbarBinding.inflate(inflater, parent, false))
        } else {
            ItemHolder(CategoryItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> {
                val agreed = allAgreed()
                holder.binding.setChecked(agreed)
                holder.binding.executePendingBindings()
                holder.binding.deleteButton.setOnClickListener { listener.onFinishRequested() }
                holder.binding.addButton.setOnClickListener { listener.onClose() }
                holder.binding.doneButton.setOnClickListener { listener.onAllAgreeChanged(!agreed) }
            }
            is ItemHolder -> {
                val category = categories[position - 1]
                holder.binding.setCategoryData(category)
                holder.binding.executePendingBindings()
                holder.binding.backButton.setOnClickListener {
                    listener.onItemAgreeChanged(!isAgreed(category), holder.bindingAdapterPosition - 1)
                }
            }
        }
    }

    override fun getItemCount(): Int = categories.size + 1

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
