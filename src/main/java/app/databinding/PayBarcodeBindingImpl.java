/*
 * Binds a payment barcode screen's views from eight inputs: a PayBarcodeData object, five boolean
 * screen states (enabled, refreshing, loading, processing, expired) and two enum selections. Each
 * setter stores its value, sets one bit in mDirtyFlags and asks for a rebind. executeBindings then
 * snapshots and clears those bits and derives texts, drawables and visibilities only for the
 * sections whose input bits are set, before writing them to the views. Bit 2048 comes from
 * invalidateAll and is part of every section mask, so a full invalidation redraws every section.
 * Three included layouts get their own visibility and the barcode number, and they are flushed at
 * the end of each pass.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import app.util.BindingAdapters;
import com.dorvoria.today.core.util.AppHelper;
import com.dorvoria.today.data.model.pay.PayBarcodeData;
import com.dorvoria.today.data.model.pay.PayTradersCash;
import com.dorvoria.today.data.model.pay.PayTradersInfo;
import app.config.PgType;
import app.payment.MembershipGrade;
import app.payment.PayType;
import com.dorvoria.today.R;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Passes the mapped views into the PayBarcodeBinding fields through its constructor and keeps the
 * dirty bits that decide which views executeBindings rewrites.
 */
public class PayBarcodeBindingImpl extends PayBarcodeBinding {

    /**
     * Records that the view in slot 3 contains three included layouts, whose bindings occupy slots
     * 39 to 41 of the mapped array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that have no binding expression to fixed slots 42 to 55, so mapBindings can
     * place those views into the array by id.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        // 56 is the size of the array built by mapBindings; every index read in the constructor
        // must stay below it.
        sIncludes = new ViewDataBinding.IncludedLayouts(56);
        sIncludes.setIncludes(
            3,
            new String[] { "popup_barcode_number", "popup_tr_cash", "popup_ematicon" },
            new int[] { 39, 40, 41 },
            new int[] { R.layout.popup_barcode_number, R.layout.popup_tr_cash, R.layout.popup_ematicon }
        );
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 42);
        sViewsWithIds.put(R.id.contentLayout, 43);
        sViewsWithIds.put(R.id.topDivider, 44);
        sViewsWithIds.put(R.id.titleText, 45);
        sViewsWithIds.put(R.id.actionButton, 46);
        sViewsWithIds.put(R.id.labelText, 47);
        sViewsWithIds.put(R.id.captionText, 48);
        sViewsWithIds.put(R.id.middleDivider, 49);
        sViewsWithIds.put(R.id.descriptionText, 50);
        sViewsWithIds.put(R.id.lineDivider, 51);
        sViewsWithIds.put(R.id.noticeText, 52);
        sViewsWithIds.put(R.id.iconImage, 53);
        sViewsWithIds.put(R.id.footerLayout, 54);
        sViewsWithIds.put(R.id.bottomDivider, 55);
    }

    /**
     * Pending-change bits: 8 data, 16 expired, 32 refreshing, 64 loading, 128 userInfo, 256
     * processing, 512 paymentInfo, 1024 enabled, 2048 full refresh. It starts with every bit set,
     * and the constructor's invalidateAll call replaces that with 2048.
     */
    private long mDirtyFlags = -1L;
    /**
     * Second word of pending bits. No setter writes it; invalidateAll and executeBindings clear
     * it, and hasPendingBindings still checks it.
     */
    private long mDirtyFlags2 = -1L;

    /**
     * Slot 3 of the mapped array, the card area that hosts the three included layouts.
     */
    private final ConstraintLayout mCardLayout;

    /**
     * Slot 0, the root view. It is shown only when userInfo is the barcode PayType.
     */
    private final ConstraintLayout mBarcodeContainer;
    /**
     * Shown while enabled and INVISIBLE (keeping its space) otherwise; mGroupSecond does the
     * opposite.
     */
    private final Group mGroupFirst;
    private final Group mGroupSecond;

    /**
     * mapBindings walks the inflated view tree and fills a 56-slot array using sIncludes and
     * sViewsWithIds; the private constructor then unpacks that array.
     */
    public PayBarcodeBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 56, sIncludes, sViewsWithIds));
    }

    /**
     * Hands each slot to the superclass by index. The argument 3 is the count of observable local
     * fields given to ViewDataBinding, and slots 39 to 41 become the three included bindings.
     */
    private PayBarcodeBindingImpl(DataBindingComponent component, View view, Object[] objects) {
        super(component, view, 3, (ImageButton) objects[17], (ImageButton) objects[46], (TextView) objects[1], (ImageView) objects[53], (ImageButton) objects[10], (ImageView) objects[24], (TextView) objects[2], (ImageButton) objects[32], (ImageButton) objects[20], (ImageButton) objects[29], (ImageButton) objects[25], (Guideline) objects[42], (ImageView) objects[8], (ImageView) objects[35], (ImageView) objects[4], (ConstraintLayout) objects[43], (ConstraintLayout) objects[54], (IconGridBinding) objects[40], (PopupBarcodeNumberBinding) objects[39], (ImageTextBindingBase) objects[41], (TextView) objects[18], (TextView) objects[38], (TextView) objects[13], (TextView) objects[14], (TextView) objects[16], (TextView) objects[45], (TextView) objects[47], (TextView) objects[48], (TextView) objects[34], (TextView) objects[22], (TextView) objects[31], (TextView) objects[27], (TextView) objects[52], (TextView) objects[19], (TextView) objects[7], (TextView) objects[6], (TextView) objects[36], (TextView) objects[37], (TextView) objects[50], (TextView) objects[23], (TextView) objects[5], (TextView) objects[33], (TextView) objects[21], (TextView) objects[30], (TextView) objects[26], (View) objects[15], (View) objects[44], (View) objects[9], (View) objects[49], (View) objects[55], (View) objects[28], (View) objects[51]);

        // Clearing the tags removes the data binding markers left by inflation. It must run before
        // setRootTag, and tags are set again later (backButton, zoomInButton and others) to carry state.
        backButton.setTag(null);
        titleText.setTag(null);
        helpButton.setTag(null);
        infoImage.setTag(null);
        subtitleText.setTag(null);
        zoomInButton.setTag(null);
        zoomOutButton.setTag(null);
        brightnessButton.setTag(null);
        shareButton.setTag(null);
        cardImage.setTag(null);
        cardBrandImage.setTag(null);
        cardChipImage.setTag(null);
        // Slots 0, 11, 12 and 3 are kept in private fields of this class and cleared like the
        // other tagged views.
        mBarcodeContainer = (ConstraintLayout) objects[0];
        mBarcodeContainer.setTag(null);
        mGroupFirst = (Group) objects[11];
        mGroupFirst.setTag(null);
        mGroupSecond = (Group) objects[12];
        mGroupSecond.setTag(null);
        mCardLayout = (ConstraintLayout) objects[3];
        mCardLayout.setTag(null);

        // Makes each included binding a child of this one, so a rebind requested by a child is
        // routed through this binding.
        setContainedBinding(includedHeader);
        setContainedBinding(includedBody);
        setContainedBinding(includedFooter);

        merchantText.setTag(null);
        amountText.setTag(null);
        barcodeText.setTag(null);
        numberText.setTag(null);
        statusText.setTag(null);
        expiryText.setTag(null);
        couponText.setTag(null);
        totalText.setTag(null);
        balanceText.setTag(null);
        captionText.setTag(null);
        dateText.setTag(null);
        extraText.setTag(null);
        timeText.setTag(null);
        valueText.setTag(null);
        labelText.setTag(null);
        feeText.setTag(null);
        pointText.setTag(null);
        descriptionText.setTag(null);
        detailText.setTag(null);
        warningText.setTag(null);
        dividerTop.setTag(null);
        dividerMiddle.setTag(null);
        spacerTop.setTag(null);

        // Tags the root with this binding so it can be looked up from the view later. This runs
        // after the tag clearing above, so the root tag survives.
        setRootTag(view);
        // Schedules the first pass with the full-refresh bit and also invalidates the includes, so
        // every view is bound once before any setter is called.
        invalidateAll();
    }

    /**
     * Bit 8 drives every section whose mask contains 0x8: balances and their use texts, card
     * texts, traders cash and membership grade. Property id 6 is sent to observers before the
     * rebind is requested.
     */
    @Override
    public void setPayBarcodeData(PayBarcodeData data) {
        payBarcodeData = data;
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Bit 1024 (0x400) drives masks 0xc00 and 0xc08: the two button groups, helpButton, cardImage,
     * dividerMiddle and the card member name visibility.
     */
    @Override
    public void setEnabled(boolean value) {
        isEnabled = value;
        synchronized (this) {
            mDirtyFlags |= 1024L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * Bit 32 (0x20) drives 0x820 (toggle drawables, captionText and descriptionText) and 0x828
     * (rows whose visibility depends on both data and the refresh state).
     */
    @Override
    public void setRefreshing(boolean value) {
        isRefreshing = value;
        synchronized (this) {
            mDirtyFlags |= 32L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Bit 64 feeds mask 0x840, which shows includedHeader's root while loading.
     */
    @Override
    public void setLoading(boolean value) {
        isLoading = value;
        synchronized (this) {
            mDirtyFlags |= 64L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    /**
     * Bit 256 feeds mask 0x900, which shows includedBody's root while processing.
     */
    @Override
    public void setProcessing(boolean value) {
        isProcessing = value;
        synchronized (this) {
            mDirtyFlags |= 256L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    /**
     * Bit 16 feeds mask 0x810, which shows includedFooter's root while expired.
     */
    @Override
    public void setExpired(boolean value) {
        isExpired = value;
        synchronized (this) {
            mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    /**
     * Bit 512 feeds mask 0xa00, which chooses the error detail text in timeText and the icon in
     * cardBrandImage.
     */
    @Override
    public void setPaymentInfo(PgType type) {
        paymentInfo = type;
        synchronized (this) {
            mDirtyFlags |= 512L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * Bit 128 feeds mask 0x880. mBarcodeContainer is shown only for PayType.Barcode, so null hides
     * it.
     */
    @Override
    public void setUserInfo(PayType type) {
        userInfo = type;
        synchronized (this) {
            mDirtyFlags |= 128L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    /**
     * Assigns instead of ORing: 2048 alone is enough because every section mask includes 0x800, so
     * one pass redraws all sections. Invalidating the includes makes their own bindings run again
     * too.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2048L;
            mDirtyFlags2 = 0L;
        }
        includedHeader.invalidateAll();
        includedFooter.invalidateAll();
        includedBody.invalidateAll();
        super.requestRebind();
    }

    /**
     * Reports work if either dirty word is non-zero or if any included binding has pending work.
     */
    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {
            if (mDirtyFlags != 0L || mDirtyFlags2 != 0L) {
                return true;
            }
        }

        if (includedHeader.hasPendingBindings()) {
            return true;
        }

        if (includedFooter.hasPendingBindings()) {
            return true;
        }

        if (includedBody.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    /**
     * Runs in three stages: read the dirty bits, compute values section by section, then write
     * them to the views. The order matters because later steps reuse earlier results such as
     * tradersInfo, cash, notRefreshing and bSignup. High bits ORed into localFlags and localFlags2
     * record which branch a condition took, and some later guards test those bits.
     */
    @Override
    protected void executeBindings() {

        long localFlags, localFlags2;

        // The snapshot and clear happen under the lock, so a setter called during this pass sets a
        // fresh bit and gets its own later pass instead of being lost.
        synchronized (this) {
            localFlags = mDirtyFlags;
            mDirtyFlags = 0L;
            localFlags2 = mDirtyFlags2;
            mDirtyFlags2 = 0L;
        }

        // Input fields are copied to locals once, so every computation in this pass works from the
        // same values.
        PayBarcodeData data = payBarcodeData;
        boolean expired = isExpired;
        boolean processing = isProcessing;
        boolean refreshing = isRefreshing;
        boolean loading = isLoading;
        PayType userInfo = this.userInfo;
        PgType paymentInfo = this.paymentInfo;
        boolean enabled = isEnabled;
        // 0 equals View.VISIBLE. This stays visible unless the availability check near the end
        // sets it to GONE.
        int trCashPointVisibility = 0;

        // PayBarcodeData
        String cardNo = null;
        String cardName = null;
        String cardMemName = null;
        String barcodeNo = null;
        String usePgPoint = null;
        boolean bIsUseSpoint = false;
        boolean bIsUseTrCash = false;
        boolean bIsUseEmoney = false;
        boolean bUseCoupon = false;
        boolean bIsUsePgPoint = false;
        boolean bIsUseEMartiCon = false;
        boolean hasEmoney = false;
        boolean hasEmartiCon = false;
        boolean hasSpoint = false;
        boolean bHasPgPoint = false;
        boolean bIsPgPointNull = false;
        boolean notEmployee = false;
        boolean bIsCardMemNameNull = false;
        int employeeVisibility = 0;
        String emoneyText = null;
        String emartiConText = null;
        String spointText = null;
        String pgPointText = null;
        String couponText = null;
        String pgPointUseText = null;
        String emartiConUseText = null;
        String spointUseText = null;

        // PayTradersInfo
        PayTradersInfo tradersInfo = null;
        PayTradersCash cash = null;
        boolean isEmoneyAgreeYN = false;
        boolean bIsUniverseYN = false;
        boolean hasMembership = false;
        boolean bSignup = false;
        boolean hasTrCashPoint = false;
        String trCashPointText = null;
        int gradeTextRes = 0;
        int gradeTextColorRes = 0;
        int gradeBackgroundRes = 0;

        // Outer gate for data-derived values. Mask 0xc28 covers data (0x8), refreshing (0x20),
        // enabled (0x400) or a full refresh. For example, setRefreshing alone gives 0x20: that
        // enters here, skips the 0x808 block and runs the 0x828 block.
        if ((localFlags & 0xc28L) != 0) {

            // Data or full refresh. With null data every string stays null and every flag false.
            if ((localFlags & 0x808L) != 0) {

                String useSpoint = null;
                String emoneyString = null;
                String eMartiCon = null;
                String sPointString = null;
                String balance = null;
                String useTrCash = null;
                String useEmoney = null;
                String useCoupon = null;
                String useEMartiCon = null;
                String employee = null;
                if (data != null) {
                    useSpoint = data.getUseSpoint();
                    cardNo = data.getCardNo();
                    emoneyString = data.getEmoney();
                    eMartiCon = data.getEmartiCon();
                    sPointString = data.getSpoint();
                    cardName = data.getCardName();
                    balance = data.getPgPoint();
                    useTrCash = data.getUseTrCashYN();
                    useEmoney = data.getUseEmoney();
                    useCoupon = data.getUseCoupon();
                    usePgPoint = data.getUsePgPoint();
                    useEMartiCon = data.getUseEmartiConYN();
                    barcodeNo = data.getBarcodeNo();
                    employee = data.isEmployee();
                }
                // Yes/no strings are compared with "Y" ignoring case, and null or any other value
                // counts as false. For example, "y" gives true, while "N" and null give false.
                bIsUseSpoint = (useSpoint != null) && useSpoint.equalsIgnoreCase("Y");
                if ((localFlags & 0x808L) != 0) {
                    if (bIsUseSpoint)
                        localFlags |= 0x800000L;
                    else
                        localFlags |= 0x400000L;
                }
                // Zero means exactly the string "0". Null is not zero, so a null balance still
                // counts as present, and "00" is not zero either.
                boolean bIsEmoneyZero = (emoneyString != null) ? emoneyString.equals("0") : false;
                String sTotal = AppHelper.formatNumber(emoneyString);
                String sRemain = AppHelper.formatNumber(eMartiCon);
                String sPoint = AppHelper.formatNumber(sPointString);
                // A missing pg point is tracked twice: bIsPgPointNull later forces amountText
                // visible, and bHasPgPoint gates valueText.
                bIsPgPointNull = (balance == null);
                String sPgPoint = AppHelper.formatNumber(balance);
                bHasPgPoint = (balance != null);
                // The point-present bit set here later allows usePgPoint to be tested against "N".
                if ((localFlags & 0x808L) != 0) {
                    if (bIsPgPointNull)
                        localFlags |= 0x80000000000L;
                    else
                        localFlags |= 0x40000000000L;
                }
                if ((localFlags & 0x808L) != 0) {
                    if (bHasPgPoint)
                        localFlags2 |= 0x2000L;
                    else
                        localFlags2 |= 0x1000L;
                }
                boolean bIsEMartiConZero = (eMartiCon != null) ? eMartiCon.equals("0") : false;
                boolean bIsSpointZero = (sPointString != null) ? sPointString.equals("0") : false;
                bIsUseTrCash = (useTrCash != null) ? useTrCash.equalsIgnoreCase("Y") : false;
                if ((localFlags & 0x2000000L) != 0) {
                    if (bIsUseTrCash)
                        localFlags2 |= 0x200000L;
                    else
                        localFlags2 |= 0x100000L;
                }
                bIsUseEmoney = (useEmoney != null) ? useEmoney.equalsIgnoreCase("Y") : false;
                if ((localFlags & 0x20000000000L) != 0) {
                    if (bIsUseEmoney)
                        localFlags2 |= 0x2L;
                    else
                        localFlags2 |= 0x1L;
                }
                bUseCoupon = useCoupon != null ? useCoupon.equalsIgnoreCase("Y") : false;
                if ((localFlags & 0x808L) != 0) {
                    if (bUseCoupon)
                        localFlags |= 0x20000000L;
                    else
                        localFlags |= 0x10000000L;
                }
                bIsUsePgPoint = (usePgPoint != null) ? usePgPoint.equalsIgnoreCase("Y") : false;
                if ((localFlags & 0x808L) != 0) {
                    if (bIsUsePgPoint)
                        localFlags |= 0x20000000000000L;
                    else
                        localFlags |= 0x10000000000000L;
                }
                bIsUseEMartiCon = (useEMartiCon != null) ? useEMartiCon.equalsIgnoreCase("Y") : false;
                if ((localFlags & 0x808L) != 0) {
                    if (bIsUseEMartiCon)
                        localFlags |= 0x80000000L;
                    else
                        localFlags |= 0x40000000L;
                }
                // The employee flag sets extraText visibility here and, through bit 0x800 of
                // localFlags2, decides whether the mate flag is read later.
                boolean bIsEmployee = employee != null ? employee.equalsIgnoreCase("Y") : false;
                if ((localFlags & 0x808L) != 0) {
                    if (bIsEmployee)
                        localFlags |= 0x200000000L;
                    else
                        localFlags |= 0x100000000L;
                }

                // detailText gets the used or unused string depending on its use flag.
                if (bIsUseSpoint) {
                    spointUseText = this.detailText.getResources().getString(R.string.used);
                } else {
                    spointUseText = this.detailText.getResources().getString(R.string.unused);
                }

                // These has-balance flags become Boolean tags on zoomOutButton, zoomInButton and
                // brightnessButton.
                hasEmoney = !bIsEmoneyZero;
                // Each formatted amount is inserted into a format string resource, with the lookup
                // done through a view's Resources.
                emoneyText = this.couponText.getResources().getString(R.string.remain_amount, sTotal);
                emartiConText = this.expiryText.getResources().getString(R.string.member_price, sRemain);
                spointText = this.totalText.getResources().getString(R.string.point_amount, sPoint);
                pgPointText = this.valueText.getResources().getString(R.string.member_price, sPgPoint);
                hasEmartiCon = !bIsEMartiConZero;
                hasSpoint = !bIsSpointZero;
                // merchantText shows success or failure wording depending on the coupon flag.
                couponText = this.merchantText.getResources().getString(bUseCoupon ? R.string.coupon_content_success : R.string.coupon_content_failed);
                if (bIsUsePgPoint) {
                    pgPointUseText = this.amountText.getResources().getString(R.string.used);
                } else {
                    pgPointUseText = this.amountText.getResources().getString(R.string.unused);
                }
                if (bIsUseEMartiCon) {
                    emartiConUseText = this.pointText.getResources().getString(R.string.used);
                } else {
                    emartiConUseText = this.pointText.getResources().getString(R.string.unused);
                }
                if (bIsEmployee) {
                    employeeVisibility = View.VISIBLE;
                } else {
                    employeeVisibility = View.GONE;
                }
                // notEmployee is used later to force isMate false for employees.
                notEmployee = !bIsEmployee;
                if ((localFlags & 0x808L) != 0) {
                    if (!bIsEmployee)
                        localFlags2 |= 0x800L;
                    else
                        localFlags2 |= 0x400L;
                }
            }

            // Data, refreshing or full refresh. Agreement, traders info and universe flag are read
            // here because the refresh-dependent visibilities below also need them.
            if ((localFlags & 0x828L) != 0) {

                String universeYn = null;
                if (data != null) {
                    isEmoneyAgreeYN = data.getEmoneyAgreeYn();
                    tradersInfo = data.getTradersInfo();
                    universeYn = data.getUniverseYN();
                }
                if ((localFlags & 0x828L) != 0) {
                    if (isEmoneyAgreeYN)
                        localFlags |= 0x20000L;
                    else
                        localFlags |= 0x10000L;
                }
                // This bit is set only on the agreed path with data or a full refresh, so the
                // e-money use text below is computed only when agreed. Otherwise it is replaced by
                // not_agreed.
                if ((localFlags & 0x808L) != 0) {
                    if (isEmoneyAgreeYN)
                        localFlags |= 0x20000000000L;
                    else
                        localFlags |= 0x10000000000L;
                }

                // PayTradersCash
                if ((localFlags & 0x808L) != 0) {
                    // Null traders info or null cash leaves point null and the point text null.
                    if (tradersInfo != null) {
                        cash = tradersInfo.getCash();
                    }
                    Integer point = null;
                    String pointString = null;
                    if (cash != null) {
                        point = cash.getPoint();
                        pointString = cash.getPointString();
                    }
                    // safeUnbox turns a null Integer into 0, so a missing point counts as no point
                    // and shareButton's tag becomes FALSE.
                    int trCashPoint = ViewDataBinding.safeUnbox(point);
                    String sPointStr = AppHelper.formatNumber(pointString);
                    hasTrCashPoint = trCashPoint != 0;
                    // balanceText shows the formatted point string, not the integer point.
                    trCashPointText = this.balanceText.getResources().getString(R.string.member_price, sPointStr);
                }

                // MembershipGrade
                MembershipGrade membershipGrade = null;
                Boolean signup = null;
                if (tradersInfo != null) {
                    membershipGrade = tradersInfo.getMembershipGrade();
                    signup = tradersInfo.getSignup();
                }
                bIsUniverseYN = (universeYn != null) ? universeYn.equalsIgnoreCase("Y") : false;
                if ((localFlags & 0x828L) != 0) {
                    if (bIsUniverseYN)
                        localFlags |= 36028797018963968L;
                    else
                        localFlags |= 18014398509481984L;
                }
                boolean bindGrade = (localFlags & 0x808L) != 0;
                // Grade resource ids stay 0 when there is no grade. The feeText adapters that use
                // them run only on data or a full refresh.
                if (bindGrade && membershipGrade != null) {
                    gradeTextRes = membershipGrade.getNameResId();
                    gradeTextColorRes = membershipGrade.getColorResId();
                    gradeBackgroundRes = membershipGrade.getThemeResId();
                }
                hasMembership = membershipGrade != null;
                // A null signup unboxes to false, which counts as not joined.
                bSignup = ViewDataBinding.safeUnbox(signup);
                if ((localFlags & 0x828L) != 0) {
                    if (hasMembership)
                        localFlags2 |= 0x800000L;
                    else
                        localFlags2 |= 0x400000L;
                }
                // Bit 0x2000000, set here on signup with data or a full refresh, lets the traders
                // cash use text be computed below. Without signup, that text becomes not_joined.
                if (bindGrade) {
                    if (bSignup)
                        localFlags |= 0x2000000L;
                    else
                        localFlags |= 0x1000000L;
                }
                if ((localFlags & 0x828L) != 0) {
                    if (bSignup)
                        localFlags2 |= 0x2000000L;
                    else
                        localFlags2 |= 0x1000000L;
                }
            }

            // The card member name is reread when data or enabled changes, because its visibility
            // depends on both.
            if ((localFlags & 0xc08L) != 0) {
                if (data != null) {
                    cardMemName = data.getCardMemName();
                }
                bIsCardMemNameNull = cardMemName == null;
                if ((localFlags & 0xc08L) != 0) {
                    if (bIsCardMemNameNull)
                        localFlags2 |= 0x8000000L;
                    else
                        localFlags2 |= 0x4000000L;
                }
            }
        }

        int footerVisibility = 0;
        // expired shows includedFooter's root; otherwise the root is GONE.
        if ((localFlags & 0x810L) != 0) {
            if ((localFlags & 0x810L) != 0) {
                if (expired)
                    localFlags |= 0x2000L;
                else
                    localFlags |= 0x1000L;
            }
            footerVisibility = expired ? View.VISIBLE : View.GONE;
        }

        int refreshColor = 0;
        Drawable btnBackDrawable = null;
        Drawable btnRightDrawable = null;
        Drawable btnTenKeyDrawable = null;
        Drawable btnZoomInDrawable = null;
        Drawable btnZoomOutDrawable = null;
        boolean notRefreshing = false;
        int refreshingVisibility = 0;
        // The whole block needs 0x828, but the toggle resources inside it need only 0x820.
        if ((localFlags & 0x828L) != 0) {
            if ((localFlags & 0x820L) != 0) {
                if (refreshing) {
                    localFlags |= 0x8000000000208000L;
                    localFlags2 |= 139586600960L;
                } else {
                    localFlags |= 0x4000000000104000L;
                    localFlags2 |= 69793300480L;
                }
            }
            if ((localFlags & 0x820L) != 0) {
                // Each toggle image picks the on or off drawable from refreshing, and
                // dividerMiddle gets the matching color.
                btnBackDrawable = AppCompatResources.getDrawable(backButton.getContext(), refreshing ? R.drawable.toggle_on : R.drawable.toggle_off);
                btnRightDrawable = AppCompatResources.getDrawable(zoomInButton.getContext(), refreshing ? R.drawable.toggle_on : R.drawable.toggle_off);
                refreshColor = getColorFromResource(dividerMiddle, refreshing ? R.color.toggle_on : R.color.toggle_off);
                btnTenKeyDrawable = AppCompatResources.getDrawable(zoomOutButton.getContext(), refreshing ? R.drawable.toggle_on : R.drawable.toggle_off);
                btnZoomInDrawable = AppCompatResources.getDrawable(brightnessButton.getContext(), refreshing ? R.drawable.toggle_on : R.drawable.toggle_off);
                btnZoomOutDrawable = AppCompatResources.getDrawable(shareButton.getContext(), refreshing ? R.drawable.toggle_on : R.drawable.toggle_off);
                // captionText and descriptionText are shown only while refreshing.
                refreshingVisibility = refreshing ? View.VISIBLE : View.GONE;
            }
            // notRefreshing feeds the membership, signup and cash availability visibilities below.
            notRefreshing = !refreshing;
            if ((localFlags & 0x828L) != 0) {
                if (!refreshing)
                    localFlags |= 0x200000000080000L;
                else
                    localFlags |= 0x100000000040000L;
            }
        }

        int headerVisibility = 0;
        // loading shows includedHeader's root.
        if ((localFlags & 0x840L) != 0) {
            if ((localFlags & 0x840L) != 0) {
                if (loading)
                    localFlags2 |= 0x20000000L;
                else
                    localFlags2 |= 0x10000000L;
            }
            headerVisibility = loading ? View.VISIBLE : View.GONE;
        }

        int barcodeContainerVisibility = 0;
        if ((localFlags & 0x880L) != 0) {
            // Identity comparison on the enum, so a null userInfo hides the container.
            boolean isBarcodeType = userInfo == PayType.Barcode;
            if ((localFlags & 0x880L) != 0) {
                if (isBarcodeType)
                    localFlags |= 35184372088832L;
                else
                    localFlags |= 17592186044416L;
            }
            barcodeContainerVisibility = isBarcodeType ? View.VISIBLE : View.GONE;
        }

        int infoVisibility = 0;
        if ((localFlags & 0x900L) != 0) {
            if ((localFlags & 0x900L) != 0) {
                if (processing)
                    localFlags |= 576460752303423488L;
                else
                    localFlags |= 288230376151711744L;
            }
            infoVisibility = processing ? View.VISIBLE : View.GONE;
        }

        String errDetailText = null;
        Drawable errorDetailIcon = null;
        if ((localFlags & 0xa00L) != 0) {

            // Only the one PgType constant tested here selects error_pay_detail and
            // pay_icon_small. Every other value, null included, gets error_pay_ars and
            // ars_icon_small.
            boolean isSsgPay = paymentInfo == PgType.SSGPay;
            if ((localFlags & 0xa00L) != 0) {
                if (isSsgPay) {
                    localFlags |= 0x8000000000000L;
                    localFlags2 |= 0x80000L;
                } else {
                    localFlags |= 0x4000000000000L;
                    localFlags2 |= 0x40000L;
                }
            }

            if (isSsgPay) {
                errDetailText = timeText.getResources().getString(R.string.error_pay_detail);
            } else {
                errDetailText = timeText.getResources().getString(R.string.error_pay_ars);
            }

            if (isSsgPay) {
                errorDetailIcon = AppCompatResources.getDrawable(cardBrandImage.getContext(), R.drawable.pay_icon_small);
            } else {
                errorDetailIcon = AppCompatResources.getDrawable(cardBrandImage.getContext(), R.drawable.ars_icon_small);
            }
        }

        int secondaryButtonVisibilty = 0;
        int primaryButtonVisibility = 0;
        int errorVisibility = 0;
        if ((localFlags & 0xc00L) != 0) {

            if ((localFlags & 0xc00L) != 0) {
                if (enabled) {
                    localFlags |= 0x2000000000L;
                    localFlags2 |= 520L;
                } else {
                    localFlags |= 0x1000000000L;
                    localFlags2 |= 260L;
                }
            }
            // When enabled, the first group is shown and the second group, cardImage and
            // dividerMiddle are INVISIBLE, while helpButton is GONE. When disabled, each of these
            // flips.
            secondaryButtonVisibilty = enabled ? View.INVISIBLE : View.VISIBLE;
            primaryButtonVisibility = enabled ? View.VISIBLE : View.INVISIBLE;
            errorVisibility = enabled ? View.GONE : View.VISIBLE;
        }

        boolean signupNotRefreshing = false;
        int emoneyAgreeVisibility = 0;
        int universeVisibility = 0;
        int membershipVisibility = 0;
        if ((localFlags & 0x828L) != 0) {
            // Each row combines a data flag with the refresh state. Agreement shows zoomOutButton
            // and couponText only while refreshing, universe shows cardChipImage only while
            // refreshing, and a membership grade shows feeText only while not refreshing.
            boolean emoneyAgreeRefreshing = isEmoneyAgreeYN ? refreshing : false;
            boolean universeRefreshing = bIsUniverseYN ? refreshing : false;
            boolean membershipNotRefreshing = hasMembership ? notRefreshing : false;
            // signupNotRefreshing is kept for the cash point visibility check near the end.
            signupNotRefreshing = bSignup ? notRefreshing : false;
            if ((localFlags & 0x828L) != 0) {
                if (emoneyAgreeRefreshing)
                    localFlags |= 2305843009213693952L;
                else
                    localFlags |= 1152921504606846976L;
            }
            if ((localFlags & 0x828L) != 0) {
                if (universeRefreshing)
                    localFlags |= 0x8000000000L;
                else
                    localFlags |= 0x4000000000L;
            }
            if ((localFlags & 0x828L) != 0) {
                if (membershipNotRefreshing)
                    localFlags2 |= 128L;
                else
                    localFlags2 |= 64L;
            }
            if ((localFlags & 0x828L) != 0) {
                if (signupNotRefreshing)
                    localFlags2 |= 0x200000000L;
                else
                    localFlags2 |= 0x100000000L;
            }
            emoneyAgreeVisibility = emoneyAgreeRefreshing ? View.VISIBLE : View.GONE;
            universeVisibility = universeRefreshing ? View.VISIBLE : View.GONE;
            membershipVisibility = membershipNotRefreshing ? View.VISIBLE : View.GONE;
        }

        boolean available = false;
        boolean notAvailable = false;
        // This bit pair is set only on the not-refreshing path of the 0x828 block, so cash
        // availability is read only when not refreshing. tradersInfo is asked for cash again
        // because cash was set above only on data or a full refresh.
        if ((localFlags & 0x200000000080000L) != 0) {
            if (tradersInfo != null) {
                cash = tradersInfo.getCash();
            }
            if (cash != null) {
                available = cash.isAvailable();
            }
            if ((localFlags & 0x80000L) != 0) {
                // notAvailable is true when not refreshing and cash is unavailable or missing.
                notAvailable = !available;
            }
        }

        String emoneyUseText = null;
        // Computed on the agreed path only; the not-agreed path overwrites it below.
        if ((localFlags & 0x20000000000L) != 0) {
            if (bIsUseEmoney) {
                emoneyUseText = descriptionText.getResources().getString(R.string.used);
            } else {
                emoneyUseText = descriptionText.getResources().getString(R.string.unused);
            }
        }

        boolean pgPointNotUsed = false;
        // Runs when the pg point exists, and "N" means not used. For example, point "500" with use
        // "N" makes amountText visible, and a null point makes it visible regardless.
        if ((localFlags & 0x40000000000L) != 0 && usePgPoint != null) {
            pgPointNotUsed = usePgPoint.equalsIgnoreCase("N");
        }

        int pgPointTextVisibility = 0;
        if ((localFlags & 0x808L) != 0) {
            // valueText needs both a present point and use "Y". A null point forces it hidden even
            // when the use flag is "Y".
            if (!bHasPgPoint) {
                bIsUsePgPoint = false;
            }
            if ((localFlags & 0x808L) != 0) {
                if (bIsUsePgPoint)
                    localFlags2 |= 32L;
                else
                    localFlags2 |= 16L;
            }
            pgPointTextVisibility = bIsUsePgPoint ? View.VISIBLE : View.GONE;
        }

        boolean cardMemNameEmpty = false;
        // Runs when cardMemName is non-null, so an empty name also counts as missing.
        if ((localFlags2 & 0x4000000L) != 0 && cardMemName != null) {
            cardMemNameEmpty = cardMemName.isEmpty();
        }

        boolean isMate = false;
        // Read only for non-employees, through bit 0x800 of localFlags2.
        if ((localFlags2 & 0x800L) != 0) {
            String mateYn = null;
            if (data != null) {
                mateYn = data.getMateYn();
            }
            isMate = (mateYn != null) ? mateYn.equalsIgnoreCase("Y") : false;
        }

        String trCashUseText = null;
        // Runs on the signup path, chosen earlier in this pass.
        if ((localFlags & 0x2000000L) != 0) {
            if (bIsUseTrCash) {
                trCashUseText = warningText.getResources().getString(R.string.used);
            } else {
                trCashUseText = warningText.getResources().getString(R.string.unused);
            }
        }

        int trCashDividerVisibility = 0;
        int trCashAvailableVisibility = 0;
        if ((localFlags & 0x828L) != 0) {
            // While refreshing, notAvailable is cleared, so spacerTop stays visible whatever the
            // availability.
            if (!notRefreshing) {
                notAvailable = false;
            }
            // infoImage, labelText and warningText are shown only when not refreshing and cash is
            // available. For example, refreshing false and available true give VISIBLE, while
            // refreshing true gives GONE.
            boolean availableNotRefreshing = notRefreshing ? available : false;
            if ((localFlags & 0x828L) != 0) {
                if (notAvailable)
                    localFlags |= 140737488355328L;
                else
                    localFlags |= 70368744177664L;
            }
            if ((localFlags & 0x828L) != 0) {
                if (availableNotRefreshing)
                    localFlags2 |= 0x8000000000L;
                else
                    localFlags2 |= 0x4000000000L;
            }
            // spacerTop is hidden only when not refreshing and cash is unavailable.
            trCashDividerVisibility = notAvailable ? View.GONE : View.VISIBLE;
            trCashAvailableVisibility = availableNotRefreshing ? View.VISIBLE : View.GONE;
        }

        int pgPointUseVisibility = 0;
        int mateVisibility = 0;
        // Overrides earlier values: not_joined and not_agreed replace the use texts, a null pg
        // point forces amountText visible, and employees never show the mate marker in dateText.
        if ((localFlags & 0x808L) != 0) {
            if (!bSignup) {
                trCashUseText = warningText.getResources().getString(R.string.not_joined);
            }
            if (!isEmoneyAgreeYN) {
                emoneyUseText = descriptionText.getResources().getString(R.string.not_agreed);
            }
            if (bIsPgPointNull) {
                pgPointNotUsed = true;
            }
            if (!notEmployee) {
                isMate = false;
            }
            if ((localFlags & 0x808L) != 0) {
                if (pgPointNotUsed)
                    localFlags |= 562949953421312L;
                else
                    localFlags |= 281474976710656L;
            }
            if ((localFlags & 0x808L) != 0) {
                if (isMate)
                    localFlags2 |= 0x20000000000L;
                else
                    localFlags2 |= 0x10000000000L;
            }
            pgPointUseVisibility = pgPointNotUsed ? View.VISIBLE : View.GONE;
            mateVisibility = isMate ? View.VISIBLE : View.GONE;
        } else {
            emoneyUseText = null;
            trCashUseText = null;
        }

        // A null name counts as empty, which hides numberText and dividerTop. When neither data
        // nor enabled changed, the flag is reset and never applied.
        if ((localFlags & 0xc08L) != 0) {
            if (bIsCardMemNameNull) {
                cardMemNameEmpty = true;
            }
            if ((localFlags & 0xc08L) != 0) {
                if (cardMemNameEmpty)
                    localFlags |= 0x8000000L;
                else
                    localFlags |= 0x4000000L;
            }
        } else {
            cardMemNameEmpty = false;
        }

        // This bit is set when signed up and not refreshing; availability is read again from cash
        // in that case.
        if ((localFlags2 & 0x200000000L) != 0) {
            if (tradersInfo != null) {
                cash = tradersInfo.getCash();
            }
            if (cash != null) {
                available = cash.isAvailable();
            }
        }

        if ((localFlags & 0x4000000L) != 0 && (localFlags & 0xc00L) != 0) {
            if (enabled)
                localFlags |= 0x2000000000L;
            else
                localFlags |= 0x1000000000L;
        }

        // card member name is hidden when it is missing or the screen is enabled
        int cardMemNameVisibility = (localFlags & 0xc08L) != 0 ? ((cardMemNameEmpty || enabled) ? View.GONE : View.VISIBLE) : 0;

        // shareButton and balanceText are shown only when signed up, not refreshing and cash is
        // available, and are GONE otherwise. For example, signup true, refreshing false and
        // isAvailable true keep 0 (VISIBLE), while a null signup gives GONE.
        if ((localFlags & 0x828L) != 0) {
            if (!signupNotRefreshing) {
                available = false;
            }
            if ((localFlags & 0x828L) != 0) {
                if (available)
                    localFlags |= 34359738368L;
                else
                    localFlags |= 17179869184L;
            }
            if (!available) {
                trCashPointVisibility = View.GONE;
            }
        }

        // Writes the refresh-driven values: toggle images, the divider color and the caption and
        // description visibility.
        if ((localFlags & 0x820L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(backButton, btnBackDrawable);
            // titleText takes its selected and enabled state from refreshing, and subtitleText
            // takes the inverse.
            BindingAdapters.setSelectedState(titleText, refreshing);
            BindingAdapters.setEnabledState(titleText, refreshing);
            BindingAdapters.setSelectedState(subtitleText, notRefreshing);
            BindingAdapters.setEnabledState(subtitleText, notRefreshing);
            ImageViewBindingAdapter.setImageDrawable(zoomInButton, btnRightDrawable);
            ImageViewBindingAdapter.setImageDrawable(zoomOutButton, btnTenKeyDrawable);
            ImageViewBindingAdapter.setImageDrawable(brightnessButton, btnZoomInDrawable);
            ImageViewBindingAdapter.setImageDrawable(shareButton, btnZoomOutDrawable);
            captionText.setVisibility(refreshingVisibility);
            descriptionText.setVisibility(refreshingVisibility);
            ViewBindingAdapter.setBackground(dividerMiddle, Converters.convertColorToDrawable(refreshColor));
        }
        // backButton's tag is set TRUE on a full refresh. The other buttons' tags below carry
        // whether their balance is non-zero.
        if ((localFlags & 0x800L) != 0) {
            backButton.setTag(Boolean.TRUE);
        }
        // Writes the data-derived values. The barcode number pushed into includedHeader is bound
        // when the includes are flushed at the end.
        if ((localFlags & 0x808L) != 0) {
            // Each button's selected state follows its "Y"/"N" use flag.
            BindingAdapters.setSelectedState(backButton, bUseCoupon);
            zoomInButton.setTag(Boolean.valueOf(hasEmartiCon));
            BindingAdapters.setSelectedState(zoomInButton, bIsUseEMartiCon);
            zoomOutButton.setTag(Boolean.valueOf(hasEmoney));
            BindingAdapters.setSelectedState(zoomOutButton, bIsUseEmoney);
            brightnessButton.setTag(Boolean.valueOf(hasSpoint));
            BindingAdapters.setSelectedState(brightnessButton, bIsUseSpoint);
            shareButton.setTag(Boolean.valueOf(hasTrCashPoint));
            BindingAdapters.setSelectedState(shareButton, bIsUseTrCash);
            includedHeader.setNumber(barcodeNo);
            TextViewBindingAdapter.setText(merchantText, couponText);
            TextViewBindingAdapter.setText(amountText, pgPointUseText);
            amountText.setVisibility(pgPointUseVisibility);
            TextViewBindingAdapter.setText(barcodeText, cardName);
            TextViewBindingAdapter.setText(numberText, cardMemName);
            TextViewBindingAdapter.setText(statusText, cardNo);
            TextViewBindingAdapter.setText(expiryText, emartiConText);
            TextViewBindingAdapter.setText(this.couponText, emoneyText);
            TextViewBindingAdapter.setText(totalText, spointText);
            TextViewBindingAdapter.setText(balanceText, trCashPointText);
            dateText.setVisibility(mateVisibility);
            extraText.setVisibility(employeeVisibility);
            TextViewBindingAdapter.setText(valueText, pgPointText);
            valueText.setVisibility(pgPointTextVisibility);
            // feeText takes the grade's color, background and name resources, which are 0 when
            // there is no grade.
            BindingAdapters.setTextColorRes(feeText, gradeTextColorRes);
            BindingAdapters.setBackgroundRes(feeText, gradeBackgroundRes);
            BindingAdapters.setTextRes(feeText, gradeTextRes);
            TextViewBindingAdapter.setText(pointText, emartiConUseText);
            TextViewBindingAdapter.setText(descriptionText, emoneyUseText);
            TextViewBindingAdapter.setText(detailText, spointUseText);
            TextViewBindingAdapter.setText(warningText, trCashUseText);
        }
        // Enabled-driven visibility. secondaryButtonVisibilty is shared by cardImage, mGroupSecond
        // and dividerMiddle.
        if ((localFlags & 0xc00L) != 0) {
            this.helpButton.setVisibility(errorVisibility);
            cardImage.setVisibility(secondaryButtonVisibilty);
            mGroupFirst.setVisibility(primaryButtonVisibility);
            mGroupSecond.setVisibility(secondaryButtonVisibilty);
            dividerMiddle.setVisibility(secondaryButtonVisibilty);
        }
        // Writes the visibilities that depend on data and the refresh state together.
        if ((localFlags & 0x828L) != 0) {
            infoImage.setVisibility(trCashAvailableVisibility);
            zoomOutButton.setVisibility(emoneyAgreeVisibility);
            shareButton.setVisibility(trCashPointVisibility);
            cardChipImage.setVisibility(universeVisibility);
            this.couponText.setVisibility(emoneyAgreeVisibility);
            balanceText.setVisibility(trCashPointVisibility);
            labelText.setVisibility(trCashAvailableVisibility);
            feeText.setVisibility(membershipVisibility);
            warningText.setVisibility(trCashAvailableVisibility);
            spacerTop.setVisibility(trCashDividerVisibility);
        }
        // Error detail icon and text, chosen by paymentInfo.
        if ((localFlags & 0xa00L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(cardBrandImage, errorDetailIcon);
            TextViewBindingAdapter.setText(timeText, errDetailText);
        }
        if ((localFlags & 0x880L) != 0) {
            mBarcodeContainer.setVisibility(barcodeContainerVisibility);
        }
        // The included layouts are shown or hidden through their root views.
        if ((localFlags & 0x840L) != 0) {
            includedHeader.getRoot().setVisibility(headerVisibility);
        }
        if ((localFlags & 0x900L) != 0) {
            includedBody.getRoot().setVisibility(infoVisibility);
        }
        if ((localFlags & 0x810L) != 0) {
            includedFooter.getRoot().setVisibility(footerVisibility);
        }
        // numberText and dividerTop share one visibility.
        if ((localFlags & 0xc08L) != 0) {
            numberText.setVisibility(cardMemNameVisibility);
            dividerTop.setVisibility(cardMemNameVisibility);
        }

        // batch bindings
        executeBindingsOn(includedHeader);
        // The includes are flushed after the parent, so values pushed into them above, such as the
        // barcode number, are bound in this same pass instead of waiting for their own rebind.
        executeBindingsOn(includedFooter);
        executeBindingsOn(includedBody);
    }

}
