/*
 * Drives view visibility from three nullable Boolean inputs through a dirty-bit scheme. Each
 * setter stores its value, sets its own dirty bit and requests a rebind. executeBindings then
 * takes and clears the bits under the lock and recomputes only the visibilities that depend on a
 * changed input, with null read as false through ViewDataBinding.safeUnbox. The remaining mapped
 * views are only handed to DialogBinding, and this class sets nothing else on them.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for the detail dialog layout. Three Boolean inputs decide the visibility of two
 * buttons and three groups. The views (btnDown the primary button, btnDown3 the secondary) and
 * the values (mMarketingVisible...) belong to DialogBinding.
 */
public class DeliveryDetailBindingImpl extends DialogBinding  {

    /**
     * There are no included layouts, so mapBindings gets a null include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps ids to slots 6 through 31. Slots 0 to 5 are not in this table; they hold the root,
        // the three groups and the two Buttons passed first to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.detailTitle, 6);
        sViewsWithIds.put(R.id.detailImageButton, 7);
        sViewsWithIds.put(R.id.detailMessage, 8);
        sViewsWithIds.put(R.id.detailSubtitle, 9);
        sViewsWithIds.put(R.id.firstRowIcon, 10);
        sViewsWithIds.put(R.id.firstRowLabel, 11);
        sViewsWithIds.put(R.id.firstRowValue, 12);
        sViewsWithIds.put(R.id.firstRowDivider, 13);
        sViewsWithIds.put(R.id.secondRowIcon, 14);
        sViewsWithIds.put(R.id.secondRowLabel, 15);
        sViewsWithIds.put(R.id.secondRowValue, 16);
        sViewsWithIds.put(R.id.secondRowDivider, 17);
        sViewsWithIds.put(R.id.thirdRowIcon, 18);
        sViewsWithIds.put(R.id.thirdRowLabel, 19);
        sViewsWithIds.put(R.id.thirdRowValue, 20);
        sViewsWithIds.put(R.id.thirdRowDivider, 21);
        sViewsWithIds.put(R.id.fourthRowIcon, 22);
        sViewsWithIds.put(R.id.fourthRowLabel, 23);
        sViewsWithIds.put(R.id.fourthRowValue, 24);
        sViewsWithIds.put(R.id.fourthRowDivider, 25);
        sViewsWithIds.put(R.id.fifthRowIcon, 26);
        sViewsWithIds.put(R.id.fifthRowLabel, 27);
        sViewsWithIds.put(R.id.fifthRowValue, 28);
        sViewsWithIds.put(R.id.fifthRowNote, 29);
        sViewsWithIds.put(R.id.detailFirstActionButton, 30);
        sViewsWithIds.put(R.id.detailSecondActionButton, 31);
    }
    @NonNull
    private final ConstraintLayout root;
    /**
     * These groups are held here rather than in DialogBinding. firstGroup follows shake,
     * secondGroup follows popup, and thirdGroup follows marketing and shake together.
     */
    @NonNull
    private final Group firstGroup;
    @NonNull
    private final Group secondGroup;
    @NonNull
    private final Group thirdGroup;

    // Bits of the bindings that still need to be executed.
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the layout into a 32-element array indexed by the slot numbers in the
     * table above.
     */
    public DeliveryDetailBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private DeliveryDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, since this class registers no observed fields;
        // changes arrive only through the three setters.
        super(bindingComponent, root, 0
            , (Button) bindings[4]
            , (Button) bindings[3]
            , (ImageButton) bindings[7]
            , (Button) bindings[31]
            , (Button) bindings[30]
            , (ImageView) bindings[26]
            , (ImageView) bindings[18]
            , (ImageView) bindings[22]
            , (ImageView) bindings[14]
            , (ImageView) bindings[10]
            , (View) bindings[21]
            , (View) bindings[25]
            , (View) bindings[17]
            , (View) bindings[13]
            , (TextView) bindings[29]
            , (TextView) bindings[28]
            , (TextView) bindings[27]
            , (TextView) bindings[20]
            , (TextView) bindings[19]
            , (TextView) bindings[24]
            , (TextView) bindings[23]
            , (TextView) bindings[8]
            , (TextView) bindings[16]
            , (TextView) bindings[15]
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (TextView) bindings[9]
            , (TextView) bindings[6]
            );
        // The lookup tags are cleared on the views this class updates and on the root; setRootTag
        // then stores this binding on the root.
        this.btnDown.setTag(null);
        this.btnDown3.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.firstGroup = (Group) bindings[1];
        this.firstGroup.setTag(null);
        this.secondGroup = (Group) bindings[2];
        this.secondGroup.setTag(null);
        this.thirdGroup = (Group) bindings[5];
        this.thirdGroup.setTag(null);
        setRootTag(root);
        // Schedules the first pass from null inputs, all read as false. That pass makes btnDown
        // INVISIBLE, thirdGroup INVISIBLE, btnDown3 VISIBLE, and firstGroup and secondGroup GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate-all bit, and the input bits are 0x1 for marketing, 0x2 for
                // popup and 0x4 for shake. Each mask below selects the inputs a view depends on;
                // for example, 0xd means marketing, shake or everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true until executeBindings clears the flags; any setter call, even with an
        // unchanged value, makes it true again.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setMarketingVisible(@Nullable java.lang.Boolean MarketingVisible) {
        // The value is stored before the flag is set, so the rebind it requests reads the new
        // value. The number passed to notifyPropertyChanged is the property id this setter reports
        // to listeners.
        this.mMarketingVisible = MarketingVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setPopupVisible(@Nullable java.lang.Boolean PopupVisible) {
        // Same pattern with dirty bit 0x2; only secondGroup depends on it.
        this.mPopupVisible = PopupVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setShakeVisible(@Nullable java.lang.Boolean ShakeVisible) {
        // Same pattern with dirty bit 0x4; firstGroup, thirdGroup and btnDown depend on it.
        this.mShakeVisible = ShakeVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step. A setter that runs during this pass then
        // marks a fresh change, which triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean MarketingVisible = mMarketingVisible;
        boolean androidxDatabindingViewDataBindingSafeUnboxMarketingVisible = false;
        java.lang.Boolean PopupVisible = mPopupVisible;
        boolean androidxDatabindingViewDataBindingSafeUnboxPopupVisible = false;
        java.lang.Boolean ShakeVisible = mShakeVisible;
        boolean androidxDatabindingViewDataBindingSafeUnboxShakeVisible = false;
        int secondaryButtonMarketingVisibleViewINVISIBLEViewVISIBLE = 0;
        int primaryButtonMarketingVisibleViewVISIBLEViewINVISIBLE = 0;
        int thirdGroupShakeVisibleViewVISIBLEViewINVISIBLE = 0;
        int firstGroupShakeVisibleViewVISIBLEViewGONE = 0;
        int secondGroupPopupVisibleViewVISIBLEViewGONE = 0;

        // Marketing is read when marketing, shake or invalidate-all is dirty, because btnDown and
        // thirdGroup combine it with shake.
        if ((dirtyFlags & 0xdL) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(MarketingVisible)
                    androidxDatabindingViewDataBindingSafeUnboxMarketingVisible = ViewDataBinding.safeUnbox(MarketingVisible);
            if((dirtyFlags & 0xdL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxMarketingVisible) {
                        // The bits from 0x10 upward, ORed in here and below, only record which
                        // branch was taken. Of these, only 0x2000 and 0x20000 are tested later, to
                        // decide whether shake must be negated.
                        dirtyFlags |= 0x22000L;
                }
                else {
                        dirtyFlags |= 0x11000L;
                }
            }
                // btnDown3 depends on marketing alone, so its value is computed only under mask
                // 0x9, marketing or invalidate-all.
                if((dirtyFlags & 0x9L) != 0) {
                    if((dirtyFlags & 0x9L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxMarketingVisible) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(MarketingVisible) ? View.INVISIBLE : View.VISIBLE
                    secondaryButtonMarketingVisibleViewINVISIBLEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxMarketingVisible) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                }
        }
        // Popup affects only secondGroup: VISIBLE when true, GONE when false or null.
        if ((dirtyFlags & 0xaL) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(PopupVisible)
                    androidxDatabindingViewDataBindingSafeUnboxPopupVisible = ViewDataBinding.safeUnbox(PopupVisible);
            if((dirtyFlags & 0xaL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxPopupVisible) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(PopupVisible) ? View.VISIBLE : View.GONE
                    secondGroupPopupVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxPopupVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Shake alone drives firstGroup: VISIBLE when true, GONE when false or null.
        if ((dirtyFlags & 0xcL) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(ShakeVisible)
                    androidxDatabindingViewDataBindingSafeUnboxShakeVisible = ViewDataBinding.safeUnbox(ShakeVisible);
            if((dirtyFlags & 0xcL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxShakeVisible) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(ShakeVisible) ? View.VISIBLE : View.GONE
                    firstGroupShakeVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShakeVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxShakeVisibleAndroidxDatabindingViewDataBindingSafeUnboxMarketingVisible = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShakeVisibleAndroidxDatabindingViewDataBindingSafeUnboxMarketingVisible1 = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxMarketingVisibleAndroidxDatabindingViewDataBindingSafeUnboxShakeVisible = false;

        // Entered only when marketing was true above, since only that branch sets 0x22000. Shake
        // is read again here because, when only marketing changed, the earlier shake block was
        // skipped.
        if ((dirtyFlags & 0x22000L) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(ShakeVisible)
                    androidxDatabindingViewDataBindingSafeUnboxShakeVisible = ViewDataBinding.safeUnbox(ShakeVisible);
            if((dirtyFlags & 0xcL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxShakeVisible) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            // Computes not-shake, which btnDown needs when marketing is true.
            if ((dirtyFlags & 0x2000L) != 0) {

                        // read androidx.databinding.ViewDataBinding.safeUnbox(ShakeVisible) ? false : true
                        androidxDatabindingViewDataBindingSafeUnboxShakeVisibleAndroidxDatabindingViewDataBindingSafeUnboxMarketingVisible = (androidxDatabindingViewDataBindingSafeUnboxShakeVisible) ? false : true;
            }
        }
        // btnDown is VISIBLE only when marketing is true and shake is false, and thirdGroup only
        // when both are true; otherwise each is INVISIBLE. Example: marketing true and shake null
        // give not-shake true, so btnDown is VISIBLE and thirdGroup is INVISIBLE.
        if ((dirtyFlags & 0xdL) != 0) {

            // read androidx.databinding.ViewDataBinding.safeUnbox(MarketingVisible) ? androidx.databinding.ViewDataBinding.safeUnbox(ShakeVisible) ? false : true : false
            androidxDatabindingViewDataBindingSafeUnboxShakeVisibleAndroidxDatabindingViewDataBindingSafeUnboxMarketingVisible1 = (androidxDatabindingViewDataBindingSafeUnboxMarketingVisible) ? androidxDatabindingViewDataBindingSafeUnboxShakeVisibleAndroidxDatabindingViewDataBindingSafeUnboxMarketingVisible : false;
            // read androidx.databinding.ViewDataBinding.safeUnbox(MarketingVisible) ? androidx.databinding.ViewDataBinding.safeUnbox(ShakeVisible) : false
            androidxDatabindingViewDataBindingSafeUnboxMarketingVisibleAndroidxDatabindingViewDataBindingSafeUnboxShakeVisible = (androidxDatabindingViewDataBindingSafeUnboxMarketingVisible) ? androidxDatabindingViewDataBindingSafeUnboxShakeVisible : false;
            if((dirtyFlags & 0xdL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxShakeVisibleAndroidxDatabindingViewDataBindingSafeUnboxMarketingVisible1) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxMarketingVisibleAndroidxDatabindingViewDataBindingSafeUnboxShakeVisible) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

            // read androidx.databinding.ViewDataBinding.safeUnbox(MarketingVisible) ? androidx.databinding.ViewDataBinding.safeUnbox(ShakeVisible) ? false : true : false ? View.VISIBLE : View.INVISIBLE
            primaryButtonMarketingVisibleViewVISIBLEViewINVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxShakeVisibleAndroidxDatabindingViewDataBindingSafeUnboxMarketingVisible1) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            // read androidx.databinding.ViewDataBinding.safeUnbox(MarketingVisible) ? androidx.databinding.ViewDataBinding.safeUnbox(ShakeVisible) : false ? View.VISIBLE : View.INVISIBLE
            thirdGroupShakeVisibleViewVISIBLEViewINVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxMarketingVisibleAndroidxDatabindingViewDataBindingSafeUnboxShakeVisible) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Views are written only under the masks they depend on, so a popup-only change, flag 0x2,
        // leaves both buttons, firstGroup and thirdGroup untouched.
        if ((dirtyFlags & 0xdL) != 0) {

            this.btnDown.setVisibility(primaryButtonMarketingVisibleViewVISIBLEViewINVISIBLE);
            this.thirdGroup.setVisibility(thirdGroupShakeVisibleViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // btnDown3 takes the inverse of marketing: INVISIBLE when true, VISIBLE when false or
            // null. INVISIBLE keeps the button's space in the layout, unlike the GONE used for
            // firstGroup and secondGroup.
            this.btnDown3.setVisibility(secondaryButtonMarketingVisibleViewINVISIBLEViewVISIBLE);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.firstGroup.setVisibility(firstGroupShakeVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.secondGroup.setVisibility(secondGroupPopupVisibleViewVISIBLEViewGONE);
        }
    }
}
