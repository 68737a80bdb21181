/*
 * Shows the account settings screen and doubles as the sign-up form, switching between the two
 * through the registration flag. onCreate restores the registration and edit flags, onCreateView
 * binds the views and wires the listeners, and onStart re-applies the flag so the visibility rules
 * run once views exist, then fills the fields and status rows. A save validates the fields, fills
 * a User and shows a progress dialog. It then sets a delegate on UserService and starts either a
 * registration or an update of the current user, and the delegate finishes the screen or reports
 * to the caller's callback. Text watchers keep a dirty flag that is mirrored into the host
 * activity.
 */
package com.solrodor.walkingchallenge.app.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solrodor.devices.DeviceManager
import com.solrodor.helpers.ActivityNavigator
import com.solrodor.helpers.ClickableTextViewHelper
import com.solrodor.helpers.CredentialHelper
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.SessionManager
import com.solrodor.helpers.WebViewActivity
import com.solrodor.helpers.getLifecycleActivity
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
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.BuildConfig
import com.solrodor.walkingchallenge.app.LoginActivity
import com.solrodor.walkingchallenge.app.MainActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity

class AccountSettingsFragment2 : ThemeableFragment(), HasRegistrationMode {

    /**
     * Backing value for dirty; assigning it directly changes the flag without notifying the host
     * activity.
     */
    var _dirty = false
    /**
     * Setting dirty also tells the host AccountSettingsActivity, whose Save item is enabled only
     * while there are unsaved field edits.
     */
    override var dirty: Boolean
        get() {
            return _dirty
        }
        set(value) {
            _dirty = value
            (lifecycleActivity as? AccountSettingsActivity)?.setDirty(value)
        }

    /**
     * Each read builds a new EventService and returns its current event, so the value is fetched
     * again on every access and may be null.
     */
    internal val currentEvent: Event?
        get() {
            val eventService = EventService()
            return eventService.currentEvent
        }

    /**
     * Read in onStart: when true the host's up button is turned off and the alreadyRegistered and
     * branding views stay visible; when false those two views are hidden.
     */
    override var launchMode = false

    /**
     * Raw registration flag, saved to and restored from the instance state bundle under
     * "registrationMode"; isRegistrationMode wraps it and applies the view changes.
     */
    @JvmField
    var registrationMode = false
    /**
     * The flag is stored before the created check, so a value set before the views exist is kept,
     * and onStart re-applies it by assigning the property to itself.
     */
    override var isRegistrationMode: Boolean
        get() = registrationMode
        set(value) {

            // With no activity attached the new value is dropped and not even stored.
            val lifecycleActivity = lifecycleActivity ?: return
            registrationMode = value

            // The views are lateinit fields bound in onCreateView; touching them before created is
            // true would throw UninitializedPropertyAccessException.
            if (!this.created) {
                return
            }

            // Status rows appear only outside registration: true gives GONE and false gives
            // VISIBLE.
            val attendanceVisibility = if (value) View.GONE else View.VISIBLE
            version.visibility = attendanceVisibility
            tracker.visibility = attendanceVisibility
            unpair.visibility = attendanceVisibility
            attending.visibility = attendanceVisibility

            // When the theme is missing or does not allow event switching, the button becomes
            // INVISIBLE rather than GONE, so it still takes up its space.
            attend.visibility = if (currentTheme?.allowEventSwitch == true) attendanceVisibility else View.INVISIBLE

            stepsuploaded.visibility = attendanceVisibility
            // This row is hidden in both modes, although updateScansUploaded still sets its text.
            scansuploaded.visibility = View.GONE
            separator2.visibility = attendanceVisibility
            separator3.visibility = attendanceVisibility
            separator4.visibility = attendanceVisibility

            // Register is only visible in registration mode.
            val registerVisibility = if (value) View.VISIBLE else View.GONE

            // Terms and policy buttons are the reverse of register: they show only outside
            // registration, where the agreement checkbox text is hidden.
            val termsVisibility = if (!value) View.VISIBLE else View.GONE

            register.visibility = registerVisibility
            terms.visibility = termsVisibility
            policy.visibility = termsVisibility

            // Rebuilt on every mode change; it does nothing when there is no activity or no theme.
            setupTermsAndPrivacyLinks()

            agreementText.visibility = registerVisibility
            agreement.visibility = registerVisibility
            accepttermandprivacy.visibility = registerVisibility

            isEditMode = value

            // If the event has no steps, hide tracker stuff.
            val event = currentEvent
            // This runs after the mode-based visibility above, so for an event with no steps these
            // three views stay hidden even outside registration.
            if (event != null && event.hasNoSteps) {
                tracker.visibility = View.GONE
                unpair.visibility = View.GONE
                separator2.visibility = View.GONE
            }
        }
     /**
      * Null only when no activity is attached; an attached activity that is not a
      * BluetoothActivity makes this cast throw ClassCastException.
      */
     val bluetoothActivity: BluetoothActivity?
        get() = lifecycleActivity as BluetoothActivity?

     fun setupTermsAndPrivacyLinks() {
        val activity = lifecycleActivity ?: return
        val theme = currentTheme ?: return

        val links = resources.getStringArray(R.array.terms_privacy_links)
        // The span captures activity and theme at the time of the call, so later clicks use those
        // values until this method runs again.
        val termsLink = object : ClickableSpan() {

            override fun onClick(textView: View) {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("Title", "Terms Of Use")
                intent.putExtra("ContentUrl", theme.termsURL.toString())
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Replaces the default link color that super has just set with the theme's
                // secondaryColorId.
                ds.color = theme.secondaryColorId
            }
        }

        val privacyLink = object : ClickableSpan() {
            override fun onClick(textView: View) {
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

        ClickableTextViewHelper.createLink(
            accepttermandprivacy, "I agree to the Terms of Use and Privacy Policy", links,
            arrayOf<ClickableSpan>(termsLink, privacyLink)
        )
    }

    /**
     * View references bound by connectFields; they can only be used after onCreateView has reached
     * that call.
     */
    private lateinit var terms: Button
    private lateinit var policy: Button
    private lateinit var agreementCheck: CheckBox
    private lateinit var agreementText: TextView
    private lateinit var agreement: View
    private lateinit var accepttermandprivacy: TextView
    private lateinit var alreadyRegistered: Button
    private lateinit var register: Button
    private lateinit var attend: Button
    private lateinit var stepsuploaded: TextView
    private lateinit var scansuploaded: TextView
    private lateinit var tracker: TextView
    private lateinit var unpair: Button
    private lateinit var version: TextView
    private lateinit var attending: TextView
    private lateinit var separator2: View
    private lateinit var separator3: View
    private lateinit var separator4: View
    private lateinit var branding: View
    /**
     * Set only at the end of a full onCreateView; isRegistrationMode checks it before touching any
     * view.
     */
    private var created = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_account_settings2, container, false)

        // With no activity or theme the bare inflated view is returned, the fields stay unbound
        // and created stays false.
        if (lifecycleActivity == null) return view
        // Non-null snapshot of the theme; the terms and policy click handlers below read their
        // URLs from it.
        val currentTheme = currentTheme ?: return view
        // Stored so that registerUser can save the entered credentials after a successful sign-up.
        loginPreferences = lifecycleActivity?.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
        connectFields(view)

        register.setOnClickListener {
            registerUser()
        }
        themeWidget(register)

        alreadyRegistered.setOnClickListener {
            val intent = Intent(lifecycleActivity, LoginActivity::class.java)
            startActivity(intent)
        }
        themeWidget(alreadyRegistered)

        unpair.setOnClickListener {
            togglePairing()
        }
        themeWidget(unpair)

        terms.setOnClickListener{
            // Leaves the click handler when the fragment is no longer attached.
            val context = lifecycleActivity ?: return@setOnClickListener
            val intent = Intent(lifecycleActivity, WebViewActivity::class.java)
            intent.putExtra("Title", "Terms Of Use")
            intent.putExtra("ContentUrl", currentTheme.termsURL.toString())
            startActivity(intent)
        }

        policy.setOnClickListener {
            val context = lifecycleActivity ?: return@setOnClickListener
            val intent = Intent(lifecycleActivity, WebViewActivity::class.java)
            intent.putExtra("Title", "Privacy Policy")
            intent.putExtra("ContentUrl", currentTheme.privacyURL.toString())
            startActivity(intent)
        }


        attend.setOnClickListener {
           attendNewEvent()
        }


        // Default button off.
        register.isEnabled = false

        // The checkbox state is read on each click, so register stays enabled only while the
        // agreement box is ticked.
        agreementCheck.setOnClickListener{
            register.isEnabled = agreementCheck.isChecked
        }
        themeWidget(agreementCheck)
        themeWidget(attend)


        // Watchers go on after the fields are bound. loadUser's later setText calls trigger them,
        // which is why loadUser clears dirty at its end.
        setupDirtyWatchers()
        hideKeyboard()

        // Marked only after every view is bound and every listener is set.
        created = true
        return view
    }

    companion object {
        /**
         * Log tag shared by this fragment's log calls.
         */
        protected var TAG = "AccountSettingsFragment2"
    }

    /**
     * Assigning the flag to itself triggers the isRegistrationMode setter, which applies
     * visibility now that views exist. That covers values restored in onCreate or set before the
     * view was built.
     */
    override fun onStart() {
        super.onStart()

        Log.v(TAG, "onStart:")
        isRegistrationMode = registrationMode
        loadUser()

        // The status rows are filled only outside registration, which is when they are visible.
        if (!this.isRegistrationMode) {
            updateVersion()
            updateTracker()
            updateStepsUploaded()
            updateScansUploaded()
            updateAttendance()
        }

        hideKeyboard()
        // The host must be an AccountSettingsActivity with an action bar; otherwise the cast or
        // the !! throws.
        if (launchMode) {
            val activity = getLifecycleActivity() as AccountSettingsActivity
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        } else {
           alreadyRegistered.visibility = View.GONE
            branding.visibility = View.GONE
        }
   }

    /**
     * Restores both flags into raw fields only, because no views exist yet; onStart applies the
     * registration flag later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            Log.d(TAG, "onCreate with saved state")
            registrationMode = savedInstanceState.getBoolean("registrationMode")
            editMode = savedInstanceState.getBoolean("editMode")
        }
        else {
            Log.d(TAG, "onCreate new")
        }
    }

    /**
     * Writes the same keys that onCreate reads back.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState)
        // Save our own state here
        savedInstanceState.putBoolean("registrationMode", registrationMode)
        savedInstanceState.putBoolean("editMode", editMode)
    }

    /**
     * Registers this fragment with its host. A host that is not an AccountSettingsActivity is
     * rejected by rethrowing the cast failure with a new message.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            Log.v(TAG, "onAttach:")
            (activity as AccountSettingsActivity).onMainFragmentAttach(this)
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement OnFragmentInteractionListener")
        }

    }

    /**
     * Saves the new user through saveUser. On success it records the login, stores the
     * credentials, opens the setup screen chosen for the current event and user, and finishes the
     * host. A failure shows an error dialog.
     */
    private fun registerUser() {
        val activity = lifecycleActivity ?: return
        saveUser(object: AccountSettingsActivity.SaveCallback {
            override fun success() {
                val userService = UserService(activity)
                userService.recordLogin()
                val currentUser = userService.currentUser
                if (currentUser != null) {
                    // Remember the e-mail for the login screen
                    CredentialHelper.saveCredentials(loginPreferences, true, email.text.toString(), password.text.toString())
                    val event = currentEvent
                    if (event != null) {
                        val intent =
                            Intent(activity, ActivityNavigator.navigateForSetup(event, currentUser) ?: return)
                        intent.putExtra("hide_up_button", true)
                        startActivity(intent)
                        activity.finish()
                    }
                }
            }

            override fun failure(error: String?) {
                // A null error shows nothing; a detached fragment makes fragmentManager!! throw.
                if (error != null) {
                    var dialog = Dialogs.ErrorDialog()
                        .setErrorMessage("Save Error", error, false)
                    dialog.show(fragmentManager!!, "SAVE_ERROR")
                }
            }
        })
    }

    /**
     * With a paired device, this clears the pairing on the current user and uploads the change,
     * and on success disconnects the active tracker and opens the tracker chooser. With no current
     * user nothing happens. With no paired device it goes straight to the chooser.
     */
    private fun togglePairing() {
        val activity: Activity = lifecycleActivity ?: return
        val deviceService = DeviceService(activity)
        val pairedDevice = deviceService.pairedDevice

        if (pairedDevice != null) {
            // Clear the paired device on the user before choosing a new tracker.
            val userService = UserService(activity)
            val currentUser = userService.currentUser
            if (currentUser != null) {
                currentUser.pairedDevice = null
                // Both the device object and its id are cleared on the user before the update is
                // sent.
                currentUser.pairedDeviceId = 0
                userService.setServiceDelegate(object : ServiceDelegate {
                    override fun serviceFinished(service: AbstractService) {
                        // Activity and bluetooth activity are read again when the service
                        // finishes, since the fragment may have detached meanwhile; both must be
                        // present for the chooser to open.
                        val bluetoothActivity = bluetoothActivity
                        val activity = lifecycleActivity

                        if (bluetoothActivity != null && activity != null) {
                            val connectedDevice = DeviceManager.getInstance(bluetoothActivity).active
                            if (connectedDevice != null) {
                                connectedDevice.disconnect()
                                // The active device is set to null after disconnecting, so the
                                // manager no longer holds the disconnected tracker.
                                DeviceManager.getInstance(bluetoothActivity).active = null
                            }

                            val intent = Intent(activity, ChooseTrackerActivity::class.java)
                            startActivity(intent)
                        }

                    }

                    override fun serviceFailed(service: AbstractService, message: String) {
                        // Null when the fragment is detached, in which case the failure is not
                        // shown.
                        val fragmentManager = fragmentManager
                        if (fragmentManager != null) {
                            var dialog = Dialogs.ErrorDialog()
                                .setErrorMessage("Unpair Error", message, false)
                            dialog.show(fragmentManager, "UNPAIR_ERROR")
                        }
                    }

                    override fun serviceProgress(service: AbstractService, progress: Int) {

                    }
                })

                // Starts the upload; the delegate set above handles its result.
                userService.updateCurrentUser(currentUser)
            }
        }


        // No tracker paired yet, go straight to choosing one.
        if (pairedDevice == null) {
            val intent = Intent(lifecycleActivity, ChooseTrackerActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Clears the session, then inside its completion callback deletes all events and themes,
     * relaunches MainActivity and finishes the host. Deleting in the callback makes the cleanup
     * run only after the session is cleared.
     */
    private fun attendNewEvent() {
        val activity = lifecycleActivity ?: return
        val sessionManager = SessionManager(activity)
        sessionManager.clearSession {
            // Go back to top screen.
            // At this point we have no event, so cleanup the db.
            EventService(activity)
                .deleteAllEvents()

            ThemeService(activity)
                .deleteAllThemes()

            val intent = Intent(activity, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK drops the existing task, so Back cannot return to screens
            // tied to the removed event; TASK_ON_HOME places the home screen behind the new task.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
            startActivity(intent)

            activity.finish()

        }
    }

    /**
     * Combines step and ticket counts into one sync percentage. The two step counts differ only in
     * their first argument and are used as the total and the synced count.
     */
    private fun updateStepsUploaded() {
        val context = lifecycleActivity ?: return
        val stepsBlockService =
            StepsBlockService(context)


        val totalSteps = stepsBlockService.countSteps(
            false,
            false
        )

        val syncedSteps = stepsBlockService.countSteps(
            true,
            false
        )

        val ticketService = TicketService(context)

        val totalTickets = ticketService.ticketCount
        // Unlike updateScansUploaded there is no catch here, so a null list or a null step count
        // throws.
        val unsyncedTickets = ticketService.findUnsynchronizedTickets()!!.size

        val syncedTickets = totalTickets - unsyncedTickets
        val totalEntries = totalTickets + totalSteps!!

        val syncedEntries = syncedTickets + syncedSteps!!
        // Tickets and steps count on both sides: all of them in the total, the synced ones as synced.
        // Example: 10 tickets with 4 unsynced gives 6 synced; 90 steps with 54 synced give 60 of
        // 100 entries, so 60%. Flooring means 99.9 shows 99, so 100% appears only when everything
        // counts as synced. With no entries, 0.0/0 is NaN and toInt() turns it into 0.
        val percentSynced = Math.floor(syncedEntries.toDouble() / totalEntries * 100.0).toInt()
        stepsuploaded.text = "Sync Status: $percentSynced%"
        stepsuploaded.isSelected = true
    }

    /**
     * Rounds instead of flooring, so 2 synced of 3 tickets gives 66.67 and shows 67%. With no
     * tickets, 0f/0 is NaN, Math.round gives 0 and the text reads "0% (0 of 0)". Any exception
     * leaves the text unchanged.
     */
    private fun updateScansUploaded() {
        val context = lifecycleActivity ?: return
        val ticketService =
            TicketService(context)
        val totalTickets = ticketService.ticketCount
        try {
            val unsyncedTickets = ticketService.findUnsynchronizedTickets()!!.size
            val syncedTickets = totalTickets - unsyncedTickets
            val percentSynced =
                Math.round(syncedTickets.toFloat() / totalTickets * 100).toInt()

            scansuploaded.text = "Scans Uploaded: $percentSynced% ($syncedTickets of $totalTickets)"
            scansuploaded.isSelected = true
        } catch (e: Exception) {
            // Ignore
        }

    }

    /**
     * Built from BuildConfig's version name and version code.
     */
    private fun updateVersion() {
        version.text = "Version ${BuildConfig.VERSION_NAME} build ${BuildConfig.VERSION_CODE}"
    }

    /**
     * A paired device whose id is 0 gets an "(unsynced)" suffix; the button label names the action
     * togglePairing will take.
     */
    private fun updateTracker() {
        val deviceService =
            DeviceService(lifecycleActivity)
        val pairedDevice = deviceService.pairedDevice
        if (pairedDevice != null) {
            tracker.text = "Tracker paired: " + pairedDevice.name + if (pairedDevice.id == 0) " (unsynced)" else ""
            unpair.text = "Unpair Tracker"
        } else {
            tracker.text = "No Tracker Paired"
            unpair.text = "Pair Tracker"
        }
    }

    /**
     * Leaves the text as it is when there is no user, no active attendance or no event.
     */
    private fun updateAttendance() {
        val activity = lifecycleActivity ?: return

        val userService = UserService(activity)
        val currentUser = userService.currentUser

        // Set to current event.
        if (currentUser != null && currentUser.activeAttendance != null) {
            val activeAttendance = currentUser.activeAttendance
            val event = activeAttendance?.event
            if (event != null) {
                attending.text = "Currently attending " + event.title

            }
        }
    }

    /**
     * Binds every lateinit view by id; it must run before any code reads them.
     */
    private fun connectFields(rootView: View) {
        branding = rootView.findViewById(R.id.branding)
        email = rootView.findViewById(R.id.email)
        firstname = rootView.findViewById(R.id.firstname)
        lastname = rootView.findViewById(R.id.lastname)
        password = rootView.findViewById(R.id.password)
        confirmpassword = rootView.findViewById(R.id.confirmpassword)
        terms = rootView.findViewById(R.id.terms)
        policy = rootView.findViewById(R.id.policy)
        unpair = rootView.findViewById(R.id.unpair)
        attending = rootView.findViewById(R.id.attending)
        agreementText = rootView.findViewById(R.id.agreementText)
        agreement = rootView.findViewById(R.id.agreement)
        agreementCheck = rootView.findViewById(R.id.agreementCheck)
        accepttermandprivacy = rootView.findViewById(R.id.accepttermandprivacy)
        attend = rootView.findViewById(R.id.attend)

        register = rootView.findViewById(R.id.register)
        alreadyRegistered = rootView.findViewById(R.id.alreadyregistered)

        version = rootView.findViewById(R.id.version)
        tracker = rootView.findViewById(R.id.tracker)
        stepsuploaded = rootView.findViewById(R.id.stepsuploaded)
        scansuploaded = rootView.findViewById(R.id.scansuploaded)
        separator2 = rootView.findViewById(R.id.separator2)
        separator3 = rootView.findViewById(R.id.separator3)
        separator4 = rootView.findViewById(R.id.separator4)

    }

    /**
     * Read by registerUser after the save to store the credentials.
     */
    internal lateinit var email: TextInputEditText
    private lateinit var firstname: TextInputEditText
    private lateinit var lastname: TextInputEditText
    internal lateinit var password: TextInputEditText
    private lateinit var confirmpassword: TextInputEditText
    /**
     * Stays null until onCreateView gets past its activity and theme checks.
     */
    internal var loginPreferences: SharedPreferences? = null

    /**
     * Any change in a watched field marks the screen dirty, including text set from code.
     */
    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            dirty = true
        }

        override fun afterTextChanged(p0: Editable) {
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

    }

    /**
     * One watcher instance is shared by all five input fields.
     */
    private fun setupDirtyWatchers() {
        email.addTextChangedListener(textWatcher)
        firstname.addTextChangedListener(textWatcher)
        lastname.addTextChangedListener(textWatcher)
        password.addTextChangedListener(textWatcher)
        confirmpassword.addTextChangedListener(textWatcher)

    }

    /**
     * Needs an attached activity because of the !!. The password fields are left empty, and dirty
     * is reset last because the setText calls above fire the watcher.
     */
    private fun loadUser() {

        val activity = lifecycleActivity!!
        val userService = UserService(activity)
        val currentUser = userService.currentUser

        if (currentUser != null) {

            email.setText(currentUser.email)
            firstname.setText(currentUser.firstName)
            lastname.setText(currentUser.lastName)
        }

        dirty = false
    }

    /**
     * Saved and restored with the instance state; isEditMode does not read or write it, since its
     * getter returns true and its setter ignores the value.
     */
    @JvmField
    var editMode = true
    override var isEditMode: Boolean
        get() = true
        set(value) {
        }


    /**
     * Validates the fields and builds the user, shows a progress dialog, and sets a delegate
     * before starting the request. Outside registration, success finishes the host without calling
     * the callback. In registration, success and failure both go to the callback.
     */
    override fun saveUser(callback: AccountSettingsActivity.SaveCallback) {
        hideKeyboard()
        if (!validateFields()) {
            Log.v(TAG, "Validation failed")
            // Validation failure.
            return
        }

        val activity = lifecycleActivity!!
        val userService = UserService(activity)
        var currentUser: User? = userService.currentUser
        // Registration builds a fresh User; otherwise the stored user is edited, and if there is
        // none the method only logs.
        if (isRegistrationMode) {
            currentUser = User()
        }

        if (currentUser != null) {

            currentUser.email = email.text.toString()
            currentUser.firstName = firstname.text.toString()
            currentUser.lastName = lastname.text.toString()

            // A password is sent only if either field has text; both empty keeps the existing
            // password.
            if (!(password.text.isNullOrEmpty() && confirmpassword.text.isNullOrEmpty())) {
                currentUser.password = password.text.toString()
                currentUser.passwordConfirmation = confirmpassword.text.toString()
            }

            val progress = Dialogs.Progress()
                .setProgressTitle(if (isRegistrationMode) "Registering User" else "Updating Account Settings")

            progress.show(parentFragmentManager, "REGISTRATION_PROGRESS")

            userService.setServiceDelegate(object : ServiceDelegate {
                override fun serviceFinished(service: AbstractService) {
                    // dismissAllowingStateLoss lets the dialog close even if the result arrives
                    // after state was saved.
                    progress.dismissAllowingStateLoss()

                    if (!isRegistrationMode) {
                        // Just transition back.
                        val activity = lifecycleActivity ?: return
                        activity.finish()
                    }
                    else {
                        callback.success()
                    }
                }

                override fun serviceFailed(service: AbstractService, message: String) {
                    progress.dismissAllowingStateLoss()
                    callback.failure(message)
                }

                override fun serviceProgress(service: AbstractService, progress: Int) {

                }

            })

            if (isRegistrationMode) {
                val event = currentEvent
                // Registration needs the current event's activation code. With no current event,
                // registerUser is not called and the registration fails.
                if (event != null)
                    // The delegate set above reports the result of this call.
                    userService.registerUser(currentUser, event.activationCode)
                else {
                    // The dialog is closed here because no service call is made, so the delegate
                    // will not fire.
                    progress.dismissAllowingStateLoss()
                    callback.failure("No current event")
                }
            } else {
                userService.updateCurrentUser(currentUser)
            }
        } else {
            Log.v(TAG, "currentUser should not be null")
        }
    }

    /**
     * Hides the soft keyboard only when a view has focus, using that view's window token.
     */
    private fun hideKeyboard() {
        val activity = lifecycleActivity ?: return
        // Check if no view has focus:
        val view: View? = activity.currentFocus
        if (view != null) {
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }

    }

    /**
     * Each check is written as check && valid, so every check runs and every field shows its own
     * error. Passwords are required only in registration.
     */
    private fun validateFields(): Boolean {
        var valid = true

        // Assume valid until we proven otherwise.
        valid = this.validateNotEmpty(email) && valid
        valid = this.validateNotEmpty(firstname) && valid
        valid = this.validateNotEmpty(lastname) && valid
        if (isRegistrationMode) {
            valid = this.validateNotEmpty(password) && valid
            valid = this.validateNotEmpty(confirmpassword) && valid
        }

        // The edit text's grandparent is taken as its TextInputLayout. If it is not one, the
        // format check is skipped and valid is not changed. An empty email is left to the
        // required-field error.
        var view = email

        var layout: TextInputLayout?
        var emailError: String?
        if (!view.text.isNullOrEmpty()) {
            layout = view.parent.parent as? TextInputLayout
            if (layout != null) {
                if (!Patterns.EMAIL_ADDRESS.matcher(view.text.toString()).matches()) {
                    emailError = "Invalid email address format"
                    valid = false
                } else {
                    emailError = null
                }
                layout.error = emailError
            }
        }

        // Runs whenever either password field has text, in both modes. For example, "abc" and
        // "abd" set a mismatch error on confirm and a length error on password, since 3 is less
        // than 6.
        if (!(password.text.isNullOrEmpty() && confirmpassword.text.isNullOrEmpty())) {
            val passwordText = password.text.toString()
            val confirmPasswordText = confirmpassword.text.toString()

            // Compare passwords.
            layout = confirmpassword.parent.parent as? TextInputLayout
            if (layout != null) {
                val passwordMatchError = if (passwordText != confirmPasswordText) {
                    valid = false
                    "Your passwords must match"
                } else {
                    null
                }

                layout.error = passwordMatchError
            }


            layout = password.parent.parent as? TextInputLayout
            if (layout != null) {
                // Validate length.
                if (passwordText.length < 6) {
                    layout.error = "Your password must be at least 6 characters in length"
                    valid = false
                } else {
                    layout.error = null
                }
            }
        }
        return valid
    }

    /**
     * Hidden fields and fields not inside a TextInputLayout pass. The error message is built from
     * the hint, so a field hinted "Email" shows "Email is required".
     */
    private fun validateNotEmpty(view: TextInputEditText): Boolean {

        if (view.visibility != View.VISIBLE)
            return true

        val layout = view.parent.parent as? TextInputLayout ?: return true

        if (view.text.isNullOrEmpty()) {
            layout.error = "${view.hint} is required"
            return false
        }

        layout.error = null
        return true
    }

}
