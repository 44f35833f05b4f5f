/*
 * Declares the typed view fields for the activity_widget_barcord screen: two image buttons, layout
 * containers, five images, title and subtitle text, and a nested binding for the included popup.
 * The static inflate methods create an instance with no parent. The runtime returns a concrete
 * subclass that supplies the binding behaviour, and the constructor only stores what that subclass
 * passes in.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.presentation.component.custom.PgConstLayout;

public abstract class BarcodeScreenBinding extends ViewDataBinding {

	@NonNull
	public final ImageButton backButton;

	@NonNull
	public final ImageButton scanButton;

	@NonNull
	public final ConstraintLayout barcodeContainer;

	@NonNull
	public final PgConstLayout barcodeLayout;

	@NonNull
	public final ConstraintLayout footerContainer;

	/**
	 * This is a binding object, not a view, so the included layout's own views are reached through
	 * it.
	 */
	@NonNull
	public final PopupBarcodeNumberBinding includedPopup;

	@NonNull
	public final ImageView imageOne;

	@NonNull
	public final ImageView imageTwo;

	@NonNull
	public final ImageView imageThree;

	@NonNull
	public final ImageView imageFour;

	@NonNull
	public final ImageView imageFive;

	@NonNull
	public final AppCompatTextView titleText;

	@NonNull
	public final TextView subtitleText;

	//region Constructor
	protected BarcodeScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
		ImageButton backButton, ImageButton scanButton, ConstraintLayout barcodeContainer,
		PgConstLayout barcodeLayout, ImageView imageOne, ImageView imageTwo,
		ImageView imageThree, ImageView imageFour, ImageView imageFive,
		ConstraintLayout footerContainer, PopupBarcodeNumberBinding includedPopup,
		AppCompatTextView titleText, TextView subtitleText) {
		// The constructor's parameter order differs from the field declaration order, so a
		// subclass must pass the views in parameter order, not in field order.
		super(_bindingComponent, _root, _localFieldCount);
		this.backButton = backButton;
		this.scanButton = scanButton;
		this.barcodeContainer = barcodeContainer;
		this.barcodeLayout = barcodeLayout;
		this.imageOne = imageOne;
		this.imageTwo = imageTwo;
		this.imageThree = imageThree;
		this.imageFour = imageFour;
		this.imageFive = imageFive;
		this.footerContainer = footerContainer;
		this.includedPopup = includedPopup;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
	}
	//endregion

	//region Inflate
	public static BarcodeScreenBinding inflate(LayoutInflater inflater) {
		// Delegates with the default component.
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static BarcodeScreenBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable Object component) {
		// The layout is always inflated with a null parent and is not attached, so the caller must
		// add getRoot() to a hierarchy or set it as content.
		return (BarcodeScreenBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_widget_barcord, null, false,
			component);
	}
	//endregion
}
