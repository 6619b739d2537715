/*
 * Holds the question views and runs checks across all of them in child order. addQuestion passes
 * each rendered view to addView, which keeps only QuestionView children, so questionViews can cast
 * every child.
 */
package pl.norratix.gminformix.view.components.message.poll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import pl.norratix.gminformix.data.model.QuestionAnswer


class QuestionContainer
@JvmOverloads
constructor(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    fun addQuestion(view: QuestionView) {
        addView(view.render())
    }

    override fun addView(child: View?) {
        if (child is QuestionView) super.addView(child)
    }

    private val questionViews: Array<QuestionView>
        get() = (0 until childCount).map { getChildAt(it) as QuestionView }.toTypedArray()

    fun validate(): Boolean =
            questionViews.all { it.isValid() }

    fun getAnswers(): Array<QuestionAnswer> =
            questionViews.map { it.getAnswer() }.toTypedArray()

    fun showErrors() {
        // Takes one snapshot so that every step below works on the same array.
        val questionViews = questionViews

        // Stays -1 when every question is valid, which skips the loop below.
        val firstInvalidQuestionIndex = questionViews.indexOfFirst { !it.isValid() }

        questionViews.forEach {
            if (it.isValid()) {
                it.dismissError()
            } else {
                it.showError()
            }
        }

        if (firstInvalidQuestionIndex != -1) {
            // Queries the height of each view from the last one down to the first invalid one
            for (i in questionViews.size - 1 downTo firstInvalidQuestionIndex) {
                questionViews[i].viewHeight
            }
        }
    }
}
