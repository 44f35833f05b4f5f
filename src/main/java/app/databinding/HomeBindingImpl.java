/*
 * Builds a PopupMarketingBinding by mapping the nineteen slots of its layout, the root plus the
 * eighteen ids in viewsWithIds, into the parent's view fields. Nothing is computed on rebind.
 * dirtyFlags only lets hasPendingBindings report true between invalidateAll and the next
 * executeBindings, which just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import com.dorvoria.today.R;

/**
 * Binding for a layout with no variables or expressions. It only maps views into the fields of
 * PopupMarketingBinding.
 */
public class HomeBindingImpl extends PopupMarketingBinding {
  private static final IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;

  private final ConstraintLayout boundRoot;

  private long dirtyFlags;
  static {
    // Each id maps to a slot in the bindings array. Slot 0 is left for the root, so these slots
    // run from 1 to 18 and mapBindings is asked for 19.
    viewsWithIds=new SparseIntArray();
    viewsWithIds.put(R.id.headerTitleText,1);
    viewsWithIds.put(R.id.btn_popup_toggle,2);
    viewsWithIds.put(R.id.headerSubText,3);
    viewsWithIds.put(R.id.firstLine,4);
    viewsWithIds.put(R.id.guideline,5);
    viewsWithIds.put(R.id.fifthLine,6);
    viewsWithIds.put(R.id.secondLine,7);
    viewsWithIds.put(R.id.thirdLine,8);
    viewsWithIds.put(R.id.fourthLine,9);
    viewsWithIds.put(R.id.descriptionText,10);
    viewsWithIds.put(R.id.firstItemIcon,11);
    viewsWithIds.put(R.id.firstItemText,12);
    viewsWithIds.put(R.id.secondItemIcon,13);
    viewsWithIds.put(R.id.secondItemText,14);
    viewsWithIds.put(R.id.thirdItemIcon,15);
    viewsWithIds.put(R.id.thirdItemText,16);
    viewsWithIds.put(R.id.fourthItemIcon,17);
    viewsWithIds.put(R.id.fourthItemText,18);
  }

  public HomeBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent,root,mapBindings(bindingComponent,root,19,includes,viewsWithIds));
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Always false, so any variable set on this binding by id is rejected.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this){
      this.dirtyFlags=0;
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
      this.dirtyFlags=0x1;
    }
    requestRebind();
  }

  private HomeBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings){
    // Slots feed the parent fields by position, not by matching names. For example, titleText gets
    // slot 12 (firstItemText), statusText gets slot 1 (headerTitleText) and fifthDivider gets slot
    // 6 (fifthLine). Reordering viewsWithIds or the parent's parameters changes which view each
    // field holds.
    super(bindingComponent,root,0,(ImageButton)bindings[2],(Guideline)bindings[5],(ImageView)bindings[11],(ImageView)bindings[13],(ImageView)bindings[15],(ImageView)bindings[17],(TextView)bindings[12],(TextView)bindings[14],(TextView)bindings[16],(TextView)bindings[18],(TextView)bindings[10],(TextView)bindings[3],(TextView)bindings[1],(View)bindings[4],(View)bindings[7],(View)bindings[8],(View)bindings[9],(View)bindings[6]);
    this.dirtyFlags=-1L;
    this.boundRoot=(ConstraintLayout) bindings[0];
    // Only the root's tag is cleared; every other view here is reached through viewsWithIds.
    this.boundRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
