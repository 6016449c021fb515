/*
 * Turns given substrings of a TextView's text into underlined, link-colored spans that call their
 * paired listeners. It copies the text into a SpannableString and attaches one ClickableSpan per
 * pair. It then sets LinkMovementMethod so that taps reach the spans.
 */
package com.calvodex.pingapp.utils.extentions

import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

fun TextView.makeLinks(vararg links: Pair<String, View.OnClickListener>) {
    if (this.text.isEmpty()) {
        return
    }
    val spannableString = SpannableString(
        this.text
    )
    var startIndexOfLink = -1
    for (link in links) {
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.color = textPaint.linkColor
                textPaint.isUnderlineText = true
            }

            override fun onClick(view: View) {
                // Clear the selection highlight left by the click
                Selection.setSelection((view as TextView).text as Spannable, 0)
                view.invalidate()
                link.second.onClick(view)
            }
        }
        // Each search starts one past the previous match, so links must appear in argument order.
        // For text "a b a" with links "a" and "a", the spans start at 0 and 4.
        startIndexOfLink =
            this.text.toString().indexOf(link.first, startIndexOfLink + 1, false)
        spannableString.setSpan(
            clickableSpan,
            startIndexOfLink,
            startIndexOfLink + link.first.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    this.movementMethod = LinkMovementMethod.getInstance()
    this.setText(spannableString, TextView.BufferType.SPANNABLE)
}
