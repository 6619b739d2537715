/*
 * Provides the base for one poll question view. It keeps the poll, the question's position, and
 * lazily derived question and answered state. It switches the required label and the number
 * between error and normal styling. init numbers the question against the poll's question count,
 * marks an invalid question, sets the title and calls the subclass's disable once the poll is
 * sent.
 */
package pl.norratix.gminformix.view.components.message.poll

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import pl.norratix.gminformix.data.model.RealmPoll
import pl.norratix.gminformix.data.model.RealmQuestion
import norratix.groups_only.R
import unnamed.AnsweredInitializer
import unnamed.QuestionInitializer
import pl.norratix.gminformix.utils.extensions.getColorCompat as color
import unnamed.isInvalid

abstract
class BaseQuestionView(
  context: Context,
  internal val poll: RealmPoll,
  private val order: Int
) : LinearLayout(context), QuestionView {

  val isAnswered: Boolean by lazy(AnsweredInitializer(this))

  val question: RealmQuestion by lazy(QuestionInitializer(this))

  /**
   * This is read eagerly at construction, so a null poll_id makes construction throw.
   */
  val pollId =
    poll.poll_id!!

  override
  val ctx: Context get() = context

  override
  fun render(): View = this

  override
  fun showError() {
    requiredLabel.setTextColor(context.color(R.color.main_red))
    requiredLabel.setTypeface(null, Typeface.BOLD)

    numberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.alert, 0)
    numberView.setTextColor(context.color(R.color.main_red))
  }

  override
  fun dismissError() {

    // This undoes each change made by showError.
    requiredLabel.setTextColor(context.color(R.color.main_red_light))
    requiredLabel.setTypeface(null, Typeface.NORMAL)

    numberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    numberView.setTextColor(context.color(R.color.text_dark))
  }

  fun getOrder(): Int = order

  // Fills in number and title; a sent poll can no longer be answered
  fun init() {
    with(poll) {

      // For example, the third question of a five-question poll with order 3 passes (3, 5).
      setNumber(order, questions.count())
      question.let {
        if (it.isInvalid()) markInvalid()
        setQuestion(it.title)
      }
      // Subclasses decide what disabling means for their own answer inputs.
      if (isSent) disable()
    }
  }

  override
  /**
   * This stays 0 until the view has been laid out.
   */
  val viewHeight: Int get() = height

  abstract
  fun disable()

}
