/*
 * read opens and closes its own default Realm for each lookup, so the poll and consents are copied
 * out with copyFromRealm and used detached. consents maps each asked consent id to whether it is
 * accepted: attach resets every entry to false, updateConsent flips entries, and the send button
 * follows whether all are true. sendPoll posts the answers with the accepted ids, stores the
 * consent flags in preferences, marks the stored poll sent with its answers and renders a fresh
 * copy. detach only drops the view, and view updates are skipped while it is null.
 */
package pl.norratix.gminformix.presenter

import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import pl.norratix.gminformix.data.model.PollAnswers
import pl.norratix.gminformix.data.model.RealmConsent
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmPoll
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.answerString
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.view.PollView
import pl.norratix.gminformix.view.components.message.poll.ConsentAnswer
import pl.norratix.gminformix.view.components.message.poll.QuestionContainer
import unnamed.AppPreferences

/**
 * The poll of a sender's message. It can be sent once every question is valid and every consent it
 * asks for is given; the answers go to the server and the poll is stored as sent, with them, and the
 * consents given are kept for the groups that ask for them.
 */
class PollPresenter(private val api: Api, private val sender: RealmSender, private val messageId: String) : Presenter<PollView> {

    override var view: PollView? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val consents = mutableMapOf<Int, Boolean>()

    /**
     * use closes the instance even when block throws, so block must not return live Realm objects.
     */
    private fun <T> read(block: (Realm) -> T): T = Realm.getDefaultInstance().use(block)

    /**
     * The poll is reached through the message's pollId; the result is null when either the message
     * or its poll is not stored.
     */
    private fun poll(realm: Realm): RealmPoll? = realm.where<RealmMessage>().equalTo("id", messageId).findFirst()?.pollId
        ?.let { realm.where<RealmPoll>().equalTo("poll_id", it).findFirst() }

    fun attach(view: PollView) {
        attachView(view)
        // With no stored poll, the view stays attached but empty.
        val poll = read { realm -> poll(realm)?.let { realm.copyFromRealm(it) } } ?: return
        view.showTitle(sender.name ?: "")
        view.renderPoll(poll)
        val asked = read { realm ->
            poll.consents.mapNotNull { id -> realm.where<RealmConsent>().equalTo("id", id.value.toInt()).findFirst()?.let { realm.copyFromRealm(it) } }
        }
        consents.clear()
        asked.forEach {
            consents[it.id] = false
            if (!poll.isSent) view.addConsent(it)
        }
        // A poll asking no consents enables the button at once, because all over an empty map is
        // true; a poll already sent leaves it disabled.
        view.isSentButtonEnabled = !poll.isSent && consents.values.all { it }
    }

    fun detach() = detachView()

    fun updateConsent(answer: ConsentAnswer) {
        consents[answer.consentId] = answer.accepted
        view?.isSentButtonEnabled = consents.values.all { it }
    }

    fun sendPoll(container: QuestionContainer) {
        if (!container.validate()) {
            view?.showErrors()
            return
        }
        // The poll id is read again here rather than kept from attach.
        val pollId = read { poll(it)?.poll_id } ?: return
        // Taken on the main thread before launching, so later edits in the container do not change
        // what is sent.
        val answers = container.getAnswers().toList()
        view?.isLoadingShown = true
        view?.isSentButtonEnabled = false
        scope.launch {
            try {
                // Only ids set to true are sent; e.g. {3: true, 5: false} sends [3].
                val accepted = consents.filterValues { it }.keys.toList()
                api.sendPollAsync(pollId, PollAnswers(answers, accepted)).await()
                // Kept where ConsentChecker reads them, for the groups that ask for these consents.
                accepted.forEach { AppPreferences.instance.putInt("consent_$it", 1) }
                val sent = read { realm ->
                    realm.executeTransaction {
                        poll(it)?.apply {
                            isSent = true
                            // Answers are matched to questions by question id; a question with no
                            // answer keeps its stored one.
                            questions.forEach { question -> answers.firstOrNull { a -> a.questionId == question.question_id }?.let { a -> question.answer = a.answerString() } }
                        }
                    }
                    // Read after the transaction commits, so the rendered copy carries isSent and
                    // the answers.
                    poll(realm)?.let { realm.copyFromRealm(it) }
                }
                view?.isConnectionErrorShown = false
                sent?.let { view?.renderPoll(it) }
            } catch (e: Exception) {
                view?.isConnectionErrorShown = true
                // Re-enabled so the user can try again; finally clears the loading flag in either
                // case.
                view?.isSentButtonEnabled = true
            } finally {
                view?.isLoadingShown = false
            }
        }
    }
}
