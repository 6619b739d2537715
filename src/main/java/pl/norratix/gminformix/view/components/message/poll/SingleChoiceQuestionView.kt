/*
 * Shows a poll question as a vertical radio group with one button per option, and reports the
 * picked option as its answer. The constructor builds the buttons into a RadioGroup inside
 * optionsContainer, then calls init(). The group's listener keeps selectedOption in step with the
 * checked button. getAnswer and isValid read that field, setAnswer checks a button by index, and
 * disable checks the options the question marks as chosen before locking every button.
 */
package pl.norratix.gminformix.view.components.message.poll

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import pl.norratix.gminformix.data.model.QuestionAnswer
import pl.norratix.gminformix.data.model.RealmPoll

import norratix.groups_only.R

import unnamed.NumberViewInitializer
import unnamed.OptionPaddingInitializer
import unnamed.OptionsContainerInitializer
import unnamed.QuestionViewInitializer
import unnamed.RequiredLabelInitializer
import org.jetbrains.anko.padding
import pl.norratix.gminformix.utils.extensions.dpToPx
import unnamed.createSeparator
import unnamed.isOptionChosen
import unnamed.isRequired
import unnamed.optionLabel
import unnamed.setItemMargin

class SingleChoiceQuestionView : BaseQuestionView
{
	override val questionView: TextView by lazy(QuestionViewInitializer(this))
	override val requiredLabel: TextView by lazy(RequiredLabelInitializer(this))
	override val numberView: TextView by lazy(NumberViewInitializer(this))
	val optionsContainer: ViewGroup by lazy(OptionsContainerInitializer(this))
	// Holds the index of the checked option, or -1 while none is checked; only the group's change
	// listener writes it.
	private var selectedOption: Int = unselectedValue
	private val optionPadding by lazy(OptionPaddingInitializer(this))
	private var buttons: Array<out RadioButton>? = null
	companion object
	{
		private val unselectedValue = -1
	}

	constructor(context: Context, poll: RealmPoll, order: Int) : super(context, poll, order)
	{
		LinearLayout.inflate(context, R.layout.view_question_single_choice, this)

		val radioGroup = RadioGroup(ctx)
		radioGroup.orientation = RadioGroup.VERTICAL

		// Button ids equal option indexes, so optionId here is the option index.
		val onCheckedListener = { rg: RadioGroup, optionId: Int -> selectedOption = optionId }

		radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener
		{
			override fun onCheckedChanged(radioGroup: RadioGroup, optionId: Int)
			{
				onCheckedListener(radioGroup, optionId)
			}
		})

		// The array index, the button id and the option index are the same number, and setAnswer
		// and disable rely on that.
		buttons = Array(question.options.size)
			{
				index ->
				(createRadioButton(index, radioGroup))
			}
		// A separator comes before each button, so this one closes the list: with two options the
		// group holds separator, button 0, separator, button 1, separator.
		radioGroup.addView(createSeparator())
		optionsContainer.addView(radioGroup)

		init()
	}

	override fun disable()
	{
		buttons?.let()
			{
				var iteration = 0
				for (button: RadioButton in it)
				{
					if (question.isOptionChosen(iteration))
						button.isChecked = true

					button.isEnabled = false
					button.isClickable = false
					iteration++
				}
			}
	}

	override fun getAnswer(): QuestionAnswer
	{
		// The chosen array always holds exactly one entry, and it is [-1] when nothing was picked.
		return QuestionAnswer(question.question_id!!, getOrder(), null, arrayOf(selectedOption))
	}

	override fun isValid(): Boolean
	{
		// Passes when the question is not required or an option has been picked.
		return !question.isRequired() or (selectedOption != unselectedValue)
	}

	override fun setAnswer(questionAnswer: QuestionAnswer)
	{
		// Only the first chosen entry is used. A value of -1 leaves every button unchecked, and
		// any other value is used directly as an index into buttons.
		if (questionAnswer.chosen!![0] != unselectedValue)
			buttons?.get(questionAnswer.chosen!![0])
				?.isChecked = true
	}

	fun createRadioButton(index: Int, radioGroup: RadioGroup): RadioButton
	{
		val radioButton = RadioButton(ctx)
		radioButton.padding = optionPadding
		setItemMargin(radioButton, radioButton.context.dpToPx(12))
		radioButton.text = question.optionLabel(index)
		// The id is the option index, so the group reports that index to the change listener.
		radioButton.id = index

		radioButton.setButtonDrawable(R.drawable.poll_radio_button)

		radioGroup.addView(radioButton.createSeparator())
		radioGroup.addView(radioButton)

		return radioButton
	}
}
