/*
 * Holds direct references to nine TextViews of the adapter_delivery layout and declares the single
 * entry point for pushing a DeliveryItemResponse into them. Callers get an instance through
 * inflate, which inflates that layout through ViewDataBinding and casts the result to this type.
 * Because the class is abstract, the object returned is always a concrete subclass, and that
 * subclass supplies the body of setDeliveryItem.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.data.model.barcode.DeliveryItemResponse;

public abstract class AdapterDeliveryBinding extends ViewDataBinding {

	@NonNull
	public final TextView trackingText;

	@NonNull
	public final TextView nameText;

	@NonNull
	public final TextView addressText;

	@NonNull
	public final TextView phoneText;

	@NonNull
	public final TextView statusText;

	@NonNull
	public final TextView dateText;

	@NonNull
	public final TextView timeText;

	@NonNull
	public final TextView weightText;

	@NonNull
	public final TextView priceText;

	/**
	 * Not assigned in this class, so it stays null until a subclass sets it.
	 */
	protected DeliveryItemResponse deliveryItem;

	//region Constructor
	protected AdapterDeliveryBinding(Object _bindingComponent, View _root, int _localFieldCount,
		TextView trackingText, TextView nameText, TextView addressText, TextView phoneText,
		TextView statusText, TextView dateText, TextView timeText, TextView weightText,
		TextView priceText) {
		super(_bindingComponent, _root, _localFieldCount);
		this.trackingText = trackingText;
		this.nameText = nameText;
		this.addressText = addressText;
		this.phoneText = phoneText;
		this.statusText = statusText;
		this.dateText = dateText;
		this.timeText = timeText;
		this.weightText = weightText;
		this.priceText = priceText;
	}
	//endregion

	//region Getter/Setter
	public abstract void setDeliveryItem(@Nullable DeliveryItemResponse deliveryItem);
	//endregion

	//region Inflate
	public static AdapterDeliveryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
		boolean attachToParent) {
		// Delegates with the default component, keeping the caller's parent and attach choice.
		return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * Inflates adapter_delivery into parent and attaches it only when attachToParent is true. The
	 * cast holds only if the runtime maps that layout to a subclass of this type; otherwise it
	 * throws ClassCastException.
	 */
	public static AdapterDeliveryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
		boolean attachToParent, @Nullable Object component) {
		return (AdapterDeliveryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.adapter_delivery,
			parent, attachToParent, component);
	}
	//endregion
}
