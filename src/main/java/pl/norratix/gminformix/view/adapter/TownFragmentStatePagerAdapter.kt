/*
 * Supplies a view pager with one TownPageFragment per location and rebuilds its pages when the
 * Realm results change. The change listener calls notifyDataSetChanged, and because
 * getItemPosition returns POSITION_NONE, the pager drops and recreates every page on each change.
 * resume and pause attach and detach that listener, and both casts need locations to be
 * RealmResults.
 */
package pl.norratix.gminformix.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import io.realm.RealmChangeListener
import io.realm.RealmResults

import org.jetbrains.anko.AnkoLogger

import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.navigation.TownPageFragment

class TownFragmentStatePagerAdapter(fm: FragmentManager, private val locations: List<@JvmSuppressWildcards RealmLocation>) : FragmentStatePagerAdapter(fm), AnkoLogger {

    private val listener = object : RealmChangeListener<RealmResults<RealmLocation>> {
        override fun onChange(t: RealmResults<RealmLocation>) {
            notifyDataSetChanged()
        }
    }

    override fun getCount(): Int = locations.size

    override fun getItem(position: Int): Fragment {
        return TownPageFragment.instance(locations[position].townTerytId, locations[position].town.id, position)
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun pause() {
        (locations as RealmResults<RealmLocation>).removeChangeListener(listener)
    }

    fun resume() {
        (locations as RealmResults<RealmLocation>).addChangeListener(listener)
    }
}
