/*
 * Types the two battery views of fragment_dashboard and the view model bound to them. The
 * constructor stores views already looked up by the caller and passes the local field count to
 * ViewDataBinding. setViewmodel is left abstract, so getViewmodel sees only what an implementation
 * writes into mViewmodel. inflate creates the concrete binding through DataBindingUtil for this
 * layout id.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solrodor.walkingchallenge.app.R;
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivityViewModel;

/**
 * Base of the binding for the fragment_dashboard layout: the battery label and bar follow the
 * view model's battery values. FragmentDashboardBindingImpl fills in the expressions.
 */
public abstract class FragmentDashboardBinding extends ViewDataBinding {
    @NonNull
    public final TextView batteryLabel;
    @NonNull
    public final ProgressBar batteryValue;

    @Bindable
    protected DashboardActivityViewModel mViewmodel;

    /**
     * _localFieldCount sizes ViewDataBinding's slots for observed fields, such as LiveData a
     * subclass registers.
     */
    protected FragmentDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView batteryLabel, ProgressBar batteryValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.batteryLabel = batteryLabel;
        this.batteryValue = batteryValue;
    }

    public abstract void setViewmodel(@Nullable DashboardActivityViewModel viewmodel);

    @Nullable
    public DashboardActivityViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, root, attachToRoot);
    }
}
