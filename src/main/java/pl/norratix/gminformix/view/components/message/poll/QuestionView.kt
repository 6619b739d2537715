/*
 * Sets the contract for a poll question's view: implementers supply the views and the answer
 * logic. The default methods fill in the number and the title, and markInvalid only calls
 * showError.
 */
package pl.norratix.gminformix.view.components.message.poll

import android.content.Context
import android.view.View
import android.widget.TextView
import pl.norratix.gminformix.data.model.QuestionAnswer

/**
 * One question of a poll on screen: its number, text and required label, the answer given, and
 * whether that answer will do.
 */
interface QuestionView {
    val ctx: Context
    val questionView: TextView
    val requiredLabel: TextView
    val numberView: TextView
    val viewHeight: Int

    fun render(): View
    fun showError()
    fun dismissError()
    fun getAnswer(): QuestionAnswer
    fun isValid(): Boolean
    fun setAnswer(questionAnswer: QuestionAnswer)

    /** "1/3": the question's number of all. */
    fun setNumber(order: Int, total: Int) {
        // Order 2 with total 5 shows "2/5".
        numberView.text = "$order/$total"
    }

    fun setQuestion(title: String?) {
        questionView.text = title
    }

    fun markInvalid() = showError()
}
