/*
 * Keeps the email-connect form views and an EmailConnectViewModel in step in both directions. A
 * dirty mask records what changed: bits 0–7 stand for the viewmodel's LiveData fields, bit 8 for
 * the viewmodel itself and bit 9 for a full invalidate. setViewmodel, invalidateAll and
 * onFieldChange set bits and request a rebind. executeBindings then takes the mask and clears it
 * under the lock, re-reads only the affected values, re-registers LiveData observers and pushes
 * the values to the views. In the other direction, four text watchers copy user edits in body,
 * from, subject and to back into the matching MutableLiveData.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrodor.walkingchallenge.app.R;

/**
 * Extends EmailConnectFragmentBinding, which receives the view references through its constructor;
 * this class adds dirty tracking, observer registration and the per-view assignments.
 */
public class EmailConnectFragmentBindingImpl extends EmailConnectFragmentBinding  {

    /**
     * Null because the layout has no included layouts; it is passed straight to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with ids but no bound expressions; mapBindings places them at indices 9, 10 and 11 of
     * the array the private constructor reads.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.scrollView, 9);
        sViewsWithIds.put(R.id.email_connect_body, 10);
        sViewsWithIds.put(R.id.from_layout, 11);
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener bodyandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when body's text changes, through the watcher attached in executeBindings.
        // mViewmodel is copied to a local so one reference is used for both the null check and the
        // write.
        @Override
        public void onChange() {
            // Inverse of viewmodel.body.getValue()
            //         is viewmodel.body.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(body);
            // localize variables for thread safety
            // viewmodel
            com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel viewmodel = mViewmodel;
            // viewmodel.body
            androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelBody = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.body != null
            boolean viewmodelBodyJavaLangObjectNull = false;
            // viewmodel.body.setValue((java.lang.String) callbackArg_0)



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            // With no viewmodel set, the edit is dropped: the view shows the text but nothing
            // stores it.
            if (viewmodelJavaLangObjectNull) {


                viewmodelBody = viewmodel.getBody();

                viewmodelBodyJavaLangObjectNull = (viewmodelBody) != (null);
                if (viewmodelBodyJavaLangObjectNull) {




                    // setValue notifies this binding's own observer in slot 4, so the edit comes
                    // back as dirty bit 0x10 and body's text is set again on the next pass.
                    viewmodelBody.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener fromandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies from's text into viewmodel.from; it does nothing if the viewmodel or its from
        // LiveData is null.
        @Override
        public void onChange() {
            // Inverse of viewmodel.from.getValue()
            //         is viewmodel.from.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(from);
            // localize variables for thread safety
            // viewmodel.from
            androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelFrom = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.from != null
            boolean viewmodelFromJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel viewmodel = mViewmodel;


            // viewmodel.from.setValue((java.lang.String) callbackArg_0)

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            // The edit is silently lost while mViewmodel is null.
            if (viewmodelJavaLangObjectNull) {


                viewmodelFrom = viewmodel.getFrom();

                viewmodelFromJavaLangObjectNull = (viewmodelFrom) != (null);
                if (viewmodelFromJavaLangObjectNull) {




                    // The observer registered in slot 2 sees this write and marks bit 0x4 dirty.
                    viewmodelFrom.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener subjectandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies subject's text into viewmodel.subject by the same null-guarded steps as the body
        // listener.
        @Override
        public void onChange() {
            // Inverse of viewmodel.subject.getValue()
            //         is viewmodel.subject.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(subject);
            // localize variables for thread safety
            // viewmodel.subject
            androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelSubject = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.subject != null
            boolean viewmodelSubjectJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel viewmodel = mViewmodel;




            // viewmodel.subject.setValue((java.lang.String) callbackArg_0)

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            // The edit is silently lost while mViewmodel is null.
            if (viewmodelJavaLangObjectNull) {


                viewmodelSubject = viewmodel.getSubject();

                viewmodelSubjectJavaLangObjectNull = (viewmodelSubject) != (null);
                if (viewmodelSubjectJavaLangObjectNull) {




                    // The observer in slot 3 sees this write and marks bit 0x8 dirty.
                    viewmodelSubject.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener toandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the to field's text into viewmodel.to; it works the same way as the other three
        // listeners.
        @Override
        public void onChange() {
            // Inverse of viewmodel.to.getValue()
            //         is viewmodel.to.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(to);
            // localize variables for thread safety
            // viewmodel.to != null
            boolean viewmodelToJavaLangObjectNull = false;
            // viewmodel.to
            androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelTo = null;
            // viewmodel
            com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;


            // viewmodel.to.setValue((java.lang.String) callbackArg_0)

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            // The edit is silently lost while mViewmodel is null.
            if (viewmodelJavaLangObjectNull) {


                viewmodelTo = viewmodel.getTo();

                viewmodelToJavaLangObjectNull = (viewmodelTo) != (null);
                if (viewmodelToJavaLangObjectNull) {




                    // The observer in slot 7 sees this write and marks bit 0x80 dirty.
                    viewmodelTo.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll replaces the value with 0x200. The bit meanings are listed in the flag mapping
     * at the end of the class.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root hierarchy and fills a 12-slot array: indices 0–8 for bound views
     * and 9–11 for the id-only views.
     */
    public EmailConnectFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * The 8 passed to super matches the eight observer slots 0–7 that onFieldChange and
     * updateLiveDataRegistration use. Each array index is cast to the view type the superclass
     * constructor expects.
     */
    private EmailConnectFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 8
            , (android.widget.EditText) bindings[7]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ScrollView) bindings[9]
            , (android.widget.Button) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            );
        // Tags are cleared only on the nine views at indices 0–8; the three id-only views are not
        // touched.
        this.body.setTag(null);
        this.emailConnect.setTag(null);
        this.from.setTag(null);
        this.instructions.setTag(null);
        this.sendButton.setTag(null);
        this.subject.setTag(null);
        this.subjectLayout.setTag(null);
        this.to.setTag(null);
        this.toLayout.setTag(null);
        // Links the root view to this binding before the first bind is scheduled.
        setRootTag(root);
        // Sets only bit 0x200, yet every read and write branch in executeBindings tests a mask
        // that includes it, so the first pass reads every value and attaches the watchers.
        invalidateAll();
    }

    /**
     * Replaces, rather than ORs, the pending mask with 0x200. Because each branch mask (0x301,
     * 0x302, …, 0x380, 0x300) contains 0x200, the next pass refreshes all views and re-attaches
     * the four text watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * True whenever any dirty bit is set; the check is done under the same lock the writers use.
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
     * Only variable id 1 is accepted and routed to setViewmodel; any other id changes nothing and
     * returns false. A non-null value of the wrong type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setViewmodel((com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is allowed: the next pass then reads no LiveData, clears every observer slot and gives
     * the views null text, zero max lines, zero visibility and non-focusable defaults.
     */
    @Override
    public void setViewmodel(@Nullable com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x100 is in every branch mask, so swapping the viewmodel refreshes every value,
            // though unlike 0x200 it does not re-attach the watchers.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(1);
        // Rebinding is asked for after the bit is set, so the scheduled pass sees the new
        // viewmodel.
        super.requestRebind();
    }

    /**
     * Called when the LiveData observed in slot localFieldId changes. The slot number selects
     * which dirty bit to set, and the return value tells the caller whether anything was marked.
     * Slots outside 0–7 return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelValidationErrors((androidx.lifecycle.MutableLiveData<java.util.HashMap<java.lang.String, java.lang.String>>) object, fieldId);
            case 1 :
                return onChangeViewmodelSendVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewmodelFrom((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewmodelSubject((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewmodelBody((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewmodelInstructions((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewmodelSendMessage((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewmodelTo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 sets bit 0x1, but only for fieldId BR._all; any other fieldId leaves the mask
     * unchanged and returns false.
     */
    private boolean onChangeViewmodelValidationErrors(androidx.lifecycle.MutableLiveData<java.util.HashMap<java.lang.String, java.lang.String>> ViewmodelValidationErrors, int fieldId) {
        if (fieldId == com.solrodor.walkingchallenge.app.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 sets bit 0x2, which drives the send button's visibility.
     */
    private boolean onChangeViewmodelSendVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewmodelSendVisibility, int fieldId) {
        if (fieldId == com.solrodor.walkingchallenge.app.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 sets bit 0x4, which drives from's text.
     */
    private boolean onChangeViewmodelFrom(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelFrom, int fieldId) {
        if (fieldId == com.solrodor.walkingchallenge.app.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 sets bit 0x8, which drives subject's text.
     */
    private boolean onChangeViewmodelSubject(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelSubject, int fieldId) {
        if (fieldId == com.solrodor.walkingchallenge.app.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 sets bit 0x10, which drives body's text.
     */
    private boolean onChangeViewmodelBody(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelBody, int fieldId) {
        if (fieldId == com.solrodor.walkingchallenge.app.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 sets bit 0x20, which drives the instructions text.
     */
    private boolean onChangeViewmodelInstructions(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelInstructions, int fieldId) {
        if (fieldId == com.solrodor.walkingchallenge.app.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 sets bit 0x40, which drives the send button's label.
     */
    private boolean onChangeViewmodelSendMessage(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelSendMessage, int fieldId) {
        if (fieldId == com.solrodor.walkingchallenge.app.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 sets bit 0x80, which drives the to field's text.
     */
    private boolean onChangeViewmodelTo(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelTo, int fieldId) {
        if (fieldId == com.solrodor.walkingchallenge.app.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads values from mViewmodel and applies them to the views, limited to the groups whose bits
     * are dirty.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is taken and zeroed under the lock, so a change that arrives during this pass
        // sets a fresh bit for a later pass instead of being overwritten.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelSendMessageGetValue = null;
        androidx.lifecycle.MutableLiveData<java.util.HashMap<java.lang.String, java.lang.String>> viewmodelValidationErrors = null;
        int viewmodelSendVisibility = 0;
        java.lang.Integer viewmodelSendVisibilityGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelFrom = null;
        int viewmodelToMaxLines = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelSubject = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewmodelSendVisibility1 = null;
        java.lang.String viewmodelToGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelTo = null;
        int viewmodelSubjectMaxLines = 0;
        java.util.HashMap viewmodelValidationErrorsGetValue = null;
        com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel viewmodel = mViewmodel;
        java.lang.String viewmodelFromGetValue = null;
        boolean viewmodelIsEditable = false;
        java.lang.String viewmodelSubjectGetValue = null;
        int viewmodelIsToVisible1 = 0;
        java.lang.String viewmodelSubjectGetValueViewmodelValidationErrorsGetValueSubject = null;
        java.lang.String viewmodelToGetValueViewmodelValidationErrorsGetValueTo = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelInstructions = null;
        java.lang.String viewmodelInstructionsGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelSendMessage = null;
        java.lang.String viewmodelBodyGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelBody = null;

        // 0x3ff covers all ten bits; the whole read phase is skipped if nothing is dirty.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Taken for a validationErrors change, a new viewmodel or a full invalidate; for
            // example, mask 0x100 from setViewmodel gives 0x100 & 0x301 = 0x100, so the branch
            // runs.
            if ((dirtyFlags & 0x301L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.validationErrors
                        viewmodelValidationErrors = viewmodel.getValidationErrors();
                    }
                    // Moves the slot 0 observer to the current LiveData, or clears the slot when
                    // it is null, so an old viewmodel's LiveData no longer marks this binding
                    // dirty.
                    updateLiveDataRegistration(0, viewmodelValidationErrors);


                    if (viewmodelValidationErrors != null) {
                        // read viewmodel.validationErrors.getValue()
                        viewmodelValidationErrorsGetValue = viewmodelValidationErrors.getValue();
                    }


                // A missing map or a missing "subject" or "to" key leaves the message null, and
                // that null is what setErrorMessage receives.
                if (viewmodelValidationErrorsGetValue != null) {
                    // read viewmodel.validationErrors.getValue().get("subject")
                    viewmodelSubjectGetValueViewmodelValidationErrorsGetValueSubject = ((java.lang.String) viewmodelValidationErrorsGetValue.get("subject"));
                    // read viewmodel.validationErrors.getValue().get("to")
                    viewmodelToGetValueViewmodelValidationErrorsGetValueTo = ((java.lang.String) viewmodelValidationErrorsGetValue.get("to"));
                }
            }
            if ((dirtyFlags & 0x302L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.sendVisibility
                        viewmodelSendVisibility1 = viewmodel.getSendVisibility();
                    }
                    // Observer slot 1 now tracks the current sendVisibility LiveData, or nothing
                    // when it is null.
                    updateLiveDataRegistration(1, viewmodelSendVisibility1);


                    if (viewmodelSendVisibility1 != null) {
                        // read viewmodel.sendVisibility.getValue()
                        viewmodelSendVisibilityGetValue = viewmodelSendVisibility1.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.sendVisibility.getValue())
                    viewmodelSendVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelSendVisibilityGetValue);
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.from
                        viewmodelFrom = viewmodel.getFrom();
                    }
                    // Observer slot 2 is pointed at the current from LiveData; if it is null the
                    // text stays null.
                    updateLiveDataRegistration(2, viewmodelFrom);


                    if (viewmodelFrom != null) {
                        // read viewmodel.from.getValue()
                        viewmodelFromGetValue = viewmodelFrom.getValue();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.subject
                        viewmodelSubject = viewmodel.getSubject();
                    }
                    // Observer slot 3 is pointed at the current subject LiveData.
                    updateLiveDataRegistration(3, viewmodelSubject);


                    if (viewmodelSubject != null) {
                        // read viewmodel.subject.getValue()
                        viewmodelSubjectGetValue = viewmodelSubject.getValue();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.body
                        viewmodelBody = viewmodel.getBody();
                    }
                    // Observer slot 4 is pointed at the current body LiveData.
                    updateLiveDataRegistration(4, viewmodelBody);


                    if (viewmodelBody != null) {
                        // read viewmodel.body.getValue()
                        viewmodelBodyGetValue = viewmodelBody.getValue();
                    }
            }
            // maxLines, isToVisible and isEditable are plain method calls with no observer, so a
            // change in what they return reaches the views only after setViewmodel or
            // invalidateAll.
            if ((dirtyFlags & 0x300L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.maxLines("subject")
                    viewmodelSubjectMaxLines = viewmodel.maxLines("subject");
                    // read viewmodel.maxLines("to")
                    viewmodelToMaxLines = viewmodel.maxLines("to");
                    // read viewmodel.isToVisible()
                    viewmodelIsToVisible1 = viewmodel.isToVisible();
                    // read viewmodel.isEditable("to")
                    viewmodelIsEditable = viewmodel.isEditable("to");
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.instructions
                        viewmodelInstructions = viewmodel.getInstructions();
                    }
                    // Observer slot 5 is pointed at the current instructions LiveData.
                    updateLiveDataRegistration(5, viewmodelInstructions);


                    if (viewmodelInstructions != null) {
                        // read viewmodel.instructions.getValue()
                        viewmodelInstructionsGetValue = viewmodelInstructions.getValue();
                    }
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.sendMessage
                        viewmodelSendMessage = viewmodel.getSendMessage();
                    }
                    // Observer slot 6 is pointed at the current sendMessage LiveData, which
                    // supplies the button label.
                    updateLiveDataRegistration(6, viewmodelSendMessage);


                    if (viewmodelSendMessage != null) {
                        // read viewmodel.sendMessage.getValue()
                        viewmodelSendMessageGetValue = viewmodelSendMessage.getValue();
                    }
            }
            if ((dirtyFlags & 0x380L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.to
                        viewmodelTo = viewmodel.getTo();
                    }
                    // Observer slot 7 is pointed at the current to LiveData.
                    updateLiveDataRegistration(7, viewmodelTo);


                    if (viewmodelTo != null) {
                        // read viewmodel.to.getValue()
                        viewmodelToGetValue = viewmodelTo.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x310L) != 0) {

            // Runs for the same mask as the body read; a null value is passed through as-is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.body, viewmodelBodyGetValue);
        }
        // The watchers are attached only on a pass that has bit 0x200, so they survive viewmodel
        // swaps. Each listener reads mViewmodel at edit time, so it always writes to the current
        // viewmodel.
        if ((dirtyFlags & 0x200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.body, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, bodyandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.from, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, fromandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.subject, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, subjectandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.to, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, toandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            // Runs whenever the from group was read, so a null LiveData or value reaches the view
            // as null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.from, viewmodelFromGetValue);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            // The instructions text follows bit 0x20, bit 8 or bit 9.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.instructions, viewmodelInstructionsGetValue);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            // The button label and its visibility use separate masks, so a label change does not
            // touch visibility.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sendButton, viewmodelSendMessageGetValue);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            // viewmodelSendVisibility stays 0 when the viewmodel is null, because the read branch
            // still runs and unboxes null.
            this.sendButton.setVisibility(viewmodelSendVisibility);
        }
        if ((dirtyFlags & 0x300L) != 0) {

            // These four values come only from the 0x300 group; with a null viewmodel they stay 0,
            // 0, false and 0.
            this.subject.setMaxLines(viewmodelSubjectMaxLines);
            this.to.setMaxLines(viewmodelToMaxLines);
            // Focusability of the to field follows isEditable("to") at the time of the last
            // viewmodel swap or full invalidate.
            this.to.setFocusable(viewmodelIsEditable);
            this.toLayout.setVisibility(viewmodelIsToVisible1);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            // Subject text is written after its max-lines setting when both groups are dirty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subject, viewmodelSubjectGetValue);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // Both error messages are applied together because one validationErrors map feeds both
            // layouts.
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.subjectLayout, viewmodelSubjectGetValueViewmodelValidationErrorsGetValueSubject);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.toLayout, viewmodelToGetValueViewmodelValidationErrorsGetValueTo);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // The to field's text is written last; its watcher, if attached, sends the same text
            // back to viewmodel.to.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.to, viewmodelToGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewmodel.validationErrors
        flag 1 (0x2L): viewmodel.sendVisibility
        flag 2 (0x4L): viewmodel.from
        flag 3 (0x8L): viewmodel.subject
        flag 4 (0x10L): viewmodel.body
        flag 5 (0x20L): viewmodel.instructions
        flag 6 (0x40L): viewmodel.sendMessage
        flag 7 (0x80L): viewmodel.to
        flag 8 (0x100L): viewmodel
        flag 9 (0x200L): null
    flag mapping end*/
}
