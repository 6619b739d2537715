/*
 * Contract for the voting screen: it lists each sender with its vote, if any, and schedules votes
 * by sender id.
 */
package pl.norratix.gminformix.view

import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.RealmVote

interface VoteForSenderView {
    fun scheduleVote(senderId: String)
    fun refreshData(data: List<Pair<RealmSender, RealmVote?>>)
}
