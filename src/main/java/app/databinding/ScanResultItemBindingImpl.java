/*
 * Writes one ScanDataResponse into a list row. Its checked flag goes through
 * BindingAdapters.setChecked to logoImage, the trimmed display price goes to codeText and the
 * trimmed item name goes to dateText. setScanData and invalidateAll mark dirtyFlags and request a
 * rebind. executeBindings takes and clears the flags under the lock and rewrites all three views
 * when bit 0 or 1 is set. A null ScanDataResponse sets both texts to null and passes false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.dorvoria.today.data.model.barcode.ScanDataResponse;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.dorvoria.today.R;
import app.util.BindingAdapters;

public class ScanResultItemBindingImpl extends ScanResultItemBinding {
  private static final IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;

  private final ConstraintLayout boundRoot;

  private long dirtyFlags;
  static {
    viewsWithIds=new SparseIntArray();
    // Only itemImage, slot 4, is reached by id. Slots 1 to 3 have no entry here and slot 0 is the
    // root, hence the size of 5 passed to mapBindings.
    viewsWithIds.put(R.id.itemImage,4);
  }

  public ScanResultItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent,root,mapBindings(bindingComponent,root,5,includes,viewsWithIds));
  }

  @Override
  public void setScanData(@Nullable ScanDataResponse scanData) {
    this.scanData = scanData;
    synchronized(this){
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet=true;
    // Only id 31, the one setScanData reports through notifyPropertyChanged, is accepted.
    if(31==variableId){
      setScanData((ScanDataResponse) variable);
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
      dirtyFlags=this.dirtyFlags;this.dirtyFlags=0;
    }
    ScanDataResponse scanData=this.scanData;
    String scanDataGetDisplayPrcScanDataGetItemNm=null;
    String scanDataDisplayPrcScanDataGetItemNm=null;
    String scanDataDisplayPrc=null;
    String scanDataItemNm=null;
    String scanDataDisplayPrcString=null;
    boolean scanDataGetChecked=false;
    String scanDataGetDisplayPrc=null;
    boolean scanDataChecked=false;
    if((dirtyFlags&3)!=0){
      if(scanData!=null){
        scanDataDisplayPrc=scanData.getDisplayPrc();
        scanDataGetChecked=scanData.getChecked();
        scanDataItemNm=scanData.getItemNm();
      }
      if((dirtyFlags&3)!=0){
        // trim removes leading and trailing whitespace, so "  abc " shows as "abc"; a null price
        // or name stays null rather than becoming an empty string.
        scanDataDisplayPrcString=scanDataDisplayPrc!=null?scanDataDisplayPrc.trim():null;
        scanDataGetDisplayPrcScanDataGetItemNm=scanDataItemNm!=null?scanDataItemNm.trim():null;
      }
      scanDataGetDisplayPrc=scanDataDisplayPrcString;
      scanDataChecked=scanDataGetChecked;
      scanDataDisplayPrcScanDataGetItemNm=scanDataGetDisplayPrcScanDataGetItemNm;
    }
    if((dirtyFlags&3)!=0){
      BindingAdapters.setChecked(this.logoImage,scanDataChecked);
      TextViewBindingAdapter.setText(this.codeText,scanDataGetDisplayPrc);
      TextViewBindingAdapter.setText(this.dateText,scanDataDisplayPrcScanDataGetItemNm);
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
      // Bit 1 alone passes the &3 test, so every view is rewritten on the next pass.
      this.dirtyFlags=0x2;
    }
    requestRebind();
  }

  private ScanResultItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings){
    // Slot 1 becomes logoImage, slot 3 codeText and slot 2 dateText. Slot 4 fills the parent's
    // other ImageView, which no binding here updates.
    super(bindingComponent,root,0,(ImageView)bindings[1],(ImageView)bindings[4],(TextView)bindings[3],(TextView)bindings[2]);
    this.dirtyFlags=-1L;
    this.logoImage.setTag(null);
    this.boundRoot=(ConstraintLayout) bindings[0];
    this.boundRoot.setTag(null);
    this.codeText.setTag(null);
    this.dateText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
