/*
 * Helpers for poll question views: decoding the server's question type and reading a question's
 * required flag, options and stored answer. They also build option separators, paddings and
 * margins, and provide function values bound to a question view that look up its question, child
 * views and padding.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import norratix.groups_only.R
import pl.norratix.gminformix.data.model.RealmQuestion
import pl.norratix.gminformix.view.components.message.poll.BaseQuestionView
import pl.norratix.gminformix.view.components.message.poll.SingleChoiceQuestionView

/** A poll question's kind, as the server codes it: 0 open, 1 single choice, 2 multiple choice. */
enum class QuestionType {
    OPEN, SINGLE_CHOICE, MULTI_CHOICE;

    companion object {
        /**
         * Unknown codes fall back to OPEN, for example 3 or -1.
         */
        fun fromType(type: Int): QuestionType = when (type) {
            1 -> SINGLE_CHOICE
            2 -> MULTI_CHOICE
            else -> OPEN
        }
    }
}

/**
 * Only the value 1 counts as required.
 */
fun RealmQuestion.isRequired(): Boolean = required == 1

/** A choice question with no options to choose from. */
fun RealmQuestion.isInvalid(): Boolean = QuestionType.fromType(type) != QuestionType.OPEN && options.isEmpty()

/** The stored answer of a choice question is its chosen options' indices, joined by ";". */
fun RealmQuestion.isOptionChosen(index: Int): Boolean = answer?.split(';')?.contains(index.toString()) ?: false

/**
 * The index must lie within options, or this throws.
 */
fun RealmQuestion.optionLabel(index: Int): String = options[index].value

/** A thin line between a question's options. */
fun View.createSeparator(): View = View(context).apply {
    // Full width and 1 pixel high.
    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
    setBackgroundColor(ContextCompat.getColor(context, R.color.divider))
}

/**
 * Setting it keeps top, end and bottom; start follows the layout direction, so it is the left side
 * in left-to-right layouts.
 */
var View.startPadding: Int
    get() = paddingStart
    set(value) = setPaddingRelative(value, paddingTop, paddingEnd, paddingBottom)

/**
 * Replaces the view's layout params with full width, wrapped height and margins only at the sides;
 * these are LinearLayout params, so the view belongs in a LinearLayout.
 */
fun setItemMargin(view: View, margin: Int) {
    view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        .apply { setMargins(margin, 0, margin, 0) }
}

/** Whether the question has an answer stored (a sent poll's). */
class AnsweredInitializer(private val view: BaseQuestionView) : () -> Boolean {
    /**
     * An empty answer counts the same as none.
     */
    override fun invoke() = !view.question.answer.isNullOrEmpty()
}

/** The question of the view's poll with the view's order. */
class QuestionInitializer(private val view: BaseQuestionView) : () -> RealmQuestion {
    /**
     * first throws if no question has the view's order, and takes the earliest one if several do.
     */
    override fun invoke() = view.poll.questions.first { it.order == view.getOrder() }
}

/**
 * Like the finders below, this looks the child view up again on every call rather than keeping it.
 */
class QuestionViewInitializer(private val view: SingleChoiceQuestionView) : () -> TextView {
    override fun invoke(): TextView = view.findViewById(R.id.question_text)
}

class RequiredLabelInitializer(private val view: SingleChoiceQuestionView) : () -> TextView {
    override fun invoke(): TextView = view.findViewById(R.id.required_label)
}

class NumberViewInitializer(private val view: SingleChoiceQuestionView) : () -> TextView {
    override fun invoke(): TextView = view.findViewById(R.id.question_number)
}

class OptionsContainerInitializer(private val view: SingleChoiceQuestionView) : () -> ViewGroup {
    override fun invoke(): ViewGroup = view.findViewById(R.id.options_container)
}

class OptionPaddingInitializer(private val view: SingleChoiceQuestionView) : () -> Int {
    /**
     * Converted to whole pixels for the current screen density.
     */
    override fun invoke() = view.resources.getDimensionPixelSize(R.dimen.box_padding)
}
