package com.solrodor.walkingchallenge.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrodor.walkingchallenge.app.R;

/**
 * Binding for activity_pick_avatar. The layout has no binding expressions: the crop view and the
 * button are found by id, and the viewmodel is only stored for the activity.
 */
public class ActivityPickAvatarBindingImpl extends ActivityPickAvatarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is the root (tag layout/activity_pick_avatar_0); the two id-only views follow.
        sViewsWithIds.put(R.id.cropView, 1);
        sViewsWithIds.put(R.id.cropButton, 2);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // Bit 0 (0x1) is a new viewmodel, bit 1 (0x2) a full rebind.
    private long mDirtyFlags = -1L;

    public ActivityPickAvatarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityPickAvatarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No LiveData is observed, so there are no local fields.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (com.theartofdev.edmodo.cropper.CropImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is BR.viewmodel, the only variable of this layout.
        if (1 == variableId) {
            setViewmodel((com.solrodor.walkingchallenge.app.account.PickAvatarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.solrodor.walkingchallenge.app.account.PickAvatarViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view shows viewmodel data; a pass only clears the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
