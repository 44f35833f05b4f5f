/*
 * Data binding for one delivery line item: it maps ten views into an array, passes nine text views
 * to the AdapterDeliveryBinding superclass and keeps the ConstraintLayout root. setDeliveryItem
 * stores the item and sets dirty bit 0. executeBindings then reads the item's SKU code, SKU name,
 * count, price and ispYn flag, derives a count text, a formatted price and a visibility, and
 * writes them to five views. Local dirty bits above 0x3 record which branch each condition took
 * during that one pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.data.model.barcode.DeliveryItemResponse;

import com.dorvoria.today.R;

public class DeliveryItemBinding extends AdapterDeliveryBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Ids of views without binding expressions, placed at slots 6 to 9 of the ten-slot mapped
        // array.
        sViewsWithIds.put(R.id.sku_code_label, 6);
        sViewsWithIds.put(R.id.sku_name_label, 7);
        sViewsWithIds.put(R.id.count_label, 8);
        sViewsWithIds.put(R.id.price_label, 9);
    }
    private final ConstraintLayout rootView;

    private long mDirtyFlags = -1;

    public DeliveryItemBinding(final DataBindingComponent root, final View view) {
        this(root, view, ViewDataBinding.mapBindings(root, view, 10, sIncludes, sViewsWithIds));
    }

    private DeliveryItemBinding(final DataBindingComponent root, final View view,
                final Object[] bindings) {
        // Of the nine views passed up, only the five that executeBindings writes have their tags
        // cleared below.
        super(root, view, 0, (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[5],
         (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[8],
         (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[7],
         (android.widget.TextView) bindings[4]);

        this.trackingText.setTag(null);
        this.nameText.setTag(null);
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        this.addressText.setTag(null);
        this.phoneText.setTag(null);
        this.priceText.setTag(null);

        setRootTag(view);
        invalidateAll();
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
        synchronized (this) {
            // Bit 1 stands for a full rebind; every write below tests mask 0x3, so this refreshes
            // all five views.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public void setDeliveryItem(DeliveryItemResponse DeliveryItem) {
        this.deliveryItem = DeliveryItem;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags under the lock lets a setter that runs mid-binding
            // mark the item again for another pass.
            mDirtyFlags = 0;
        }
        java.lang.String deliveryItemSkuCode = null;
        boolean deliveryItemBooleanCheckDeliveryItemCnttrueFalse = false;
        java.lang.String deliveryItemCnt = null;
        DeliveryItemResponse deliveryItem = this.deliveryItem;
        int deliveryItemBooleanViewVISIBLEViewGONE = 0;
        java.lang.String deliveryItemIspYn = null;
        java.lang.String deliveryItemPriceFormatNumber = null;
        java.lang.String deliveryItemCntOrOne = null;
        boolean deliveryItemCntisEmptyNullboolean = false;
        boolean deliveryItemCntisEmptyNull1 = false;
        java.lang.String deliveryItemSkuNm = null;
        boolean deliveryItemIspYnEquals = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item every string stays null, which later yields the count text "1"
                // and a hidden priceText; formatNumber still receives the null price.
                if (deliveryItem != null) {
                    // read deliveryItem.ispYn
                    deliveryItemIspYn = deliveryItem.getIspYn();
                    // read deliveryItem.skuNm
                    deliveryItemSkuNm = deliveryItem.getSkuNm();
                    // read deliveryItem.skuCode
                    deliveryItemSkuCode = deliveryItem.getSkuCode();
                    // read deliveryItem.cnt
                    deliveryItemCnt = deliveryItem.getCnt();
                    // read deliveryItem.price
                    deliveryItemPriceFormatNumber = deliveryItem.getPrice();
                }


                // read deliveryItem.ispYn.equals("Y")
                deliveryItemIspYnEquals = (deliveryItemIspYn) != null ? deliveryItemIspYn.equals("Y") : false;
            // The ispYn result is recorded as bit 0x80 when true or 0x40 when false, in the local
            // copy only; mDirtyFlags is not touched.
            if((dirtyFlags & 0x3L) != 0) {
                if(deliveryItemIspYnEquals) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read deliveryItem.cnt != null
                deliveryItemCntisEmptyNull1 = (deliveryItemCnt) != null;
                // read AppHelper.formatNumber(deliveryItem.price)
                deliveryItemPriceFormatNumber = com.dorvoria.today.core.util.AppHelper.formatNumber(deliveryItemPriceFormatNumber);
            // Bit 0x8 marks a non-null cnt and 0x4 a null one; the 0x8 bit gates the isEmpty call
            // below.
            if((dirtyFlags & 0x3L) != 0) {
                if(deliveryItemCntisEmptyNull1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read deliveryItem.ispYn.equals("Y") ? View.VISIBLE : View.GONE
                deliveryItemBooleanViewVISIBLEViewGONE = ((deliveryItemIspYnEquals) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Runs only when cnt is non-null, so isEmpty is never called on null; the inner null test
        // repeats that guard.
        if ((dirtyFlags & 0x8L) != 0) {

                // read !(deliveryItem.cnt != null ? deliveryItem.cnt.isEmpty() : false)
                deliveryItemCntisEmptyNullboolean = !((deliveryItemCnt) != null ? deliveryItemCnt.isEmpty() : false);
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // read deliveryItem.cnt != null ? !(deliveryItem.cnt.isEmpty()) : false
                deliveryItemBooleanCheckDeliveryItemCnttrueFalse = ((deliveryItemCntisEmptyNull1) ? (deliveryItemCntisEmptyNullboolean) : (false));
            // The combined test is true only for a non-null, non-empty cnt; bit 0x20 or 0x10
            // records the outcome.
            if((dirtyFlags & 0x3L) != 0) {
                if(deliveryItemBooleanCheckDeliveryItemCnttrueFalse) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }

        // The count text falls back to "1": a cnt of "3" shows "3", while an empty or null cnt
        // shows "1".
        if ((dirtyFlags & 0x3L) != 0) {

                // read deliveryItem.cnt != null ? !(deliveryItem.cnt.isEmpty()) : false ? deliveryItem.cnt : "1"
                deliveryItemCntOrOne = ((deliveryItemBooleanCheckDeliveryItemCnttrueFalse) ? (deliveryItemCnt) : ("1"));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // In order, trackingText gets the SKU code, nameText the count text, addressText the
            // SKU name and phoneText the formatted price.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.trackingText, deliveryItemSkuCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, deliveryItemCntOrOne);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressText, deliveryItemSkuNm);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneText, deliveryItemPriceFormatNumber);
            // priceText is visible only when ispYn equals "Y" exactly; "y", "N" or null give
            // View.GONE, which also removes it from the layout.
            this.priceText.setVisibility(deliveryItemBooleanViewVISIBLEViewGONE);
        }
    }
    /* flag mapping
        flag 0 (0x1L): deliveryItem
        flag 1 (0x2L): null
        flag 2 (0x4L): deliveryItem.cnt != null == false
        flag 3 (0x8L): deliveryItem.cnt != null == true
        flag 4 (0x10L): deliveryItem.cnt != null ? !(deliveryItem.cnt.isEmpty()) : false == false
        flag 5 (0x20L): deliveryItem.cnt != null ? !(deliveryItem.cnt.isEmpty()) : false == true
        flag 6 (0x40L): deliveryItem.ispYn.equals("Y") == false
        flag 7 (0x80L): deliveryItem.ispYn.equals("Y") == true
    flag mapping end*/
}
