package com.solrodor.helpers

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.TextView

object ClickableTextViewHelper {
    /**
     * Shows text with each phrase of links made clickable by the span at the same index.
     */
    fun createLink(textView: TextView, text: String, links: Array<String>, spans: Array<ClickableSpan>) {
        val spannable = SpannableString(text)
        links.forEachIndexed { i, link ->
            val start = text.indexOf(link)
            if (start >= 0 && i < spans.size) {
                spannable.setSpan(spans[i], start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
