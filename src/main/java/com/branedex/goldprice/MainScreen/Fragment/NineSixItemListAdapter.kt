/*
 * Binds each GoldPriceModel to one inflated item_goldprice row in a RecyclerView. Each row gets a
 * provider icon and name from the gold code, the buy and sell prices, a time cut from UpdateTime
 * by fixed character offsets, and the sell minus buy difference. The list is read once at
 * construction and never updated afterwards.
 */
package com.branedex.goldprice.MainScreen.Fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.branedex.goldprice.Models.GoldPriceModel
import com.branedex.goldprice.R

import kotlinx.android.synthetic.main.item_goldprice.view.*

class NineSixItemListAdapter(var _dashItemList: List<GoldPriceModel>) :
    RecyclerView.Adapter<NineSixItemListAdapter.ViewHolder>() {
    // Read once from the constructor argument, so assigning a new list to _dashItemList later does
    // not change the rows shown.
    private var dashItem: List<GoldPriceModel> = _dashItemList

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_goldprice, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dashItem.size
    }

    // The branches run in order and the first code substring that matches wins. A code that
    // matches none leaves the icon and provider name from whatever item the recycled view showed
    // before.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //Set Brand Icons and name
        if (dashItem[position].goldcode.contains("ASS")) {
            holder.itemView.imgGoldBrand.setImageResource(R.drawable.icon_ass)
            holder.itemView.tvGoldPriceProvider.text = "สมาคมค้าทองคำ"
        } else if (dashItem[position].goldcode.contains("Chin")) {
            holder.itemView.imgGoldBrand.setImageResource(R.drawable.icon_chinhuaheng)
            holder.itemView.tvGoldPriceProvider.text = "จินฮั่วเฮง"
        } else if (dashItem[position].goldcode.contains("GT")) {
            holder.itemView.imgGoldBrand.setImageResource(R.drawable.icon_gt)
            holder.itemView.tvGoldPriceProvider.text = "GT Gold"
        } else if (dashItem[position].goldcode.contains("Ausiris")) {
            holder.itemView.imgGoldBrand.setImageResource(R.drawable.icon_ausiris)
            holder.itemView.tvGoldPriceProvider.text = "ออสสิริส"
        } else if (dashItem[position].goldcode.contains("HSH")) {
            holder.itemView.imgGoldBrand.setImageResource(R.drawable.icon_hsh)
            holder.itemView.tvGoldPriceProvider.text = "ฮั่วเซ่งเฮง"
        } else if (dashItem[position].goldcode.contains("MTS")) {
            holder.itemView.imgGoldBrand.setImageResource(R.drawable.icon_mts)
            holder.itemView.tvGoldPriceProvider.text = "แม่ทองสุก"
        } else if (dashItem[position].goldcode.contains("YLG")) {
            holder.itemView.imgGoldBrand.setImageResource(R.drawable.icon_ylg)
            holder.itemView.tvGoldPriceProvider.text = "YLG"
        }
        //Set Gold Prices
        holder.itemView.tvGoldPriceBuy.text = dashItem[position].buy
        // An empty sell price shows "-" instead of a blank cell.
        holder.itemView.tvGoldPriceSell.text =
            if (dashItem[position].sell == "") "-" else dashItem[position].sell

        //Set Update Time
        holder.itemView.tvLastUpdate.text = dashItem[position].UpdateTime.substring(11, 19)

        //Set diff
        try {
            // Commas are stripped before parsing, e.g. sell "31,050" minus buy "30,950" gives 100.
            // An empty or non-numeric price throws, and the catch shows "-".
            val diff: Int = dashItem[position].sell.replace(",", "").toInt() - dashItem[position].buy.replace(",", "").toInt()

            // The "%,d" format adds grouping separators for the default locale, so 1200 is shown
            // as "1,200".
            holder.itemView.tvDiff.text =  String.format("%,d", diff)
        } catch (Ex:Exception) {
            holder.itemView.tvDiff.text ="-"
        }


    }

}
