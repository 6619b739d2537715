/*
 * Builds a poll question answered by choosing several options, with one checkbox per option, and
 * caps how many can be checked while the user clicks. The init block inflates the layout, then
 * creates the checkboxes and places them between separators. Each checkbox listener feeds
 * onCheckedChange, which keeps selectedCount in step with the boxes. isValid compares that count
 * with min and max. getAnswer reads the checked indices back, while setAnswer and disable check
 * boxes from a saved answer or from the question's chosen options.
 */
package pl.norratix.gminformix.view.components.message.poll

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import pl.norratix.gminformix.data.model.QuestionAnswer
import pl.norratix.gminformix.data.model.RealmPoll

import norratix.groups_only.R

import unnamed.createSeparator
import unnamed.isOptionChosen
import unnamed.isRequired
import unnamed.optionLabel
import org.jetbrains.anko.padding
import unnamed.startPadding

class MultiChoiceQuestionView(context: Context, poll: RealmPoll, order: Int) : BaseQuestionView(context, poll, order) {

    override val questionView: TextView by lazy { findViewById<TextView>(R.id.question_text) }

    override val requiredLabel: TextView by lazy { findViewById<TextView>(R.id.required_label) }

    override val numberView: TextView by lazy { findViewById<TextView>(R.id.question_number) }

    private val optionsContainer: ViewGroup by lazy { findViewById<ViewGroup>(R.id.options_container) }

    private val optionPadding by lazy { resources.getDimensionPixelSize(R.dimen.box_padding) }

    /**
     * Counts the boxes currently checked; it changes only through onCheckedChange, including when
     * boxes are checked from code.
     */
    private var selectedCount = 0
    /**
     * Without a limit from the question, max falls back to the number of options and min to 0.
     */
    private val max: Int = question.max ?: question.options.size
    private val min: Int = question.min ?: 0
    private var checkboxes: Array<CheckBox>

    init {
        // The layout must be inflated first, because optionsContainer is looked up lazily in it.
        LinearLayout.inflate(context, R.layout.view_question_multi_choice, this)

        val boxes = Array(question.options.size) { createCheckbox(it) }

        // A separator goes before every option and after the last one
        for (box in boxes) {
            optionsContainer.addView(createSeparator())
            optionsContainer.addView(box)
        }

        checkboxes = boxes

        optionsContainer.addView(createSeparator())
        // Runs only once every option row and separator is in place.
        init()
    }

    override fun disable() {
        checkboxes.forEachIndexed { index, box ->
            if (question.isOptionChosen(index)) {
                box.isChecked = true
            }

            box.isEnabled = false
            box.isClickable = false
        }
    }

    override fun getAnswer(): QuestionAnswer {
        // Keeps the positions of checked boxes in option order; for example, with boxes 0 and 2
        // checked out of 3 the result is [0, 2], and with nothing checked it is empty.
        val chosen = checkboxes
            .mapIndexed { index, box -> if (box.isChecked) index else -1 }
            .filter { it != -1 }
            .toTypedArray()

        return QuestionAnswer(question.question_id!!, getOrder(), null, chosen)
    }

    override fun isValid(): Boolean =
        if (question.isRequired()) min <= selectedCount && max >= selectedCount else true

    override fun setAnswer(questionAnswer: QuestionAnswer) {
        // Each chosen index is used directly as an array position, so it must be below the option
        // count or the access throws; checking a box this way also fires its listener.
        questionAnswer.chosen?.forEach {
            checkboxes[it].isChecked = true
        }
    }

    /**
     * Builds a full-width row showing the label of the option at position, and routes its check
     * changes to onCheckedChange.
     */
    private fun createCheckbox(position: Int): CheckBox {
        val compoundButton = CheckBox(ctx)
        compoundButton.layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        compoundButton.padding = optionPadding
        compoundButton.text = question.optionLabel(position)
        compoundButton.setButtonDrawable(R.drawable.poll_checkbox)
        compoundButton.startPadding = optionPadding

        compoundButton.setOnCheckedChangeListener { _, checked ->
            onCheckedChange(compoundButton, checked)
        }

        return compoundButton
    }

    private fun onCheckedChange(checkBox: CheckBox, checked: Boolean) {
        if (checked) {
            // A selection past the maximum is undone
            if (selectedCount == max) {
                checkBox.isChecked = false
            } else {
                selectedCount++
            }
        } else if (!checked) {
            selectedCount--
        }

    }
}
