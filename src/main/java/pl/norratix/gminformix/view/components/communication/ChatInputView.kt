/*
 * Wraps view_chat_input in a vertical bar. Each setter wires one of its buttons to a callback, and
 * the send button hands the trimmed text to a listener. clear empties the field once the caller
 * has used the text.
 */
package pl.norratix.gminformix.view.components.communication

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import norratix.groups_only.R

/**
 * The conversation's input: buttons to record audio, take a photo, record a video and pick from the
 * gallery, and a text field whose text goes to the text listener when sent.
 */
class ChatInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_chat_input, this)
    }

    /**
     * Looked up only after the init block above inflates the layout; placed before init, the
     * lookup would fail.
     */
    private val input: EditText = findViewById(R.id.chat_input_text)

    /**
     * Each call replaces the button's earlier listener, so setting twice keeps only the last
     * action.
     */
    private fun button(id: Int, action: () -> Unit) = findViewById<Button>(id).setOnClickListener { action() }

    fun setOnRecordAudioClick(action: () -> Unit) = button(R.id.chat_input_audio, action)

    fun setOnCameraClick(action: () -> Unit) = button(R.id.chat_input_camera, action)

    fun setOnGalleryClick(action: () -> Unit) = button(R.id.chat_input_gallery, action)

    fun setOnVideoClick(action: () -> Unit) = button(R.id.chat_input_video, action)

    /** The text typed, when the user sends it; an empty text is not sent. */
    fun setOnTextChanged(listener: (String) -> Unit) = button(R.id.chat_input_send) {
        // Trimmed first, so "  hi " sends "hi" and "   " sends nothing; the field keeps its text
        // until clear.
        input.text.toString().trim().takeIf { it.isNotEmpty() }?.let(listener)
    }

    fun clear() = input.setText("")
}
