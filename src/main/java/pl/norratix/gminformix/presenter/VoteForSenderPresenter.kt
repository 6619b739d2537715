/*
 * Lists the town's inactive senders in order, each paired with its stored RealmVote or null. Every
 * vote change is written in a transaction, and the list is then rebuilt from Realm. Only a vote
 * that is given is handed to the view for scheduling; castVote marks it synced after sending.
 */
package pl.norratix.gminformix.presenter

import io.realm.Realm
import io.realm.kotlin.where
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.RealmVote
import pl.norratix.gminformix.domain.models.TownIds
import pl.norratix.gminformix.view.VoteForSenderView

/**
 * The town's senders not yet active, each with the user's vote. A vote is stored unsynced and
 * sent later by a scheduled task; taking it back is kept here only.
 */
class VoteForSenderPresenter(private val town: TownIds, private val realm: Realm) : Presenter<VoteForSenderView> {

    override var view: VoteForSenderView? = null

    override fun attachView(view: VoteForSenderView) {
        super.attachView(view)
        refresh()
    }

    private fun refresh() {
        val senders = realm.where<RealmSender>().equalTo("townId", town.townId).equalTo("isActive", false).sort("order").findAll()
        view?.refreshData(senders.map { it to realm.where<RealmVote>().equalTo("senderId", it.senderId ?: "").findFirst() })
    }

    fun updateVote(senderId: String, voted: Boolean) {
        // Marked unsynced whether the vote is given or taken back; only giving schedules a send,
        // so a withdrawn vote stays unsynced.
        realm.executeTransaction { it.insertOrUpdateVote(senderId, voted) }
        if (voted) view?.scheduleVote(senderId)
        refresh()
    }

    private fun Realm.insertOrUpdateVote(senderId: String, voted: Boolean) {
        val vote = where<RealmVote>().equalTo("senderId", senderId).findFirst()
            ?: copyToRealm(RealmVote(senderId))
        vote.voted = voted
        vote.synced = false
    }
}
