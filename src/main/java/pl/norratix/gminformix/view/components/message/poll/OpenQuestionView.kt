/*
 * Shows a poll question answered with free text typed into a single EditText that is inflated from
 * a layout. getAnswer and setAnswer read and write that text. isValid looks only at whether the
 * text is blank, and disable locks the field with the question's stored answer.
 */
package pl.norratix.gminformix.view.components.message.poll

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import pl.norratix.gminformix.data.model.QuestionAnswer
import pl.norratix.gminformix.data.model.RealmPoll

import norratix.groups_only.R

import unnamed.isRequired

class OpenQuestionView(context: Context, poll: RealmPoll, order: Int) : BaseQuestionView(context, poll, order) {

    override val questionView: TextView by lazy { findViewById<TextView>(R.id.question_text) }

    override val requiredLabel: TextView by lazy { findViewById<TextView>(R.id.required_label) }

    override val numberView: TextView by lazy { findViewById<TextView>(R.id.question_number) }

    val input: EditText by lazy { findViewById<EditText>(R.id.answer_input) }

    init {
        LinearLayout.inflate(context, R.layout.view_open_question, this)

        init()
    }

    override fun dismissError() {
        super.dismissError()

        // Both error paths drop focus from the input after the base class has updated the error
        // display.
        if (input.hasFocus()) {
            input.clearFocus()
        }
    }

    override fun showError() {
        super.showError()

        if (input.hasFocus()) {
            input.clearFocus()
        }
    }

    override fun disable() {
        input.apply {
            isEnabled = false
            clearFocus()
            setText(question.answer)
            // The hint is cleared so that an empty stored answer shows a blank field.
            hint = ""
        }
    }

    override fun getAnswer(): QuestionAnswer =
            QuestionAnswer(question.question_id!!, getOrder(), input.text.toString())

    override fun isValid(): Boolean =
            !question.isRequired() || !input.text.isBlank()

    override fun setAnswer(questionAnswer: QuestionAnswer) {
        input.setText(questionAnswer.text)
    }
}
