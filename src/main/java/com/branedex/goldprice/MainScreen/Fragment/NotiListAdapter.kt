/*
 * Shows stored notifications in a RecyclerView, choosing an icon by notification type and filling
 * in subject, description and time, and passes a tapped row's position to the listener. A swipe
 * arrives through onItemDismiss, which deletes the row from the database by its id, asks the
 * fragment to rebind, then drops the item from the local list. The list is held by reference, so
 * the adapter and its caller share the same MutableList.
 */
package com.branedex.goldprice.MainScreen.Fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.branedex.goldprice.R
import com.branedex.goldprice.Room.NotiDB
import com.branedex.goldprice.Room.NotiModel
import kotlinx.android.synthetic.main.item_notification.view.*

class NotiListAdapter (var _context: Context, _notiList: MutableList<NotiModel>, var listener: onNotiListClickListener, var notiFragment: NotiFragment) : RecyclerView.Adapter<NotiListAdapter.ViewHolder>(), CustomItemTouchHelperListener  {

    private val list = _notiList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_notification,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only "GoldPrice" and "GoldNews" set an icon; any other type leaves the image as it was.
        if (list.get(position).notiType == "GoldPrice"){
            holder.itemView.imgNotiType.setImageResource(R.drawable.ic_alert_red_24dp)
        }else if(list.get(position).notiType == "GoldNews"){
            holder.itemView.imgNotiType.setImageResource(R.drawable.ic_news_black_24dp)
        }
        holder.itemView.tvNotiHeader.setText(list.get(position).notiSubject)
        holder.itemView.tvNotiInfo.setText(list.get(position).notiDesc)
        holder.itemView.tvNotiDate.setText(list.get(position).notiTime)

        holder.itemView.setOnClickListener {
            // The position captured when this row was bound is what reaches the listener.
            listener.GoToNotiDetail(position)
        }
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onItemDismiss(position: Int) {
        try{
            // An exception from the delete or the rebind is swallowed, and the local removal below
            // still runs.
            NotiDB.getInstance(_context.applicationContext).notiDao.DeleteRowById(list.get(position).id)
            notiFragment.BindDataToRecycler()
        }catch (ex: Exception){}

        list.removeAt(position)
        /**
         * notifyItemRemoved lets the RecyclerView animate just this row.
         */
        notifyItemRemoved(position)
    }
}
