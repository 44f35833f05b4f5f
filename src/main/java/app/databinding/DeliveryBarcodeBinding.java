/*
 * View binding for the delivery_barcode layout, holding typed references to its buttons, header
 * and footer containers, a constraint Group, three images, a PgConstLayout, title and subtitle
 * text, a divider and the included popup. inflate creates the view tree, and bind resolves every
 * view by id beneath the root. If a view is absent, bind fails with a NullPointerException naming
 * the first id it could not find. The popup is found as a plain View and then wrapped in
 * PopupBarcodeNumberBinding, so that nested layout goes through the data-binding runtime while the
 * outer layout does not.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.dorvoria.today.presentation.component.custom.PgConstLayout;

public final class DeliveryBarcodeBinding implements androidx.viewbinding.ViewBinding {

	/**
	 * Private and exposed only through getRoot(), which returns the view passed to bind.
	 */
	@NonNull
	private final ConstraintLayout root;

	@NonNull
	public final Button firstButton;

	@NonNull
	public final Button secondButton;

	@NonNull
	public final ImageButton scanButton;

	@NonNull
	public final ConstraintLayout headerLayout;

	@NonNull
	public final ConstraintLayout footerLayout;

	@NonNull
	public final Group detailGroup;

	@NonNull
	public final ImageView imageOne;

	@NonNull
	public final ImageView imageTwo;

	@NonNull
	public final ImageView imageThree;

	@NonNull
	public final PgConstLayout barcodeLayout;

	@NonNull
	public final PopupBarcodeNumberBinding includedPopup;

	@NonNull
	public final TextView titleText;

	@NonNull
	public final TextView subtitleText;

	@NonNull
	public final View dividerView;

	//region Constructor
	private DeliveryBarcodeBinding(@NonNull ConstraintLayout root, @NonNull Button firstButton,
		@NonNull Button secondButton, @NonNull ImageButton scanButton,
		@NonNull ConstraintLayout headerLayout, @NonNull ConstraintLayout footerLayout,
		@NonNull Group detailGroup, @NonNull ImageView imageOne, @NonNull ImageView imageTwo,
		@NonNull ImageView imageThree, @NonNull PgConstLayout barcodeLayout,
		@NonNull PopupBarcodeNumberBinding includedPopup, @NonNull TextView titleText,
		@NonNull TextView subtitleText, @NonNull View dividerView) {
		this.root = root;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.scanButton = scanButton;
		this.headerLayout = headerLayout;
		this.footerLayout = footerLayout;
		this.detailGroup = detailGroup;
		this.imageOne = imageOne;
		this.imageTwo = imageTwo;
		this.imageThree = imageThree;
		this.barcodeLayout = barcodeLayout;
		this.includedPopup = includedPopup;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.dividerView = dividerView;
	}
	//endregion

	//region IMPLEMENTATION Methods
	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return root;
	}
	//endregion

	//region Inflate
	@NonNull
	public static DeliveryBarcodeBinding bind(@NonNull View rootView) {
		// A missing view breaks out of the block to the error below.
		int id;
		// Lookups run in a fixed order, and id always holds the id being tried, so after a break
		// it names the missing view. For example, if deliveryHeaderLayout is absent, the message
		// reports that id even if later views are also absent.
		missingId: {
			id = R.id.deliveryFirstButton;
			Button firstButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (firstButton == null) {
				break missingId;
			}

			id = R.id.deliverySecondButton;
			Button secondButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (secondButton == null) {
				break missingId;
			}

			id = R.id.scanButton;
			ImageButton scanButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (scanButton == null) {
				break missingId;
			}

			id = R.id.deliveryHeaderLayout;
			ConstraintLayout headerLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (headerLayout == null) {
				break missingId;
			}

			id = R.id.deliveryFooterLayout;
			ConstraintLayout footerLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (footerLayout == null) {
				break missingId;
			}

			id = R.id.deliveryDetailGroup;
			Group detailGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (detailGroup == null) {
				break missingId;
			}

			id = R.id.imageOne;
			ImageView imageOne = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (imageOne == null) {
				break missingId;
			}

			id = R.id.deliveryImageTwo;
			ImageView imageTwo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (imageTwo == null) {
				break missingId;
			}

			id = R.id.imageThree;
			ImageView imageThree = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (imageThree == null) {
				break missingId;
			}

			id = R.id.deliveryBarcodeLayout;
			PgConstLayout barcodeLayout = (PgConstLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (barcodeLayout == null) {
				break missingId;
			}

			id = R.id.deliveryPopup;
			// Looked up as a plain View because only the included layout's root is needed; a
			// missing include stops binding like any other missing view.
			View includedPopup = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (includedPopup == null) {
				break missingId;
			}
			// The popup binding is created before the remaining lookups, so if a later id is
			// missing it is built and then discarded.
			PopupBarcodeNumberBinding binding_includedPopup = PopupBarcodeNumberBinding.bind(includedPopup);

			id = R.id.deliveryTitleText;
			TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (titleText == null) {
				break missingId;
			}

			id = R.id.deliverySubtitleText;
			TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (subtitleText == null) {
				break missingId;
			}

			id = R.id.deliveryDivider;
			View dividerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (dividerView == null) {
				break missingId;
			}

			// rootView itself must be a ConstraintLayout; any other root type makes this cast
			// throw ClassCastException.
			return new DeliveryBarcodeBinding((ConstraintLayout) rootView, firstButton, secondButton,
					scanButton, headerLayout, footerLayout, detailGroup, imageOne, imageTwo, imageThree,
					barcodeLayout, binding_includedPopup, titleText, subtitleText, dividerView);
		}
		// Reached only through a break; getResourceName turns the numeric id into its resource
		// name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static DeliveryBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent, so no parent layout params are applied and the caller must
		// attach the root.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DeliveryBarcodeBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing parent with attach set to false still lets parent supply layout params. The view
		// is then added separately, so parent must be non-null whenever attachToParent is true.
		View root = inflater.inflate(R.layout.delivery_barcode, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	//endregion
}
