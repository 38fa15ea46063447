/*
 * Callback contract reporting that the item at a given position was dismissed.
 */
package com.branedex.goldprice.MainScreen.Fragment

public interface  CustomItemTouchHelperListener{
    fun onItemDismiss(position: Int)
}
