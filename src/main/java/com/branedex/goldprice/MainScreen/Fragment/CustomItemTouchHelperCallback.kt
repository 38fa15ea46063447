/*
 * Connects RecyclerView swipe gestures to a listener. ItemTouchHelper asks getMovementFlags which
 * moves to allow, and onMove never accepts a drag. Each finished swipe goes to onSwiped, which
 * passes only the row's adapter position on.
 */
package com.branedex.goldprice.MainScreen.Fragment

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows are swiped either way to be dismissed through the listener; they are never dragged.
 */
class CustomItemTouchHelperCallback(var listener: CustomItemTouchHelperListener, var context: Context) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Zero drag flags turn dragging off; START and END allow a swipe either way, in either
        // layout direction.
        return makeMovementFlags(0, ItemTouchHelper.START or ItemTouchHelper.END)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Only the position is handed over, so removing the row from the data and from the adapter
        // is the listener's job.
        listener.onItemDismiss(viewHolder.adapterPosition)
    }
}
