/*
 * String constants that name the question table and its fields.
 */
package pl.norratix.gminformix.data.model

object QuestionContract {
    const val TABLE_NAME = "RealmQuestion"

    const val TITLE = "title"
    const val TYPE = "type"
    const val REQUIRED = "required"
    const val MIN = "min"
    const val MAX = "max"
    const val ANSWER = "answer"
    const val OPTIONS = "options"
    /**
     * QUESTION_ID is spelled "question_id" in snake case, while the other names here are single
     * words.
     */
    const val QUESTION_ID = "question_id"
    const val ORDER = "order"
}
