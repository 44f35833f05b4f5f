/*
 * Shows a scrollable list of license texts in a dialog whose back button closes it. setupContent
 * collects every LicenseEntry text, puts an HTML-parsed header string in front of them and appends
 * four HTML license files read from assets. The finished list goes to LicenseAdapter for the
 * RecyclerView.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.text.HtmlCompat
import app.adapter.LicenseAdapter
import app.config.LicenseEntry
import app.databinding.RecyclerBinding
import com.dorvoria.today.R
import app.ui.DebouncedClickListener
import com.dorvoria.today.core.util.AssetReader

class LicenseDialog(context: Context) : BaseDialog<RecyclerBinding>(context, true, true, true) {

    override fun setupContent() {
        binding.backButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View?) {
                // Dismisses only when the clicked view has the back button id (list_back_button).
                if (view?.id == R.id.list_back_button) {
                    dismiss()
                }
            }
        })

        // Order matters for the adapter. The entries are added first, then the header is inserted
        // at index 0, then the asset texts go on the end.
        val entries = mutableListOf<CharSequence>()
        for (entry in LicenseEntry.all()) {
            entries.add(entry.text)
        }
        val mainContent = HtmlCompat.fromHtml(
            hostContext.getString(R.string.licenseHeader),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
        // Inserting at 0 shifts every LicenseEntry text down by one. With two entries the list
        // becomes header, entry, entry, then the four asset texts: seven items in all.
        entries.add(0, mainContent)

        // The four asset files are parsed with the same compact HTML mode as the header and are
        // appended in this fixed order.
        val reader = AssetReader
        entries.add(HtmlCompat.fromHtml(
            reader.readAssetText(hostContext, "oss_license_apache.html"),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        ))
        entries.add(HtmlCompat.fromHtml(
            reader.readAssetText(hostContext, "oss_license_eclipse.html"),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        ))
        entries.add(HtmlCompat.fromHtml(
            reader.readAssetText(hostContext, "oss_license_glide.html"),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        ))
        entries.add(HtmlCompat.fromHtml(
            reader.readAssetText(hostContext, "oss_license_mit.html"),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        ))

        binding.recyclerView.adapter = LicenseAdapter(entries)
    }

    override fun createBinding(layoutInflater: LayoutInflater): RecyclerBinding {
        return RecyclerBinding.inflate(layoutInflater)
    }
}
