/*
 * Inflates DialogBinding with no parent and sets only shakeVisible. It then runs the pending
 * bindings so the visibility expressions are applied before the first two children are read.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DialogBindingTest {

    @Test
    fun shakeVisibleShowsTheFirstGroupOnly() {
        val binding = DialogBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        binding.setShakeVisible(true)
        // Data binding applies variable changes lazily, so without this call the children would
        // still show the visibility they were inflated with.
        binding.executePendingBindings()
        val root = binding.root as ViewGroup
        // The layout's first two children are the groups that shakeVisible and popupVisible drive.
        assertEquals(View.VISIBLE, root.getChildAt(0).visibility)
        assertEquals(View.GONE, root.getChildAt(1).visibility)
    }
}
