/*
 * Data binding for an ad content layout that shows or hides its icon, logo, close button, overlay
 * GIF, Lottie animation and loading GIF. The choice depends on an AdType model and a nullable
 * visible flag. The setters record a dirty bit and request a rebind. executeBindings later
 * snapshots and clears the bits under the object's lock, derives visibilities and applies them to
 * the views held by AnimatedImageBinding. Bit 0x1 marks the model, 0x2 the visible flag and 0x4 a
 * full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.config.AdType;
import pl.droidsonroids.gif.GifImageView;

public class AdContentBinding extends AnimatedImageBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts bindingInfo;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Guarded by synchronized(this). After construction the field holds only the 0x1, 0x2 and 0x4
     * bits; the higher bits are set only on executeBindings' local copy.
     */
    private long dirtyFlags;
    @Nullable
    private static final SparseIntArray viewIds;
    
    public AdContentBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View view) {
        // mapBindings gathers the layout's seven views into an array. With bindingInfo and viewIds
        // both null, no included layouts or extra id mappings are supplied.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, bindingInfo, viewIds));
    }
    
    private AdContentBinding(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        super(bindingComponent, view, 0, (ImageView)bindings[3], (ImageView)bindings[1], (ImageView)bindings[6], (LottieAnimationView)bindings[5], (GifImageView)bindings[4], (GifImageView)bindings[2]);
        this.dirtyFlags = -1L;
        this.iconView.setTag(null);
        this.logoView.setTag(null);
        this.closeView.setTag(null);
        this.lottieView.setTag(null);
        this.loadingGif.setTag(null);
        this.overlayGif.setTag(null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        // Replaces the -1 set above with the full-invalidation bit alone and schedules the first
        // pass, so every view gets set.
        this.invalidateAll();
    }
    
    @Override
    public void setModel(@Nullable final AdType model) {
        this.model = model;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }
    
    @Override
    public void setVisible(@Nullable final Boolean visible) {
        this.visible = visible;
        synchronized (this) {
            // Marks only bit 0x2. The next pass then refreshes the Lottie and loading GIF views
            // but leaves the icon, logo, close and overlay views untouched.
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(20);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Snapshot and clear under the lock, so a setter running during the pass sets a fresh
            // bit and triggers another rebind instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        int lottieVisibility = 0;
        final AdType model = this.model;
        boolean fixedSize = false;
        int iconVisibility = 0;
        int imageVisibility = 0;
        boolean showLoadingGif = false;
        int gifVisibility = 0;
        boolean showLottie = false;
        final Boolean visible = this.visible;
        final long modelOrVisibleDirty = dirtyFlags & 0x7L;
        if (modelOrVisibleDirty != 0L) {
            // fixedSize steers everything below. The bits ORed in next are local markers; for
            // example 0x110, which contains 0x10, makes the visible flag get read for FixedSizeAd.
            fixedSize = (model == AdType.FixedSizeAd);
            if (modelOrVisibleDirty != 0L) {
                if (fixedSize) {
                    dirtyFlags |= 0x110L;
                }
                else {
                    dirtyFlags |= 0x88L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0x0L) {
                if (fixedSize) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
            }
            // 4 and 0 are View.INVISIBLE and View.VISIBLE: the icon shows for FixedSizeAd and is
            // hidden for any other model, null included.
            iconVisibility = (((dirtyFlags & 0x5L) != 0x0L && !fixedSize) ? 4 : 0);
            if ((dirtyFlags & 0x5L) != 0x0L) {
                final boolean flexibleSize = model == AdType.FlexibleSizeAd;
                if ((dirtyFlags & 0x5L) != 0x0L) {
                    if (flexibleSize) {
                        dirtyFlags |= 4096L;
                    }
                    else {
                        dirtyFlags |= 2048L;
                    }
                }
                // The logo, close button and overlay GIF show only for FlexibleSizeAd.
                imageVisibility = (flexibleSize ? 0 : 4);
            }
        }
        if ((dirtyFlags & 0x110L) != 0x0L) {
            // safeUnbox turns a null visible into false. For FixedSizeAd with visible true, the
            // Lottie view shows and the loading GIF is hidden; with visible false or null, it is
            // the other way round.
            showLottie = ViewDataBinding.safeUnbox(visible);
            if ((dirtyFlags & 0x10L) != 0x0L) {
                showLoadingGif = !showLottie;
            }
        }
        if ((dirtyFlags & 0x7L) != 0x0L) {
            // For any model but FixedSizeAd both animations are forced off, so visible has no
            // effect there.
            if (!fixedSize) {
                showLoadingGif = false;
            }
            if (!fixedSize) {
                showLottie = false;
            }
            final long dirty = dirtyFlags & 0x7L;
            if (dirty != 0L) {
                if (showLoadingGif) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
            if (dirty != 0L) {
                if (showLottie) {
                    dirtyFlags |= 0x4000L;
                }
                else {
                    dirtyFlags |= 0x2000L;
                }
            }
            gifVisibility = (showLoadingGif ? 0 : 4);
            lottieVisibility = (showLottie ? 0 : 4);
        }
        // These views depend on the model alone, so a change to only the visible flag skips them.
        if ((dirtyFlags & 0x5L) != 0x0L) {
            this.iconView.setVisibility(iconVisibility);
            this.logoView.setVisibility(imageVisibility);
            this.closeView.setVisibility(imageVisibility);
            this.overlayGif.setVisibility(imageVisibility);
        }
        if ((dirtyFlags & 0x7L) != 0x0L) {
            this.lottieView.setVisibility(lottieVisibility);
            this.loadingGif.setVisibility(gifVisibility);
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is inside both the 0x5 and 0x7 masks, so the next pass recomputes and
            // applies every visibility.
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }
    
    static {
        bindingInfo = null;
        viewIds = null;
    }
}
