/*
 * Types the views of email_connect_fragment and the view model they bind to. The constructor
 * receives views already looked up in the inflated hierarchy and stores each in a public final
 * field, so they stay fixed for the binding's life. The view model lives in the @Bindable
 * mViewmodel. It is written only through the abstract setViewmodel and read back by getViewmodel.
 * inflate is the entry point: DataBindingUtil creates the concrete binding for this layout id.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrodor.walkingchallenge.app.R;
import com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel;

/**
 * Base of the binding for the email_connect_fragment layout; EmailConnectFragmentBindingImpl fills
 * in the expressions.
 */
public abstract class EmailConnectFragmentBinding extends ViewDataBinding {
    @NonNull
    public final EditText body;
    @NonNull
    public final LinearLayout emailConnect;
    @NonNull
    public final LinearLayout emailConnectBody;
    @NonNull
    public final TextInputEditText from;
    @NonNull
    public final TextInputLayout fromLayout;
    @NonNull
    public final TextView instructions;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final Button sendButton;
    @NonNull
    public final TextInputEditText subject;
    @NonNull
    public final TextInputLayout subjectLayout;
    @NonNull
    public final TextInputEditText to;
    @NonNull
    public final TextInputLayout toLayout;

    @Bindable
    protected EmailConnectViewModel mViewmodel;

    /**
     * _localFieldCount goes straight to ViewDataBinding, which sizes its table of observed-field
     * slots from it. The view arguments are assigned by position, so they must come in this order.
     */
    protected EmailConnectFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText body, LinearLayout emailConnect, LinearLayout emailConnectBody,
            TextInputEditText from, TextInputLayout fromLayout, TextView instructions,
            ScrollView scrollView, Button sendButton, TextInputEditText subject,
            TextInputLayout subjectLayout, TextInputEditText to, TextInputLayout toLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.body = body;
        this.emailConnect = emailConnect;
        this.emailConnectBody = emailConnectBody;
        this.from = from;
        this.fromLayout = fromLayout;
        this.instructions = instructions;
        this.scrollView = scrollView;
        this.sendButton = sendButton;
        this.subject = subject;
        this.subjectLayout = subjectLayout;
        this.to = to;
        this.toLayout = toLayout;
    }

    /**
     * Abstract here: getViewmodel only returns mViewmodel, so it reflects a new view model once an
     * implementation has stored it there.
     */
    public abstract void setViewmodel(@Nullable EmailConnectViewModel viewmodel);

    @Nullable
    public EmailConnectViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static EmailConnectFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the inflated view is
        // not added to it; the result is cast to this type by inference.
        return DataBindingUtil.inflate(inflater, R.layout.email_connect_fragment, root, attachToRoot);
    }
}
