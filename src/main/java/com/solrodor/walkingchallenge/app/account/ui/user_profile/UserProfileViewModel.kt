/*
 * Backs a profile editing screen by holding the editable UserProfile in LiveData and deriving view
 * state from it and from a theme-supplied config map, such as the flag, units, radio selections
 * and which fields show. Each edit handler sets dirty. loadData downloads through the service,
 * then initData fills the profile, either from the service's current profile or from a new one
 * with locale defaults. saveData validates first, may upload a picked avatar, then saveProfileData
 * uploads the profile and marks any active attendance as configured. The services are nullable
 * fields assigned from outside, and calls through them are skipped while they are null.
 */
package com.solrodor.walkingchallenge.app.account.ui.user_profile

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solrodor.helpers.CountryHelper
import com.solrodor.helpers.snakeToUpperCamelCase
import com.solrodor.model.Attendance
import com.solrodor.services.AttendanceService
import com.solrodor.services.EventService
import com.solrodor.services.ThemeService
import com.solrodor.services.UserProfileService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.account.PickAvatarActivity
import com.solrodor.model.UserProfile
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UserProfileViewModel : ViewModel() {

    companion object {
        /**
         * Gives "custom1" through "custom5", the config keys whose hints getCustomLabels reads.
         */
        val CUSTOM_FIELDS = (1..5).map { "custom$it" }
        private const val TAG = "UserProfileViewModel"
        const val PICK_AVATAR = 1
        val DEFAULT_AVATAR = AppCompatResources
            .getDrawable(MyApp.applicationContext(), R.drawable.default_avatar)
    }

    var svc: UserProfileService? = null
    var eventSvc: EventService? = null
    var userSvc: UserService? = null
    var attendanceSvc: AttendanceService? = null
    var themeSvc: ThemeService? = null
    /**
     * loadData refuses to reload while this is true, so a download cannot overwrite unsaved edits.
     */
    var dirty = MutableLiveData(false)
    /**
     * saveData only sends the avatar when this is true.
     */
    var avatarIsDirty = MutableLiveData(false)
    var toast = MutableLiveData<String?>()
    var submitIsVisible = true
    private val _profile = MutableLiveData<UserProfile?>(null)
    private val _avatarImage = MutableLiveData<Drawable?>(null)
    private val _avatarButtonText = MutableLiveData("Change")
    val avatarButtonText: LiveData<String> = _avatarButtonText
    private val _validationErrors = MutableLiveData<HashMap<String, String>?>()
    /**
     * In imperial mode this holds the inches part, while the profile's height holds whole feet;
     * saveProfileData joins the two.
     */
    val height2 = MutableLiveData<Int?>(0)
    /**
     * Bound as a text watcher, so any text change marks the form dirty; the arguments are unused.
     */
    fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
    ) {
        Log.v(TAG, "onTextChanged: s=$s")
        dirty.value = true
    }

    val submitVisibility
        get() = when (submitIsVisible) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    val profile: LiveData<UserProfile?>
        get() = _profile
    val avatarImage: LiveData<Drawable?>
        get() = map(_avatarImage) { it }
    val validationErrors: LiveData<HashMap<String, String>?>
        get() = _validationErrors
    val flagId: LiveData<Int>
        get() = map(_profile) {
            CountryHelper
                .getFlagImageId(
                    MyApp.applicationContext(),
                    when (it?.countryCode2.isNullOrBlank()) {
                        // A missing or blank code falls back to "AQ" for the flag lookup.
                        true -> "AQ"
                        else -> it!!.countryCode2!!
                    }
                )
        }
    val countryButtonText: LiveData<String?>
        get() = map(_profile) {
            if (it?.country.isNullOrBlank()) "Select" else it?.country
        }

    /**
     * Keys are profile attribute names, and each value may be a map with "type", "hint",
     * "required" and "values" entries; an absent or null entry hides that field.
     */
    val config: Map<String, Any?>? get() = themeSvc?.currentTheme?.userProfileConfig
    val metricChecked: LiveData<Int>
        get() = map(_profile) {
            when (it?.metric == true) {
                true -> R.id.kilometers
                else -> R.id.miles
            }
        }
    val genderChecked: LiveData<Int>
        get() = map(_profile) {
            when (it?.gender) {
                "male" -> R.id.male
                "female" -> R.id.female
                "other" -> R.id.other
                else -> 0
            }
        }

    fun onMetricChanged(
        group: RadioGroup,
        id: Int,
    ) {
        // The group also reports the button it unchecks, and the unit the profile already has when
        // it loads: only a real change of units goes on.
        if (group.findViewById<RadioButton>(id)?.isChecked != true || _profile.value?.metric == (id == R.id.kilometers)) return
        // Height and weight typed in the old units no longer fit the new ones, so both are
        // cleared, together with the inches field.
        _profile.value?.metric = id == R.id.kilometers
        _profile.value?.height = null
        height2.value = null
        _profile.value?.weight = null
        // Changing a field inside the profile does not notify observers, so the same object is
        // assigned again to recompute the derived values.
        _profile.value = _profile.value
        Log.v(TAG, "onMetricChanged:")
        dirty.value = true
    }

    /**
     * Metric uses one centimetre field; imperial shows a second inches field, and focus moves from
     * feet to inches.
     */
    val heightUnit get() = map(_profile) { if (it?.metric == true) "cm" else "ft" }
    val heightUnit2 get() = map(_profile) { if (it?.metric == true) "" else "in" }
    val heightUnit2Visibility get() = map(_profile) { if (it?.metric == true) View.GONE else View.VISIBLE }
    val heightUnit1FocusDown get() = map(_profile) { if (it?.metric == true) R.id.weight else R.id.inches }
    val weightUnit get() = map(_profile) { if (it?.metric == true) "kg" else "lb" }
    fun onGenderChanged(
        group: RadioGroup,
        id: Int,
    ) {
        Log.v(TAG, "onGenderChanged: id=${id}")
        // An id outside the three buttons sets gender to null without marking the form dirty.
        _profile.value?.gender = when (id) {
            R.id.male -> { dirty.value = true; "male" }
            R.id.female -> { dirty.value = true; "female" }
            R.id.other -> { dirty.value = true; "other" }
            else -> null
        }
    }

    fun onCountryClear(v: View) {
        _profile.value?.country = null; _profile.value?.countryCode2 = null
        _profile.value = _profile.value
        Log.v(TAG, "onCountryClear:"); dirty.value = true
    }

    fun onAvatarClear(v: View) {
        // saveData sends this cleared avatar as "purge".
        _profile.value?.avatar = null
        _profile.value = _profile.value
        avatarIsDirty.value = true
        Log.v(TAG, "onAvatarClear:"); dirty.value = true
    }

    fun onGenderClear(v: View) {
        _profile.value?.gender = null
        _profile.value = _profile.value
        Log.v(TAG, "onGenderClear:"); dirty.value = true
    }

    fun isVisible(attribute: String) = if (config?.get(attribute) == null) View.GONE else View.VISIBLE
    /**
     * For a configured attribute, exactly one of this and isVisibleWithValues shows: free input
     * when no "values" list exists, a choice when one does.
     */
    fun isVisibleNoValues(attribute: String) = if (config?.get(attribute) == null) View.GONE else {
        if (values(attribute) != null) View.GONE else View.VISIBLE
    }

    fun isVisibleWithValues(attribute: String) = if (config?.get(attribute) == null) View.GONE else {
        if (values(attribute) != null) View.VISIBLE else View.GONE
    }

    /**
     * Only an explicit required true hides the view, so an unconfigured attribute stays visible.
     */
    fun isVisibleUnlessRequired(attribute: String) =
        if (required(attribute) == true) View.GONE else View.VISIBLE

    /**
     * A "multiline" type allows several lines; any other or missing type gives one line with
     * sentence capitalisation.
     */
    fun customInputType(attribute: String) = when ((config?.get(attribute) as? Map<String, Any?>)?.get("type") as String?) {
        "multiline" -> (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        else -> (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
    }

    fun hint(attribute: String): String? {
        val text = (config?.get(attribute) as? Map<String, Any?>)?.get("hint") as String?
        return when {
            // For example, a required hint "Nickname" becomes "Nickname*"; saveProfileData and
            // getCustomLabels strip the star again.
            required(attribute) == true || attribute == "metric" -> text?.let { "$it*" }
            else -> text
        }
    }

    /**
     * Null when the config has no entry, so callers compare against true.
     */
    fun required(attribute: String) =
        (config?.get(attribute) as? Map<String, Any?>)?.get("required") as Boolean?

    fun values(attribute: String): List<String>? =
        ((config?.get(attribute) as? Map<String, Any?>)?.get("values") as? ArrayList<String>)

    fun initData(completion: () -> Unit) {
        // Profile already available from the service
        svc?.current?.also {
            // Example: 70 inches becomes height2 10 and height 5. The service's current object is
            // changed in place, and a height of 0 is left unsplit.
            if (!it.metric && it.height != null && it.height != 0) {
                height2.value = it.height!! % 12
                it.height = it.height!! / 12
            }
            // postValue hands the value to the main thread, so completion can run before observers
            // see it.
            _profile.postValue(it)
            completion()
        }
        // No profile available yet: start from a new one
        ?: run {
            val u = UserProfile()
            // Apply country and metric default settings using locale heuristics
            val locales = MyApp.applicationContext().resources.configuration.locales
            Log.v(TAG, "initData: cc2=${locales[0].country} country=${locales[0].displayCountry}")
            // Locale defaults are used only when the field is both shown and required.
            if (isVisible("country") == View.VISIBLE && required("country") == true) {
                u.country = locales[0].displayCountry
                u.countryCode2 = locales[0].country
            }
            if (isVisible("metric") == View.VISIBLE && required("metric") == true) {
                // These three country codes get imperial units, and every other code gets metric.
                u.metric = when (locales[0].country) {
                    "US", "MM", "LR" -> false
                    else -> true
                }
            }
            _profile.postValue(u)
            completion()
        }
        Log.v(TAG, "UserProfile loaded")
    }

    fun loadData(completion: () -> (Unit)) {
        // While there are unsaved edits, nothing loads and completion is never called.
        if (dirty.value == true) return
        svc?.download { _ ->
            initData {
                // Wait a second before clearing the dirty flag and completing
                viewModelScope.launch {
                    // Runs in viewModelScope, so clearing the ViewModel cancels the delayed reset
                    // and completion.
                    delay(1000L)
                    dirty.postValue(false)
                    completion()
                }
            }
        }
    }

    fun saveData(lifecycleOwner: LifecycleOwner, completion: () -> (Unit)) {
        // validate has already published the per-field errors, so a failure here only adds the
        // toast.
        when (validate()) {
            true -> _profile.value?.apply {
                when (avatarIsDirty.value == true) {
                    true -> when (avatar == null || avatar == "purge") {
                        true -> {
                            // A cleared avatar is sent as the "purge" marker instead of null, also
                            // when a save already set the marker.
                            avatar = "purge"
                            saveProfileData(this, completion)
                        }
                        else -> _avatarImage.value?.let { img ->
                            svc?.uploadAvatar(lifecycleOwner, img) { success, error ->
                                Log.v(TAG, "Avatar image upload $success, $error")
                                when (success) {
                                    true -> saveProfileData(this, completion)
                                    else -> toast.value = "Avatar image save failed"
                                }
                            }
                        }
                    }
                    else -> saveProfileData(this, completion)
                }
            }
            else -> toast.value = "There are validation errors"
        }
    }

    private fun saveProfileData(u: UserProfile, completion: () -> (Unit)) {
        // Custom labels and the group label come from the config hints, without the required star.
        u.customLabels = getCustomLabels()
        u.groupLabel = hint("group")?.removeSuffix("*")
        // initData split any imperial height into feet and inches, so it is joined again even
        // when the height field is not shown.
        if (!u.metric) {
            // Example: 5 feet and 10 inches join to 70. If both parts are null the height stays
            // null, and a total of 0 also becomes null.
            when (u.height == null && height2.value == null) {
                true -> {
                    u.height = null
                    height2.value = null
                }
                else -> {
                    u.height = (u.height ?: 0) * 12 + (height2.value ?: 0)
                    when (u.height?.equals(0)) {
                        true -> {
                            u.height = null
                            height2.value = null
                        }
                        else -> {}
                    }
                }
            }
        }
        svc?.upload(u) { success, error ->
            // The profile on screen goes back to feet and inches, so a later save joins it once.
            if (!u.metric && u.height != null) {
                height2.value = u.height!! % 12
                u.height = u.height!! / 12
            }
            when (success) {
                // With an active attendance, completion runs once its upload reports true;
                // without one, right away.
                true -> userSvc?.currentUser?.activeAttendance?.also {
                    // The status is stored as the enum's ordinal.
                    it.status = Attendance.Status.CONFIGURED.ordinal
                    attendanceSvc?.upload(it) {
                        if (it) completion()
                    }
                } ?: completion()
                else -> error?.also {
                    // A server error is shown against the nickname field.
                    _validationErrors.value = hashMapOf("nickName" to it)
                    toast.value = "There are validation errors"
                }
            }
        }
    }

    fun updateCountry(name: String, code: String) {
        _profile.value?.apply {
            country = name
            countryCode2 = code
            // Assigning the profile again refreshes the flag and the country button text.
            _profile.value = this
            Log.v(TAG, "updateCountry: name=$name")
        }
        dirty.value = true
    }

    fun changeAvatar(v: View) {
        Log.v(TAG, "changeAvatar")
        (v.context as Activity).startActivityForResult(
            Intent(
                v.context,
                PickAvatarActivity::class.java
            ), PICK_AVATAR
        )
    }

    fun receivedAvatar(drawable: Drawable) {
        // The "validated" marker keeps saveData from treating the avatar as cleared, so it takes
        // the image upload path.
        _profile.value?.avatar = "validated"
        avatarIsDirty.value = true
        dirty.value = true
        _avatarImage.value = drawable
    }

    /**
     * Null when no custom field has a hint. For example, hints only on custom1 and custom3 give a
     * two-element array, so slot positions are not kept.
     */
    private fun getCustomLabels() =
        CUSTOM_FIELDS.mapNotNull { hint(it)?.removeSuffix("*") }.let {
            if (it.isEmpty()) return@let null
            else return@let it.toTypedArray()
        }

    private fun validate(): Boolean {

        val errors = hashMapOf<String, String>()

        // The nickname is always required
        if (_profile.value?.nickName.isNullOrBlank())
            errors["nickName"] = "Required"

        // Validate the UI configured required fields
        config?.keys?.forEach { key ->
            if (required(key) == true) {
                val v = _profile.value?.let { p ->
                    val getter = p::class.java.getMethod("get${snakeToUpperCamelCase(key)}")
                    getter.invoke(_profile.value)
                }
                Log.v(TAG, "validate: checking required key=$key value=$v")
                // Only null or a blank string fails, so values such as false or 0 pass.
                if (v == null || v is String && v.isBlank())
                    errors[key] = "Required"
            }
        }

        Log.v(TAG, "validate: errors=$errors")
        // The map is published even when empty, which clears the messages from an earlier attempt.
        _validationErrors.value = errors
        return errors.isEmpty()
    }
}
