/*
 * Runs a two-step password reset screen: the activity adds one fragment, and the fragment wires
 * two buttons to separate PasswordResetService instances. The first button sends the typed email
 * to emailResetToken and reports the outcome in an OK or error dialog. The second sends email,
 * reset code, new password and confirmation to resetPassword. After a successful reset, pressing
 * OK starts LoginActivity in a fresh task with the email and new password as extras, which
 * LoginActivity passes to its login fragment as prefills. Each callback shows a dialog only while
 * lifecycleActivity is non-null.
 */
package com.solrodor.walkingchallenge.app

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.services.AbstractService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.user.PasswordResetService

/**
 * An activity for resetting a forgotten password: a reset code is emailed to the
 * user, who then enters it together with a new password.
 */
class ForgotActivity : ThemeableActivity() {

    /**
     * On creating the views for this activity, insert the fragment only if bundle is empty
     * @param savedInstanceState The bundle; if non-null, the fragment is already restored
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot)

        // Only add the fragment on a fresh start; after recreation the fragment manager restores
        // the existing one, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, PlaceholderFragment())
                    .commit()
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    class PlaceholderFragment : ThemeableFragment() {
        /**
         * These views stay null until onCreateView assigns them; the click handlers force-unwrap
         * email, token, password and confirmation with !!, which relies on that assignment having
         * happened.
         */
        internal var email: EditText? = null
        private var resetButton: Button? = null
        private var token: EditText? = null
        private var tokenButton: Button? = null
        internal var password: EditText? = null
        private var confirmation: EditText? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                  savedInstanceState: Bundle?): View? {
            val rootView = inflater.inflate(R.layout.fragment_forgot, container, false)
            email = rootView.findViewById(R.id.resetemail) as EditText
            tokenButton = rootView.findViewById(R.id.tokenbutton) as Button
            token = rootView.findViewById(R.id.resetcode) as EditText
            password = rootView.findViewById(R.id.newpassword) as EditText
            confirmation = rootView.findViewById(R.id.newpasswordconfirmation) as EditText
            resetButton = rootView.findViewById(R.id.resetbutton) as Button

            // A new service and delegate are built on every tap, so repeated taps send separate
            // requests, each reporting through its own dialog.
            tokenButton?.setOnClickListener {
                val passwordResetService = PasswordResetService(lifecycleActivity)
                passwordResetService.setServiceDelegate(object : ServiceDelegate {
                    override fun serviceProgress(service: AbstractService, progress: Int) {}

                    override fun serviceFinished(service: AbstractService) {
                        // lifecycleActivity is read when the callback fires, not when the tap
                        // happened, since the fragment may have been detached while the request
                        // ran; in that case no dialog is shown.
                        val activity = lifecycleActivity
                        if (activity != null) {
                            val fm = activity.supportFragmentManager
                            if (fm != null) {
                                val alert = Dialogs.OkDialog()
                                alert.setMessage("Emailed Reset Code", "Check your email inbox for the code")
                                alert.show(fm, "TOKEN_RESET")
                            }
                        }
                    }

                    override fun serviceFailed(service: AbstractService, message: String) {
                        val activity = lifecycleActivity
                        if (activity != null) {
                            val fm = activity.supportFragmentManager
                            if (fm != null) {
                                val alert = Dialogs.ErrorDialog()
                                alert.setErrorMessage("Password Reset Code Error",
                                        message, false)
                                alert.show(fm, "TOKEN_RESET_ERROR")
                            }
                        }
                    }
                })
                // The email is sent exactly as typed, with no trimming or empty check in this
                // code.
                passwordResetService.emailResetToken(email!!.text.toString())
            }

            resetButton?.setOnClickListener {
                val passwordResetService = PasswordResetService(lifecycleActivity)
                passwordResetService.setServiceDelegate(object : ServiceDelegate {
                    override fun serviceProgress(service: AbstractService, progress: Int) {}

                    override fun serviceFinished(service: AbstractService) {
                        val alert = Dialogs.OkDialog()
                        // The delegate is set before the dialog is shown, so the OK press can move
                        // on to login.
                        alert.setDelegate(object : Dialogs.DialogDelegate {
                            override fun onOk() {
                                val parent = lifecycleActivity
                                if (parent != null) {
                                    val nextIntent = Intent(parent, LoginActivity::class.java)
                                    // The fields are read when OK is pressed, not when the reset
                                    // was requested, so any edits made in between are what
                                    // LoginActivity receives as prefills.
                                    nextIntent.putExtra("email", email?.text.toString())
                                    nextIntent.putExtra("password", password?.text.toString())
                                    // CLEAR_TASK together with NEW_TASK ends this activity and
                                    // anything below it in the task, so Back from the login screen
                                    // does not return here.
                                    nextIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(nextIntent)
                                }
                            }

                            // Cancelling the dialog leaves the user on this screen with nothing
                            // else done.
                            override fun onCancel() {

                            }
                        })
                        alert.setMessage("Password Reset", "Your password has been successfully reset")
                        val activity = lifecycleActivity
                        if (activity != null) {
                            val fm = activity.supportFragmentManager
                            if (fm != null) alert.show(fm, "PASSWORD_RESET")
                        }
                    }

                    override fun serviceFailed(service: AbstractService, message: String) {
                        val activity = lifecycleActivity
                        if (activity != null) {
                            val fm = activity.supportFragmentManager
                            if (fm != null) {
                                val alert = Dialogs.ErrorDialog()
                                alert.setErrorMessage("Password Reset Error",
                                        message, false)
                                alert.show(fm, "PASSWORD_RESET_ERROR")
                            }
                        }
                    }
                })
                // This code does not compare password and confirmation itself; both are passed
                // through unchanged.
                passwordResetService.resetPassword(email!!.text.toString(),
                        token!!.text.toString(),
                        password!!.text.toString(),
                        confirmation!!.text.toString())
            }

            applyTheming()
            return rootView
        }

        private fun applyTheming() {
            themeWidget(email)
            themeWidget(tokenButton)
            themeWidget(token)
            themeWidget(password)
            themeWidget(confirmation)
            themeWidget(resetButton)
        }

    }
}
