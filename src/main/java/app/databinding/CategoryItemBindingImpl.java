/*
 * Pushes a CategoryData into the item views on each rebind. The agree flag goes through
 * BindingAdapters.setChecked to backButton, the description goes to titleText and the category
 * name goes to subtitleText. setCategoryData and invalidateAll only set bits in dirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the lock and, when bit
 * 0 or 1 is set, writes all three views. Null data clears both texts and passes false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.dorvoria.today.data.model.setting.CategoryData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.util.BindingAdapters;

public class CategoryItemBindingImpl extends CategoryItemBinding {
  private static final IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

  private final ConstraintLayout boundRoot;

  private long dirtyFlags;

  public CategoryItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a four-slot array: slot 0 is the root ConstraintLayout, slot 1
    // subtitleText, slot 2 backButton and slot 3 titleText, as the private constructor reads them.
    this(bindingComponent,root,mapBindings(bindingComponent,root,4,includes,viewsWithIds));
  }

  @Override
  public void setCategoryData(@Nullable CategoryData categoryData) {
    this.categoryData = categoryData;
    // executeBindings reads and clears dirtyFlags under the same lock, so a bit set here either
    // joins the current pass or survives for the next one.
    synchronized(this){
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet=true;
    // Only variable id 4, the one setCategoryData reports through notifyPropertyChanged, is
    // accepted; any other id returns false and changes nothing.
    if(4==variableId){
      setCategoryData((CategoryData) variable);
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
    CategoryData categoryData=this.categoryData;
    boolean agreeYNEqualsYCategoryDataAgreeYNEqualsIgnoreCaseYCategoryDataCategoryName=false;
    String agreeYNEqualsYCategoryDataCategoryName=null;
    String agreeYNEqualsYCategoryDataAgreeYN=null;
    boolean agreeYNEqualsY=false;
    String categoryDataCategoryName=null;
    String categoryDataCategoryDescription=null;
    if((dirtyFlags&3)!=0){
      if(categoryData!=null){
        categoryDataCategoryName=categoryData.getCategoryName();
        agreeYNEqualsYCategoryDataAgreeYN=categoryData.getAgreeYN();
        categoryDataCategoryDescription=categoryData.getCategoryDescription();
      }
      if((dirtyFlags&3)!=0){
        // Case-insensitive and null-safe: "Y" or "y" gives true, while "N", null or a null
        // CategoryData gives false.
        agreeYNEqualsY=agreeYNEqualsYCategoryDataAgreeYN!=null?agreeYNEqualsYCategoryDataAgreeYN.equalsIgnoreCase("Y"):false;
      }
      agreeYNEqualsYCategoryDataAgreeYNEqualsIgnoreCaseYCategoryDataCategoryName=agreeYNEqualsY;
      agreeYNEqualsYCategoryDataCategoryName=categoryDataCategoryDescription;
    }
    if((dirtyFlags&3)!=0){
      BindingAdapters.setChecked(this.backButton,agreeYNEqualsYCategoryDataAgreeYNEqualsIgnoreCaseYCategoryDataCategoryName);
      TextViewBindingAdapter.setText(this.titleText,agreeYNEqualsYCategoryDataCategoryName);
      TextViewBindingAdapter.setText(this.subtitleText,categoryDataCategoryName);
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
      // Overwrites the flags rather than or-ing in a bit; bit 1 alone passes the &3 test, so every
      // view is rewritten on the next pass.
      this.dirtyFlags=0x2;
    }
    requestRebind();
  }

  private CategoryItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings){
    super(bindingComponent,root,0,(ImageButton)bindings[2],(TextView)bindings[3],(TextView)bindings[1]);
    // All bits are set until invalidateAll below replaces them with 0x2, so the first
    // executeBindings writes every view.
    this.dirtyFlags=-1L;
    this.backButton.setTag(null);
    this.boundRoot=(ConstraintLayout) bindings[0];
    this.boundRoot.setTag(null);
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
