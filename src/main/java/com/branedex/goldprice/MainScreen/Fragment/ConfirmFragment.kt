package com.branedex.goldprice.MainScreen.Fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.branedex.goldprice.R
import com.branedex.goldprice.Room.NotiDB

/**
 * These are private to this file, so the same names in sibling files do not clash.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Asks before NotiFragment's delete-all. Confirming empties the stored notifications and lets
 * notiFragment rebind its list; cancelling only closes the dialog.
 */
class ConfirmFragment(notiFragment: NotiFragment? = null) : DialogFragment() {
    // Null when the fragment manager recreated this dialog; the recreated list is then found by its
    // tag.
    var notiFragment: NotiFragment? = notiFragment

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity!!, R.style.CustomDialogTheme)
            .setTitle(R.string.login_msg_title)
            .setMessage("ต้องการลบการแจ้งเตือนทั้งหมดหรือไม่?")
            .setPositiveButton("ยืนยัน") { _, _ ->
                NotiDB.getInstance(activity!!.applicationContext).notiDao.DeleteAll()
                (notiFragment ?: parentFragmentManager.findFragmentByTag("ShowNotiFragment") as NotiFragment?)?.OnDeleteAll()
            }
            .setNegativeButton("ยกเลิก") { _, _ -> }
            .create()
    }
}
