/*
 * Receives push messages and keeps a running message count in preferences. Each new notification
 * is stored in the Room table, the table is trimmed to a size limit, and the message is then shown
 * as a system notification that opens the main screen. In onMessageReceived the storage steps
 * share one try block, so a failure there skips only storing and trimming. The display step still
 * runs whenever a notification payload exists. A message without a notification payload fails at
 * the first !! and is neither stored nor shown. onNewToken keeps the latest token in GlobalObject.
 */
package com.branedex.goldprice.FirebaseMsgService

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.branedex.goldprice.API_Engine.Helper
import com.branedex.goldprice.MainScreen.MainScreenActivity
import com.branedex.goldprice.Models.GlobalObject
import com.branedex.goldprice.R
import com.branedex.goldprice.Room.NotiDB
import com.branedex.goldprice.Room.NotiModel
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Calendar

class FirebaseMsgService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }

    var NOTIFICATION_CHANNEL_ID = "com.branedex.goldprice"
    val NOTIFICATION_ID = 100

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }

        try {
            var pref_count = Helper.GetPreference(applicationContext, "NotiCount")
            // The count rises by one on each message, from 1 when nothing is stored yet.
            var noticount = if (pref_count.isNotEmpty()) pref_count.toInt() + 1 else 1
            // The count rises before the duplicate check, so repeated messages are counted even
            // when they are not stored. A stored value that is not a number makes toInt throw,
            // which skips the rest of this block.
            Helper.SetPreference(applicationContext, "NotiCount", noticount.toString())

            // A topic sender such as "/topics/news" becomes "news"; a sender without that prefix
            // is kept whole.
            val topicName = remoteMessage.from.toString().replace("/topics/", "")
            val notiTitle = remoteMessage.notification!!.title
            val notiBody = remoteMessage.notification!!.body
            val notiTime = Helper.DateToString(Calendar.getInstance().time, "yyyy/MM/dd HH:mm:ss")
            // notiDay holds only the date, so the duplicate check below matches messages from the
            // same calendar day.
            val notiDay = Helper.DateToString(Calendar.getInstance().time, "yyyy/MM/dd")

            val notiModel = NotiModel(
                0, topicName, notiTitle, notiBody, notiTime, notiDay
            )

            // Inserts only when no stored row matches this message's day, subject and type.
            if (NotiDB.getInstance(this).notiDao.CheckDup(
                    notiModel.notiDay!!, notiModel.notiSubject!!, notiModel.notiType!!
                ).isEmpty()
            ) {
                NotiDB.getInstance(this).notiDao.InsertNew(notiModel)
            }

            // Drop the oldest record once the stored count exceeds the limit
            if (NotiDB.getInstance(this).notiDao.GetAll().size > GlobalObject.maxNotiRecord) {
                // Only one row is removed per message. Since at most one row is added per message,
                // this holds the table at the limit once it reaches it.
                val first = NotiDB.getInstance(this).notiDao.GetFirst()
                NotiDB.getInstance(this).notiDao.DeleteRowById(first[0].id)
            }
        } catch (e: Exception) {

        }


        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
            sendNotification(remoteMessage.notification!!.body, remoteMessage.notification!!.title)
        }

    }

    /**
     * Called when the FCM registration token is updated.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")

        // Kept in GlobalObject for other code to read; nothing here writes it to preferences.
        GlobalObject.fireBaseToken = token.toString()

        sendRegistrationToServer(token)
    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * Logs the new registration token.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String?) {
        Log.d(TAG, "sendRegistrationTokenToServer($token)")
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String?, title: String?) {
        val intent = Intent(this, MainScreenActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets the pending intent fire only once. CLEAR_TOP removes any activities
        // above an existing MainScreenActivity in the task.
        val pendingIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        val channelId = NOTIFICATION_CHANNEL_ID
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.icon)
            .setContentTitle(title ?: "")
            .setContentText(messageBody ?: "")
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Creating a channel whose id already exists does not add a second one, so this step
            // can run on every message.
            notificationManager.createNotificationChannel(channel)
        }

        // Every notification uses id 0 with no tag, so each new one replaces the one still
        // showing.
        notificationManager.notify(0, notificationBuilder.build())
    }
}
