/*
 * Shows notification toggles for waste bins and additional items in a list split by header rows,
 * using the header, item and additional-item layouts. The construction block gets the adapter as
 * receiver, so callers register the switch callbacks there. When the list binds, each row's class
 * picks how it is filled, and toggling a switch forwards the row's item and its new state to the
 * matching callback, or does nothing if none is set.
 */
package pl.norratix.gminformix.view.adapter.waste

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoLogger
import pl.norratix.gminformix.view.adapter.HeaderedAdapter
import pl.norratix.gok.GokSettings
import pl.norratix.gok.data.Bin
import pl.norratix.gok.data.LegendRowType
import pl.norratix.gok.data.LocationArea
import pl.norratix.gok.data.NotificationSettingsItem
import pl.norratix.gok.data.NotificationSettingsViewModel
import pl.norratix.gok.data.RowTypes
import norratix.groups_only.R

class NotificationSettingsAdapter(_viewModel: NotificationSettingsViewModel, private val wasteSettings: GokSettings, private val locationArea: LocationArea, initializer: NotificationSettingsAdapter.() -> Unit) : HeaderedAdapter(_viewModel, R.layout.item_waste_notification_header, R.layout.item_waste_notification), AnkoLogger
{
	// Declared above the init block, so it is set to null before the initializer runs and a
	// callback registered there is kept.
	private var switchBin : ((Bin, Boolean) -> Unit)? = null
	private var switchAdditionalItem : ((NotificationSettingsItem, Boolean) -> Unit)? = null

	init
	{
		initializer()
	}

	// Items of any other class leave the row unbound.
	override fun bind(item: Any, holder: RecyclerView.ViewHolder)
	{
		// header rows are plain TextViews
		if (item is String) (holder.itemView as TextView).text = item
		else if (item is Bin) bindBin(holder, item)
		else if (item is NotificationSettingsItem) bindNotificationSettingsItem(holder, item)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
	{
		// The raw view type is wrapped and compared by equality; an unmatched type throws.
		val lrt = LegendRowType(viewType)

		return when {
			lrt == RowTypes.Bin.header() -> object : RecyclerView.ViewHolder(inflate(parent, headerLayout)) {}
			lrt == RowTypes.Bin.item() -> object : RecyclerView.ViewHolder(inflate(parent, itemLayout)) {}
			// Additional rows use their own layout, which must still hold the name and
			// notif_switch ids read during binding.
			lrt == NotificationSettingsViewModel.Additional.type() -> object : RecyclerView.ViewHolder(inflate(parent, R.layout.item_waste_notification_additional)) {}
			else -> throw RuntimeException("Unknown view type $viewType")
		}
	}

	fun onSwitchBin(func : (Bin, Boolean) -> Unit)
	{
		// Only one callback is kept; a later call replaces the earlier one.
		switchBin = func
	}

	fun onSwitchAdditionalItem(func : (NotificationSettingsItem, Boolean) -> Unit)
	{
		switchAdditionalItem = func
	}

	private fun bindBin(holder: RecyclerView.ViewHolder, bin: Bin)
	{
		holder.itemView.findViewById<TextView>(R.id.name).text = bin.name()
		holder.itemView.findViewById<SwitchCompat>(R.id.notif_switch).apply {
			// The previous row's listener goes first, so recycling reports no switch of another bin.
			setOnCheckedChangeListener(null)
			isChecked = bin.isChecked()
			setOnCheckedChangeListener { _, isChecked -> switchBin?.invoke(bin, isChecked) }
		}
	}

	private fun bindNotificationSettingsItem(holder: RecyclerView.ViewHolder, item: NotificationSettingsItem)
	{
		holder.itemView.apply {
			findViewById<TextView>(R.id.name).text = item.name()

			findViewById<SwitchCompat>(R.id.notif_switch).apply {
				setOnCheckedChangeListener(null)
				// The state comes from the saved settings for this location area, not from the
				// item alone.
				isChecked = item.isChecked(wasteSettings, locationArea)
				setOnCheckedChangeListener { _, isChecked -> switchAdditionalItem?.invoke(item, isChecked) }
			}
		}
	}
}
