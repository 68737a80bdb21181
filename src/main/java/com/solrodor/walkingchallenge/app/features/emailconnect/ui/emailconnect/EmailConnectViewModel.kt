/*
 * Holds the email form state as LiveData filled from the ticket code's renderedConfig map.
 * validate writes the user's recipient and subject back into that map. It checks required fields
 * and email format, publishes the errors, and calls back with whether none were found.
 */
package com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect

import android.util.Patterns
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solrodor.helpers.TicketCodeViewModel
import com.solrodor.model.TicketCode

class EmailConnectViewModel : ViewModel(), TicketCodeViewModel {

    // Common
    override var ticketCode: TicketCode? = null
    var toUuid: String? = null

    /**
     * Returns true only when "options" contains "<field>_editable" as a substring. For example,
     * options "to_editable" makes isEditable("to") true, and a missing config gives false.
     */
    fun isEditable(field: String): Boolean {
        ticketCode?.renderedConfig?.let {
            it["options"]?.let { options -> return options.contains("${field}_editable") }
        }
        return false
    }

    fun maxLines(field: String): Int {
        // Editable fields get one line, while read-only ones get unlimited lines.
        return if (isEditable(field)) 1 else Int.MAX_VALUE
    }

    fun isToVisible(): Int {
        return if (toUuid == null) View.VISIBLE else View.GONE
    }

    // Ticket requirements
    override var needsTicketAward: Boolean = true
    override var needsTicketVerification: Boolean = true

    // Model
    var instructions: MutableLiveData<String> = MutableLiveData("Contact the sponsor to earn bonus points during the challenge.")
    var from: MutableLiveData<String> = MutableLiveData()
    var to: MutableLiveData<String> = MutableLiveData()
    var subject: MutableLiveData<String> = MutableLiveData()
    var body: MutableLiveData<String> = MutableLiveData()
    var sendMessage: MutableLiveData<String> = MutableLiveData("Email this message to the Sponsor")

    // View binding
    val sendVisibility: MutableLiveData<Int> = MutableLiveData(View.VISIBLE)

    // Errors
    var validationErrors: MutableLiveData<HashMap<String, String>> = MutableLiveData()

    fun start() {
        ticketCode?.renderedConfig?.let {
            instructions.value = it["instructions"]
            // reply-to takes precedence over from.
            from.value = it["reply-to"] ?: it["from"]
            to.value = it["to"]
            subject.value = it["subject"]
            body.value = it["body"]
            sendMessage.value = it["button"]
        }
    }

    fun validate(onValidate: (Boolean) -> Unit) {
        // Store user updated to
        toUuid?.let { ticketCode?.renderedConfig?.put("to_uuid", it) }
        to.value?.let { ticketCode?.renderedConfig?.put("to", it) }

        // Store user updated subject
        subject.value?.let { ticketCode?.renderedConfig?.put("subject", it) }

        // When toUuid is set, only the subject is required.
        val required = if (toUuid == null) listOf("to", "subject") else listOf("subject")
        val errors = HashMap<String, String>()

        // A missing key and a blank value both produce "Required".
        for (field in required) {
            ticketCode?.renderedConfig?.get(field)?.let {
                if (it.isBlank()) {
                    errors[field] = "Required"
                    return@let
                }
            } ?: run {
                errors[field] = "Required"
                return@run
            }
        }
        // This check runs whenever "to" is present, even when toUuid is set. A blank "to" fails
        // the pattern, so "Required" is overwritten with the format message.
        ticketCode?.renderedConfig?.get("to")?.let {
            if (!Patterns.EMAIL_ADDRESS.matcher(it).matches()) {
                errors["to"] = "Invalid email address format"
            }
        }
        // Errors are published before the callback, which receives true only for an empty map.
        validationErrors.value = errors
        onValidate(errors.isEmpty())
    }
}
