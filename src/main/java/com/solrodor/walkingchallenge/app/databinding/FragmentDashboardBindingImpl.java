/*
 * Tracks pending work in mDirtyFlags, guarded by synchronized(this). Setting the view model, or a
 * LiveData change reported through onFieldChange, ORs in a bit and leads to a rebind request.
 * executeBindings then takes and clears the mask, re-reads only the LiveData whose bits are set,
 * re-registers their observers and writes the views. The constructor ends with invalidateAll, so
 * the first pass fills both views even before a view model is set.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds fragment_dashboard to a DashboardActivityViewModel: batteryLabel.text follows
 * viewmodel.batteryLabel and batteryValue.progress follows viewmodel.batteryPercent. Flags: 0x1
 * batteryPercent, 0x2 batteryLabel, 0x4 a new viewmodel, 0x8 a full rebind.
 */
public class FragmentDashboardBindingImpl extends FragmentDashboardBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is looked up by id; mapBindings fills the slots from view tags, which the
     * constructor then clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * All bits are set so hasPendingBindings is true from the start; invalidateAll in the
     * constructor then replaces the mask with 0x8.
     */
    private long mDirtyFlags = -1L;

    public FragmentDashboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 view slots: 0 is the root LinearLayout, 1 the label, 2 the progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentDashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields: slot 0 observes batteryPercent and slot 1 observes batteryLabel.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            );
        this.batteryLabel.setTag(null);
        this.batteryValue.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // With no view model, the first pass shows progress 0 and a null label.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 falls in both masks of executeBindings (0xd and 0xe), so both views are
            // rewritten.
            mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (com.solrodor.walkingchallenge.app.BR.viewmodel == variableId) {
            setViewmodel((com.solrodor.walkingchallenge.app.dashboard.DashboardActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.solrodor.walkingchallenge.app.dashboard.DashboardActivityViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // 0x4 is in both masks too, so a new view model re-reads both LiveData and moves the
            // observers over to them.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.solrodor.walkingchallenge.app.BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is viewmodel.batteryPercent and slot 1 viewmodel.batteryLabel.
        if (fieldId != com.solrodor.walkingchallenge.app.BR._all) {
            // LiveData changes are reported with BR._all; any other id is not tracked here.
            return false;
        }
        // Example: a new batteryLabel value arrives in slot 1 and sets 0x2. 0x2 & 0xe runs the
        // label branch, while 0x2 & 0xd is 0, so the progress bar is left alone.
        switch (localFieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                // Returning true makes ViewDataBinding request a rebind.
                return true;
            case 1 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask under the lock means a change during the pass sets new bits
        // for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.solrodor.walkingchallenge.app.dashboard.DashboardActivityViewModel viewmodel = mViewmodel;
        androidx.lifecycle.LiveData<java.lang.Integer> viewmodelBatteryPercent = null;
        java.lang.Integer viewmodelBatteryPercentGetValue = null;
        int batteryPercent = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelBatteryLabel = null;
        java.lang.String viewmodelBatteryLabelGetValue = null;

        if ((dirtyFlags & 0xdL) != 0) {
            if (viewmodel != null) {
                viewmodelBatteryPercent = viewmodel.getBatteryPercent();
            }
            // Passing null here drops the observer left on a previous view model's LiveData.
            updateLiveDataRegistration(0, viewmodelBatteryPercent);
            if (viewmodelBatteryPercent != null) {
                viewmodelBatteryPercentGetValue = viewmodelBatteryPercent.getValue();
            }
            // A null value, from no view model or a LiveData not set yet, becomes 0.
            batteryPercent = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelBatteryPercentGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            if (viewmodel != null) {
                viewmodelBatteryLabel = viewmodel.getBatteryLabel();
            }
            updateLiveDataRegistration(1, viewmodelBatteryLabel);
            if (viewmodelBatteryLabel != null) {
                viewmodelBatteryLabelGetValue = viewmodelBatteryLabel.getValue();
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.batteryLabel, viewmodelBatteryLabelGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.batteryValue.setProgress(batteryPercent);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewmodel.batteryPercent
        flag 1 (0x2L): viewmodel.batteryLabel
        flag 2 (0x4L): viewmodel
        flag 3 (0x8L): null
    flag mapping end*/
}
