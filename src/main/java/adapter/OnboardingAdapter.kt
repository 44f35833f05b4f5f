package adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.config.OnboardingPage

/** The pay tutorial's pages: one image a page, the description art of each OnboardingPage in order. */
class OnboardingAdapter : PagerAdapter() {

    override fun getCount(): Int = OnboardingPage.entries.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.setImageResource(OnboardingPage.entries[position].descRes)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
