/*
 * Orders senders with selected ones first, then by ascending order, then by name.
 */
package pl.norratix.gminformix.view.adapter

import pl.norratix.gminformix.data.model.RealmSender

internal class SenderComparator : Comparator<RealmSender> {

    override fun compare(lhs: RealmSender?, rhs: RealmSender?): Int {
        // compare hasSelected
        if (lhs?.hasSelected != rhs?.hasSelected)
            // True outranks false, so a positive result puts a selected rhs ahead of lhs.
            return rhs?.hasSelected?.compareTo(lhs?.hasSelected ?: false) ?: 0

        // compare order
        if (lhs?.order != rhs?.order)
            return lhs?.order?.compareTo(rhs?.order ?: 0) ?: 0

        // compare name
        return lhs?.name?.compareTo(rhs?.name ?: "") ?: 0
    }

}
