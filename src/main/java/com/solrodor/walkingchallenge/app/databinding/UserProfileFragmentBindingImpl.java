/*
 * Binds the user profile form to a UserProfileViewModel. View-model LiveData, hints, visibilities
 * and input types flow into the layout's views, and edited text flows back into the profile
 * object. The one shared state is mDirtyFlags: one bit per observed LiveData slot, one for the
 * view model and one for a full refresh. setViewmodel, onFieldChange and invalidateAll only set
 * bits and ask for a rebind; executeBindings later reads and clears the bits and touches only the
 * views behind them. Inverse listeners write edits back, and the nested listener classes forward
 * clicks, radio changes and text changes to the view model.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.RadioGroupBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.solrodor.model.UserProfile;
import com.solrodor.walkingchallenge.app.R;
import com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters;
import com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter;
import com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel;

import java.util.HashMap;

/**
 * Concrete binding for the profile layout. The typed view fields such as age, height or submit
 * come from the base class through the super call. Views that appear only in this class are kept
 * in the mboundView fields below.
 */
public class UserProfileFragmentBindingImpl extends UserProfileFragmentBinding  {

    /**
     * There are no included sub-layouts, so mapBindings receives null here and creates no nested
     * bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slots in the bindings array for views that have an id but no binding
     * expression. mapBindings uses it to place those views, and the constructor then reads them
     * back from slots 64 to 69.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each value is an index into the 70-slot array that mapBindings fills. For example,
        // R.id.miles lands at index 65, which the constructor casts to a RadioButton for the base
        // class.
        sViewsWithIds.put(R.id.topLayout, 64);
        sViewsWithIds.put(R.id.miles, 65);
        sViewsWithIds.put(R.id.kilometers, 66);
        sViewsWithIds.put(R.id.male, 67);
        sViewsWithIds.put(R.id.female, 68);
        sViewsWithIds.put(R.id.other, 69);
    }
    /**
     * The mboundView fields hold layout views that executeBindings configures directly, setting
     * text, hint, visibility, error message or suffix. The number in each name is the slot the
     * constructor reads from the bindings array. For example, mboundView35 comes from
     * bindings[35].
     */
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView17;
    @NonNull
    private final android.widget.LinearLayout mboundView18;
    @NonNull
    private final android.widget.RadioGroup mboundView19;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView21;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView23;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView25;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView27;
    @NonNull
    private final android.widget.TextView mboundView29;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView30;
    @NonNull
    private final android.widget.RadioGroup mboundView31;
    @NonNull
    private final android.widget.LinearLayout mboundView34;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView35;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView37;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView39;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView41;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView43;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView45;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView47;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView49;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView51;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView53;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView55;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView57;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView59;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView61;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView9;

    /**
     * Created on the first bind pass that sees a view model and reused afterwards. Each pass calls
     * setValue to point it at the current view model, so the button keeps the same listener object
     * across rebinds.
     */
    @Nullable
    private OnClickListenerImpl mGenderClearListener;

    /**
     * Forwards clicks on avatarButton to changeAvatar on the view model. It is created lazily in
     * executeBindings and reused on later passes.
     */
    @Nullable
    private OnClickListenerImpl1 mChangeAvatarListener;

    /**
     * Forwards checked-id changes of the unit RadioGroup mboundView19 to onMetricChanged on the
     * view model.
     */
    @Nullable
    private OnCheckedChangeListenerImpl mMetricChangedListener;

    /**
     * Forwards clicks on clearAvatar to onAvatarClear on the view model.
     */
    @Nullable
    private OnClickListenerImpl2 mAvatarClearListener;

    /**
     * Forwards clicks on the country clear button to onCountryClear on the view model.
     */
    @Nullable
    private OnClickListenerImpl3 mCountryClearListener;

    /**
     * Forwards checked-id changes of the gender RadioGroup mboundView31 to onGenderChanged on the
     * view model.
     */
    @Nullable
    private OnCheckedChangeListenerImpl1 mGenderChangedListener;

    /**
     * One shared instance serves as the onTextChanged callback for every text field that gets a
     * text watcher. It routes all keystrokes to the single onTextChanged method of the view model.
     */
    @Nullable
    private OnTextChangedImpl mTextChangedListener;

    /**
     * Starts with every bit set. Field initializers run after super() returns and before the rest
     * of the constructor body, so this value lasts only until invalidateAll replaces it with the
     * full-refresh bit 0x4000.
     */
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): viewmodel.heightUnit
        flag 1 (0x2L): viewmodel.heightUnit1FocusDown
        flag 2 (0x4L): viewmodel.heightUnit2Visibility
        flag 3 (0x8L): viewmodel.height2
        flag 4 (0x10L): viewmodel.countryButtonText
        flag 5 (0x20L): viewmodel.weightUnit
        flag 6 (0x40L): viewmodel.validationErrors
        flag 7 (0x80L): viewmodel.genderChecked
        flag 8 (0x100L): viewmodel.flagId
        flag 9 (0x200L): viewmodel.avatarImage
        flag 10 (0x400L): viewmodel.heightUnit2
        flag 11 (0x800L): viewmodel.profile
        flag 12 (0x1000L): viewmodel.metricChecked
        flag 13 (0x2000L): viewmodel
        flag 14 (0x4000L): null
    flag mapping end*/

    public UserProfileFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Public entry point. mapBindings walks the inflated view tree and collects 70 views into
        // an array indexed by binding slot. The private constructor then unpacks that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 70, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the array that mapBindings filled and assigns each slot to a typed field. The index
     * used for each cast must match where mapBindings placed that view.
     */
    private UserProfileFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The value 13 is the number of local observable slots. It matches the ids 0 to 12 that
        // onFieldChange dispatches and that executeBindings passes to updateLiveDataRegistration.
        // The casts hand the base class its named views in the order its constructor expects.
        super(bindingComponent, root, 13
            , (com.google.android.material.textfield.TextInputEditText) bindings[22]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[24]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.ImageButton) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[26]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.Button) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[44]
            , (android.widget.AutoCompleteTextView) bindings[46]
            , (com.google.android.material.textfield.TextInputEditText) bindings[48]
            , (android.widget.AutoCompleteTextView) bindings[50]
            , (com.google.android.material.textfield.TextInputEditText) bindings[52]
            , (android.widget.AutoCompleteTextView) bindings[54]
            , (com.google.android.material.textfield.TextInputEditText) bindings[56]
            , (android.widget.AutoCompleteTextView) bindings[58]
            , (com.google.android.material.textfield.TextInputEditText) bindings[60]
            , (android.widget.AutoCompleteTextView) bindings[62]
            , (android.widget.AutoCompleteTextView) bindings[28]
            , (android.widget.RadioButton) bindings[68]
            , (android.widget.ImageButton) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.AutoCompleteTextView) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[36]
            , (com.google.android.material.textfield.TextInputEditText) bindings[38]
            , (android.widget.RadioButton) bindings[66]
            , (android.widget.RadioButton) bindings[67]
            , (android.widget.TextView) bindings[20]
            , (android.widget.RadioButton) bindings[65]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (android.widget.RadioButton) bindings[69]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.Button) bindings[63]
            , (android.widget.LinearLayout) bindings[64]
            , (com.google.android.material.textfield.TextInputEditText) bindings[40]
            , (com.google.android.material.textfield.TextInputEditText) bindings[42]
            );
        // Clears the tag each bound view carried for the lookup in mapBindings. This leaves view
        // tags free for other uses once the views are stored in fields.
        this.age.setTag(null);
        this.avatarButton.setTag(null);
        this.avatarError.setTag(null);
        this.avatarImage.setTag(null);
        this.birthYear.setTag(null);
        this.clear.setTag(null);
        this.clearAvatar.setTag(null);
        this.connectInterest.setTag(null);
        this.country.setTag(null);
        this.countryError.setTag(null);
        this.countryflag.setTag(null);
        this.countryname.setTag(null);
        this.custom1.setTag(null);
        this.custom1List.setTag(null);
        this.custom2.setTag(null);
        this.custom2List.setTag(null);
        this.custom3.setTag(null);
        this.custom3List.setTag(null);
        this.custom4.setTag(null);
        this.custom4List.setTag(null);
        this.custom5.setTag(null);
        this.custom5List.setTag(null);
        this.ethnicityList.setTag(null);
        this.genderClear.setTag(null);
        this.genderError.setTag(null);
        this.group.setTag(null);
        this.height.setTag(null);
        this.inches.setTag(null);
        // The views that exist only in this class are stored and their tags cleared, the same way
        // as the base-class views above.
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.LinearLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.RadioGroup) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView21 = (com.google.android.material.textfield.TextInputLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView23 = (com.google.android.material.textfield.TextInputLayout) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView25 = (com.google.android.material.textfield.TextInputLayout) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView27 = (com.google.android.material.textfield.TextInputLayout) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView29 = (android.widget.TextView) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView30 = (android.widget.LinearLayout) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView31 = (android.widget.RadioGroup) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView34 = (android.widget.LinearLayout) bindings[34];
        this.mboundView34.setTag(null);
        this.mboundView35 = (com.google.android.material.textfield.TextInputLayout) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView37 = (com.google.android.material.textfield.TextInputLayout) bindings[37];
        this.mboundView37.setTag(null);
        this.mboundView39 = (com.google.android.material.textfield.TextInputLayout) bindings[39];
        this.mboundView39.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView41 = (com.google.android.material.textfield.TextInputLayout) bindings[41];
        this.mboundView41.setTag(null);
        this.mboundView43 = (com.google.android.material.textfield.TextInputLayout) bindings[43];
        this.mboundView43.setTag(null);
        this.mboundView45 = (com.google.android.material.textfield.TextInputLayout) bindings[45];
        this.mboundView45.setTag(null);
        this.mboundView47 = (com.google.android.material.textfield.TextInputLayout) bindings[47];
        this.mboundView47.setTag(null);
        this.mboundView49 = (com.google.android.material.textfield.TextInputLayout) bindings[49];
        this.mboundView49.setTag(null);
        this.mboundView51 = (com.google.android.material.textfield.TextInputLayout) bindings[51];
        this.mboundView51.setTag(null);
        this.mboundView53 = (com.google.android.material.textfield.TextInputLayout) bindings[53];
        this.mboundView53.setTag(null);
        this.mboundView55 = (com.google.android.material.textfield.TextInputLayout) bindings[55];
        this.mboundView55.setTag(null);
        this.mboundView57 = (com.google.android.material.textfield.TextInputLayout) bindings[57];
        this.mboundView57.setTag(null);
        this.mboundView59 = (com.google.android.material.textfield.TextInputLayout) bindings[59];
        this.mboundView59.setTag(null);
        this.mboundView61 = (com.google.android.material.textfield.TextInputLayout) bindings[61];
        this.mboundView61.setTag(null);
        this.mboundView9 = (com.google.android.material.textfield.TextInputLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.metricError.setTag(null);
        this.nickname.setTag(null);
        this.nicknameLayout.setTag(null);
        this.scrollView.setTag(null);
        this.submit.setTag(null);
        this.weight.setTag(null);
        this.zip.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Schedules the first full bind. Until it runs, no view shows view-model data and no
        // listeners are attached.
        invalidateAll();
    }

    /**
     * Forces every section of executeBindings to run on the next pass, whatever had changed
     * before.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs. Bit 0x4000 alone is enough, because every section
                // mask in executeBindings includes it. For example, 0x4000 & 0x6001 is nonzero, so
                // the height unit is re-read.
                mDirtyFlags = 0x4000L;
        }
        // Asks the base class to schedule executeBindings. The bits set above are read when that
        // pass runs.
        requestRebind();
    }

    /**
     * Reports whether a bind is still owed. Any set bit, including one from a LiveData change that
     * has not been applied yet, means the views lag behind the view model.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter used by the binding framework. Variable id 1 is the only one this layout
     * declares, so it is routed to setViewmodel. Any other id returns false so the caller knows
     * the variable does not belong to this layout.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setViewmodel((com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new view model (null is allowed) and marks bit 0x2000. Because every section mask
     * in executeBindings includes 0x2000, the next pass re-reads every LiveData from the new model
     * and moves each observer registration onto it.
     */
    public void setViewmodel(@Nullable com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Taken under the object lock because LiveData callbacks may set bits at the same
            // time. The lock makes each read-modify-write of the flags atomic.
            mDirtyFlags |= 0x2000L;
        }
        // Notifies observers of this binding, not the views, that the property with id 1 changed.
        notifyPropertyChanged(1);
        // The views are not updated here. They change only when the scheduled executeBindings
        // runs.
        super.requestRebind();
    }

    /**
     * Called by the base class when an observed LiveData emits. localFieldId is the slot it was
     * registered under in executeBindings. Each cast must match the type registered in that slot,
     * or a ClassCastException follows. A true return tells the caller to schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelHeightUnit((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelHeightUnit1FocusDown((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewmodelHeightUnit2Visibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewmodelHeight2((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewmodelCountryButtonText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewmodelWeightUnit((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewmodelValidationErrors((androidx.lifecycle.LiveData<java.util.HashMap<java.lang.String,java.lang.String>>) object, fieldId);
            case 7 :
                return onChangeViewmodelGenderChecked((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeViewmodelFlagId((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeViewmodelAvatarImage((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 10 :
                return onChangeViewmodelHeightUnit2((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewmodelProfile((androidx.lifecycle.LiveData<com.solrodor.model.UserProfile>) object, fieldId);
            case 12 :
                return onChangeViewmodelMetricChecked((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        // Slots outside 0 to 12 are not registered by this class, so they never cause a rebind.
        return false;
    }
    /**
     * Slot 0, height unit string. fieldId 0 means the whole value changed, which is the only kind
     * of change a LiveData reports. The handler sets bit 0x1 so the next pass refreshes only the
     * suffix on mboundView35.
     */
    private boolean onChangeViewmodelHeightUnit(androidx.lifecycle.LiveData<java.lang.String> ViewmodelHeightUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, height focus-down id. Sets bit 0x2 so the next pass re-reads the id and passes it to
     * height.setNextFocusDownId.
     */
    private boolean onChangeViewmodelHeightUnit1FocusDown(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelHeightUnit1FocusDown, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, visibility of the second height input. Sets bit 0x4, which updates only
     * mboundView37's visibility.
     */
    private boolean onChangeViewmodelHeightUnit2Visibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelHeightUnit2Visibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, the MutableLiveData behind the inches field. Sets bit 0x8 so the text of inches is
     * rewritten from the converted integer. Edits made in inches also land here, through
     * inchesTextAttrChanged.
     */
    private boolean onChangeViewmodelHeight2(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewmodelHeight2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, country button text. Sets bit 0x10, which refreshes only the text of countryname.
     */
    private boolean onChangeViewmodelCountryButtonText(androidx.lifecycle.LiveData<java.lang.String> ViewmodelCountryButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, weight unit. Sets bit 0x20, which refreshes only the suffix on mboundView39.
     */
    private boolean onChangeViewmodelWeightUnit(androidx.lifecycle.LiveData<java.lang.String> ViewmodelWeightUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, map of validation errors. Sets bit 0x40, which re-reads every error key and pushes
     * each message to its field.
     */
    private boolean onChangeViewmodelValidationErrors(androidx.lifecycle.LiveData<java.util.HashMap<java.lang.String,java.lang.String>> ViewmodelValidationErrors, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, the checked gender radio id. Sets bit 0x80 so setCheckedButton runs on mboundView31.
     */
    private boolean onChangeViewmodelGenderChecked(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelGenderChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, the flag image resource id. Sets bit 0x100 so countryflag gets the new resource.
     */
    private boolean onChangeViewmodelFlagId(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelFlagId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9, the avatar Drawable. Sets bit 0x200 so the drawable is set on avatarImage.
     */
    private boolean onChangeViewmodelAvatarImage(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> ViewmodelAvatarImage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10, the unit label for the second height input. Sets bit 0x400, which refreshes the
     * suffix on mboundView37.
     */
    private boolean onChangeViewmodelHeightUnit2(androidx.lifecycle.LiveData<java.lang.String> ViewmodelHeightUnit2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11, the UserProfile holder. Sets bit 0x800 so every profile-backed text field is
     * rewritten from the profile now held by the LiveData.
     */
    private boolean onChangeViewmodelProfile(androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> ViewmodelProfile, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12, the checked unit radio id. Sets bit 0x1000 so setCheckedButton runs on
     * mboundView19.
     */
    private boolean onChangeViewmodelMetricChecked(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelMetricChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs a single bind pass. It snapshots the dirty bits, re-reads and re-registers each
     * LiveData whose bit or the view-model bits (0x6000) are set, and then writes to views only in
     * the sections whose mask matches. For example, if only the weight unit changed (0x20), only
     * the weight-unit read and the mboundView39 suffix section run.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear happen in one locked step. A LiveData change that arrives while the views
        // are being updated then sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass uses one view model even if setViewmodel runs
        // on another thread in the meantime.
        UserProfileViewModel viewmodel = mViewmodel;
        // The defaults are what views receive when the view model or a value is null. Null strings
        // and listeners are passed through, and visibility 0 equals View.VISIBLE, so a null view
        // model leaves every field shown with no listeners attached.
        int viewmodelMetricVisible = 0;
        int viewmodelCustom4VisibleWithValues = 0;
        int viewmodelSubmitVisibility = 0;
        OnClickListenerImpl viewmodelOnGenderClearListener = null;
        int viewmodelCustom2VisibleWithValues = 0;
        String viewmodelCustom3Hint = null;
        OnClickListenerImpl1 viewmodelChangeAvatarListener = null;
        String viewmodelCustom1Hint = null;
        String viewmodelAvatarHint = null;
        int viewmodelCountryVisible = 0;
        String viewmodelBirthYearHint = null;
        int viewmodelCountryVisibleUnlessRequired = 0;
        String viewmodelHeightHint = null;
        OnCheckedChangeListenerImpl viewmodelOnMetricChangedListener = null;
        int viewmodelCustom1InputType = 0;
        int viewmodelCustom4InputType = 0;
        int viewmodelConnectInterestVisible = 0;
        int viewmodelCustom2VisibleNoValues = 0;
        OnClickListenerImpl2 viewmodelOnAvatarClearListener = null;
        String viewmodelEthnicityHint = null;
        int viewmodelAgeVisible = 0;
        int viewmodelBirthYearVisible = 0;
        int viewmodelCustom1VisibleNoValues = 0;
        int viewmodelWeightVisible = 0;
        String viewmodelWeightHint = null;
        int viewmodelCustom5InputType = 0;
        int viewmodelGroupVisible = 0;
        String viewmodelCountryHint = null;
        String viewmodelCustom5Hint = null;
        OnClickListenerImpl3 viewmodelOnCountryClearListener = null;
        String viewmodelCustom4Hint = null;
        int viewmodelCustom3VisibleWithValues = 0;
        int viewmodelCustom5VisibleWithValues = 0;
        int viewmodelZipVisible = 0;
        int viewmodelCustom1VisibleWithValues = 0;
        int viewmodelAvatarVisible = 0;
        int viewmodelCustom3VisibleNoValues = 0;
        int viewmodelGenderVisible = 0;
        String viewmodelAgeHint = null;
        int viewmodelEthnicityVisibleWithValues = 0;
        String viewmodelMetricHint = null;
        int viewmodelCustom3InputType = 0;
        String viewmodelZipHint = null;
        OnCheckedChangeListenerImpl1 viewmodelOnGenderChangedListener = null;
        OnTextChangedImpl viewmodelOnTextChangedListener = null;
        int viewmodelCustom2InputType = 0;
        String viewmodelGenderHint = null;
        String viewmodelGroupHint = null;
        String viewmodelConnectInterestHint = null;
        int viewmodelCustom5Visible = 0;
        int viewmodelCustom4Visible = 0;
        int viewmodelGenderVisibleUnlessRequired = 0;
        int viewmodelHeightVisible = 0;
        String viewmodelCustom2Hint = null;
        LiveData<String> viewmodelHeightUnit = null;
        String viewmodelHeightUnitGetValue = null;
        LiveData<Integer> viewmodelHeightUnit1FocusDown = null;
        int viewmodelHeightUnit1FocusDownGetValue = 0;
        LiveData<Integer> viewmodelHeightUnit2Visibility = null;
        int viewmodelHeightUnit2VisibilityGetValue = 0;
        MutableLiveData<Integer> viewmodelHeight2 = null;
        String viewmodelHeight2String = null;
        LiveData<String> viewmodelCountryButtonText = null;
        String viewmodelCountryButtonTextGetValue = null;
        LiveData<String> viewmodelWeightUnit = null;
        String viewmodelWeightUnitGetValue = null;
        LiveData<HashMap<String, String>> viewmodelValidationErrors = null;
        HashMap<String, String> viewmodelValidationErrorsGetValue = null;
        String countryError = null;
        String connectInterestError = null;
        String zipError = null;
        String ethnicityError = null;
        String custom5Error = null;
        String nickNameError = null;
        String metricError = null;
        String weightError = null;
        String birthYearError = null;
        String custom4Error = null;
        String custom1Error = null;
        String ageError = null;
        String genderError = null;
        String custom3Error = null;
        String avatarError = null;
        String groupError = null;
        String custom2Error = null;
        String heightError = null;
        LiveData<Integer> viewmodelGenderChecked = null;
        int viewmodelGenderCheckedGetValue = 0;
        LiveData<Integer> viewmodelFlagId = null;
        int viewmodelFlagIdGetValue = 0;
        LiveData<Drawable> viewmodelAvatarImage = null;
        Drawable viewmodelAvatarImageGetValue = null;
        LiveData<String> viewmodelHeightUnit2 = null;
        String viewmodelHeightUnit2GetValue = null;
        LiveData<UserProfile> viewmodelProfile = null;
        UserProfile viewmodelProfileGetValue = null;
        String profileConnectInterest = null;
        String profileEthnicity = null;
        String profileCustom4 = null;
        Integer profileBirthYear = null;
        Integer profileHeight = null;
        String profileCustom3 = null;
        String profileNickName = null;
        String profileCustom2 = null;
        Integer profileZip = null;
        String profileCustom1 = null;
        Integer profileWeight = null;
        String profileGroup = null;
        Integer profileAge = null;
        String profileCustom5 = null;
        String profileBirthYearString = null;
        String profileHeightString = null;
        String profileZipString = null;
        String profileWeightString = null;
        String profileAgeString = null;
        LiveData<Integer> viewmodelMetricChecked = null;
        int viewmodelMetricCheckedGetValue = 0;

        // The mask 0x7fff covers all 15 flag bits. It skips the whole read phase when nothing is
        // dirty, for example on a redundant pass.
        if ((dirtyFlags & 0x7fffL) != 0) {

            // Hints, visibilities, input types and listener wiring are static per view model. They
            // are recomputed only when the view model is replaced (0x2000) or on a full refresh
            // (0x4000), and never on a single LiveData change.
            if (((dirtyFlags & 0x6000L) != 0) && (viewmodel != null)) {
                viewmodelMetricVisible = viewmodel.isVisible("metric");
                viewmodelCustom4VisibleWithValues = viewmodel.isVisibleWithValues("custom4");
                viewmodelSubmitVisibility = viewmodel.getSubmitVisibility();
                // Created once and reused afterwards. setValue returns null for a null model, but
                // this block runs only when the model is non-null, so a listener is always
                // returned here.
                if (mGenderClearListener == null) {
                    mGenderClearListener = new OnClickListenerImpl();
                }
                // setValue rebinds the shared listener to the current view model and returns it,
                // so views end up with the same listener object on every pass.
                viewmodelOnGenderClearListener = mGenderClearListener.setValue(viewmodel);
                viewmodelCustom2VisibleWithValues = viewmodel.isVisibleWithValues("custom2");
                viewmodelCustom3Hint = viewmodel.hint("custom3");
                if (mChangeAvatarListener == null) {
                    mChangeAvatarListener = new OnClickListenerImpl1();
                }
                viewmodelChangeAvatarListener = mChangeAvatarListener.setValue(viewmodel);
                viewmodelCustom1Hint = viewmodel.hint("custom1");
                viewmodelAvatarHint = viewmodel.hint("avatar");
                viewmodelCountryVisible = viewmodel.isVisible("country");
                viewmodelBirthYearHint = viewmodel.hint("birth_year");
                viewmodelCountryVisibleUnlessRequired = viewmodel.isVisibleUnlessRequired("country");
                viewmodelHeightHint = viewmodel.hint("height");
                if (mMetricChangedListener == null) {
                    mMetricChangedListener = new OnCheckedChangeListenerImpl();
                }
                viewmodelOnMetricChangedListener = mMetricChangedListener.setValue(viewmodel);
                viewmodelCustom1InputType = viewmodel.customInputType("custom1");
                viewmodelCustom4InputType = viewmodel.customInputType("custom4");
                viewmodelConnectInterestVisible = viewmodel.isVisible("connect_interest");
                viewmodelCustom2VisibleNoValues = viewmodel.isVisibleNoValues("custom2");
                if (mAvatarClearListener == null) {
                    mAvatarClearListener = new OnClickListenerImpl2();
                }
                viewmodelOnAvatarClearListener = mAvatarClearListener.setValue(viewmodel);
                viewmodelEthnicityHint = viewmodel.hint("ethnicity");
                viewmodelAgeVisible = viewmodel.isVisible("age");
                viewmodelBirthYearVisible = viewmodel.isVisible("birth_year");
                viewmodelCustom1VisibleNoValues = viewmodel.isVisibleNoValues("custom1");
                viewmodelWeightVisible = viewmodel.isVisible("weight");
                viewmodelWeightHint = viewmodel.hint("weight");
                viewmodelCustom5InputType = viewmodel.customInputType("custom5");
                viewmodelGroupVisible = viewmodel.isVisible("group");
                viewmodelCountryHint = viewmodel.hint("country");
                viewmodelCustom5Hint = viewmodel.hint("custom5");
                if (mCountryClearListener == null) {
                    mCountryClearListener = new OnClickListenerImpl3();
                }
                viewmodelOnCountryClearListener = mCountryClearListener.setValue(viewmodel);
                viewmodelCustom4Hint = viewmodel.hint("custom4");
                viewmodelCustom3VisibleWithValues = viewmodel.isVisibleWithValues("custom3");
                viewmodelCustom5VisibleWithValues = viewmodel.isVisibleWithValues("custom5");
                viewmodelZipVisible = viewmodel.isVisible("zip");
                viewmodelCustom1VisibleWithValues = viewmodel.isVisibleWithValues("custom1");
                viewmodelAvatarVisible = viewmodel.isVisible("avatar");
                viewmodelCustom3VisibleNoValues = viewmodel.isVisibleNoValues("custom3");
                viewmodelGenderVisible = viewmodel.isVisible("gender");
                viewmodelAgeHint = viewmodel.hint("age");
                viewmodelEthnicityVisibleWithValues = viewmodel.isVisibleWithValues("ethnicity");
                viewmodelMetricHint = viewmodel.hint("metric");
                viewmodelCustom3InputType = viewmodel.customInputType("custom3");
                viewmodelZipHint = viewmodel.hint("zip");
                if (mGenderChangedListener == null) {
                    mGenderChangedListener = new OnCheckedChangeListenerImpl1();
                }
                viewmodelOnGenderChangedListener = mGenderChangedListener.setValue(viewmodel);
                if (mTextChangedListener == null) {
                    mTextChangedListener = new OnTextChangedImpl();
                }
                viewmodelOnTextChangedListener = mTextChangedListener.setValue(viewmodel);
                viewmodelCustom2InputType = viewmodel.customInputType("custom2");
                viewmodelGenderHint = viewmodel.hint("gender");
                viewmodelGroupHint = viewmodel.hint("group");
                viewmodelConnectInterestHint = viewmodel.hint("connect_interest");
                viewmodelCustom5Visible = viewmodel.isVisible("custom5");
                viewmodelCustom4Visible = viewmodel.isVisible("custom4");
                viewmodelGenderVisibleUnlessRequired = viewmodel.isVisibleUnlessRequired("gender");
                viewmodelHeightVisible = viewmodel.isVisible("height");
                viewmodelCustom2Hint = viewmodel.hint("custom2");
            }
            // Each LiveData block below follows the same pattern: fetch the holder from the model
            // if there is one, move the slot's observer onto it, then read its current value. Mask
            // 0x6001 means the block runs for its own bit 0x1 or when the view model or a full
            // refresh is pending.
            if ((dirtyFlags & 0x6001L) != 0) {
                    if (viewmodel != null) {
                        viewmodelHeightUnit = viewmodel.getHeightUnit();
                    }
                    // Registration runs even when the holder is null. Passing null removes the
                    // observer from any holder the slot used before, so an old view model's
                    // LiveData stops triggering rebinds.
                    updateLiveDataRegistration(0, viewmodelHeightUnit);
                    if (viewmodelHeightUnit != null) {
                        viewmodelHeightUnitGetValue = viewmodelHeightUnit.getValue();
                    }
            }
            if ((dirtyFlags & 0x6002L) != 0) {
                    if (viewmodel != null) {
                        viewmodelHeightUnit1FocusDown = viewmodel.getHeightUnit1FocusDown();
                    }
                    updateLiveDataRegistration(1, viewmodelHeightUnit1FocusDown);
                    // safeUnbox maps a null Integer, from a null holder or an empty LiveData, to
                    // 0. The view then receives 0 instead of the call failing.
                    viewmodelHeightUnit1FocusDownGetValue = ViewDataBinding.safeUnbox(viewmodelHeightUnit1FocusDown != null ? viewmodelHeightUnit1FocusDown.getValue() : null);
            }
            if ((dirtyFlags & 0x6004L) != 0) {
                    if (viewmodel != null) {
                        viewmodelHeightUnit2Visibility = viewmodel.getHeightUnit2Visibility();
                    }
                    updateLiveDataRegistration(2, viewmodelHeightUnit2Visibility);
                    viewmodelHeightUnit2VisibilityGetValue = ViewDataBinding.safeUnbox(viewmodelHeightUnit2Visibility != null ? viewmodelHeightUnit2Visibility.getValue() : null);
            }
            if ((dirtyFlags & 0x6008L) != 0) {
                    if (viewmodel != null) {
                        viewmodelHeight2 = viewmodel.getHeight2();
                    }
                    updateLiveDataRegistration(3, viewmodelHeight2);
                    // The inches text comes from height2 through convertIntegerToString. The same
                    // converter's inverse is used in inchesTextAttrChanged when the user types.
                    viewmodelHeight2String = DataBindingConverters.convertIntegerToString(viewmodelHeight2 != null ? viewmodelHeight2.getValue() : null);
            }
            if ((dirtyFlags & 0x6010L) != 0) {
                    if (viewmodel != null) {
                        viewmodelCountryButtonText = viewmodel.getCountryButtonText();
                    }
                    updateLiveDataRegistration(4, viewmodelCountryButtonText);
                    if (viewmodelCountryButtonText != null) {
                        viewmodelCountryButtonTextGetValue = viewmodelCountryButtonText.getValue();
                    }
            }
            if ((dirtyFlags & 0x6020L) != 0) {
                    if (viewmodel != null) {
                        viewmodelWeightUnit = viewmodel.getWeightUnit();
                    }
                    updateLiveDataRegistration(5, viewmodelWeightUnit);
                    if (viewmodelWeightUnit != null) {
                        viewmodelWeightUnitGetValue = viewmodelWeightUnit.getValue();
                    }
            }
            // Errors are keyed by field name. A key missing from the map, or a null map, leaves
            // that error null, and the null is passed on to the field's error setter below.
            if ((dirtyFlags & 0x6040L) != 0) {
                    if (viewmodel != null) {
                        viewmodelValidationErrors = viewmodel.getValidationErrors();
                    }
                    updateLiveDataRegistration(6, viewmodelValidationErrors);
                    if (viewmodelValidationErrors != null) {
                        viewmodelValidationErrorsGetValue = viewmodelValidationErrors.getValue();
                    }
                    if (viewmodelValidationErrorsGetValue != null) {
                        countryError = viewmodelValidationErrorsGetValue.get("country");
                        connectInterestError = viewmodelValidationErrorsGetValue.get("connect_interest");
                        zipError = viewmodelValidationErrorsGetValue.get("zip");
                        ethnicityError = viewmodelValidationErrorsGetValue.get("ethnicity");
                        custom5Error = viewmodelValidationErrorsGetValue.get("custom5");
                        // This lookup uses the camel-case key "nickName", while the other fields
                        // use snake_case keys such as "birth_year". The view model must use
                        // exactly these keys or the message never reaches its field.
                        nickNameError = viewmodelValidationErrorsGetValue.get("nickName");
                        metricError = viewmodelValidationErrorsGetValue.get("metric");
                        weightError = viewmodelValidationErrorsGetValue.get("weight");
                        birthYearError = viewmodelValidationErrorsGetValue.get("birth_year");
                        custom4Error = viewmodelValidationErrorsGetValue.get("custom4");
                        custom1Error = viewmodelValidationErrorsGetValue.get("custom1");
                        ageError = viewmodelValidationErrorsGetValue.get("age");
                        genderError = viewmodelValidationErrorsGetValue.get("gender");
                        custom3Error = viewmodelValidationErrorsGetValue.get("custom3");
                        avatarError = viewmodelValidationErrorsGetValue.get("avatar");
                        groupError = viewmodelValidationErrorsGetValue.get("group");
                        custom2Error = viewmodelValidationErrorsGetValue.get("custom2");
                        heightError = viewmodelValidationErrorsGetValue.get("height");
                    }
            }
            if ((dirtyFlags & 0x6080L) != 0) {
                    if (viewmodel != null) {
                        viewmodelGenderChecked = viewmodel.getGenderChecked();
                    }
                    updateLiveDataRegistration(7, viewmodelGenderChecked);
                    viewmodelGenderCheckedGetValue = ViewDataBinding.safeUnbox(viewmodelGenderChecked != null ? viewmodelGenderChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x6100L) != 0) {
                    if (viewmodel != null) {
                        viewmodelFlagId = viewmodel.getFlagId();
                    }
                    updateLiveDataRegistration(8, viewmodelFlagId);
                    viewmodelFlagIdGetValue = ViewDataBinding.safeUnbox(viewmodelFlagId != null ? viewmodelFlagId.getValue() : null);
            }
            if ((dirtyFlags & 0x6200L) != 0) {
                    if (viewmodel != null) {
                        viewmodelAvatarImage = viewmodel.getAvatarImage();
                    }
                    updateLiveDataRegistration(9, viewmodelAvatarImage);
                    if (viewmodelAvatarImage != null) {
                        viewmodelAvatarImageGetValue = viewmodelAvatarImage.getValue();
                    }
            }
            if ((dirtyFlags & 0x6400L) != 0) {
                    if (viewmodel != null) {
                        viewmodelHeightUnit2 = viewmodel.getHeightUnit2();
                    }
                    updateLiveDataRegistration(10, viewmodelHeightUnit2);
                    if (viewmodelHeightUnit2 != null) {
                        viewmodelHeightUnit2GetValue = viewmodelHeightUnit2.getValue();
                    }
            }
            // The profile holder is re-read and re-registered in slot 11. Afterwards each getter
            // result is cached in a local, so the text section below needs no further null checks.
            if ((dirtyFlags & 0x6800L) != 0) {
                    if (viewmodel != null) {
                        viewmodelProfile = viewmodel.getProfile();
                    }
                    updateLiveDataRegistration(11, viewmodelProfile);
                    if (viewmodelProfile != null) {
                        viewmodelProfileGetValue = viewmodelProfile.getValue();
                    }
                    // If the profile value is null, every profile string stays null and those
                    // nulls are still written to the text fields in the 0x6800 section.
                    if (viewmodelProfileGetValue != null) {
                        profileConnectInterest = viewmodelProfileGetValue.getConnectInterest();
                        profileEthnicity = viewmodelProfileGetValue.getEthnicity();
                        profileCustom4 = viewmodelProfileGetValue.getCustom4();
                        profileBirthYear = viewmodelProfileGetValue.getBirthYear();
                        profileHeight = viewmodelProfileGetValue.getHeight();
                        profileCustom3 = viewmodelProfileGetValue.getCustom3();
                        profileNickName = viewmodelProfileGetValue.getNickName();
                        profileCustom2 = viewmodelProfileGetValue.getCustom2();
                        profileZip = viewmodelProfileGetValue.getZip();
                        profileCustom1 = viewmodelProfileGetValue.getCustom1();
                        profileWeight = viewmodelProfileGetValue.getWeight();
                        profileGroup = viewmodelProfileGetValue.getGroup();
                        profileAge = viewmodelProfileGetValue.getAge();
                        profileCustom5 = viewmodelProfileGetValue.getCustom5();
                    }
                    // Integer fields go through convertIntegerToString, which runs even when the
                    // profile is null. Its result is what age, birthYear, height, weight and zip
                    // display.
                    profileBirthYearString = DataBindingConverters.convertIntegerToString(profileBirthYear);
                    profileHeightString = DataBindingConverters.convertIntegerToString(profileHeight);
                    profileZipString = DataBindingConverters.convertIntegerToString(profileZip);
                    profileWeightString = DataBindingConverters.convertIntegerToString(profileWeight);
                    profileAgeString = DataBindingConverters.convertIntegerToString(profileAge);
            }
            // Mask 0x7000 is bit 0x1000 plus 0x6000, matching the pattern of the other blocks for
            // the checked unit radio id.
            if ((dirtyFlags & 0x7000L) != 0) {
                    if (viewmodel != null) {
                        viewmodelMetricChecked = viewmodel.getMetricChecked();
                    }
                    updateLiveDataRegistration(12, viewmodelMetricChecked);
                    viewmodelMetricCheckedGetValue = ViewDataBinding.safeUnbox(viewmodelMetricChecked != null ? viewmodelMetricChecked.getValue() : null);
            }
        }

        // Writes profile values into the text fields. On the first pass this runs before the
        // 0x6000 section attaches this binding's text watchers, so the initial fill does not feed
        // back into the profile or onTextChanged.
        if ((dirtyFlags & 0x6800L) != 0) {
            // TextViewBindingAdapter.setText leaves a field alone when its contents already match.
            // That keeps a rebind after an edit from resetting the cursor.
            TextViewBindingAdapter.setText(this.age, profileAgeString);
            TextViewBindingAdapter.setText(this.birthYear, profileBirthYearString);
            TextViewBindingAdapter.setText(this.connectInterest, profileConnectInterest);
            TextViewBindingAdapter.setText(this.custom1, profileCustom1);
            // Each custom value feeds two views: a free-text input and an AutoCompleteTextView
            // list. Both are filled from the same profile value and both write back to the same
            // setter.
            TextViewBindingAdapter.setText(this.custom1List, profileCustom1);
            TextViewBindingAdapter.setText(this.custom2, profileCustom2);
            TextViewBindingAdapter.setText(this.custom2List, profileCustom2);
            TextViewBindingAdapter.setText(this.custom3, profileCustom3);
            TextViewBindingAdapter.setText(this.custom3List, profileCustom3);
            TextViewBindingAdapter.setText(this.custom4, profileCustom4);
            TextViewBindingAdapter.setText(this.custom4List, profileCustom4);
            TextViewBindingAdapter.setText(this.custom5, profileCustom5);
            TextViewBindingAdapter.setText(this.custom5List, profileCustom5);
            TextViewBindingAdapter.setText(this.ethnicityList, profileEthnicity);
            TextViewBindingAdapter.setText(this.group, profileGroup);
            TextViewBindingAdapter.setText(this.height, profileHeightString);
            TextViewBindingAdapter.setText(this.nickname, profileNickName);
            TextViewBindingAdapter.setText(this.weight, profileWeightString);
            TextViewBindingAdapter.setText(this.zip, profileZipString);
        }
        // Applies everything computed in the view-model block: text watchers, click and radio
        // listeners, hints, visibilities and input types. Because the block depends only on
        // 0x6000, a LiveData change never reaches it.
        if ((dirtyFlags & 0x6000L) != 0) {
            // Each watcher sends keystrokes to the shared onTextChanged listener and, after each
            // change, fires the field's inverse listener. The inverse listener copies the text
            // into the profile.
            TextViewBindingAdapter.setTextWatcher(this.age, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, ageTextAttrChanged);
            this.avatarButton.setOnClickListener(viewmodelChangeAvatarListener);
            // Error text views take the visibility of their field. For example, avatarError is
            // hidden whenever the avatar field is hidden, even if the error map holds an avatar
            // message.
            this.avatarError.setVisibility(viewmodelAvatarVisible);
            TextViewBindingAdapter.setTextWatcher(this.birthYear, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, birthYearTextAttrChanged);
            this.clear.setOnClickListener(viewmodelOnCountryClearListener);
            // The clear buttons use isVisibleUnlessRequired, so clear and genderClear can be
            // hidden while the country and gender fields themselves stay visible.
            this.clear.setVisibility(viewmodelCountryVisibleUnlessRequired);
            this.clearAvatar.setOnClickListener(viewmodelOnAvatarClearListener);
            TextViewBindingAdapter.setTextWatcher(this.connectInterest, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, connectInterestTextAttrChanged);
            this.country.setVisibility(viewmodelCountryVisible);
            this.countryError.setVisibility(viewmodelCountryVisible);
            TextViewBindingAdapter.setTextWatcher(this.custom1, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, custom1TextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.custom1List, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, custom1ListTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.custom2, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, custom2TextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.custom2List, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, custom2ListTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.custom3, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, custom3TextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.custom3List, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, custom3ListTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.custom4, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, custom4TextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.custom4List, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, custom4ListTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.custom5, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, custom5TextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.custom5List, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, custom5ListTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.ethnicityList, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, ethnicityListTextAttrChanged);
            this.genderClear.setOnClickListener(viewmodelOnGenderClearListener);
            this.genderClear.setVisibility(viewmodelGenderVisibleUnlessRequired);
            this.genderError.setVisibility(viewmodelGenderVisible);
            TextViewBindingAdapter.setTextWatcher(this.group, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, groupTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.height, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, heightTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.inches, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, inchesTextAttrChanged);
            TextViewBindingAdapter.setText(this.mboundView11, viewmodelCountryHint);
            this.mboundView11.setVisibility(viewmodelCountryVisible);
            TextViewBindingAdapter.setText(this.mboundView17, viewmodelMetricHint);
            this.mboundView17.setVisibility(viewmodelMetricVisible);
            this.mboundView18.setVisibility(viewmodelMetricVisible);
            this.mboundView19.setVisibility(viewmodelMetricVisible);
            // The metric radio listener is attached here, before setCheckedButton runs in the
            // 0x7000 section. Because setCheckedButton checks a button only when the id differs
            // from the current one, a differing stored id reaches onMetricChanged on the first
            // bind.
            RadioGroupBindingAdapter.setListeners(this.mboundView19, viewmodelOnMetricChangedListener, (InverseBindingListener)null);
            this.mboundView21.setHint(viewmodelAgeHint);
            this.mboundView21.setVisibility(viewmodelAgeVisible);
            this.mboundView23.setHint(viewmodelBirthYearHint);
            this.mboundView23.setVisibility(viewmodelBirthYearVisible);
            this.mboundView25.setHint(viewmodelConnectInterestHint);
            this.mboundView25.setVisibility(viewmodelConnectInterestVisible);
            this.mboundView27.setHint(viewmodelEthnicityHint);
            // Ethnicity is shown only through its list input, with isVisibleWithValues. Unlike the
            // custom fields, it has no free-text variant.
            this.mboundView27.setVisibility(viewmodelEthnicityVisibleWithValues);
            TextViewBindingAdapter.setText(this.mboundView29, viewmodelGenderHint);
            this.mboundView29.setVisibility(viewmodelGenderVisible);
            TextViewBindingAdapter.setText(this.mboundView3, viewmodelAvatarHint);
            this.mboundView3.setVisibility(viewmodelAvatarVisible);
            this.mboundView30.setVisibility(viewmodelGenderVisible);
            this.mboundView31.setVisibility(viewmodelGenderVisible);
            RadioGroupBindingAdapter.setListeners(this.mboundView31, viewmodelOnGenderChangedListener, (InverseBindingListener)null);
            this.mboundView34.setVisibility(viewmodelHeightVisible);
            this.mboundView35.setHint(viewmodelHeightHint);
            this.mboundView39.setHint(viewmodelWeightHint);
            this.mboundView39.setVisibility(viewmodelWeightVisible);
            this.mboundView4.setVisibility(viewmodelAvatarVisible);
            this.mboundView41.setHint(viewmodelZipHint);
            this.mboundView41.setVisibility(viewmodelZipVisible);
            this.mboundView43.setHint(viewmodelCustom1Hint);
            // Each custom field has two layouts that share a hint. The NoValues layout and the
            // WithValues layout each get their own visibility from the view model, and that
            // visibility decides which input the user sees.
            this.mboundView43.setVisibility(viewmodelCustom1VisibleNoValues);
            this.mboundView45.setHint(viewmodelCustom1Hint);
            this.mboundView45.setVisibility(viewmodelCustom1VisibleWithValues);
            this.mboundView47.setHint(viewmodelCustom2Hint);
            this.mboundView47.setVisibility(viewmodelCustom2VisibleNoValues);
            this.mboundView49.setHint(viewmodelCustom2Hint);
            this.mboundView49.setVisibility(viewmodelCustom2VisibleWithValues);
            this.mboundView51.setHint(viewmodelCustom3Hint);
            this.mboundView51.setVisibility(viewmodelCustom3VisibleNoValues);
            this.mboundView53.setHint(viewmodelCustom3Hint);
            this.mboundView53.setVisibility(viewmodelCustom3VisibleWithValues);
            this.mboundView55.setHint(viewmodelCustom4Hint);
            this.mboundView55.setVisibility(viewmodelCustom4Visible);
            this.mboundView57.setHint(viewmodelCustom4Hint);
            this.mboundView57.setVisibility(viewmodelCustom4VisibleWithValues);
            this.mboundView59.setHint(viewmodelCustom5Hint);
            this.mboundView59.setVisibility(viewmodelCustom5Visible);
            this.mboundView61.setHint(viewmodelCustom5Hint);
            this.mboundView61.setVisibility(viewmodelCustom5VisibleWithValues);
            this.mboundView9.setHint(viewmodelGroupHint);
            this.mboundView9.setVisibility(viewmodelGroupVisible);
            this.metricError.setVisibility(viewmodelMetricVisible);
            TextViewBindingAdapter.setTextWatcher(this.nickname, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, nicknameTextAttrChanged);
            this.submit.setVisibility(viewmodelSubmitVisibility);
            TextViewBindingAdapter.setTextWatcher(this.weight, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, weightTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.zip, (TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (TextViewBindingAdapter.AfterTextChanged)null, zipTextAttrChanged);
            // setInputType is an API level 3 method, so the call sits behind the build SDK check.
            // The input type comes from customInputType on the view model for each free-text
            // custom field.
            if(getBuildSdkInt() >= 3) {
                this.custom1.setInputType(viewmodelCustom1InputType);
                this.custom2.setInputType(viewmodelCustom2InputType);
                this.custom3.setInputType(viewmodelCustom3InputType);
                this.custom4.setInputType(viewmodelCustom4InputType);
                this.custom5.setInputType(viewmodelCustom5InputType);
            }
        }
        // Pushes validation messages into their fields. Plain TextViews get them as text, and
        // TextInputLayout wrappers get them through ErrorTextBindingAdapter.setErrorMessage.
        if ((dirtyFlags & 0x6040L) != 0) {
            TextViewBindingAdapter.setText(this.avatarError, avatarError);
            TextViewBindingAdapter.setText(this.countryError, countryError);
            TextViewBindingAdapter.setText(this.genderError, genderError);
            // Each TextInputLayout shows the error for its inner field. For example, mboundView21
            // wraps age and takes the "age" key.
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView21, ageError);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView23, birthYearError);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView25, connectInterestError);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView27, ethnicityError);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView35, heightError);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView39, weightError);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView41, zipError);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView43, custom1Error);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView45, custom1Error);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView47, custom2Error);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView49, custom2Error);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView51, custom3Error);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView53, custom3Error);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView55, custom4Error);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView57, custom4Error);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView59, custom5Error);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView61, custom5Error);
            ErrorTextBindingAdapter.setErrorMessage(this.mboundView9, groupError);
            TextViewBindingAdapter.setText(this.metricError, metricError);
            ErrorTextBindingAdapter.setErrorMessage(this.nicknameLayout, nickNameError);
        }
        // The avatar drawable is applied, or cleared when the value is null. Only bit 0x200 or a
        // view-model change reaches this section.
        if ((dirtyFlags & 0x6200L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.avatarImage, viewmodelAvatarImageGetValue);
        }
        // The flag id must be a drawable resource id. A null LiveData value arrives here as 0
        // through safeUnbox.
        if ((dirtyFlags & 0x6100L) != 0) {
            this.countryflag.setImageResource(viewmodelFlagIdGetValue);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            TextViewBindingAdapter.setText(this.countryname, viewmodelCountryButtonTextGetValue);
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            // Sends focus from height to the view whose id the view model supplies. When the view
            // model supplies no id, 0 is used.
            this.height.setNextFocusDownId(viewmodelHeightUnit1FocusDownGetValue);
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            TextViewBindingAdapter.setText(this.inches, viewmodelHeight2String);
        }
        // setCheckedButton only calls check when the id differs, so redundant passes do not fire
        // the metric listener again.
        if ((dirtyFlags & 0x7000L) != 0) {
            RadioGroupBindingAdapter.setCheckedButton(this.mboundView19, viewmodelMetricCheckedGetValue);
        }
        if ((dirtyFlags & 0x6080L) != 0) {
            RadioGroupBindingAdapter.setCheckedButton(this.mboundView31, viewmodelGenderCheckedGetValue);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            // The height unit appears as a suffix on mboundView35, the layout that carries the
            // height hint and error.
            this.mboundView35.setSuffixText(viewmodelHeightUnitGetValue);
        }
        // mboundView37 wraps the inches field. Its visibility comes from a LiveData so it can
        // change with the unit system without replacing the view model.
        if ((dirtyFlags & 0x6004L) != 0) {
            this.mboundView37.setVisibility(viewmodelHeightUnit2VisibilityGetValue);
        }
        // The second height input's unit label is updated separately from its visibility, under
        // bit 0x400.
        if ((dirtyFlags & 0x6400L) != 0) {
            this.mboundView37.setSuffixText(viewmodelHeightUnit2GetValue);
        }
        // The weight unit suffix goes on mboundView39, the same layout that receives the weight
        // hint and weight error.
        if ((dirtyFlags & 0x6020L) != 0) {
            this.mboundView39.setSuffixText(viewmodelWeightUnitGetValue);
        }
    }

    // Inverse Binding Event Handlers
    private InverseBindingListener ageTextAttrChanged = new InverseBindingListener() {
        // Runs after each text change in age. Each layer (view model, profile holder, profile
        // value) is checked in turn, and the edit is dropped silently when any layer is null.
        @Override
        public void onChange() {
            // getTextString returns the field's current text as a String, which is then converted
            // to an Integer for the profile.
            java.lang.String age = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.age);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;
            // DataBindingConverters.convertStringToInteger(age)
            java.lang.Integer viewmodelProfileSetAgeAge = null;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        // The text is converted with convertStringToInteger before storage, so the
                        // profile keeps a number rather than the typed characters.
                        viewmodelProfileSetAgeAge = com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(age);

                        // The value is written into the UserProfile object held by the LiveData,
                        // not through setValue. The profile slot therefore gets no change
                        // notification, and no rebind results from the write.
                        viewmodelProfileGetValue.setAge(viewmodelProfileSetAgeAge);
                    }
                }
            }
        }
    };
    /**
     * Same path as the age listener. The birthYear text is converted to an Integer and stored with
     * setBirthYear on the current profile.
     */
    private InverseBindingListener birthYearTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String birthYear = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.birthYear);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;
            // DataBindingConverters.convertStringToInteger(birthYear)
            java.lang.Integer viewmodelProfileSetBirthYearBirthYear = null;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        // What an unparsable or empty string becomes depends entirely on
                        // convertStringToInteger. That result is stored as is.
                        viewmodelProfileSetBirthYearBirthYear = com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(birthYear);

                        viewmodelProfileGetValue.setBirthYear(viewmodelProfileSetBirthYearBirthYear);
                    }
                }
            }
        }
    };
    /**
     * Copies the connectInterest text unchanged into the profile. No conversion is needed because
     * the profile stores it as a String.
     */
    private InverseBindingListener connectInterestTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String connectInterest = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.connectInterest);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        // The write mutates the profile object directly, so the view model sees
                        // the new text on its next read of the profile.
                        viewmodelProfileGetValue.setConnectInterest(connectInterest);
                    }
                }
            }
        }
    };
    /**
     * Copies the custom1 free-text input into setCustom1. custom1ListTextAttrChanged writes the
     * same property from the list input.
     */
    private InverseBindingListener custom1TextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String custom1 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.custom1);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        viewmodelProfileGetValue.setCustom1(custom1);
                    }
                }
            }
        }
    };
    /**
     * Copies the custom1List text into setCustom1. Whichever of the two custom1 inputs was edited
     * last determines the stored value.
     */
    private InverseBindingListener custom1ListTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String custom1List = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.custom1List);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        viewmodelProfileGetValue.setCustom1(custom1List);
                    }
                }
            }
        }
    };
    /**
     * Copies the custom2 free-text input into setCustom2 on the current profile.
     */
    private InverseBindingListener custom2TextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String custom2 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.custom2);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        viewmodelProfileGetValue.setCustom2(custom2);
                    }
                }
            }
        }
    };
    /**
     * Copies the custom2List text into setCustom2, the same property as the free-text custom2
     * input.
     */
    private InverseBindingListener custom2ListTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String custom2List = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.custom2List);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        viewmodelProfileGetValue.setCustom2(custom2List);
                    }
                }
            }
        }
    };
    /**
     * Copies the custom3 free-text input into setCustom3 on the current profile.
     */
    private InverseBindingListener custom3TextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String custom3 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.custom3);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        viewmodelProfileGetValue.setCustom3(custom3);
                    }
                }
            }
        }
    };
    /**
     * Copies the custom3List text into setCustom3, the same property as the free-text custom3
     * input.
     */
    private InverseBindingListener custom3ListTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String custom3List = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.custom3List);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        viewmodelProfileGetValue.setCustom3(custom3List);
                    }
                }
            }
        }
    };
    /**
     * Copies the custom4 free-text input into setCustom4 on the current profile.
     */
    private InverseBindingListener custom4TextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String custom4 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.custom4);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        viewmodelProfileGetValue.setCustom4(custom4);
                    }
                }
            }
        }
    };
    /**
     * Copies the custom4List text into setCustom4, the same property as the free-text custom4
     * input.
     */
    private InverseBindingListener custom4ListTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String custom4List = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.custom4List);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        viewmodelProfileGetValue.setCustom4(custom4List);
                    }
                }
            }
        }
    };
    /**
     * Copies the custom5 free-text input into setCustom5 on the current profile.
     */
    private InverseBindingListener custom5TextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String custom5 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.custom5);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        viewmodelProfileGetValue.setCustom5(custom5);
                    }
                }
            }
        }
    };
    /**
     * Copies the custom5List text into setCustom5, the same property as the free-text custom5
     * input.
     */
    private InverseBindingListener custom5ListTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String custom5List = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.custom5List);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        viewmodelProfileGetValue.setCustom5(custom5List);
                    }
                }
            }
        }
    };
    /**
     * Copies the ethnicityList text into setEthnicity. This list input is the only view bound to
     * that property.
     */
    private InverseBindingListener ethnicityListTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String ethnicityList = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.ethnicityList);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        viewmodelProfileGetValue.setEthnicity(ethnicityList);
                    }
                }
            }
        }
    };
    /**
     * Copies the group text into setGroup on the current profile. Nothing is written when the view
     * model or profile is null.
     */
    private InverseBindingListener groupTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String group = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.group);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        viewmodelProfileGetValue.setGroup(group);
                    }
                }
            }
        }
    };
    /**
     * Converts the height text to an Integer and stores it with setHeight. The inches field is
     * handled by a separate listener that targets height2 on the view model.
     */
    private InverseBindingListener heightTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String height = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.height);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;
            // DataBindingConverters.convertStringToInteger(height)
            java.lang.Integer viewmodelProfileSetHeightHeight = null;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        // Uses the same converter as the other numeric fields, so height follows
                        // the same rules for empty or invalid text.
                        viewmodelProfileSetHeightHeight = com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(height);

                        viewmodelProfileGetValue.setHeight(viewmodelProfileSetHeightHeight);
                    }
                }
            }
        }
    };
    /**
     * Unlike the profile listeners, this one targets the view model's height2 MutableLiveData
     * rather than a UserProfile property.
     */
    private InverseBindingListener inchesTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String inches = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.inches);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.height2
            androidx.lifecycle.MutableLiveData<java.lang.Integer> viewmodelHeight2 = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.height2 != null
            boolean viewmodelHeight2JavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelHeight2 = viewmodel.getHeight2();

                viewmodelHeight2JavaLangObjectNull = (viewmodelHeight2) != (null);
                if (viewmodelHeight2JavaLangObjectNull) {

                    // setValue notifies observers, so slot 3 sets bit 0x8 and the next pass writes
                    // the converted value back into inches. setText then skips the write when the
                    // contents already match.
                    viewmodelHeight2.setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(inches));
                }
            }
        }
    };
    /**
     * Copies the nickname text unchanged into setNickName on the current profile.
     */
    private InverseBindingListener nicknameTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String nickname = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.nickname);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        viewmodelProfileGetValue.setNickName(nickname);
                    }
                }
            }
        }
    };
    /**
     * Converts the weight text to an Integer and stores it with setWeight. The weight unit shown
     * as a suffix is not part of the stored value.
     */
    private InverseBindingListener weightTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String weight = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.weight);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;
            // DataBindingConverters.convertStringToInteger(weight)
            java.lang.Integer viewmodelProfileSetWeightWeight = null;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        // The converter receives only the field text. The suffix is a layout
                        // decoration and is not included in getTextString.
                        viewmodelProfileSetWeightWeight = com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(weight);

                        viewmodelProfileGetValue.setWeight(viewmodelProfileSetWeightWeight);
                    }
                }
            }
        }
    };
    /**
     * Converts the zip text to an Integer and stores it with setZip. The zip field goes through
     * the same converter as age, height and weight.
     */
    private InverseBindingListener zipTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String zip = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(UserProfileFragmentBindingImpl.this.zip);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.getValue()
            com.solrodor.model.UserProfile viewmodelProfileGetValue = null;
            // viewmodel.profile.getValue() != null
            boolean viewmodelProfileGetValueJavaLangObjectNull = false;
            // DataBindingConverters.convertStringToInteger(zip)
            java.lang.Integer viewmodelProfileSetZipZip = null;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {

                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {

                    viewmodelProfileGetValue = viewmodelProfile.getValue();

                    viewmodelProfileGetValueJavaLangObjectNull = (viewmodelProfileGetValue) != (null);
                    if (viewmodelProfileGetValueJavaLangObjectNull) {

                        // Zip is stored as an Integer, so the stored value is whatever
                        // convertStringToInteger produces from the typed text.
                        viewmodelProfileSetZipZip = com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(zip);

                        viewmodelProfileGetValue.setZip(viewmodelProfileSetZipZip);
                    }
                }
            }
        }
    };
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the view model that clicks are forwarded to. It is replaced on each bind pass
         * through setValue.
         */
        private com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value;
        /**
         * Returning null for a null model means the view gets no listener at all, instead of one
         * that would forward to nothing.
         */
        public OnClickListenerImpl setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to onGenderClear on the view model.
            this.value.onGenderClear(arg0);
        }
    }
    /**
     * Forwards avatar button clicks to the view model. setValue gives the same null rule as the
     * gender clear listener.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value;
        public OnClickListenerImpl1 setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The clicked view is passed through so changeAvatar receives the button that was
            // pressed.
            this.value.changeAvatar(arg0);
        }
    }
    /**
     * Routes RadioGroup checked-id changes of the unit group to the view model. setValue returns
     * null for a null model.
     */
    public static class OnCheckedChangeListenerImpl implements android.widget.RadioGroup.OnCheckedChangeListener{
        private com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value;
        public OnCheckedChangeListenerImpl setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.RadioGroup arg0,int arg1) {
            // arg1 is the newly checked RadioButton id, passed unchanged together with the group.
            this.value.onMetricChanged(arg0, arg1);
        }
    }
    /**
     * Forwards clicks on clearAvatar to onAvatarClear, following the same setValue rule as the
     * other listeners.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value;
        public OnClickListenerImpl2 setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to onAvatarClear on the view model.
            this.value.onAvatarClear(arg0);
        }
    }
    /**
     * Forwards clicks on the country clear button to onCountryClear, following the same setValue
     * rule as the other listeners.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value;
        public OnClickListenerImpl3 setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to onCountryClear on the view model.
            this.value.onCountryClear(arg0);
        }
    }
    /**
     * Routes checked-id changes of the gender RadioGroup to the view model. setValue returns null
     * for a null model.
     */
    public static class OnCheckedChangeListenerImpl1 implements android.widget.RadioGroup.OnCheckedChangeListener{
        private com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value;
        public OnCheckedChangeListenerImpl1 setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.RadioGroup arg0,int arg1) {
            // The group and the newly checked id go to onGenderChanged unchanged.
            this.value.onGenderChanged(arg0, arg1);
        }
    }
    /**
     * A single instance is attached to every text field's watcher, so the view model gets one
     * callback for all fields.
     */
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value;
        public OnTextChangedImpl setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0,int arg1,int arg2,int arg3) {
            // The four arguments pass through in order: the changed text, start, before and count.
            // The callback carries no field identity, so the view model cannot tell which field
            // changed from these values alone.
            this.value.onTextChanged(arg0, arg1, arg2, arg3);
        }
    }
}
