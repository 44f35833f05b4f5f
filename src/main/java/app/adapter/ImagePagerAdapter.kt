package app.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide

/**
 * Pages of images loaded from their URLs (popup and pay banners). Each page's view carries its
 * index as tag, which the click listener reads to find the tapped item.
 */
class ImagePagerAdapter(
    private val imageUrls: List<String>,
    private val clickListener: View.OnClickListener,
    private val scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
) : PagerAdapter() {

    override fun getCount(): Int = imageUrls.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.scaleType = scaleType
        imageView.tag = position
        imageView.setOnClickListener(clickListener)
        Glide.with(container.context).load(imageUrls[position]).into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
