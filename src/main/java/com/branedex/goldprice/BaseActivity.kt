/*
 * Base for screens that need a blocking loading dialog, a toolbar used as the action bar, and
 * themed alert dialogs. A file-level extension also reformats timestamp strings.
 */
package com.branedex.goldprice

import android.app.ProgressDialog
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import java.text.SimpleDateFormat

open class BaseActivity : AppCompatActivity() {

    private lateinit var loadingDialog: ProgressDialog

    fun hideLoading() {
        // Must follow showLoading, because dismissing before loadingDialog is set throws
        // UninitializedPropertyAccessException.
        loadingDialog.dismiss()
    }

    fun showLoading() {
        // Each call makes a new dialog and keeps only the latest, so hideLoading dismisses just
        // that one.
        loadingDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, false)
    }

    fun setToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
    }

    fun showAlertMessage(message: String) {
        val builder = AlertDialog.Builder(this, R.style.CustomDialogTheme)
        // The neutral button adds no action of its own, so pressing it only closes the dialog.
        builder
            .setTitle(R.string.login_msg_title)
            .setMessage(message)
            .setNeutralButton(getString(R.string.btn_ok)) { _, _ ->

            }.create().show()
    }

    fun showAlertConfirm(message: String) {
        // OK closes the current activity through finish, while the negative button only closes the
        // dialog.
        AlertDialog.Builder(this, R.style.CustomDialogTheme)
            .setTitle(R.string.login_msg_title)
            .setMessage(message)
            .setNeutralButton(getString(R.string.btn_ok)) { _, _ ->
                finish()
            }
            .setNegativeButton("ยกเลิก") { _, _ -> }
            .create().show()
    }

}

fun String.convertJsonDateTime(): String {
    val dbDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val dtDate = dbDateFormat.parse(this)
    val showFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
    // Reorders "yyyy-MM-dd HH:mm:ss" text into day-month-year order and leaves the time unchanged;
    // text in any other shape makes parse throw ParseException.
    return showFormat.format(dtDate!!)
}
