/*
 * Runs one screen that works both as the new-user registration form and as the account settings
 * page for a signed-in user, switched by the registration-mode flag. onCreateView binds every view
 * and wires the buttons. onStart then applies the current mode's visibility, hides or relabels
 * theme-specific fields, fills the form from the stored user and, outside registration, refreshes
 * the version, tracker, sync and attendance labels. saveUser validates the form, copies it into a
 * User and hands it to UserService, reporting back through a ServiceDelegate that calls the
 * caller's SaveCallback. The edit and registration flags survive recreation through the
 * saved-instance bundle. countryCode is shared between the country picker, loadUser and saveUser.
 */
package com.solrodor.walkingchallenge.app.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import com.countrypicker.CountryPicker
import com.solrodor.devices.DeviceManager
import com.solrodor.helpers.ClickableTextViewHelper
import com.solrodor.helpers.CountryHelper
import com.solrodor.helpers.ActivityNavigator
import com.solrodor.helpers.CredentialHelper
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.SessionManager
import com.solrodor.helpers.WebViewActivity
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.model.Event
import com.solrodor.model.User
import com.solrodor.services.AbstractService
import com.solrodor.services.EventService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.ThemeService
import com.solrodor.services.device.DeviceService
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserAttribute
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.BuildConfig
import com.solrodor.walkingchallenge.app.LoginActivity
import com.solrodor.walkingchallenge.app.MainActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity

import kotlin.math.floor

/**
 * The overridden members (dirty, launchMode, isEditMode, isRegistrationMode, saveUser) come from
 * the two supertypes, so other code can drive this fragment through them rather than through its
 * views.
 */
class AccountSettingsFragment : ThemeableFragment(), HasRegistrationMode {
    /**
     * Backing flag for isEditMode. Writing it directly skips the setter that enables or disables
     * the views. onCreate restores it from the saved-state bundle.
     */
    @JvmField
    var editMode = false

    private var branding: View? = null
    override var dirty = false
    /**
     * Other classes in the module can read this, but only connectFields assigns it.
     */
    internal lateinit var email: EditText; private set
    private lateinit var firstname: EditText
    private lateinit var lastname: EditText
    private lateinit var companyname: EditText
    private lateinit var jobtitle: EditText
    private lateinit var custom1: EditText
    private lateinit var custom2: EditText
    private lateinit var custom3: EditText
    private lateinit var custom4: EditText
    private lateinit var custom5: EditText
    private lateinit var groupSpinner: Spinner
    private lateinit var nickname: EditText
    /**
     * Other classes in the module can read this, but only connectFields assigns it.
     */
    internal lateinit var password: EditText; private set
    private lateinit var confirmpassword: EditText
    /**
     * Row holding the country picker. It is hidden for events that use a challenge profile, and
     * also when the theme hides the COUNTRY attribute.
     */
    private var country: View? = null
    private lateinit var countryflag: ImageView
    private lateinit var countryname: Button
    /**
     * Sent as countryCode2 on save. It starts as "US" and is replaced by the picker's choice or by
     * the loaded user's code, so a form where no country was ever picked still saves "US".
     */
    private var countryCode: String? = "US"

    private lateinit var terms: Button
    private lateinit var policy: Button
    private lateinit var unpair: Button
    private lateinit var attending: TextView
    private lateinit var attend: Button
    private lateinit var accepttermandprivacy: TextView
    private lateinit var register: Button
    private lateinit var alreadyRegistered: Button
    private lateinit var version: TextView
    private lateinit var tracker: TextView
    private lateinit var stepsuploaded: TextView
    private lateinit var scansuploaded: TextView
    private lateinit var metric: RadioGroup

    private lateinit var miles: RadioButton
    private lateinit var kilometers: RadioButton
    /**
     * The four separators are nullable, but the registration-mode setter dereferences them with
     * !!, so the layout must contain all four.
     */
    private var separator: View? = null
    private var separator2: View? = null
    private var separator3: View? = null
    private var separator4: View? = null
    /**
     * When true, onStart removes the action bar's up arrow. When false, onStart hides the
     * already-registered button and the branding view instead.
     */
    override var launchMode = false

    /**
     * Assigned in onCreateView before the register button gets its listener, so registerUser can
     * always write the saved credentials to it.
     */
    internal lateinit var loginPreferences: SharedPreferences
    /**
     * Backing flag for isRegistrationMode. Like editMode, it is restored in onCreate without
     * running the setter, because the views do not exist yet at that point.
     */
    @JvmField
    var registrationMode = false

    /**
     * Builds a new EventService on every call and caches nothing, so each caller reads whatever
     * event is stored at that moment.
     */
    internal fun getCurrentEvent(): Event? {
        return EventService().getCurrentEvent()
    }

    /**
     * Returns the inflated layout unbound when there is no activity or no theme yet. In that case
     * the lateinit views stay unset, and the mode setters' isInitialized checks stop them from
     * touching the views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_account_settings, container, false)
        if (lifecycleActivity == null) return rootView
        val theme = currentTheme ?: return rootView
        val activity = lifecycleActivity!!
        // These preferences receive the email after a successful registration.
        loginPreferences = activity.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
        // Every listener and themeWidget call below uses the lateinit views, so binding has to
        // come first.
        connectFields(rootView)
        // The picker reports a display name and a code. Both the button text and countryCode are
        // updated, so saveUser sends a matching country and countryCode2, and the flag image is
        // looked up from the code.
        countryname.setOnClickListener {
            val picker = CountryPicker.newInstance("Select Country")
            picker.setListener { name, code ->
                countryname.text = name
                countryflag.setImageResource(CountryHelper.getFlagImageId(lifecycleActivity, code))
                countryCode = code
                picker.dismiss()
            }
            picker.show(lifecycleActivity!!.supportFragmentManager, "COUNTRY_PICKER")
        }
        themeWidget(countryname)
        register.setOnClickListener { registerUser() }
        themeWidget(register)
        // Opens the login screen on top of this one without finishing it.
        alreadyRegistered.setOnClickListener { startActivity(Intent(lifecycleActivity, LoginActivity::class.java)) }
        themeWidget(alreadyRegistered)
        unpair.setOnClickListener { togglePairing() }
        themeWidget(unpair)
        // Both link buttons open WebViewActivity with the title and URL passed as the "Title" and
        // "ContentUrl" extras. They use the theme captured when the view was created.
        terms.setOnClickListener {
            if (lifecycleActivity == null) return@setOnClickListener
            val intent = Intent(lifecycleActivity, WebViewActivity::class.java)
            intent.putExtra("Title", "Terms Of Use")
            intent.putExtra("ContentUrl", theme.termsURL.toString())
            startActivity(intent)
        }
        if (policy != null) {
            policy.setOnClickListener {
                if (lifecycleActivity == null) return@setOnClickListener
                val intent = Intent(lifecycleActivity, WebViewActivity::class.java)
                intent.putExtra("Title", "Privacy Policy")
                intent.putExtra("ContentUrl", theme.privacyURL.toString())
                startActivity(intent)
            }
        }
        if (attend != null) {
            attend.setOnClickListener { attendNewEvent() }
        }
        themeWidget(attend)
        // An adapter is set only when the theme names a group label. Position 0 is a prompt, for
        // example "Select Team ▼" for the label "Team", and the theme's groups follow it, so group
        // i sits at position i+1. validateFields and saveUser both treat position 0 as no choice.
        val group = theme.groupTitleLabel
        if (group != null) {
            val groupLabel: MutableList<String?> = ArrayList()
            groupLabel.add("Select $group ▼")
            groupLabel.addAll(theme.userGroupList)
            val spinnerArrayAdapter = ArrayAdapter<String?>(lifecycleActivity!!, android.R.layout.simple_spinner_item)
            spinnerArrayAdapter.addAll(groupLabel)
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            groupSpinner.adapter = spinnerArrayAdapter
        }
        themeWidget(miles)
        themeWidget(kilometers)
        hideKeyboard()
        return rootView
    }

    /**
     * Saves the form in registration mode. On success it records the login and stores the typed
     * email and password in loginPreferences. It then opens the setup screen that
     * ActivityNavigator picks for the event and user, and finishes this activity so Back does not
     * return to the form.
     */
    private fun registerUser() {
        val activity = lifecycleActivity ?: return
        saveUser(object : AccountSettingsActivity.SaveCallback {
            override fun success() {
                val userService = UserService(activity)
                userService.recordLogin()
                val user = userService.currentUser
                if (user != null) {
                    // Credentials are stored only when recordLogin leaves a current user in place.
                    CredentialHelper.saveCredentials(loginPreferences, true, email.text.toString(), password.text.toString())
                    val event = getCurrentEvent()
                    if (event != null) {
                        // If the navigator returns no destination, this return exits success() and
                        // the user stays on the form.
                        val intent = Intent(activity, ActivityNavigator.navigateForSetup(event, user) ?: return)
                        intent.putExtra("hide_up_button", true)
                        startActivity(intent)
                        activity.finish()
                    }
                }
            }

            override fun failure(message: String?) {
                if (message != null) {
                    // A failure with a null message shows nothing. The !! requires the fragment to
                    // still be attached when the callback arrives.
                    Dialogs.ErrorDialog().setErrorMessage("Save Error", message, false).show(fragmentManager!!, "SAVE_ERROR")
                }
            }
        })
    }

    /**
     * Exactly one of the two branches below runs, chosen by whether a paired device exists. When
     * one is paired, the user's pairing is cleared (pairedDevice null, id 0) and sent to the
     * service. Only when that update succeeds is the live Bluetooth link dropped and the tracker
     * chooser opened. If there is no current user, nothing happens.
     */
    private fun togglePairing() {
        if (lifecycleActivity == null) return
        // See if a device is paired
        val activity = lifecycleActivity
        val deviceService = DeviceService(activity)
        val device = deviceService.pairedDevice
        if (device != null) {
            val userService = UserService(lifecycleActivity!!)
            val user = userService.currentUser
            if (user != null) {
                user.pairedDevice = null
                user.pairedDeviceId = 0
                userService.setServiceDelegate(object : ServiceDelegate {
                    override fun serviceFinished(service: AbstractService) {
                        // The chooser opens only while the host is still a BluetoothActivity and
                        // is still attached when the service reports back.
                        val bluetoothActivity = bluetoothActivity
                        val activity = lifecycleActivity
                        if (bluetoothActivity != null && activity != null) {
                            // Disconnect any active device so we can pair a new one
                            val active = DeviceManager.getInstance(bluetoothActivity).active
                            if (active != null) {
                                active.disconnect()
                                // Clearing active after disconnecting keeps the manager from
                                // handing out the old tracker while a new one is paired.
                                DeviceManager.getInstance(bluetoothActivity).active = null
                            }
                            startActivity(Intent(activity, ChooseTrackerActivity::class.java))
                        }
                    }

                    override fun serviceFailed(service: AbstractService, message: String) {
                        fragmentManager?.let {
                            Dialogs.ErrorDialog().setErrorMessage("Unpair Error", message, false).show(it, "UNPAIR_ERROR")
                        }
                    }

                    override fun serviceProgress(service: AbstractService, progress: Int) {}
                })
                // The delegate is set first, so it is in place when the update reports back.
                userService.updateCurrentUser(user)
            }
        }
        if (device == null) {
            val activity = lifecycleActivity
            startActivity(Intent(activity, ChooseTrackerActivity::class.java))
        }
    }

    /**
     * The event and theme deletions and the restart all run inside the block passed to
     * clearSession, so they wait for that call to invoke it.
     */
    private fun attendNewEvent() {
        val activity = lifecycleActivity
        if (activity != null) {
            // Clear out events and themes from database as if starting the app for the first time.
            val localSession = SessionManager(activity)
            localSession.clearSession {
                val eventService = EventService(activity)
                eventService.deleteAllEvents()
                ThemeService(activity).deleteAllThemes()
                // Restart the activity so we go through all the initial setup steps.
                val intent = Intent(activity, MainActivity::class.java)
                // NEW_TASK together with CLEAR_TASK empties the back stack, so no screen from the
                // previous event survives. TASK_ON_HOME makes Back from the new task return to the
                // home screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                startActivity(intent)
                activity.finish()
            }
        }
    }

    /**
     * Counts ticketed entries alongside step blocks. For example, 90 blocks with 60 synced plus 10
     * tickets with 2 unsynced give 68 of 100, shown as "Sync Status: 68%". With no entries at all,
     * 0/0.0 is NaN and toInt turns it into 0, so the label shows 0%.
     */
    private fun updateStepsUploaded() {
        val blockService = StepsBlockService(lifecycleActivity!!)
        val localCount = blockService.countSteps(false, false)!!
        val syncedCount = blockService.countSteps(true, false)!!
        val ticketService = TicketService(lifecycleActivity!!)
        // Factor in ticketed steps: first, those that are synced.
        val totalTicketed = ticketService.ticketCount
        val totalUnsynced = ticketService.findUnsynchronizedTickets()!!.size
        val ticketed = totalTicketed - totalUnsynced
        // Now add in the ticketed steps to the step count.
        val totalEntries = totalTicketed + localCount
        val syncedEntries = ticketed + syncedCount
        // floor rounds down, so 99.9% shows as 99% until every entry is synced.
        val pctComplete = floor(syncedEntries / totalEntries.toDouble() * 100).toInt()
        stepsuploaded.text = "Sync Status: $pctComplete%"
        stepsuploaded.isSelected = true // Causes marquee to scroll
    }

    /**
     * Unlike the steps label, this rounds to the nearest percent: 2 of 3 gives 66.67 and shows
     * "Scans Uploaded: 67% (2 of 3)". Zero tickets give 0f/0f, which is NaN, and Math.round maps
     * that to 0. Any exception, including a null list hitting the !!, leaves the label unchanged.
     */
    private fun updateScansUploaded() {
        val ticketService = TicketService(lifecycleActivity!!)
        val totalTicketed = ticketService.ticketCount
        try {
            val totalUnsynced = ticketService.findUnsynchronizedTickets()!!.size
            val ticketed = totalTicketed - totalUnsynced
            val pctComplete = (Math.round(ticketed.toFloat() / totalTicketed.toFloat() * 100)).toInt()
            scansuploaded.text = "Scans Uploaded: " + pctComplete + "% (" + ticketed + " of " + totalTicketed + ")"
            scansuploaded.isSelected = true // Causes marquee to scroll
        } catch (_: Exception) {
        }
    }

    private fun updateVersion() {
        version.text = "Version " + BuildConfig.VERSION_NAME + " build " + BuildConfig.VERSION_CODE
    }

    /**
     * The button text matches the branch togglePairing will take. A paired device whose id is 0 is
     * labelled as unsynced.
     */
    private fun updateTracker() {
        val deviceService = DeviceService(lifecycleActivity)
        val device = deviceService.pairedDevice
        if (device != null) {
            tracker.text = "Tracker paired: " + device.name + if (device.id == 0) " (unsynced)" else ""
            unpair.text = "Unpair Tracker"
        } else {
            tracker.text = "No Tracker Paired"
            unpair.text = "Pair Tracker"
        }
    }

    /**
     * Leaves the previous text in place if there is no user, no active attendance or no event.
     */
    private fun updateAttendance() {
        val userService = UserService(lifecycleActivity!!)
        val user = userService.currentUser
        if (user != null) {
            val attendance = user.activeAttendance
            if (attendance != null) {
                val event = attendance.event
                if (event != null) {
                    attending.text = "Currently attending " + event.title
                }
            }
        }
    }

    /**
     * Views are rebound on every onCreateView, so this reapplies state to them in a fixed order.
     * First it applies the mode's visibility, then theme hiding and custom labels, then the user's
     * values. The status labels are refreshed only outside registration.
     */
    override fun onStart() {
        super.onStart()
        Log.v(TAG, "onStart:")
        // Assigning the property to itself reruns the setter, now that the views exist.
        isRegistrationMode = isRegistrationMode // Toggle registration mode items appropriately
        hideUnusedAttributes()
        showCustomAttributes()
        loadUser()
        if (!isRegistrationMode) {
            updateVersion()
            updateTracker()
            updateStepsUploaded()
            updateScansUploaded()
            updateAttendance()
        }
        hideKeyboard()
        if (launchMode) {
            // Launch mode assumes the host is an AccountSettingsActivity with a support action
            // bar. The !! throws otherwise.
            val ab = (lifecycleActivity as AccountSettingsActivity?)!!.supportActionBar
            ab!!.setDisplayHomeAsUpEnabled(false)
        } else {
            alreadyRegistered.visibility = View.GONE
            branding!!.visibility = View.GONE
        }
    }

    /**
     * Only the two flags are restored here. The views they control are built later, and onStart
     * applies the flags to them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Does the fragment already exist?
        if (savedInstanceState != null) {
            Log.d(TAG, "onCreate with saved state")
            registrationMode = savedInstanceState.getBoolean(REGISTRATION_MODE_KEY)
            editMode = savedInstanceState.getBoolean(EDIT_MODE_KEY)
        } else {
            Log.d(TAG, "onCreate new")
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putBoolean(REGISTRATION_MODE_KEY, isRegistrationMode)
        savedInstanceState.putBoolean(EDIT_MODE_KEY, isEditMode)
    }

    /**
     * The host must be an AccountSettingsActivity, which is told about this fragment through
     * onMainFragmentAttach. Any other host gets a ClassCastException with an explanatory message.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            Log.v(TAG, "onAttach:")
            val fragmentActivity = activity as AccountSettingsActivity
            fragmentActivity.onMainFragmentAttach(this)
        } catch (ex: ClassCastException) {
            throw ClassCastException("$activity must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Enables or disables every editable field together. Email is left out because the
     * registration setter controls it. Before the views are bound, only the flag is stored.
     */
    override var isEditMode: Boolean
        get() = editMode
        set(value) {
            editMode = value
            // Views are not connected before onCreateView
            if (!this::firstname.isInitialized) return
            arrayOf<View?>(firstname, lastname, companyname, jobtitle, custom1, custom2, custom3, custom4, custom5,
                nickname, password, groupSpinner, confirmpassword, countryname,
                metric, miles, kilometers).forEach { v -> v?.isEnabled = value }
        }

    /**
     * Registration mode hides the account status rows, enables email and shows the register button
     * and the accept-terms text. The terms and policy buttons are hidden, and their links move
     * into that text. The event rules at the end run last, so they override the mode. For example,
     * a no-steps event hides the tracker row even outside registration.
     */
    override var isRegistrationMode: Boolean
        get() = registrationMode
        set(value) {
            registrationMode = value
            if (lifecycleActivity == null) return
            if (!this::email.isInitialized) return
            email.isEnabled = value
            val v = if (value) View.GONE else View.VISIBLE
            metric.visibility = v
            version.visibility = v
            tracker.visibility = v
            unpair.visibility = v
            attending.visibility = v
            // INVISIBLE rather than GONE keeps the button's space in the layout when the theme
            // forbids switching events.
            attend.visibility = if (currentTheme?.allowEventSwitch == true) v else View.INVISIBLE
            stepsuploaded.visibility = v
            scansuploaded.visibility = View.GONE
            separator!!.visibility = v
            separator2!!.visibility = v
            separator3!!.visibility = v
            separator4!!.visibility = v
            register.visibility = if (value) View.VISIBLE else View.GONE
            terms.visibility = if (value) View.GONE else View.VISIBLE
            policy.visibility = if (value) View.GONE else View.VISIBLE
            // The link spans are rebuilt on every mode change, whichever mode is set.
            setupTermsAndPrivacyLinks()
            accepttermandprivacy.visibility = if (value) View.VISIBLE else View.GONE
            // Registration mode always forces edit mode. Outside it, the edit mode the user chose
            // (or the one restored after a restart) stays.
            isEditMode = value || editMode // A user in registration mode is always in editing mode
            val currentEvent = getCurrentEvent()
            if (currentEvent != null) {
                // For events with no steps, hide the measurement units, tracker elements, etc.
                // Don't remove anything that might contain events data.
                if (currentEvent.hasNoSteps) {
                    tracker.visibility = View.GONE
                    unpair.visibility = View.GONE
                    metric.visibility = View.GONE
                    separator2!!.visibility = View.GONE
                }
                // For events that use their own profile, hide the profile elements except
                // name and email address.
                if (currentEvent.usesChallengeProfile) {
                    country?.visibility = View.GONE
                    countryflag?.visibility = View.GONE
                    groupSpinner.visibility = View.GONE
                    metric?.visibility = View.GONE
                    jobtitle?.visibility = View.GONE
                    companyname?.visibility = View.GONE
                    nickname?.visibility = View.GONE
                }
            }
        }

    /**
     * The cast yields null only when there is no activity. Any non-null host that is not a
     * BluetoothActivity makes it throw ClassCastException.
     */
    val bluetoothActivity: BluetoothActivity?
        get() = lifecycleActivity as BluetoothActivity?

    fun setupTermsAndPrivacyLinks() {
        val activity = lifecycleActivity ?: return
        val theme = currentTheme ?: return
        val resources = resources
        val termsAndPrivacy = resources.getString(R.string.terms_and_privacy)
        val linkArray = resources.getStringArray(R.array.terms_privacy_links)

        val termsClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("Title", "Terms Of Use")
                intent.putExtra("ContentUrl", theme.termsURL.toString())
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                // The super call keeps ClickableSpan's default link styling, and only the color is
                // replaced with the theme's.
                super.updateDrawState(ds)
                ds.color = theme.secondaryColorId
            }
        }

        val privacyClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("Title", "Privacy Policy")
                intent.putExtra("ContentUrl", theme.privacyURL.toString())
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = theme.secondaryColorId
            }
        }
        val linkSpans = arrayOf(termsClickableSpan, privacyClickableSpan)
        ClickableTextViewHelper.createLink(accepttermandprivacy, termsAndPrivacy, linkArray, linkSpans)
    }

    /**
     * The nullable fields here (branding, country, separators) are the ones later accessed with ?.
     * or !!. Every other field is lateinit and is assumed to exist in the layout.
     */
    private fun connectFields(rootView: View) {
        branding = rootView.findViewById(R.id.branding)
        email = rootView.findViewById(R.id.email)
        firstname = rootView.findViewById(R.id.firstname)
        lastname = rootView.findViewById(R.id.lastname)
        companyname = rootView.findViewById(R.id.companyname)
        jobtitle = rootView.findViewById(R.id.jobtitle)
        custom1 = rootView.findViewById(R.id.custom1)
        custom2 = rootView.findViewById(R.id.custom2)
        custom3 = rootView.findViewById(R.id.custom3)
        custom4 = rootView.findViewById(R.id.custom4)
        custom5 = rootView.findViewById(R.id.custom5)
        groupSpinner = rootView.findViewById(R.id.groupSpinner)
        nickname = rootView.findViewById(R.id.nickname)
        password = rootView.findViewById(R.id.password)
        confirmpassword = rootView.findViewById(R.id.confirmpassword)
        country = rootView.findViewById(R.id.country)
        countryflag = rootView.findViewById(R.id.countryflag)
        countryname = rootView.findViewById(R.id.countryname)
        terms = rootView.findViewById(R.id.terms)
        policy = rootView.findViewById(R.id.policy)
        unpair = rootView.findViewById(R.id.unpair)
        attending = rootView.findViewById(R.id.attending)
        accepttermandprivacy = rootView.findViewById(R.id.accepttermandprivacy)
        attend = rootView.findViewById(R.id.attend)
        register = rootView.findViewById(R.id.register)
        alreadyRegistered = rootView.findViewById(R.id.alreadyregistered)
        version = rootView.findViewById(R.id.version)
        tracker = rootView.findViewById(R.id.tracker)
        stepsuploaded = rootView.findViewById(R.id.stepsuploaded)
        scansuploaded = rootView.findViewById(R.id.scansuploaded)
        metric = rootView.findViewById(R.id.metric)
        miles = rootView.findViewById(R.id.miles)
        kilometers = rootView.findViewById(R.id.kilometers)
        separator = rootView.findViewById(R.id.separator)
        separator2 = rootView.findViewById(R.id.separator2)
        separator3 = rootView.findViewById(R.id.separator3)
        separator4 = rootView.findViewById(R.id.separator4)
    }

    /**
     * With no stored user, as during registration, the form is left as it is. A group that matches
     * no spinner entry leaves the selection unchanged.
     */
    private fun loadUser() {
        val userService = UserService(lifecycleActivity!!)
        val user = userService.currentUser
        if (user != null) {
            email.setText(user.email)
            firstname.setText(user.firstName)
            lastname.setText(user.lastName)
            companyname.setText(user.companyName)
            jobtitle.setText(user.jobTitle)
            custom1.setText(user.custom1)
            custom2.setText(user.custom2)
            custom3.setText(user.custom3)
            custom4.setText(user.custom4)
            custom5.setText(user.custom5)
            if (user.group != null) {
                selectSpinnerItemByValue(groupSpinner, user.group!!)
            } else {
                groupSpinner.setSelection(0)
            }
            nickname.setText(user.nickName)
            countryname.text = user.country
            // A true metric flag checks kilometers, and false checks miles. saveUser reads the
            // checked id back the same way.
            metric.check(if (user.metric) R.id.kilometers else R.id.miles)
            if (user.countryCode2 != null) {
                try {
                    countryflag.setImageResource(CountryHelper.getFlagImageId(lifecycleActivity, user.countryCode2!!))
                } catch (ex: Resources.NotFoundException) {
                    Log.e(TAG, "No flag found for country with code: " + user.countryCode2)
                    countryflag.setImageResource(CountryHelper.getFlagImageId(lifecycleActivity, "US"))
                }

                countryCode = user.countryCode2
            }
        }
    }

    /**
     * Validates first, then builds the User. In registration mode the User is new and carries only
     * the typed email. Otherwise the stored current user is updated in place. The result arrives
     * through the delegate, which dismisses the progress dialog before calling the callback. If
     * there is no current user outside registration, it only logs and the callback is not called.
     */
    override fun saveUser(callback: AccountSettingsActivity.SaveCallback) {
        hideKeyboard()
        if (!validateFields()) {
            Log.v(TAG, "Validation failed")
            callback.failure("Please complete required fields")
            return
        }
        val userService = UserService(lifecycleActivity!!)
        var currentUser = userService.currentUser
        if (isRegistrationMode) {
            // if we're in registration mode, we don't yet have a current user, so create a new empty one.
            val emailAddress = email.text.toString()
            currentUser = User()
            currentUser.email = emailAddress
        }
        if (currentUser != null) {
            currentUser.firstName = firstname.text.toString()
            currentUser.lastName = lastname.text.toString()
            currentUser.companyName = companyname.text.toString()
            currentUser.jobTitle = jobtitle.text.toString()
            currentUser.custom1 = custom1.text.toString()
            currentUser.custom2 = custom2.text.toString()
            currentUser.custom3 = custom3.text.toString()
            currentUser.custom4 = custom4.text.toString()
            currentUser.custom5 = custom5.text.toString()
            val customLabels = currentTheme?.customLabels
            if (customLabels != null) {
                // The user's labels are replaced only when the theme supplies some.
                currentUser._customLabels = customLabels
            }
            // Position 0 is the prompt, so leaving it selected keeps the user's existing group
            // rather than clearing it.
            if (groupSpinner.selectedItemPosition != 0) {
                // Don't allow user to reselect the prompt.
                val group = groupSpinner.selectedItem
                if (group != null) currentUser.group = group.toString()
            }
            currentUser.nickName = nickname.text.toString()
            currentUser.countryCode2 = countryCode
            currentUser.country = countryname.text.toString()
            // The password is sent only when either field has text, so editing other details keeps
            // the password unchanged.
            if (password.text.isNotEmpty() || confirmpassword.text.isNotEmpty()) {
                currentUser.password = password.text.toString()
                currentUser.passwordConfirmation = confirmpassword.text.toString()
            }
            currentUser.metric = metric.checkedRadioButtonId == R.id.kilometers
            val progress = Dialogs.Progress().setProgressTitle(if (isRegistrationMode) "Registering User" else "Updating Account Settings")
            progress.show(parentFragmentManager, "REGISTRATION_PROGRESS")
            userService.setServiceDelegate(object : ServiceDelegate {
                override fun serviceFinished(service: AbstractService) {
                    progress.dismiss()
                    callback.success()
                }

                override fun serviceFailed(service: AbstractService, message: String) {
                    progress.dismiss()
                    callback.failure(message)
                }

                override fun serviceProgress(service: AbstractService, progress: Int) {}
            })
            if (isRegistrationMode) {
                // Create a new user // assign this user to an event using the activation code
                val event = getCurrentEvent()
                if (event != null) {
                    userService.registerUser(currentUser, event.activationCode)
                } else {
                    // No service call is made on this path, so the dialog has to be closed here.
                    progress.dismiss()
                    callback.failure("No current event")
                }
            } else {
                // Update the current user
                userService.updateCurrentUser(currentUser)
            }
        } else {
            Log.v(TAG, "currentUser should not be null")
        }
    }

    /**
     * Acts only when some view in the activity has focus. It requires an attached activity because
     * of the !!.
     */
    private fun hideKeyboard() {
        // Hide the soft keyboard
        val view: View? = lifecycleActivity!!.currentFocus
        if (view != null) {
            val inputMethodManager = lifecycleActivity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

            // Need to return a token (the input field) so the soft keyboard can dismiss even though it's attached to the window
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0) // dismiss the soft keyboard
        }
    }

    /**
     * Stops at the first failed check, so only one field shows an error at a time. An unchosen
     * group fails with no message on any field. Password rules apply whenever either password
     * field has text, even outside registration. Matching is checked before length, so "abc12"
     * typed twice passes the match but fails because 5 is less than 6.
     */
    private fun validateFields(): Boolean {
        // Make sure all the required fields are filled out
        if (!validateNotEmpty(email)) return false
        if (!validateNotEmpty(firstname)) return false
        if (!validateNotEmpty(lastname)) return false
        if (!validateNotEmpty(companyname)) return false
        if (!validateNotEmpty(nickname)) return false
        if (isRegistrationMode) {
            if (!validateNotEmpty(password)) return false
            if (!validateNotEmpty(confirmpassword)) return false
        }
        if (groupSpinner.visibility == View.VISIBLE) {
            if (groupSpinner.selectedItemPosition == 0) return false
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email.text.toString()).matches()) {
            email.error = "Invalid email address format"
            return false
        } else {
            email.error = null // Clear error.
        }

        // Make sure passwords match and are the correct length
        if (password.text.isNotEmpty() || confirmpassword.text.isNotEmpty()) {
            val pass = password.text.toString()
            val confirm = confirmpassword.text.toString()
            if (pass != confirm) {
                confirmpassword.error = "Your passwords must match"
                return false
            } else {
                confirmpassword.error = null // Clear error.
            }
            val minLength = 6
            if (pass.length < minLength) {
                password.error = "Your password must be at least $minLength characters in length"
                return false
            } else {
                password.error = null // Clear error.
            }
        }
        return true
    }

    /**
     * Fields that are GONE or INVISIBLE always pass. The hint names the field in the error, so a
     * hint of "First Name" gives "First Name is required".
     */
    private fun validateNotEmpty(field: EditText): Boolean {
        if (field.visibility != View.VISIBLE) return true
        if (field.text.isEmpty()) {
            field.error = "${field.hint} is required"
            return false
        } else {
            field.error = null // Clear error.
            return true
        }
    }

    /**
     * The when covers every UserAttribute value. COUNTRY maps to the country row container, which
     * can be null.
     */
    private fun getViewForAttribute(attribute: UserAttribute): View? {
        return when (attribute) {
            UserAttribute.GROUP -> groupSpinner
            UserAttribute.FIRSTNAME -> firstname
            UserAttribute.LASTNAME -> lastname
            UserAttribute.COMPANYNAME -> companyname
            UserAttribute.JOBTITLE -> jobtitle
            UserAttribute.COUNTRY -> country
        }
    }

    /**
     * A new array is built on each read. Index i is custom field i+1, which is the order
     * showCustomAttributes assigns labels in.
     */
    private val customAttributeViews: Array<EditText>
        get() = arrayOf(custom1, custom2, custom3, custom4, custom5)

    /**
     * Only hides fields. Nothing here shows them again, so a hidden field stays hidden until the
     * view is recreated.
     */
    private fun hideUnusedAttributes() {
        val theme = currentTheme ?: return
        for (attr in theme.hiddenUserAttributeSet) {
            getViewForAttribute(attr)!!.visibility = View.GONE
        }
    }

    /**
     * The theme's labels fill the custom fields in order. Two labels, for example, set and show
     * custom1 and custom2 and leave custom3 to custom5 untouched. The theme may supply at most
     * five labels, because a sixth would index past the array and throw. Challenge-profile events
     * hide the labelled fields instead of showing them.
     */
    private fun showCustomAttributes() {
        val theme = currentTheme ?: return
        val currentEvent = getCurrentEvent()
        val hideCustomAttrs = currentEvent?.usesChallengeProfile ?: false
        var i = 0
        for (customAttrLabel in theme.customLabelList) {
            val editText = customAttributeViews[i++]
            editText.visibility = if (hideCustomAttrs) View.GONE else View.VISIBLE
            editText.hint = customAttrLabel
        }
    }

    companion object {
        protected var TAG = "AccountSettingsFragment"

        // Save the state of the fragment across screen rotations.
        private const val REGISTRATION_MODE_KEY = "registrationMode"
        private const val EDIT_MODE_KEY = "editMode"

        /**
         * Compares each item's string form with the value and selects the first match. If nothing
         * matches, or the spinner is null or has no ArrayAdapter, the selection is left unchanged.
         */
        private fun selectSpinnerItemByValue(spnr: Spinner?, value: String) {
            val adapter = spnr?.adapter as? ArrayAdapter<*>
            if (adapter == null) return
            val len = adapter.count

            if (len > 0) {
                for (i in 0 until len) {
                    if ("${adapter.getItem(i)}" == value) {
                        spnr?.setSelection(i)
                        break
                    }
                }
            }
        }
    }
}
