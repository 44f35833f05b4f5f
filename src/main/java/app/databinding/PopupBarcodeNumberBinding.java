/*
 * Gives typed access to the close button and the number label and value of the
 * popup_barcode_number layout, bound onto a view that is already inflated. The number is pushed in
 * through setNumber, and a concrete subclass supplies that method's body.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class PopupBarcodeNumberBinding extends ViewDataBinding {

	@NonNull
	public final ImageButton closeButton;

	@NonNull
	public final TextView numberLabel;

	@NonNull
	public final TextView numberValue;

	/**
	 * Not assigned in this class, so it stays null until a subclass sets it.
	 */
	protected String numberText;

	//region Constructor
	protected PopupBarcodeNumberBinding(Object _bindingComponent, View _root, int _localFieldCount,
		ImageButton closeButton, TextView numberLabel, TextView numberValue) {
		super(_bindingComponent, _root, _localFieldCount);
		this.closeButton = closeButton;
		this.numberLabel = numberLabel;
		this.numberValue = numberValue;
	}
	//endregion

	//region Getter/Setter
	public abstract void setNumber(@Nullable String number);
	//endregion

	//region Inflate
	public static PopupBarcodeNumberBinding bind(@NonNull View view) {
		// Delegates with the default component.
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	public static PopupBarcodeNumberBinding bind(@NonNull View view,
		@Nullable Object component) {
		// Builds the binding for view using the popup_barcode_number layout id; the cast requires
		// the runtime to return a subclass of this type.
		return (PopupBarcodeNumberBinding) ViewDataBinding.bind(component, view, R.layout.popup_barcode_number);
	}
	//endregion
}
