/*
 * Binds a layout whose ConstraintLayout root holds a button, an edit field, a message text, a
 * background view, a GIF view and a Lottie animation view, and hands them to the
 * GifLottieLoadingBinding base. It binds no variables, so its only instance state is the
 * dirty-flag word. The constructor calls invalidateAll, which sets that word and asks for a
 * rebind, and executeBindings just clears it so hasPendingBindings turns false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.R;

import com.airbnb.lottie.LottieAnimationView;

import pl.droidsonroids.gif.GifImageView;

public class AnimationBinding extends GifLottieLoadingBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each id maps to its slot in the array mapBindings returns, and the constructor casts by
    // slot, for example slot 5 to GifImageView and slot 6 to LottieAnimationView, so each id must
    // stay paired with the right slot and type.
    sViewsWithIds.put(R.id.background_view, 1);
    sViewsWithIds.put(R.id.message_text, 2);
    sViewsWithIds.put(R.id.input_edit, 3);
    sViewsWithIds.put(R.id.confirm_button, 4);
    sViewsWithIds.put(R.id.gif_image, 5);
    sViewsWithIds.put(R.id.lottie_animation, 6);
  }

  /**
   * The -1 value only lasts until the constructor's invalidateAll replaces it with 1.
   */
  private long mDirtyFlags = -1L;

  public AnimationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private AnimationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[4]
        , (EditText) bindings[3]
        , (TextView) bindings[2]
        , (ConstraintLayout) bindings[0]
        , (View) bindings[1]
        , (GifImageView) bindings[5]
        , (LottieAnimationView) bindings[6]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }
}
