/*
 * Gives typed access to the views of the account settings layout, so callers don't look each one
 * up by id. Either inflate overload builds the view tree and passes its root to bind. bind finds
 * every required child by id and throws a NullPointerException naming the first one that is
 * absent; otherwise it hands all of them to the private constructor. The root and every field are
 * final, so one instance stays tied to the single tree it was bound to, and a new tree needs a new
 * bind call.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrodor.walkingchallenge.app.R;
import com.solrodor.walkingchallenge.app.branding.HekaBrandView;

/**
 * Implementing ViewBinding lets code written against that interface reach the root through getRoot
 * without knowing this layout's concrete class.
 */
public final class FragmentAccountSettingsBinding implements ViewBinding {
  /**
   * Top of the bound tree, exposed only through getRoot; bind casts whatever root it receives to
   * LinearLayout, so the layout's outermost element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the descendant of rootView whose id has the same name as the field.
   * bind returns an instance only after every lookup is non-null, which is what backs the NonNull
   * marks. Each field's declared class must match, or be a supertype of, the class the layout
   * declares for that id.
   */
  @NonNull
  public final TextView accepttermandprivacy;

  @NonNull
  public final Button alreadyregistered;

  @NonNull
  public final Button attend;

  @NonNull
  public final TextView attending;

  /**
   * Typed as the app's HekaBrandView rather than a platform widget, so the layout element under
   * the branding id must be that class or a subclass of it.
   */
  @NonNull
  public final HekaBrandView branding;

  @NonNull
  public final EditText companyname;

  @NonNull
  public final EditText confirmpassword;

  @NonNull
  public final LinearLayout country;

  @NonNull
  public final ImageView countryflag;

  @NonNull
  public final Button countryname;

  @NonNull
  public final EditText custom1;

  @NonNull
  public final EditText custom2;

  @NonNull
  public final EditText custom3;

  @NonNull
  public final EditText custom4;

  @NonNull
  public final EditText custom5;

  @NonNull
  public final EditText email;

  @NonNull
  public final EditText firstname;

  @NonNull
  public final Spinner groupSpinner;

  @NonNull
  public final EditText jobtitle;

  @NonNull
  public final RadioButton kilometers;

  @NonNull
  public final EditText lastname;

  @NonNull
  public final RadioGroup metric;

  @NonNull
  public final RadioButton miles;

  @NonNull
  public final EditText nickname;

  @NonNull
  public final EditText password;

  @NonNull
  public final Button policy;

  @NonNull
  public final Button register;

  @NonNull
  public final TextView scansuploaded;

  /**
   * A descendant found under its own id, separate from rootView; the root returned by getRoot is
   * the LinearLayout, not this ScrollView.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * The separator fields are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final View separator2;

  @NonNull
  public final View separator3;

  @NonNull
  public final View separator4;

  @NonNull
  public final TextView stepsuploaded;

  @NonNull
  public final Button terms;

  @NonNull
  public final LinearLayout toplinear;

  @NonNull
  public final TextView tracker;

  @NonNull
  public final Button unpair;

  @NonNull
  public final TextView version;

  /**
   * Private, so bind is the only way to get an instance and every instance has passed all of
   * bind's null checks. Many parameters share a type (most are EditText or Button), so swapping
   * two arguments in bind's call would still compile but would wire fields to the wrong views;
   * keep this order in step with that call.
   */
  private FragmentAccountSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accepttermandprivacy, @NonNull Button alreadyregistered,
      @NonNull Button attend, @NonNull TextView attending, @NonNull HekaBrandView branding,
      @NonNull EditText companyname, @NonNull EditText confirmpassword,
      @NonNull LinearLayout country, @NonNull ImageView countryflag, @NonNull Button countryname,
      @NonNull EditText custom1, @NonNull EditText custom2, @NonNull EditText custom3,
      @NonNull EditText custom4, @NonNull EditText custom5, @NonNull EditText email,
      @NonNull EditText firstname, @NonNull Spinner groupSpinner, @NonNull EditText jobtitle,
      @NonNull RadioButton kilometers, @NonNull EditText lastname, @NonNull RadioGroup metric,
      @NonNull RadioButton miles, @NonNull EditText nickname, @NonNull EditText password,
      @NonNull Button policy, @NonNull Button register, @NonNull TextView scansuploaded,
      @NonNull ScrollView scrollView, @NonNull View separator, @NonNull View separator2,
      @NonNull View separator3, @NonNull View separator4, @NonNull TextView stepsuploaded,
      @NonNull Button terms, @NonNull LinearLayout toplinear, @NonNull TextView tracker,
      @NonNull Button unpair, @NonNull TextView version) {
    // Plain assignments with no checks of their own; the non-null guarantee comes entirely from
    // bind.
    this.rootView = rootView;
    this.accepttermandprivacy = accepttermandprivacy;
    this.alreadyregistered = alreadyregistered;
    this.attend = attend;
    this.attending = attending;
    this.branding = branding;
    this.companyname = companyname;
    this.confirmpassword = confirmpassword;
    this.country = country;
    this.countryflag = countryflag;
    this.countryname = countryname;
    this.custom1 = custom1;
    this.custom2 = custom2;
    this.custom3 = custom3;
    this.custom4 = custom4;
    this.custom5 = custom5;
    this.email = email;
    this.firstname = firstname;
    this.groupSpinner = groupSpinner;
    this.jobtitle = jobtitle;
    this.kilometers = kilometers;
    this.lastname = lastname;
    this.metric = metric;
    this.miles = miles;
    this.nickname = nickname;
    this.password = password;
    this.policy = policy;
    this.register = register;
    this.scansuploaded = scansuploaded;
    this.scrollView = scrollView;
    this.separator = separator;
    this.separator2 = separator2;
    this.separator3 = separator3;
    this.separator4 = separator4;
    this.stepsuploaded = stepsuploaded;
    this.terms = terms;
    this.toplinear = toplinear;
    this.tracker = tracker;
    this.unpair = unpair;
    this.version = version;
  }

  /**
   * The return type is narrowed from View to LinearLayout, so callers get the root's concrete
   * class without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the root gets no layout params from a container; the caller
   * must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentAccountSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, LayoutInflater uses it only to build layout params that fit that
   * container type. Attaching is done here separately, after inflation.
   */
  @NonNull
  public static FragmentAccountSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater never attaches; this keeps root as the
    // layout's own top view rather than parent, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_account_settings, parent, false);
    // attachToParent true requires a non-null parent, since addView is then called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a required view is missing, root has already
    // been added to parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Works on any tree with the right ids, including one inflated elsewhere. Lookups run in
   * alphabetical order of id name, and the first one that fails decides the error message.
   */
  @NonNull
  public static FragmentAccountSettingsBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // Any failed lookup breaks out of this labeled block to the error code after it; only a run in
    // which every lookup succeeds reaches the return inside. The label and the String variable
    // below share the name missingId, which Java allows because labels and variables live in
    // separate namespaces.
    missingId: {
      id = R.id.accepttermandprivacy;
      // findChildViewById yields null when no view under rootView carries the id. Its result is
      // cast to the local's declared type, so a view with the right id but the wrong class throws
      // ClassCastException here rather than the missing-view error.
      TextView accepttermandprivacy = ViewBindings.findChildViewById(rootView, id);
      if (accepttermandprivacy == null) {
        break missingId;
      }

      id = R.id.alreadyregistered;
      Button alreadyregistered = ViewBindings.findChildViewById(rootView, id);
      if (alreadyregistered == null) {
        break missingId;
      }

      id = R.id.attend;
      Button attend = ViewBindings.findChildViewById(rootView, id);
      if (attend == null) {
        break missingId;
      }

      id = R.id.attending;
      TextView attending = ViewBindings.findChildViewById(rootView, id);
      if (attending == null) {
        break missingId;
      }

      id = R.id.branding;
      HekaBrandView branding = ViewBindings.findChildViewById(rootView, id);
      if (branding == null) {
        break missingId;
      }

      id = R.id.companyname;
      EditText companyname = ViewBindings.findChildViewById(rootView, id);
      if (companyname == null) {
        break missingId;
      }

      id = R.id.confirmpassword;
      EditText confirmpassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmpassword == null) {
        break missingId;
      }

      id = R.id.country;
      LinearLayout country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.countryflag;
      ImageView countryflag = ViewBindings.findChildViewById(rootView, id);
      if (countryflag == null) {
        break missingId;
      }

      id = R.id.countryname;
      Button countryname = ViewBindings.findChildViewById(rootView, id);
      if (countryname == null) {
        break missingId;
      }

      // The five custom fields are looked up in numeric order, so if custom2 and custom4 are both
      // absent, custom2 is the one reported.
      id = R.id.custom1;
      EditText custom1 = ViewBindings.findChildViewById(rootView, id);
      if (custom1 == null) {
        break missingId;
      }

      id = R.id.custom2;
      EditText custom2 = ViewBindings.findChildViewById(rootView, id);
      if (custom2 == null) {
        break missingId;
      }

      id = R.id.custom3;
      EditText custom3 = ViewBindings.findChildViewById(rootView, id);
      if (custom3 == null) {
        break missingId;
      }

      id = R.id.custom4;
      EditText custom4 = ViewBindings.findChildViewById(rootView, id);
      if (custom4 == null) {
        break missingId;
      }

      id = R.id.custom5;
      EditText custom5 = ViewBindings.findChildViewById(rootView, id);
      if (custom5 == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.firstname;
      EditText firstname = ViewBindings.findChildViewById(rootView, id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.groupSpinner;
      Spinner groupSpinner = ViewBindings.findChildViewById(rootView, id);
      if (groupSpinner == null) {
        break missingId;
      }

      id = R.id.jobtitle;
      EditText jobtitle = ViewBindings.findChildViewById(rootView, id);
      if (jobtitle == null) {
        break missingId;
      }

      id = R.id.kilometers;
      RadioButton kilometers = ViewBindings.findChildViewById(rootView, id);
      if (kilometers == null) {
        break missingId;
      }

      id = R.id.lastname;
      EditText lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.metric;
      RadioGroup metric = ViewBindings.findChildViewById(rootView, id);
      if (metric == null) {
        break missingId;
      }

      id = R.id.miles;
      RadioButton miles = ViewBindings.findChildViewById(rootView, id);
      if (miles == null) {
        break missingId;
      }

      id = R.id.nickname;
      EditText nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.policy;
      Button policy = ViewBindings.findChildViewById(rootView, id);
      if (policy == null) {
        break missingId;
      }

      id = R.id.register;
      Button register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.scansuploaded;
      TextView scansuploaded = ViewBindings.findChildViewById(rootView, id);
      if (scansuploaded == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Looked up like the others even though typed only as View; a layout lacking any separator
      // id still fails the whole bind.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.separator3;
      View separator3 = ViewBindings.findChildViewById(rootView, id);
      if (separator3 == null) {
        break missingId;
      }

      id = R.id.separator4;
      View separator4 = ViewBindings.findChildViewById(rootView, id);
      if (separator4 == null) {
        break missingId;
      }

      id = R.id.stepsuploaded;
      TextView stepsuploaded = ViewBindings.findChildViewById(rootView, id);
      if (stepsuploaded == null) {
        break missingId;
      }

      id = R.id.terms;
      Button terms = ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      id = R.id.toplinear;
      LinearLayout toplinear = ViewBindings.findChildViewById(rootView, id);
      if (toplinear == null) {
        break missingId;
      }

      id = R.id.tracker;
      TextView tracker = ViewBindings.findChildViewById(rootView, id);
      if (tracker == null) {
        break missingId;
      }

      id = R.id.unpair;
      Button unpair = ViewBindings.findChildViewById(rootView, id);
      if (unpair == null) {
        break missingId;
      }

      // The last check; getting past it means every required view was found.
      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all lookups succeed, so a root of another
      // class that has every id fails with ClassCastException rather than the missing-view
      // message.
      return new FragmentAccountSettingsBinding((LinearLayout) rootView, accepttermandprivacy,
          alreadyregistered, attend, attending, branding, companyname, confirmpassword, country,
          countryflag, countryname, custom1, custom2, custom3, custom4, custom5, email, firstname,
          groupSpinner, jobtitle, kilometers, lastname, metric, miles, nickname, password, policy,
          register, scansuploaded, scrollView, separator, separator2, separator3, separator4,
          stepsuploaded, terms, toplinear, tracker, unpair, version);
    }
    // getResourceName turns the int id into a package:type/entry name. For example, with email
    // missing the message ends in id/email. If email and password are both missing, email is
    // reported, because its lookup runs first and breaks out.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing ends bind, so no partly filled binding ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
