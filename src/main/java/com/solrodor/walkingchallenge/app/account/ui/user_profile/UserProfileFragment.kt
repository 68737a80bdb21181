/*
 * Builds the profile editing screen by giving an activity-scoped view model its services, binding
 * the layout to it, and turning dropdowns and a country picker into controls that report choices
 * back to the view model. The profile LiveData drives the avatar image. The submit button calls
 * saveData and passes gotoNextActivity as the callback, which opens the setup activity chosen by
 * ActivityNavigator. Data is reloaded on every onStart, after the view and its observers already
 * exist.
 */
package com.solrodor.walkingchallenge.app.account.ui.user_profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.countrypicker.CountryPicker
import com.solrodor.helpers.ActivityNavigator
import com.solrodor.helpers.ImageHelper
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.services.AttendanceService
import com.solrodor.services.EventService
import com.solrodor.services.ThemeService
import com.solrodor.services.UserProfileService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.databinding.UserProfileFragmentBinding

class UserProfileFragment : ThemeableFragment() {

    companion object {
        fun newInstance() = UserProfileFragment()

        val TAG = "UserProfileFragment"
    }

    /**
     * Scoped to the hosting activity, so the same instance outlives this fragment's view and is
     * shared with other fragments of that activity.
     */
    private val viewModel: UserProfileViewModel by activityViewModels()
    private lateinit var binding: UserProfileFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Services are reassigned on every view creation, which replaces any instances set
        // earlier.
        viewModel.svc = UserProfileService(MyApp.applicationContext())
        viewModel.userSvc = UserService(MyApp.applicationContext())
        viewModel.eventSvc = EventService(MyApp.applicationContext())
        viewModel.themeSvc = ThemeService(MyApp.applicationContext())
        viewModel.attendanceSvc = AttendanceService(MyApp.applicationContext())

        binding = DataBindingUtil.inflate(inflater, R.layout.user_profile_fragment, container, false)
        binding.viewmodel = viewModel
        // Using the view's lifecycle lets LiveData bindings refresh the layout and stops them when
        // the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner

        val rootView = binding.root

        applyTheme(rootView)
        themeWidget(binding.avatarButton)

        binding.submit.setOnClickListener {
            viewModel.saveData(viewLifecycleOwner, ::gotoNextActivity)
        }

        // Each key selects both the dropdown's values and its required flag from the view model.
        val fields = listOf<Pair<String, AutoCompleteTextView>>(
            Pair("group", binding.group),
            Pair("custom1", binding.custom1List),
            Pair("custom2", binding.custom2List),
            Pair("custom3", binding.custom3List),
            Pair("custom4", binding.custom4List),
            Pair("custom5", binding.custom5List),
            Pair("ethnicity", binding.ethnicityList),
        )

        for((field, component) in fields) {
            // Comparing with true treats a null answer as optional, so that field also gets the
            // clear entry.
            setupListField(field, component, viewModel.required(field) == true)
        }

        themeWidget(binding.countryname)
        binding.countryname.setOnClickListener {
            var picker = CountryPicker.newInstance("Select Country")
            // Preselects the stored ISO code only when both the profile and its code are non-null.
            viewModel.profile.value?.let { it.countryCode2?.let { iso ->  picker.setInitialSelection(iso) } }

            picker.setListener { name, code ->
                viewModel.updateCountry(name, code)
                // Dismissing with state loss allowed avoids an exception if the choice arrives
                // after the activity saved its state.
                picker.dismissAllowingStateLoss()
            }
            lifecycleActivity?.supportFragmentManager?.let { picker.show(it, "COUNTRY_PICKER") }
        }


        // With no pending avatar change, this shows the URL image or the default. With a pending
        // change and a null avatar, it shows the default. A pending non-null avatar leaves the
        // image untouched.
        viewModel.profile.observe(viewLifecycleOwner) { u ->
            if (viewModel.avatarIsDirty.value != true && u != null) {
                u.avatarURL?.let {
                    ImageHelper.loadImagefromUrl(context, it, binding.avatarImage)
                } ?: run {
                    binding.avatarImage.setImageDrawable(UserProfileViewModel.DEFAULT_AVATAR)
                }
            }
            else if (viewModel.avatarIsDirty.value == true && u?.avatar == null) {
                binding.avatarImage.setImageDrawable(UserProfileViewModel.DEFAULT_AVATAR)
            }
        }

        return rootView
    }

    override fun onStart() {
        super.onStart()

        // The empty callback means nothing extra runs after loading.
        viewModel.loadData({})
    }

    private fun applyTheme(rootView: View) {
        // Only direct children of topLayout are themed, not nested descendants. A missing layout
        // is skipped.
        rootView.findViewById<LinearLayout>(R.id.topLayout)?.children?.forEach {
            themeWidget(it)
        }
    }

    internal fun gotoNextActivity() {
        // Navigation is dropped if the fragment is detached, there is no user or event, or the
        // navigator returns no target.
        if (lifecycleActivity == null) {
            return
        }
        val user = viewModel.userSvc?.currentUser ?: return
        val event = viewModel.eventSvc?.getCurrentEvent() ?: return


        // The return inside the Intent argument skips both startActivity and finish.
        lifecycleActivity?.startActivity(
            Intent(lifecycleActivity!!, ActivityNavigator.navigateForSetup(event, user) ?: return)
        )
        lifecycleActivity?.finish()
    }

    private fun setupListField(name: String, field: AutoCompleteTextView, required: Boolean) {

        // Fields with no values get no adapter and no listeners.
        viewModel.values(name)?.let { v ->
            var adapter =
                UserProfileArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item)
            var values = v.toMutableList()
            if (!required) {
                // Optional fields gain a leading entry, so [A, B] becomes [--Clear--, A, B]. The
                // log below prints the list without it.
                values.add(0, "--Clear--")
            }
            adapter.addAll(values)
            Log.v(TAG, "Setting $name adapter to $v")
            field.setAdapter(adapter)

            // Hiding the keyboard on focus steers the user to pick from the list rather than type.
            field.setOnFocusChangeListener{ v, hasFocus -> if (hasFocus) {
                var imm: InputMethodManager? = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(v.windowToken, 0)
            }}
            val filter = object : InputFilter {
                override fun filter(
                    source: CharSequence?,
                    start: Int,
                    end: Int,
                    dest: Spanned?,
                    dstart: Int,
                    dend: Int
                ): CharSequence? {
                    // Returning null accepts each edit unchanged. Assigning the array replaces any
                    // filters set earlier on the field.
                    return null
                }
            }
            field.filters = arrayOf(filter)
        }
    }
}
