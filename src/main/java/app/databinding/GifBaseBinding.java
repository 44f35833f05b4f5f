/*
 * Abstract data-binding base that holds a GIF view and two image views. The constructor sets them
 * once, so callers reach them through this type while ViewDataBinding drives the rebinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import pl.droidsonroids.gif.GifImageView;

public abstract class GifBaseBinding extends ViewDataBinding
{
    @NonNull
    public final GifImageView gifView;
    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final ImageView secondImage;
    
    protected GifBaseBinding(@Nullable final Object bindingComponent, @NonNull final View view, final int localFieldCount, @NonNull final GifImageView gifView, @NonNull final ImageView firstImage, @NonNull final ImageView secondImage) {
        super(bindingComponent, view, localFieldCount);
        this.gifView = gifView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }
}
