/*
 * Shows one RealmConsent under a poll as a check box holding the consent text, with its info text
 * below when there is one. Each tick or untick goes to the listener as a ConsentAnswer carrying
 * the consent's id.
 */
package pl.norratix.gminformix.view.components.message.poll

import android.annotation.SuppressLint
import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import pl.norratix.gminformix.data.model.RealmConsent

/** A consent given (or withdrawn) under a poll. */
data class ConsentAnswer(val consentId: Int, val accepted: Boolean)

/**
 * A consent a poll asks for: its text with a box to tick, and its further information below.
 */
@SuppressLint("ViewConstructor")
class PollConsentView(context: Context, private val consent: RealmConsent) : LinearLayout(context) {

    private val box = CheckBox(context).apply { text = consent.content }
    private var listener: (ConsentAnswer) -> Unit = {}

    init {
        orientation = VERTICAL
        addView(box)
        consent.info?.let { addView(TextView(context).apply { text = it }) }
        // Fires on every change, unticking too, so a withdrawal arrives as accepted = false;
        // changes made before a listener is set are dropped.
        box.setOnCheckedChangeListener { _, checked -> listener(ConsentAnswer(consent.id, checked)) }
    }

    fun setOnConsentChanged(listener: (ConsentAnswer) -> Unit) {
        this.listener = listener
    }
}
