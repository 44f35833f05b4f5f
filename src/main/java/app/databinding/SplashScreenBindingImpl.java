/*
 * Binds three variables (splash data, a presenter and a ready flag) to the views of a splash
 * screen card. Each setter stores its value, marks a dirty bit (1, 2 or 4) and asks for a rebind.
 * invalidateAll marks bit 8, which every mask in executeBindings includes, so it refreshes
 * everything. executeBindings snapshots and clears the bits under the lock, then recomputes only
 * what the set bits touch: URL texts from the data, three texts from the presenter, and group
 * visibility from the ready flag. It also recomputes a block of labeled detail texts and a
 * background color, taken from the presenter when ready and from the data otherwise.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;

import com.dorvoria.today.data.model.splash.SplashData;

import app.ads.SplashPresenter;

import app.config.AdType;

public class SplashScreenBindingImpl extends SplashScreenBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includeCallbacks = null;
    /**
     * Maps the ids of views without binding expressions to slots 21 to 31 of the 32-slot array
     * that mapBindings fills. Slots 0 to 20 hold the bound views.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.splashFirstLabel, 21);
        viewIdMap.put(R.id.splashSecondLabel, 22);
        viewIdMap.put(R.id.splashThirdLabel, 23);
        viewIdMap.put(R.id.splashFourthLabel, 24);
        viewIdMap.put(R.id.splashFifthLabel, 25);
        viewIdMap.put(R.id.splashSixthLabel, 26);
        viewIdMap.put(R.id.splashFirstButton, 27);
        viewIdMap.put(R.id.splashSeventhLabel, 28);
        viewIdMap.put(R.id.splashEighthLabel, 29);
        viewIdMap.put(R.id.splashNinthLabel, 30);
        viewIdMap.put(R.id.splashSecondButton, 31);
    }

    private final CardView cardView;
    private final Group visibleGroup;
    private final Group hiddenGroup;
    private final View backgroundView;

    /**
     * Starts with every bit set, so a binding is pending before the first pass. The constructor's
     * invalidateAll then replaces this with bit 8 alone.
     */
    private long dirtyFlags = -1L;

    public SplashScreenBindingImpl(androidx.databinding.DataBindingComponent component, View root) {
        // mapBindings fills a 32-slot array from the root, and the private constructor unpacks it
        // into fields.
        this(component, root,
                androidx.databinding.ViewDataBinding.mapBindings(component, root, 32, includeCallbacks, viewIdMap));
    }

    @Override
    public void setSplashData(SplashData splashData) {
        // The field is written before the bit is marked, so the pass that the rebind triggers
        // reads the new value. notifyPropertyChanged tells observers of this property id.
        this.splashData = splashData;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(SplashPresenter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setReady(Boolean ready) {
        this.ready = ready;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        // Bit 4 marks the ready flag. Its mask 0xc (bits 4 and 8) also drives the two group
        // visibilities.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long pending;
        // Snapshot and clear under the lock. A setter that runs after this point marks its bit
        // anew and schedules another pass, so its change is not lost.
        synchronized (this) {
            pending = dirtyFlags;
            dirtyFlags = 0L;
        }
        // The variables are read once into locals, so the whole pass uses one set of values even
        // if a setter runs meanwhile.
        SplashData data = splashData;
        SplashPresenter presenter = viewModel;
        Boolean ready = this.ready;
        // Mask 9 is bit 1 (setSplashData) or bit 8 (invalidateAll). The data's URL fields are
        // therefore read only when the data changed or everything is refreshed.
        long dataFlags = pending & 9L;
        String contentHRUrl;
        int headerVisibility;
        String headerUrl;
        int headerHRVisibility;
        String headerHRUrl;
        int footerVisibility;
        String footerUrl;
        String footerHRUrl;
        int footerHRVisibility;
        String contentUrl;
        if (dataFlags != 0L) {
            // A null data object yields null URLs, which count as empty below and hide their
            // texts.
            if (data != null) {
                footerUrl = data.getFooterUrl();
                headerUrl = data.getHeaderUrl();
                footerHRUrl = data.getFooterHRUrl();
                contentUrl = data.getContentUrl();
                contentHRUrl = data.getContentHRUrl();
                headerHRUrl = data.getHeaderHRUrl();
            } else {
                footerUrl = null;
                headerUrl = null;
                footerHRUrl = null;
                contentUrl = null;
                contentHRUrl = null;
                headerHRUrl = null;
            }
            boolean footerEmpty = TextUtils.isEmpty(footerUrl);
            boolean headerEmpty = TextUtils.isEmpty(headerUrl);
            boolean footerHREmpty = TextUtils.isEmpty(footerHRUrl);
            boolean headerHREmpty = TextUtils.isEmpty(headerHRUrl);
            if (dataFlags != 0L) {
                pending |= footerEmpty ? 34359738368L : 17179869184L;
            }
            if ((pending & 9L) != 0L) {
                pending |= headerEmpty ? 32L : 16L;
            }
            if ((pending & 9L) != 0L) {
                pending |= footerHREmpty ? 524288L : 262144L;
            }
            if ((pending & 9L) != 0L) {
                pending |= headerHREmpty ? 8388608L : 4194304L;
            }
            // 8 and 0 are View.GONE and View.VISIBLE. TextUtils.isEmpty is true for null or zero
            // length, so a null footer URL gives 8 and hides its text, while "a" gives 0.
            footerVisibility = footerEmpty ? 8 : 0;
            headerVisibility = headerEmpty ? 8 : 0;
            footerHRVisibility = footerHREmpty ? 8 : 0;
            headerHRVisibility = headerHREmpty ? 8 : 0;
        } else {
            footerHRUrl = null;
            contentUrl = null;
            contentHRUrl = null;
            headerHRUrl = null;
            footerVisibility = 0;
            headerVisibility = 0;
            footerHRVisibility = 0;
            headerHRVisibility = 0;
            footerUrl = null;
            headerUrl = null;
        }
        String presenterTitle;
        String presenterSubtitle;
        String presenterMessage;
        // Mask 0xa is bit 2 (setViewModel) or bit 8. A null presenter leaves title, subtitle and
        // message null, which clears those three texts.
        if ((pending & 0xaL) != 0L && presenter != null) {
            presenterTitle = presenter.getTitle();
            presenterSubtitle = presenter.getSubtitle();
            presenterMessage = presenter.getMessage();
        } else {
            presenterTitle = null;
            presenterSubtitle = null;
            presenterMessage = null;
        }
        // Mask 0xf covers all four bits, so any change recomputes the ready flag; safeUnbox turns
        // a null ready into false.
        long readyFlags = pending & 0xfL;
        int dataGroupVisibility;
        boolean isReady;
        int presenterGroupVisibility;
        if (readyFlags != 0L) {
            isReady = androidx.databinding.ViewDataBinding.safeUnbox(ready);
            if (readyFlags != 0L) {
                if (isReady) {
                    // When ready, this sets exactly the bits the presenter block below tests, so
                    // only the presenter's detail fields are read. The other mask sets the bits
                    // the data block tests, so each pass reads only one source.
                    pending |= 0x2220a220280L;
                } else {
                    pending |= 0x11105110140L;
                }
            }
            if ((pending & 0xcL) != 0L) {
                pending |= isReady ? 536872960L : 268436480L;
            }
            // The groups change only when the ready flag or everything changed. When ready, the
            // first group is hidden (8) and the second shown (0); before ready it is the reverse.
            if ((pending & 0xcL) != 0L) {
                dataGroupVisibility = isReady ? 8 : 0;
                presenterGroupVisibility = isReady ? 0 : 8;
            } else {
                dataGroupVisibility = 0;
                presenterGroupVisibility = 0;
            }
        } else {
            dataGroupVisibility = 0;
            presenterGroupVisibility = 0;
            isReady = false;
        }
        int presenterBgColorPresent = 1;
        String bgColor;
        String startDate;
        Integer animationTime;
        int version;
        String displayType;
        String endDate;
        Integer playTime;
        int id;
        int dataPresent;
        // Data-side reads. Each getter runs only if the not-ready mask set its own bit, and with a
        // null data object every value stays null or 0.
        if ((pending & 0x11105110140L) != 0L) {
            if ((pending & 0x1000000L) != 0L && data != null) {
                bgColor = data.getBgColor();
            } else {
                bgColor = null;
            }
            startDate = (pending & 0x100L) != 0L && data != null ? data.getStartDate() : null;
            animationTime = (pending & 0x10000L) != 0L && data != null ? data.getAnimationTime() : null;
            // safeUnbox maps a missing data object or a null version to 0, so the version text
            // shows 0 rather than null.
            version = (pending & 0x100000L) != 0L
                    ? androidx.databinding.ViewDataBinding.safeUnbox(data != null ? data.getVersion() : null) : 0;
            displayType = (pending & 0x10000000000L) != 0L && data != null ? data.getDisplayType() : null;
            endDate = (pending & 0x40L) != 0L && data != null ? data.getEndDate() : null;
            playTime = (pending & 0x1000000000L) != 0L && data != null ? data.getPlayTime() : null;
            id = (pending & 0x4000000L) != 0L
                    ? androidx.databinding.ViewDataBinding.safeUnbox(data != null ? data.getId() : null) : 0;
            long dataPresentFlags = pending & 0x100000000L;
            // Records whether data exists as bit 0x8000000000 or 0x4000000000. Only the first is
            // tested later, to reread the background color.
            if (dataPresentFlags != 0L) {
                if (data != null) {
                    dataPresent = 1;
                } else {
                    dataPresent = 0;
                }
                if (dataPresentFlags != 0L) {
                    if (dataPresent != 0) {
                        pending |= 0x8000000000L;
                    } else {
                        pending |= 0x4000000000L;
                    }
                }
            } else {
                dataPresent = 0;
            }
        } else {
            bgColor = null;
            startDate = null;
            animationTime = null;
            version = 0;
            displayType = null;
            endDate = null;
            playTime = null;
            id = 0;
            dataPresent = 0;
        }
        String presenterBgColor;
        String presenterAdType;
        String presenterStartDate;
        Integer presenterPlayTime;
        int presenterPresent;
        Integer presenterAnimationTime;
        int presenterId;
        int presenterVersion;
        String presenterEndDate;
        // Presenter-side reads, mirroring the data block. Each getter runs only under the bit the
        // ready mask set, and a null presenter leaves nulls and zeros.
        if ((pending & 0x2220a220280L) != 0L) {
            if ((pending & 0x2000000L) != 0L && presenter != null) {
                presenterBgColor = presenter.getBgColor();
            } else {
                presenterBgColor = null;
            }
            if ((pending & 0x20000000000L) != 0L) {
                AdType adType;
                if (presenter != null) {
                    adType = presenter.getAdType();
                } else {
                    adType = null;
                }
                if (adType != null) {
                    // The ad type text uses the enum constant's name(). It is null when there is
                    // no presenter or no ad type.
                    presenterAdType = adType.name();
                } else {
                    presenterAdType = null;
                }
            } else {
                presenterAdType = null;
            }
            presenterStartDate = (pending & 0x200L) != 0L && presenter != null ? presenter.getStartDate() : null;
            presenterPlayTime = (pending & 0x2000000000L) != 0L && presenter != null ? presenter.getPlayTime() : null;
            long presenterPresentFlags = pending & 0x200000000L;
            if (presenterPresentFlags != 0L) {
                // Records whether a presenter exists as bit 0x8000 or 0x4000. Only 0x8000 is
                // tested later, to reread the presenter's color.
                if (presenter != null) {
                    presenterPresent = 1;
                } else {
                    presenterPresent = 0;
                }
                if (presenterPresentFlags != 0L) {
                    if (presenterPresent != 0) {
                        pending |= 0x8000L;
                    } else {
                        pending |= 0x4000L;
                    }
                }
            } else {
                presenterPresent = 0;
            }
            presenterAnimationTime = (pending & 0x20000L) != 0L && presenter != null
                    ? presenter.getAnimationTime() : null;
            presenterEndDate = (pending & 0x80L) != 0L && presenter != null ? presenter.getEndDate() : null;
            // Without a presenter the id defaults to 0, so the id text then reads ID: 0.
            presenterId = (pending & 0x8000000L) != 0L && presenter != null ? presenter.getId() : 0;
            if ((pending & 0x200000L) != 0L && presenter != null) {
                presenterVersion = presenter.getVersion();
            } else {
                presenterVersion = 0;
            }
        } else {
            presenterBgColor = null;
            presenterAdType = null;
            presenterStartDate = null;
            presenterPlayTime = null;
            presenterAnimationTime = null;
            presenterPresent = 0;
            presenterEndDate = null;
            presenterId = 0;
            presenterVersion = 0;
        }
        String startDateText;
        String bgColorText;
        String versionText;
        String endDateText;
        String idText;
        String playTimeText;
        String animationTimeText;
        String adTypeText;
        if ((pending & 0xfL) != 0L) {
            // Show the presenter's values once ready, the splash data's before
            String shownEndDate = isReady ? presenterEndDate : endDate;
            String shownStartDate = isReady ? presenterStartDate : startDate;
            Integer shownAnimationTime = isReady ? presenterAnimationTime : animationTime;
            int shownVersion = isReady ? presenterVersion : version;
            String shownBgColor = isReady ? presenterBgColor : bgColor;
            int shownId = isReady ? presenterId : id;
            Integer shownPlayTime = isReady ? presenterPlayTime : playTime;
            // Before ready, the ad type text shows the data's display type string; once ready, it
            // shows the presenter's enum name.
            String shownAdType = isReady ? presenterAdType : displayType;
            // Each text is a fixed prefix followed by the chosen value. String concatenation
            // prints a null value as the word null, so a null end date gives the prefix plus
            // "null".
            endDateText = "\ub178\ucd9c \uc885\ub8cc \uc77c\uc2dc: " + shownEndDate;
            startDateText = "\ub178\ucd9c \uc2dc\uc791 \uc77c\uc2dc: " + shownStartDate;
            // Unboxing null gives 0. A null animation time therefore ends the text in "0ms", while
            // 1500 gives "1500ms".
            int animationTimeValue = androidx.databinding.ViewDataBinding.safeUnbox(shownAnimationTime);
            String versionValue = String.valueOf(shownVersion);
            bgColorText = "\ubc30\uacbd\uc0c9: " + shownBgColor;
            String idValue = String.valueOf(shownId);
            int playTimeValue = androidx.databinding.ViewDataBinding.safeUnbox(shownPlayTime);
            adTypeText = "\uad11\uace0 \ud0c0\uc785: " + shownAdType;
            String animationTimeValueText = String.valueOf(animationTimeValue);
            versionText = "\ubc84\uc804: " + versionValue;
            idText = "ID: " + idValue;
            String playTimeValueText = String.valueOf(playTimeValue);
            String animationTimeLabel = "\uc560\ub2c8\uba54\uc774\uc158 \uc2dc\uac04: " + animationTimeValueText;
            String playTimeLabel = "\ub178\ucd9c \uc2dc\uac04: " + playTimeValueText;
            animationTimeText = animationTimeLabel + "ms";
            playTimeText = playTimeLabel + "ms";
        } else {
            versionText = null;
            adTypeText = null;
            animationTimeText = null;
            playTimeText = null;
            idText = null;
            endDateText = null;
            bgColorText = null;
            startDateText = null;
        }
        int bgColorPresent;
        // Data-side color presence: the color is reread only when data exists, and it counts as
        // present when it is non-null.
        if ((pending & 0x8000000000L) != 0L) {
            if (data != null) {
                bgColor = data.getBgColor();
            }
            if (bgColor != null) {
                bgColorPresent = 1;
            } else {
                bgColorPresent = 0;
            }
        } else {
            bgColorPresent = 0;
        }
        // Presenter side: presenterBgColorPresent starts at 1 and drops to 0 when the reread color
        // is null.
        if ((pending & 0x8000L) != 0L) {
            if (presenter != null) {
                presenterBgColor = presenter.getBgColor();
            }
            if (presenterBgColor == null) {
                presenterBgColorPresent = 0;
            }
        } else {
            presenterBgColorPresent = 0;
        }
        long presenterColorFlags = pending & 0x200000000L;
        // A missing presenter also counts as no color. The outcome is recorded in bit 0x2000 or
        // 0x1000, and 0x2000 triggers the reread below.
        if (presenterColorFlags != 0L) {
            if (presenterPresent == 0) {
                presenterBgColorPresent = 0;
            }
            if (presenterColorFlags != 0L) {
                if (presenterBgColorPresent != 0) {
                    pending |= 0x2000L;
                } else {
                    pending |= 0x1000L;
                }
            }
        } else {
            presenterBgColorPresent = 0;
        }
        long dataColorFlags = pending & 0x100000000L;
        // The same rule applies to the data: no data object means no color, and bit 0x80000000
        // triggers a final reread.
        if (dataColorFlags != 0L) {
            if (dataPresent == 0) {
                bgColorPresent = 0;
            }
            if (dataColorFlags != 0L) {
                if (bgColorPresent != 0) {
                    pending |= 0x80000000L;
                } else {
                    pending |= 0x40000000L;
                }
            }
        } else {
            bgColorPresent = 0;
        }
        if ((pending & 0x80000000L) != 0L && data != null) {
            bgColor = data.getBgColor();
        }
        if ((pending & 0x2000L) != 0L && presenter != null) {
            presenterBgColor = presenter.getBgColor();
        }
        // Fall back to white when no background color is set
        if ((pending & 0x200000000L) != 0L) {
            if (presenterBgColorPresent == 0) {
                presenterBgColor = "#FFFFFF";
            }
        } else {
            // The side that was not active this pass gets a null color, so only one of the two
            // colors reaches parseColor below.
            presenterBgColor = null;
        }
        if ((pending & 0x100000000L) != 0L) {
            if (bgColorPresent == 0) {
                bgColor = "#FFFFFF";
            }
        } else {
            bgColor = null;
        }
        long shownFlags = pending & 0xfL;
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so any
        // non-null color either side supplies must be a valid color string. With no color set, it
        // parses the white fallback.
        int backgroundColor = shownFlags != 0L ? Color.parseColor(!isReady ? bgColor : presenterBgColor) : 0;
        if ((pending & 0xcL) != 0L) {
            visibleGroup.setVisibility(dataGroupVisibility);
            hiddenGroup.setVisibility(presenterGroupVisibility);
        }
        if (shownFlags != 0L) {
            // The detail texts and the background are rewritten on every pass with any of the four
            // bits, because the ready flag decides which source they show.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(backgroundView, androidx.databinding.adapters.Converters.convertColorToDrawable(backgroundColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(hintText, adTypeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(captionText, animationTimeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(helperText, bgColorText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(counterText, endDateText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(errorText, idText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(successText, playTimeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(extraText, startDateText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(footnoteText, versionText);
        }
        if ((pending & 0xaL) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(linkText, presenterSubtitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(timerText, presenterTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(summaryText, presenterMessage);
        }
        // The URL texts follow the data alone. The two content texts keep their visibility, while
        // the header, the footer and their HR variants collapse when empty.
        if ((pending & 9L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(actionText, contentHRUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(badgeText, contentUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(tagText, footerHRUrl);
            tagText.setVisibility(footerHRVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(priceText, footerUrl);
            priceText.setVisibility(footerVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(noteText, headerHRUrl);
            noteText.setVisibility(headerHRVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(warningText, headerUrl);
            warningText.setVisibility(headerVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone is enough, because every mask tested in executeBindings includes it.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Slots 0, 9, 10 and 17 hold the card, the background view and the two groups kept in this
     * class. The rest go to the superclass in its constructor order, with slots 21 to 31 being the
     * views mapped by id.
     */
    private SplashScreenBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0,
                (Button) bindings[31],
                (Button) bindings[27],
                (TextView) bindings[29],
                (TextView) bindings[24],
                (TextView) bindings[23],
                (TextView) bindings[30],
                (TextView) bindings[26],
                (TextView) bindings[25],
                (TextView) bindings[28],
                (TextView) bindings[22],
                (TextView) bindings[21],
                (TextView) bindings[3],
                (TextView) bindings[5],
                (TextView) bindings[8],
                (TextView) bindings[19],
                (TextView) bindings[14],
                (TextView) bindings[13],
                (TextView) bindings[7],
                (TextView) bindings[20],
                (TextView) bindings[16],
                (TextView) bindings[15],
                (TextView) bindings[18],
                (TextView) bindings[12],
                (TextView) bindings[11],
                (TextView) bindings[1],
                (TextView) bindings[4],
                (TextView) bindings[6],
                (TextView) bindings[2]);
        cardView = (CardView) bindings[0];
        // Clears the tags that mapBindings used to find these views, then tags the root and
        // schedules the first full pass.
        cardView.setTag(null);
        visibleGroup = (Group) bindings[10];
        visibleGroup.setTag(null);
        hiddenGroup = (Group) bindings[17];
        hiddenGroup.setTag(null);
        backgroundView = (View) bindings[9];
        backgroundView.setTag(null);
        hintText.setTag(null);
        captionText.setTag(null);
        helperText.setTag(null);
        linkText.setTag(null);
        actionText.setTag(null);
        badgeText.setTag(null);
        counterText.setTag(null);
        timerText.setTag(null);
        tagText.setTag(null);
        priceText.setTag(null);
        summaryText.setTag(null);
        noteText.setTag(null);
        warningText.setTag(null);
        errorText.setTag(null);
        successText.setTag(null);
        extraText.setTag(null);
        footnoteText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
