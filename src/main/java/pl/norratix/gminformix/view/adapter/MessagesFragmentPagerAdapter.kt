/*
 * Pages through a location's messages, one SingleMessageFragment per message, which
 * FragmentStatePagerAdapter creates on demand from the location's townTerytId and town id plus the
 * message's sender and message ids.
 */
package pl.norratix.gminformix.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.navigation.SingleMessageFragment

class MessagesFragmentPagerAdapter(private val location: RealmLocation, private val messages: List<RealmMessage>, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int = messages.size

    override fun getItem(position: Int): Fragment {
        // senderId and id must be non-null; otherwise the !! throws a NullPointerException.
        return SingleMessageFragment.newInstance(
            location.townTerytId,
            location.town.id,
            messages[position].senderId!!,
            messages[position].id!!
        )
    }
}
