/*
 * Binds a station's air-quality factors to FactorView rows built in code. setData swaps the list
 * and redraws every row. itemClick sets the one tap handler that every row uses.
 */
package pl.norratix.gminformix.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.realm.RealmList
import pl.norratix.gminformix.data.AirQualityItem
import pl.norratix.gminformix.view.components.FactorView

/**
 * A station's factors, each a gauge in its level's colour that fills as it is shown; a tap on one
 * hands its item on.
 */
class AirQualityFactorAdapter : RecyclerView.Adapter<AirQualityFactorAdapter.ViewHolder>() {

    private var data: List<AirQualityItem> = emptyList()
    private var onClick: (AirQualityItem) -> Unit = {}

    /**
     * Takes a RealmList but keeps it only as a List, so rows read whatever that list holds when
     * they are bound.
     */
    fun setData(data: RealmList<AirQualityItem>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun itemClick(func: (AirQualityItem) -> Unit) {
        onClick = func
    }

    class ViewHolder(val factorView: FactorView) : RecyclerView.ViewHolder(factorView)

    override fun getItemCount() = data.size

    /**
     * No layout file is used: each row is a FactorView made here, as wide as the list and as tall
     * as its content.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(FactorView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.factorView.apply {
            factorName = item.factor.fullName(context)
            value = item.value
            color = item.statusColor
            setOnClickListener { onClick(item) }
            // FactorView is passed as its own Runnable, so its run() comes after this bind, once
            // name, value and colour are set.
            post(this)
        }
    }
}
