/*
 * String constants that name the poll table and its fields.
 */
package pl.norratix.gminformix.data.model

object PollContract {
    const val TABLE_NAME = "RealmPoll"

    /**
     * POLL_ID is spelled "poll_id" in snake case, unlike the camelCase names around it.
     */
    const val POLL_ID = "poll_id"
    const val TITLE = "title"
    const val EXPIRES = "expires"
    const val IS_SENT = "isSent"
    const val DESCRIPTION = "description"
    const val QUESTIONS = "questions"
    const val CONSENTS = "consents"
}
