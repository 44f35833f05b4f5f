/*
 * Keeps the home screen's views in step with fourteen inputs inherited from ProfileBinding. Each
 * setter stores its field, sets one bit in mDirtyFlags, notifies observers and requests a rebind.
 * executeBindings then swaps the bits out under the lock and derives visibilities and selected
 * states from that snapshot. It writes only the views whose mask meets a dirty bit, then runs both
 * included bindings. loggedIn gates pressed, loading and animating, and updateAvailable chooses
 * between a formatted title and default text. invalidateAll sets 0x10000, the bit found in every
 * mask, which forces a full pass; the constructor ends with that call.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.util.BindingAdapters;

public class HomeBinding extends ProfileBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIndexes;
    static {
        // Creates 77 slots, numbered 0 to 76, the same count passed to mapBindings. Every
        // bindings[] index cast in the constructor must fall below it.
        includedLayouts = new androidx.databinding.ViewDataBinding.IncludedLayouts(77);
        // Both includes sit inside view 1 and fill slots 22 and 23, which the constructor casts to
        // PopupMarketingBinding and ProfileHeaderBinding. The slot numbers here and in the casts
        // must agree.
        includedLayouts.setIncludes(1, new String[] {"popup_marketing", "popup_shake_sensor"}, new int[] {22, 23}, new int[] {R.layout.popup_marketing, R.layout.popup_shake_sensor});
        // Views found by ID instead of by binding tag go to fixed slots 24 to 76, and the
        // constructor's casts depend on these numbers. For example, btn_back lands in slot 30, the
        // second view argument passed to the superclass.
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.home_text_view_24, 24);
        viewIndexes.put(R.id.btn_push_info, 25);
        viewIndexes.put(R.id.home_scroll_view_26, 26);
        viewIndexes.put(R.id.home_text_view_27, 27);
        viewIndexes.put(R.id.home_view_28, 28);
        viewIndexes.put(R.id.home_text_view_29, 29);
        viewIndexes.put(R.id.btn_back, 30);
        viewIndexes.put(R.id.home_text_view_31, 31);
        viewIndexes.put(R.id.home_view_32, 32);
        viewIndexes.put(R.id.home_text_view_33, 33);
        viewIndexes.put(R.id.btn_farm_info, 34);
        viewIndexes.put(R.id.btn_clear_cache, 35);
        viewIndexes.put(R.id.home_text_view_36, 36);
        viewIndexes.put(R.id.home_view_37, 37);
        viewIndexes.put(R.id.home_text_view_38, 38);
        viewIndexes.put(R.id.btn_village_info, 39);
        viewIndexes.put(R.id.home_text_view_40, 40);
        viewIndexes.put(R.id.home_view_41, 41);
        viewIndexes.put(R.id.home_text_view_42, 42);
        viewIndexes.put(R.id.btn_update, 43);
        viewIndexes.put(R.id.home_text_view_44, 44);
        viewIndexes.put(R.id.home_view_45, 45);
        viewIndexes.put(R.id.home_text_view_46, 46);
        viewIndexes.put(R.id.home_text_view_47, 47);
        viewIndexes.put(R.id.home_text_view_48, 48);
        viewIndexes.put(R.id.home_text_view_49, 49);
        viewIndexes.put(R.id.home_view_50, 50);
        viewIndexes.put(R.id.home_text_view_51, 51);
        viewIndexes.put(R.id.txt_push_info, 52);
        viewIndexes.put(R.id.home_text_view_53, 53);
        viewIndexes.put(R.id.btn_app_settings, 54);
        viewIndexes.put(R.id.home_text_view_55, 55);
        viewIndexes.put(R.id.home_view_56, 56);
        viewIndexes.put(R.id.home_text_view_57, 57);
        viewIndexes.put(R.id.home_image_button_58, 58);
        viewIndexes.put(R.id.home_view_59, 59);
        viewIndexes.put(R.id.btn_marketing_consent, 60);
        viewIndexes.put(R.id.home_view_61, 61);
        viewIndexes.put(R.id.btn_payment_barcode, 62);
        viewIndexes.put(R.id.home_text_view_63, 63);
        viewIndexes.put(R.id.home_view_64, 64);
        viewIndexes.put(R.id.layout_service_push, 65);
        viewIndexes.put(R.id.home_text_view_66, 66);
        viewIndexes.put(R.id.home_text_view_67, 67);
        viewIndexes.put(R.id.home_view_68, 68);
        viewIndexes.put(R.id.home_image_view_69, 69);
        viewIndexes.put(R.id.home_text_view_70, 70);
        viewIndexes.put(R.id.btn_info_receive_agree, 71);
        viewIndexes.put(R.id.home_image_view_72, 72);
        viewIndexes.put(R.id.home_text_view_73, 73);
        viewIndexes.put(R.id.btn_license, 74);
        viewIndexes.put(R.id.home_image_view_75, 75);
        viewIndexes.put(R.id.btn_integration_id, 76);
    }
    // dirty flags
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Shown only while logged out, opposite to mboundView6 and the other logged-in views.
     */
    @NonNull
    private final android.view.View mboundView10;
    /**
     * The groups mboundView2, 4, 6 and 8 follow, in turn: pressed gated by loggedIn, loading gated
     * by loggedIn, loggedIn itself, and the animating rule.
     */
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView2;
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView4;
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView6;
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView8;

    /**
     * mapBindings walks root and fills a 77-slot array using binding tags, includedLayouts and
     * viewIndexes. The private constructor then casts each slot.
     */
    public HomeBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 77, includedLayouts, viewIndexes));
    }

    /**
     * Every setter with a dirty bit follows one pattern. It stores the field, ORs in its bit under
     * the lock so it cannot race the swap in executeBindings, notifies observers of the property,
     * then asks for a rebind. enabled drives closeButton's selected state and, through the
     * animating rule, mboundView8.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Bit 0x20. Only menuButton's selected state reads checked.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    /**
     * Bit 0x4000. Shows or hides heroImage and countText together.
     */
    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    /**
     * Stored as loggedIn under bit 0x4. That bit is in the masks of seven direct visibility
     * updates and of the pressed, loading and animating gates. Setting it false hides the gated
     * groups whatever their own inputs are.
     */
    @Override
    public void setLoggedIn(boolean enabledValue) {
        this.loggedIn = enabledValue;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    /**
     * Bit 0x8000. pressed shows mboundView2 only while loggedIn is true.
     */
    @Override
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    /**
     * Bit 0x200. Controls the root visibility of headerInclude.
     */
    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    /**
     * Bit 0x800, feeding two paths. The raw value, inverted, selects rotateButton and playButton,
     * while the value gated by loggedIn feeds mboundView8.
     */
    @Override
    public void setAnimating(boolean animating) {
        this.animating = animating;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    /**
     * Bit 0x400. Controls the root visibility of footerInclude.
     */
    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    /**
     * Bit 0x80. mboundView4 shows only when loading and loggedIn are both true.
     */
    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    /**
     * Bit 0x40, which shares the 0x10050 mask with title. It picks which string ratingText shows.
     */
    @Override
    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    /**
     * Bit 0x10. The title reaches the screen only while updateAvailable is true.
     */
    @Override
    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    /**
     * Bit 0x2000. Selects zoomOutButton and, when enabled is false, decides the animating rule for
     * mboundView8.
     */
    @Override
    public void setRemovable(boolean removable) {
        this.removable = removable;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    /**
     * Bit 0x1000. Only addButton's selected state reads it.
     */
    @Override
    public void setActive(boolean active) {
        this.active = active;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    /**
     * Bit 0x8. Only pauseButton's selected state reads it.
     */
    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    /**
     * Only the field changes: there is no dirty bit, notification or rebind, and executeBindings
     * reads neither selected nor dismissed.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    /**
     * Runs on the rebind the setters request. The bits are copied and cleared under the lock, so a
     * setter that runs meanwhile sets its bit again for the next pass instead of losing it.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each input is read into a local once, so every view in this pass sees the same values
        // even if a setter runs mid-pass. Some of these locals are overwritten by the gates
        // further down.
        boolean enabledValue = loggedIn;
        boolean editable = this.editable;
        java.lang.String title = this.title;
        boolean checked = this.checked;
        boolean updateAvailable = this.updateAvailable;
        boolean loading = this.loading;
        boolean enabled = this.enabled;
        boolean focused = this.focused;
        boolean visible = this.visible;
        boolean animating = this.animating;
        boolean active = this.active;
        boolean removable = this.removable;
        boolean expanded = this.expanded;
        boolean pressed = this.pressed;
        int enabledValueVisibility;
        int disabledValueVisibility;

        // Each mask is 0x10000 plus the bits of the inputs a view depends on: 0x4 enabledValue,
        // 0x8 editable, 0x10 title, 0x20 checked, 0x40 updateAvailable, 0x80 loading, 0x100 enabled,
        // 0x200 focused, 0x400 visible, 0x800 animating, 0x1000 active, 0x2000 removable, 0x4000
        // expanded, 0x8000 pressed. 0x1a984 is the union of the four masks that read enabledValue.
        if ((dirtyFlags & 0x1a984L) != 0) {
            if ((dirtyFlags & 0x18004L) != 0) {
                // Most large constants OR'd into the local copy here and below only record which
                // branch was taken, and mDirtyFlags is not touched. 0x400000 (gated animating) and
                // 0x10000000000 (updateAvailable true) are read again further down.
                dirtyFlags |= enabledValue ? 1048576L : 524288L;
            }
            if ((dirtyFlags & 0x12904L) != 0) {
                dirtyFlags |= enabledValue ? 1073741824L : 536870912L;
            }
            if ((dirtyFlags & 0x10004L) != 0) {
                dirtyFlags |= enabledValue ? 279172874240L : 139586437120L;
            }
            if ((dirtyFlags & 0x10084L) != 0) {
                dirtyFlags |= enabledValue ? 68719476736L : 34359738368L;
            }
            // The two values are always opposite: loggedIn true gives VISIBLE and GONE, false
            // gives GONE and VISIBLE.
            if ((dirtyFlags & 0x10004L) != 0) {
                enabledValueVisibility = enabledValue ? View.VISIBLE : View.GONE;
                disabledValueVisibility = enabledValue ? View.GONE : View.VISIBLE;
            } else {
                // 0 equals View.VISIBLE but is never applied, because these views are written only
                // under the same 0x10004 mask.
                enabledValueVisibility = 0;
                disabledValueVisibility = 0;
            }
        } else {
            enabledValueVisibility = 0;
            disabledValueVisibility = 0;
        }
        if ((dirtyFlags & 0x10050L) != 0) {
            // This sets 0x10000000000 when updateAvailable is true, and only then is the formatted title
            // built.
            dirtyFlags |= updateAvailable ? 0x10000000000L : 0x8000000000L;
        }
        if ((dirtyFlags & 0x10100L) != 0 && (dirtyFlags & 0x400000L) != 0) {
            dirtyFlags |= enabled ? 0x40000L : 0x20000L;
        }
        int popupMarketingVisibility;
        // headerInclude's root is visible only while focused is true.
        if ((dirtyFlags & 0x10200L) != 0) {
            dirtyFlags |= focused ? 268435456L : 134217728L;
            popupMarketingVisibility = focused ? View.VISIBLE : View.GONE;
        } else {
            popupMarketingVisibility = 0;
        }
        int popupShakeSensorVisibility;
        // footerInclude's root is visible only while visible is true.
        if ((dirtyFlags & 0x10400L) != 0) {
            dirtyFlags |= visible ? 17592186044416L : 8796093022208L;
            popupShakeSensorVisibility = visible ? View.VISIBLE : View.GONE;
        } else {
            popupShakeSensorVisibility = 0;
        }
        boolean notAnimating;
        if ((dirtyFlags & 0x10800L) != 0) {
            // notAnimating is taken from the raw animating value before the gating below
            // overwrites the local. Moving it after that block would make rotateButton and
            // playButton follow the gated value instead.
            notAnimating = !animating;
        } else {
            notAnimating = false;
        }
        int expandedVisibility;
        if ((dirtyFlags & 0x14000L) != 0) {
            dirtyFlags |= expanded ? 17179869184L : 8589934592L;
            expandedVisibility = expanded ? View.VISIBLE : View.GONE;
        } else {
            expandedVisibility = 0;
        }
        java.lang.String titleText = null;
        java.lang.String formattedTitle;
        // Depends on the bit set in the updateAvailable step above, so it must come after that
        // step. With updateAvailable false, formattedTitle stays null here and is replaced by
        // title_default below.
        if ((dirtyFlags & 0x10000000000L) != 0) {
            // The format string comes from ratingText's resources, so it follows that view's
            // configuration.
            formattedTitle = String.format(this.ratingText.getResources().getString(R.string.title_format), title);
        } else {
            formattedTitle = null;
        }
        // pressed only counts while enabledValue is set
        int pressedVisibility;
        if ((dirtyFlags & 0x18004L) != 0) {
            if (!enabledValue) {
                // Overwrites only the local; the field keeps the caller's value. Logging in again
                // sets bit 0x4, which is in this mask, so the next pass restores mboundView2 from
                // the stored pressed value.
                pressed = false;
            }
            dirtyFlags |= pressed ? 67108864L : 33554432L;
            pressedVisibility = pressed ? View.VISIBLE : View.GONE;
        } else {
            pressedVisibility = 0;
        }
        // Applies the same gate to animating: the local becomes false while logged out. Its
        // outcome is kept only as the 0x400000 bit, which the enabled-or-removable step reads.
        if ((dirtyFlags & 0x12904L) != 0) {
            if (!enabledValue) {
                animating = false;
            }
            dirtyFlags |= animating ? 0x400000L : 0x200000L;
        } else {
            // notAnimating was taken before this point, so clearing the local here does not reach
            // rotateButton or playButton.
            animating = false;
        }
        int loadingVisibility;
        // Gated the same way: loggedIn true with loading true gives mboundView4 VISIBLE, and any
        // other pair gives GONE.
        if ((dirtyFlags & 0x10084L) != 0) {
            if (!enabledValue) {
                loading = false;
            }
            dirtyFlags |= loading ? 16777216L : 8388608L;
            loadingVisibility = loading ? View.VISIBLE : View.GONE;
        } else {
            loadingVisibility = 0;
        }
        // If updateAvailable is true, the text is title_format filled with title. If updateAvailable is false,
        // it is title_default and title is ignored.
        if ((dirtyFlags & 0x10050L) != 0) {
            if (!updateAvailable) {
                formattedTitle = this.ratingText.getResources().getString(R.string.title_default);
            }
            titleText = formattedTitle;
        }
        if ((dirtyFlags & 0x400000L) != 0) {
            dirtyFlags |= enabled ? 0x40000L : 0x20000L;
        }
        boolean enabledOrRemovable;
        // True only if the gated animating value was true, and then it equals enabled, or
        // removable when enabled is false.
        if ((dirtyFlags & 0x400000L) != 0) {
            enabledOrRemovable = enabled ? true : removable;
        } else {
            enabledOrRemovable = false;
        }
        int animatingVisibility;
        // Example: loggedIn true, animating true, enabled false, removable true gives
        // enabledOrRemovable true and mboundView8 VISIBLE. With loggedIn false, animating is
        // cleared, 0x400000 stays unset and the group is GONE.
        if ((dirtyFlags & 0x12904L) != 0) {
            if (!animating) {
                enabledOrRemovable = false;
            }
            dirtyFlags |= enabledOrRemovable ? 4398046511104L : 2199023255552L;
            animatingVisibility = enabledOrRemovable ? View.VISIBLE : View.GONE;
        } else {
            animatingVisibility = 0;
        }

        if ((dirtyFlags & 0x10100L) != 0) {
                // Selection states map one to one: enabled to closeButton, checked to menuButton,
                // active to addButton, removable to zoomOutButton, editable to pauseButton.
                BindingAdapters.setSelected(this.closeButton, enabled);
        }

        if ((dirtyFlags & 0x10020L) != 0) {
                BindingAdapters.setSelected(this.menuButton, checked);
        }

        if ((dirtyFlags & 0x11000L) != 0) {
                BindingAdapters.setSelected(this.addButton, active);
        }

        if ((dirtyFlags & 0x12000L) != 0) {
                BindingAdapters.setSelected(this.zoomOutButton, removable);
        }

        if ((dirtyFlags & 0x10800L) != 0) {
                BindingAdapters.setSelected(this.rotateButton, notAnimating);
                BindingAdapters.setSelected(this.playButton, notAnimating);
        }

        if ((dirtyFlags & 0x10008L) != 0) {
                BindingAdapters.setSelected(this.pauseButton, editable);
        }

        if ((dirtyFlags & 0x14000L) != 0) {
                this.heroImage.setVisibility(expandedVisibility);
                this.countText.setVisibility(expandedVisibility);
        }

        if ((dirtyFlags & 0x10200L) != 0) {
                this.headerInclude.getRoot().setVisibility(popupMarketingVisibility);
        }

        // mboundView10 is the only view here shown while logged out. The other six appear only
        // while logged in.
        if ((dirtyFlags & 0x10004L) != 0) {
                this.mboundView10.setVisibility(disabledValueVisibility);
                this.mboundView6.setVisibility(enabledValueVisibility);
                this.brandText.setVisibility(enabledValueVisibility);
                this.emailText.setVisibility(enabledValueVisibility);
                this.websiteText.setVisibility(enabledValueVisibility);
                this.spacerBottom.setVisibility(enabledValueVisibility);
                this.highlightView.setVisibility(enabledValueVisibility);
        }

        if ((dirtyFlags & 0x18004L) != 0) {
                this.mboundView2.setVisibility(pressedVisibility);
        }

        if ((dirtyFlags & 0x10084L) != 0) {
                this.mboundView4.setVisibility(loadingVisibility);
        }

        if ((dirtyFlags & 0x12904L) != 0) {
                this.mboundView8.setVisibility(animatingVisibility);
        }

        if ((dirtyFlags & 0x10400L) != 0) {
                this.footerInclude.getRoot().setVisibility(popupShakeSensorVisibility);
        }

        // ratingText changes only when title, updateAvailable or a full invalidation is pending.
        if ((dirtyFlags & 0x10050L) != 0) {
                TextViewBindingAdapter.setText(this.ratingText, titleText);
        }
        // batch finished
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.headerInclude);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.footerInclude);
    }

    /**
     * Reports pending work when this binding has any dirty bit or either include does. Only
     * mDirtyFlags is read under the lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerInclude.hasPendingBindings()) {
            return true;
        }
        if (footerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the flags with 0x10000 instead of ORing. Because every mask in executeBindings
     * contains 0x10000, the next pass updates every bound view anyway. The includes are
     * invalidated too, so their next pass is also full.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10000L;
        }
        headerInclude.invalidateAll();
        footerInclude.invalidateAll();
        requestRebind();
    }

    /**
     * Passes 2 as the local field count, then the views by slot in the order ProfileBinding's
     * constructor takes them. Slots 22 and 23 are the include bindings built from includedLayouts,
     * and slot 0 is the root CoordinatorLayout.
     */
    private HomeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[30]
            , (android.widget.ImageButton) bindings[25]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[39]
            , (android.widget.ImageButton) bindings[35]
            , (android.widget.ImageButton) bindings[34]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[58]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[43]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[65]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[75]
            , (android.widget.ImageView) bindings[69]
            , (android.widget.ImageView) bindings[72]
            , (PopupMarketingBinding) bindings[22]
            , (ProfileHeaderBinding) bindings[23]
            , (androidx.core.widget.NestedScrollView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[60]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[63]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[62]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[76]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[57]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[54]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[52]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[42]
            , (android.view.View) bindings[56]
            , (android.view.View) bindings[28]
            , (android.view.View) bindings[50]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[61]
            , (android.view.View) bindings[32]
            , (android.view.View) bindings[68]
            , (android.view.View) bindings[64]
            , (android.view.View) bindings[37]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[59]
            , (android.view.View) bindings[45]
            , (android.view.View) bindings[41]
            );
        // Clearing the tags drops the markers that mapBindings matched on when it located these
        // views.
        this.closeButton.setTag(null);
        this.menuButton.setTag(null);
        this.addButton.setTag(null);
        this.zoomOutButton.setTag(null);
        this.rotateButton.setTag(null);
        this.playButton.setTag(null);
        this.pauseButton.setTag(null);
        this.coordinatorLayout.setTag(null);
        this.heroImage.setTag(null);
        // Registers headerInclude as a child of this binding; footerInclude is registered further
        // down.
        setContainedBinding(this.headerInclude);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // mboundView10 is filled from slot 21, not slot 10. Likewise mboundView2, 4, 6 and 8 come
        // from slots 3, 5, 7 and 9.
        this.mboundView10 = (android.view.View) bindings[21];
        this.mboundView10.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.Group) bindings[3];
        this.mboundView2.setTag(null);
        this.mboundView4 = (androidx.constraintlayout.widget.Group) bindings[5];
        this.mboundView4.setTag(null);
        this.mboundView6 = (androidx.constraintlayout.widget.Group) bindings[7];
        this.mboundView6.setTag(null);
        this.mboundView8 = (androidx.constraintlayout.widget.Group) bindings[9];
        this.mboundView8.setTag(null);
        setContainedBinding(this.footerInclude);
        this.ratingText.setTag(null);
        this.brandText.setTag(null);
        this.emailText.setTag(null);
        this.websiteText.setTag(null);
        this.countText.setTag(null);
        this.spacerBottom.setTag(null);
        this.highlightView.setTag(null);
        // setRootTag ties root to this binding. invalidateAll comes last, after every field has
        // been assigned, because it touches both includes and schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }
}
