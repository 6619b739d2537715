package pl.norratix.gminformix.data.model

import com.google.gson.annotations.SerializedName

/** A poll as the server gives it, with the texts of the consents it asks for. */
class PollResponse(val poll: RealmPoll? = null, val consents: List<RealmConsent> = emptyList())

/** The user's answers to a poll and the ids of the consents given. */
class PollAnswers(val answers: List<QuestionAnswer>, val consents: List<Int>)

/** A question's answer: its text, or the chosen options' indices. */
class QuestionAnswer(
    @SerializedName("question_id") val questionId: String,
    val order: Int,
    val text: String? = null,
    val chosen: Array<Int>? = null
)

/** A text the user writes to a sender. */
class ChatMessage(val content: String)

/** A file the user sends to a sender, its bytes in Base64; type is an AttachmentType code. */
class ChatAttachment(val name: String, val type: Int, val data: String)
