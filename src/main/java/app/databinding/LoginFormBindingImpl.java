/*
 * Drives the visibility of fourteen views of the settings binding from a single DisplayMode value.
 * setListener stores the value in the inherited callback field, marks bit 0 of dirtyFlags and
 * requests a rebind; invalidateAll marks bit 1 instead. executeBindings takes and clears the flags
 * under the lock. When either bit is set, it hides all fourteen views if the value is
 * DisplayMode.Minimum and shows them otherwise. The other mapped views, such as the server
 * buttons, edit texts and scroll view, are only exposed as fields and are not touched in this
 * class.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.textfield.TextInputLayout;

import com.dorvoria.today.R;
import app.config.DisplayMode;

public class LoginFormBindingImpl extends SettingsBinding {
  private static final IncludedLayouts includes = null;

  /**
   * Lists the views reached by id, in slots 15 to 31. Slot 0 is the root, and slots 1 to 14 have
   * no entry here.
   */
  private static final SparseIntArray viewsWithIds;

  private final ConstraintLayout boundRoot;

  /**
   * Held in slot 9 of the bindings array. It is kept in this class rather than in the parent, and
   * it is shown or hidden along with the other thirteen views.
   */
  @NonNull
  private final TextView boundTitle;

  private long dirtyFlags;
  static {
    viewsWithIds=new SparseIntArray();
    viewsWithIds.put(R.id.captionText,15);
    viewsWithIds.put(R.id.btn_back,16);
    viewsWithIds.put(R.id.scrollView,17);
    viewsWithIds.put(R.id.textInputLayout,18);
    viewsWithIds.put(R.id.firstEditText,19);
    viewsWithIds.put(R.id.gridLayout,20);
    viewsWithIds.put(R.id.btn_server_prd,21);
    viewsWithIds.put(R.id.btn_server_custom,22);
    viewsWithIds.put(R.id.firstLabel,23);
    viewsWithIds.put(R.id.secondLabel,24);
    viewsWithIds.put(R.id.secondEditText,25);
    viewsWithIds.put(R.id.btn_reset,26);
    viewsWithIds.put(R.id.thirdLabel,27);
    viewsWithIds.put(R.id.thirdEditText,28);
    viewsWithIds.put(R.id.btn_open_url,29);
    viewsWithIds.put(R.id.btn_apply,30);
    viewsWithIds.put(R.id.btn_splash_test,31);
  }

  public LoginFormBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings is sized 32 because the highest slot used, for btn_splash_test, is 31.
    this(bindingComponent,root,mapBindings(bindingComponent,root,32,includes,viewsWithIds));
  }

  @Override
  public void setListener(@Nullable DisplayMode listener) {
    // callback is declared in the parent class; executeBindings reads it back under the name
    // listener.
    this.callback = listener;
    synchronized(this){
      dirtyFlags |= 0x1L;
    }
    // Variable id 9 here matches the single id that setVariable accepts.
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet=true;
    // Ids other than 9 are refused with false, so a caller can tell the variable does not belong
    // to this binding.
    if(9==variableId){
      setListener((DisplayMode) variable);
    }else{
      variableSet=false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags=0;
    synchronized(this){
      // Copy and clear under the lock. A setListener call made after this point sets its bit again
      // and triggers a fresh pass instead of being erased.
      dirtyFlags=this.dirtyFlags;this.dirtyFlags=0;
    }
    // Read once into a local, so the comparison and every visibility write below use one value
    // even if setListener runs meanwhile.
    DisplayMode listener=this.callback;
    // 0 is View.VISIBLE and stays the result unless the Minimum check below changes it.
    int count=0;
    int visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0=0;
    boolean listenerResolveView=false;
    if((dirtyFlags&3)!=0){
      // Compared by reference with ==; null or any value other than Minimum leaves the views
      // visible.
      listenerResolveView=listener== DisplayMode.Minimum;
      if((dirtyFlags&3)!=0){
        if(listenerResolveView){
          dirtyFlags|=8;
        }else{
          dirtyFlags|=4;
        }
      }
      if(listenerResolveView){
        // 8 is View.GONE, so in Minimum mode the views are removed from layout rather than just
        // made invisible.
        count=8;
      }
      // Example: setListener(DisplayMode.Minimum) sets dirtyFlags to 0x1, the &3 test passes, the
      // value becomes 8 and all fourteen views below are set to GONE. A later setListener(null)
      // marks bit 0 again, and the next pass sets them back to 0.
      visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0=count;
    }
    // The same value goes to every view, so these fourteen views are shown or hidden together;
    // giving one view its own rule needs a separate value.
    if((dirtyFlags&3)!=0){
      this.resetButton.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
      this.confirmButton.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
      this.dividerView.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
      this.boundTitle.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
      this.notifySwitch.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
      this.marketingSwitch.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
      this.locationSwitch.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
      this.darkModeSwitch.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
      this.nameLayout.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
      this.subtitleText.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
      this.footerText.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
      this.errorText.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
      this.valueText.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
      this.labelText.setVisibility(visibilityResetButtonAndVisibilityConfirmButtonAndVisibilityDividerViewAndVisibilityBoundTitleAndVisibilityNotifySwitchAndVisibilityMarketingSwitchAndVisibilityLocationSwitchAndVisibilityDarkModeSwitchAndVisibilityNameLayoutAndVisibilitySubtitleTextAndVisibilityFooterTextAndVisibilityErrorTextAndVisibilityValueTextAndVisibilityLabelText0);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this){
      if(this.dirtyFlags!=0)return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this){
      // Sets bit 1 rather than or-ing it in, which is enough to pass the &3 test, so the next pass
      // recomputes visibility from the current callback.
      this.dirtyFlags=0x2;
    }
    requestRebind();
  }

  private LoginFormBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings){
    // Parent constructor parameters are filled by slot position. For example, slots 21 and 22 are
    // the btn_server_prd and btn_server_custom buttons, slot 20 is the GridLayout and slot 17 is
    // the ScrollView.
    super(bindingComponent,root,0,(Button)bindings[31],(ImageButton)bindings[16],(Button)bindings[30],(Button)bindings[29],(Button)bindings[26],(Button)bindings[6],(Button)bindings[7],(Button)bindings[22],(Button)bindings[21],(View)bindings[10],(EditText)bindings[28],(EditText)bindings[25],(EditText)bindings[19],(GridLayout)bindings[20],(TextView)bindings[23],(ScrollView)bindings[17],(SwitchCompat)bindings[11],(SwitchCompat)bindings[13],(SwitchCompat)bindings[3],(SwitchCompat)bindings[1],(TextInputLayout)bindings[5],(TextInputLayout)bindings[18],(TextView)bindings[27],(TextView)bindings[8],(TextView)bindings[12],(TextView)bindings[14],(TextView)bindings[15],(TextView)bindings[2],(TextView)bindings[4],(TextView)bindings[24]);
    // All bits are set until invalidateAll below replaces them with 0x2. The first pass therefore
    // applies visibility even before any listener is set, leaving the views visible.
    this.dirtyFlags=-1L;
    // Tags are cleared on the root and on the fourteen views whose visibility this class sets.
    this.resetButton.setTag(null);
    this.confirmButton.setTag(null);
    this.dividerView.setTag(null);
    this.boundRoot=(ConstraintLayout) bindings[0];
    this.boundRoot.setTag(null);
    this.boundTitle=(TextView) bindings[9];
    this.boundTitle.setTag(null);
    this.notifySwitch.setTag(null);
    this.marketingSwitch.setTag(null);
    this.locationSwitch.setTag(null);
    this.darkModeSwitch.setTag(null);
    this.nameLayout.setTag(null);
    this.subtitleText.setTag(null);
    this.footerText.setTag(null);
    this.errorText.setTag(null);
    this.valueText.setTag(null);
    this.labelText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
