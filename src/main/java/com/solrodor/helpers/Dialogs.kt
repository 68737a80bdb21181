/*
 * Builds the app's dialogs, each a DialogFragment inside the Dialogs object. Callers create one,
 * fill it through its chaining setter, set a DialogDelegate if they need button results, then call
 * show. The fields are plain properties, read only when onCreateDialog builds the AlertDialog or
 * ProgressDialog. Most of the classes override show to add the fragment and commit with
 * commitAllowingStateLoss, logging any IllegalStateException instead of throwing it.
 * PasswordDialog uses the inherited show.
 */
package com.solrodor.helpers

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.solrodor.walkingchallenge.app.R

object Dialogs {
    private val TAG = "Dialogs"
    /**
     * Single-button message dialog that reports the Ok tap to delegate.onOk.
     */
    class OkDialog: androidx.fragment.app.DialogFragment() {
        private var title : String? = null
        private var message : String? = null
        var delegate : DialogDelegate? = null

        /**
         * The public delegate property already produces a JVM setDelegate, so this explicit setter
         * needs another JVM name to avoid a signature clash.
         */
        @JvmName("assignDelegate")
        fun setDelegate(delegate: DialogDelegate?) { this.delegate = delegate }

        /**
         * Returns this so the call can be chained before show. The title and message take effect
         * only if set before onCreateDialog runs.
         */
        fun setMessage(title: String?, message: String?): OkDialog {
            this.title = title
            this.message = message
            return this
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireActivity())
            builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok") { _, _ -> delegate?.onOk() }
            val dialog = builder.create()
            // Tapping outside will not close the dialog, so the user has to press Ok to get rid of
            // it.
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }

        /**
         * commitAllowingStateLoss lets the dialog be added even after the host has saved its
         * state, where a plain commit would throw.
         */
        override fun show(manager: FragmentManager, tag: String?) {
            try {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Exception", e)
            }

        }
    }
    /**
     * Cancel always calls delegate.onCancel. Ok appears only when showOkButton was passed as true
     * to setErrorMessage, and it then calls delegate.onOk.
     */
    class ErrorDialog: androidx.fragment.app.DialogFragment() {

        private var title : String? = null
        private var message : String? = null
        private var showOkButton : Boolean = false
        var delegate : DialogDelegate? = null

        @JvmName("assignDelegate")
        fun setDelegate(delegate: DialogDelegate?) { this.delegate = delegate }

        fun setErrorMessage(title: String?, message: String?, showOkButton: Boolean): ErrorDialog {
            this.title = title
            this.message = message
            this.showOkButton = showOkButton
            return this
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireActivity())
            builder
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("Cancel") { _, _ -> delegate?.onCancel() }
            // With showOkButton left at its default of false, the dialog has only a Cancel button.
            if(showOkButton) {
                builder.setPositiveButton("Ok") { _, _ -> delegate?.onOk() }
            }
            return builder.create()
        }

        override fun show(manager: FragmentManager, tag: String?) {
            try {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Exception", e)
            }

        }
    }
    /**
     * Indeterminate wait dialog with no buttons and no delegate, showing only a title and a fixed
     * message.
     */
    class Progress: androidx.fragment.app.DialogFragment() {

      private var title : String? = null

      fun setProgressTitle(title: String?) : Progress {
          this.title = title
          // A dialog already on screen shows the new title too.
          dialog?.setTitle(title)
          return this
      }

      override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
          // Built on getLifecycleActivity() rather than requireActivity(), so a missing activity
          // is not rejected at this point.
          return  ProgressDialog(getLifecycleActivity()).apply {
              setTitle(title)
              setMessage("Please Wait …")
          }
      }

        override fun show(manager: FragmentManager, tag: String?) {
            try {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Exception", e)
            }

        }

  }

  interface DialogDelegate {
      fun onOk()
      fun onCancel()
  }

    /**
     * Shows a caller-supplied HTML fragment in a WebView, in a window sized to the width and
     * height given to setHtml.
     */
    class HtmlDialog: androidx.fragment.app.DialogFragment() {
        private var html : String? = null
        private var height  = 0
        private var width  = 0

        /**
         * Width and height are passed to Window.setLayout in onResume, so they are pixels or
         * ViewGroup.LayoutParams constants. If setHtml is never called, both stay 0.
         */
        fun setHtml(html: String?, width: Int, height: Int): HtmlDialog {
            this.html = html
            this.width = width
            this.height = height

            return this
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireActivity())
            val view: View = LayoutInflater.from(context).inflate(R.layout.html_dialog_layout, null)
            val wv = view.findViewById<View>(R.id.webView) as WebView

            wv.settings.useWideViewPort = false
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            params.setMargins(0, 0, 0, 0)
            wv.layoutParams = params
            // The fragment is wrapped in a full page whose viewport matches the device width and
            // blocks zoom. The body fills the view with no margin and hides overflow, so content
            // that is too large is clipped rather than scrolled.
            val data = "<html><head><meta name='viewport' content='width=device-width,initial-scale=1,maximum-scale=1'></head><body style='width:100%;height:100%;overflow:hidden;margin:0;padding:0'>$html</body></html>"
            Log.v(TAG, "Webview displaying $data")
            // A null base URL leaves relative links and resources in the HTML with no base to
            // resolve against.
            wv.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)

            builder.setView(view)

            return builder.create()
        }

        /**
         * The size is set here, once the dialog window exists, so it overrides the AlertDialog's
         * default layout. dialog!! depends on onCreateDialog having already run for this fragment.
         */
        override fun onResume() {
            super.onResume()
            val window = dialog!!.window
            window!!.setLayout(width, height)
            window.setGravity(Gravity.CENTER)
        }

        override fun show(manager: FragmentManager, tag: String?) {
            try {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Exception", e)
            }
        }
    }

  /**
   * Fixed-text prompt with only a Cancel button. Callers assign delegate directly, since this
   * class has no setter.
   */
  class StepSyncDialog: androidx.fragment.app.DialogFragment() {

      var delegate  : DialogDelegate? = null

      override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
          val builder = AlertDialog.Builder(requireActivity())
          builder
              .setTitle("Sync your Steps")
              .setMessage("Tap the metal part of your tracker 3x until it vibrates")
              .setNegativeButton("Cancel") { _, _ -> delegate?.onCancel() }
          val dialog = builder.create()
          dialog.setCanceledOnTouchOutside(false)
          return dialog
      }
      override fun show(manager: FragmentManager, tag: String?) {
          try {
              val ft = manager.beginTransaction()
              ft.add(this, tag)
              ft.commitAllowingStateLoss()
          } catch (e: IllegalStateException) {
              Log.e(TAG, "Exception", e)
          }

      }
  }

    /**
     * Asks for a code and compares it with the expected password passed to setMessage. A match
     * calls delegate.onOk, and Cancel calls delegate.onCancel.
     */
    class PasswordDialog: androidx.fragment.app.DialogFragment() {

        private var title : String? = null
        private var message : String? = null
        private var password : String? = null
        var delegate : DialogDelegate? = null

        @JvmName("assignDelegate")
        fun setDelegate(delegate: DialogDelegate?) { this.delegate = delegate }

        fun setMessage(title: String?, message: String?, password: String?): PasswordDialog {
            this.title = title
            this.message = message
            this.password = password
            return this
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
             // When getLifecycleActivity() returns null, the block is skipped and the exception at
             // the end is thrown.
             getLifecycleActivity()?.let { activity ->
                 val builder = AlertDialog.Builder(activity)
                 val inflater = requireActivity().layoutInflater
                 val view = inflater.inflate(R.layout.password_dialog, null)
                 val et = view.findViewById<EditText>(R.id.password)
                 builder.setView(view)
                         .setPositiveButton("OK") { _, _ ->
                             if(et.text.toString() == password) {
                                 delegate?.onOk()
                             } else {
                                 // On a wrong entry, the button has already closed this dialog. A
                                 // new PasswordDialog with the same password and delegate is
                                 // shown, so the user can retry any number of times, and onCancel
                                 // fires only when Cancel is pressed.
                                 val passwordDialog = PasswordDialog().setMessage("Enter Activation Code", "Your entry was invalid. Try again", password)
                                 passwordDialog.delegate = delegate
                                 getLifecycleActivity()?.supportFragmentManager?.let { fm ->
                                    passwordDialog.show(fm,"CHECK_ACTIVATION_CODE")
                                 }

                             }
                         }
                         .setNegativeButton("Cancel") { dialog, _ ->
                             dialog.cancel()
                             // Called after cancel(), so the delegate runs once the dialog is
                             // already being closed.
                             delegate?.onCancel()
                         }
                         .setTitle(title)
                         .setMessage(message)

                 return  builder.create()
             }
            throw IllegalStateException("Activity cannot be null")
        }
    }
}
