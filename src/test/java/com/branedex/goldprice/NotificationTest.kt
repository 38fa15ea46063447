/*
 * Covers push messages, the stored notification list, the settings badge, topic subscriptions, and
 * the settings and exit dialogs. Rows live in the Room NotiDB behind dao, emptied before each
 * test, while counters and flags are shared preferences read through Helper. Tests either feed
 * messages straight into FirebaseMsgService or launch MainScreenActivity and drive the settings
 * tab. A settings button opens NotiFragment under the tag ShowNotiFragment, and the swipe
 * callback, ConfirmFragment and row taps then act on that list.
 */
package com.branedex.goldprice

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.branedex.goldprice.API_Engine.Helper
import com.branedex.goldprice.FirebaseMsgService.FirebaseMsgService
import com.branedex.goldprice.MainScreen.Fragment.ConfirmFragment
import com.branedex.goldprice.MainScreen.Fragment.NineSixFragment
import com.branedex.goldprice.MainScreen.Fragment.NotiFragment
import com.branedex.goldprice.MainScreen.Fragment.SettingFragment
import com.branedex.goldprice.MainScreen.MainScreenActivity
import com.branedex.goldprice.Models.GlobalObject
import com.branedex.goldprice.Room.NotiDB
import com.branedex.goldprice.Room.NotiModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val server = ApiServer(prices("ASS965\t40,950\t41,050\t2026-12-17 09:31:04"))
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks NotiDB.getInstance again instead of holding one dao instance.
     */
    private val dao get() = NotiDB.getInstance(app).notiDao

    @Before
    fun emptyStore() {
        // GlobalObject is shared by every test and one test lowers the cap to 2, so each test
        // starts from an empty store and a cap of 30.
        dao.DeleteAll()
        GlobalObject.maxNotiRecord = 30
    }

    @After
    fun stopServer() = server.stop()

    /**
     * A topic message with no data, whose notification body is the title plus " body"; the topic
     * becomes the stored type.
     */
    private fun push(topic: String, title: String) = RemoteMessage("/topics/$topic", mapOf(), RemoteMessage.Notification(title, "$title body"))

    /**
     * Puts a row straight into the store with id 0 and fixed dates, skipping the push path.
     */
    private fun store(type: String, subject: String) =
        dao.InsertNew(NotiModel(0, type, subject, "$subject body", "2026/12/17 09:00:00", "2026/12/17"))

    private fun openSettings(main: MainScreenActivity): View {
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_setting
        idleUntil { main.findViewById<View>(R.id.tvVersion) != null }
        // tvVersion exists only once SettingFragment's view is up; its root view gives access to
        // the whole settings screen.
        return main.findViewById<View>(R.id.tvVersion).rootView
    }

    private fun openList(main: MainScreenActivity): NotiFragment {
        openSettings(main).findViewById<View>(R.id.btnShowNoti).performClick()
        // The list is looked up by tag and counts as open only once its view exists.
        idleUntil { main.supportFragmentManager.findFragmentByTag("ShowNotiFragment")?.view != null }
        return main.supportFragmentManager.findFragmentByTag("ShowNotiFragment") as NotiFragment
    }

    @Test
    fun pushIsCountedStoredOncePerDayTrimmedAndNotified() {
        // With a cap of two, the third distinct stored message pushes the oldest row out.
        GlobalObject.maxNotiRecord = 2
        val service = Robolectric.setupService(FirebaseMsgService::class.java)
        service.onMessageReceived(push("GoldPrice", "Up 50"))
        // NotiCount is kept as a string in the preference file named by pref_name. Reading it raw
        // here and through Helper below shows both reach the same store.
        assertEquals("1", app.getSharedPreferences(app.getString(R.string.pref_name), Context.MODE_PRIVATE).getString("NotiCount", null))
        // The same message again raises the count to 2 but is stored only once.
        service.onMessageReceived(push("GoldPrice", "Up 50"))
        assertEquals("2", Helper.GetPreference(app, "NotiCount"))
        assertEquals(listOf("GoldPrice Up 50 Up 50 body"), dao.GetAll().map { "${it.notiType} ${it.notiSubject} ${it.notiDesc}" })

        service.onMessageReceived(push("GoldNews", "Weekly"))
        service.onMessageReceived(push("GoldNews", "Fed"))
        // Three rows went in (Up 50, Weekly, Fed) under a cap of two, so Up 50, the oldest, is
        // gone.
        assertEquals(listOf("Weekly", "Fed"), dao.GetAll().map { it.notiSubject })

        // Each message also posts a system notification. The last one carries the last message's
        // title and body, and its tap opens MainScreenActivity.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertEquals("Fed", shadowOf(notification).contentTitle)
        assertEquals("Fed body", shadowOf(notification).contentText)
        assertEquals(MainScreenActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // A new token is kept in GlobalObject.fireBaseToken.
        service.onNewToken("device-token")
        assertEquals("device-token", GlobalObject.fireBaseToken)
    }

    @Test
    fun openedFromANotificationSavesItAndBadgesTheSettingTab() {
        // Extras as a tapped notification delivers them: type, title and body.
        val intent = Intent(app, MainScreenActivity::class.java)
            .putExtra("type", "GoldPrice").putExtra("title", "Up 50").putExtra("body", "Now 41,050")
        installProviders()
        val controller = Robolectric.buildActivity(MainScreenActivity::class.java, intent).setup()
        val main = controller.get()
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is NineSixFragment }
        // Cycling the activity through stop and resume still leaves one row and a count of 1, so
        // the extras are saved only once.
        controller.pause().stop().restart().start().resume()
        assertEquals(listOf("Up 50"), dao.GetAll().map { it.notiSubject })
        assertEquals("1", Helper.GetPreference(app, "NotiCount"))
        // The badge on the settings item shows the stored count.
        assertEquals(1, main.findViewById<BottomNavigationView>(R.id.bottomNavigation).getBadge(R.id.navigation_setting)!!.number)

        Helper.SetPreference(app, "NotiCount", "0")
        // A launch with the count at 0 puts no badge on the item.
        val plain = launchMain()
        assertNull(plain.findViewById<BottomNavigationView>(R.id.bottomNavigation).getBadge(R.id.navigation_setting))
    }

    @Test
    fun firstLaunchSubscribesOnceAndCountsLaunches() {
        launchMain()
        // The first launch subscribes both topics, obtains a token and counts one launch.
        idleUntil { Helper.GetPreference(app, "IsSub") == "1" && Helper.GetPreference(app, "IsSubNews") == "1" }
        assertTrue(GlobalObject.fireBaseToken.isNotEmpty())
        assertEquals("1", Helper.GetPreference(app, "InitCount"))

        // With both flags set back to 0, a second launch only raises InitCount to 2 and does not
        // subscribe again.
        Helper.SetPreference(app, "IsSub", "0")
        Helper.SetPreference(app, "IsSubNews", "0")
        launchMain()
        idleUntil { Helper.GetPreference(app, "InitCount") == "2" }
        assertEquals("0", Helper.GetPreference(app, "IsSub"))
        assertEquals("0", Helper.GetPreference(app, "IsSubNews"))
    }

    @Test
    fun backAsksBeforeLeaving() {
        val main = launchMain()
        // Back shows a confirm dialog instead of finishing, and its neutral button is what closes
        // the activity.
        main.onBackPressed()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("คุณต้องการออกจากระบบและปิดโปรแกรมหรือไม่",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(main.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idleUntil { main.isFinishing }
    }

    @Test
    fun settingsShowAndFlipTheSubscriptionsAndShowTheAdOncePerDay() {
        // Price alerts on, news off, three unread: switch1 is checked, the badge reads 3, the news
        // description takes the alert colour and the price description gray.
        Helper.SetPreference(app, "IsSub", "1")
        Helper.SetPreference(app, "IsSubNews", "0")
        Helper.SetPreference(app, "NotiCount", "3")
        val main = launchMain()
        val view = openSettings(main)
        assertEquals("Version: 1.0", view.findViewById<TextView>(R.id.tvVersion).text.toString())
        assertEquals("3", view.findViewById<TextView>(R.id.bottom_bar_badge_text).text.toString())
        assertTrue(view.findViewById<Switch>(R.id.switch1).isChecked)
        val newsDesc = view.findViewById<TextView>(R.id.tvNewsDesc)
        assertEquals("ท่านไม่สนใจรับข่าวสาร", newsDesc.text.toString())
        assertEquals(app.getColor(R.color.colorTextAlert), newsDesc.currentTextColor)
        assertEquals(app.getColor(R.color.colorTextGray), view.findViewById<TextView>(R.id.tvPriceDesc).currentTextColor)

        // Turning news on saves IsSubNews as 1 once the subscription answers, then toasts and
        // turns the description gray.
        view.findViewById<Switch>(R.id.switchNews).isChecked = true
        idleUntil { Helper.GetPreference(app, "IsSubNews") == "1" }
        assertEquals("เปิดรับข่าวสารเกี่ยวกับทองคำเรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast())
        assertEquals(app.getColor(R.color.colorTextGray), newsDesc.currentTextColor)

        // Turning price alerts off saves 0, toasts, and replaces the price description with the
        // warning text.
        view.findViewById<Switch>(R.id.switch1).isChecked = false
        idleUntil { Helper.GetPreference(app, "IsSub") == "0" }
        assertEquals("ปิดรับการแจ้งเตือนราคาทองเรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast())
        assertEquals("ท่านอาจพลาดจังหวะสำคัญในการทำกำไร เนื่องจากไม่รับการแจ้งเตือนเมื่อราคามีการเปลี่ยนแปลง",
            view.findViewById<TextView>(R.id.tvPriceDesc).text.toString())

        // The rewarded ad showed on the first visit today, and not again.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        // Leaving settings and opening it again the same day does not show the ad a second time.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_dash
        openSettings(main)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun leavingSettingsBeforeTheAdAndTheSubscriptionAnswerKeepsTheChoice() {
        Helper.SetPreference(app, "IsSub", "0")
        Helper.SetPreference(app, "IsSubNews", "1")
        val main = launchMain()
        // Settings are committed straight into the container and replaced right after the switch
        // flips, before any answer arrives.
        main.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, SettingFragment()).commitNow()
        main.findViewById<Switch>(R.id.switch1).isChecked = true
        main.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, NineSixFragment()).commitNow()
        // Queued work runs only after the screen is gone: the choice is still saved, and no ad
        // shows for a screen already left.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", Helper.GetPreference(app, "IsSub"))
        assertEquals(0, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun notificationListSurvivesRecreation() {
        store("GoldPrice", "Up 50")
        installProviders()
        val controller = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        openList(controller.get())
        // recreate builds a new activity. The list returns under the same tag and rebuilds its
        // rows from the store, which is also how ConfirmFragment finds it when its own reference
        // is null.
        controller.recreate()
        val list = controller.get().supportFragmentManager.findFragmentByTag("ShowNotiFragment") as NotiFragment
        idleUntil { list.view != null }
        assertEquals(1, list.requireView().findViewById<RecyclerView>(R.id.rvNotiList).adapter!!.itemCount)
    }

    @Test
    fun notificationListSwipesDeletesAllAndClearsTheBadge() {
        store("GoldPrice", "Up 50")
        store("GoldNews", "Weekly")
        Helper.SetPreference(app, "NotiCount", "2")
        val main = launchMain()
        // Opening the list resets the unread count to 0.
        val list = openList(main)
        val rows = list.requireView().findViewById<RecyclerView>(R.id.rvNotiList)
        assertEquals(2, rows.adapter!!.itemCount)
        assertEquals("0", Helper.GetPreference(app, "NotiCount"))

        idleUntil { rows.findViewHolderForAdapterPosition(0) != null }
        // ItemTouchHelper attaches itself as an item decoration, and the last one found is taken
        // as the list's swipe helper.
        val swipe = (0 until rows.itemDecorationCount).map { rows.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().last()
        // mCallback is private, so reflection fetches it and onSwiped is called just as a finished
        // swipe would call it.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(swipe) as ItemTouchHelper.Callback
        callback.onSwiped(rows.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.START)
        // Position 0 is the first stored row, Up 50; the swipe removes it from the store and from
        // the adapter.
        assertEquals(listOf("Weekly"), dao.GetAll().map { it.notiSubject })
        assertEquals(1, rows.adapter!!.itemCount)

        list.requireView().findViewById<View>(R.id.ibnDeleteAll).performClick()
        // Delete-all opens ConfirmFragment under the tag ShowConfirmFragment.
        idleUntil { (main.supportFragmentManager.findFragmentByTag("ShowConfirmFragment") as ConfirmFragment?)?.dialog?.isShowing == true }
        val confirm = main.supportFragmentManager.findFragmentByTag("ShowConfirmFragment") as ConfirmFragment
        (confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { dao.GetAll().isEmpty() }
        // With no rows left, the list hides and the no-data view shows.
        assertEquals(View.VISIBLE, list.requireView().findViewById<View>(R.id.ll_nodata).visibility)
        assertEquals(View.GONE, rows.visibility)

        list.requireView().findViewById<View>(R.id.btnCloseNoti).performClick()
        idleUntil { main.supportFragmentManager.findFragmentByTag("ShowNotiFragment") == null }
        // Closing the list removes it and hides the badge, since the count is now 0.
        assertEquals(View.GONE, main.findViewById<View>(R.id.bottom_bar_badge).visibility)
    }

    @Test
    fun tappingANotificationOpensItsScreen() {
        store("GoldNews", "Weekly")
        store("GoldPrice", "Up 50")
        val main = launchMain()
        // Binds a fresh holder for the position and clicks it, instead of relying on laid-out
        // rows; any tap closes the list.
        fun tap(list: NotiFragment, position: Int) {
            val rows = list.requireView().findViewById<RecyclerView>(R.id.rvNotiList)
            val holder = rows.adapter!!.createViewHolder(rows, 0)
            rows.adapter!!.bindViewHolder(holder, position)
            holder.itemView.performClick()
            idleUntil { main.supportFragmentManager.findFragmentByTag("ShowNotiFragment") == null }
        }
        tap(openList(main), 0)
        // Position 0 is the news row, which does not switch to the NineSix screen.
        assertFalse(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is NineSixFragment)

        tap(openList(main), 1)
        // A price row switches to the NineSix screen and selects its navigation item.
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is NineSixFragment }
        assertEquals(R.id.navigation_dash, main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId)
    }
}
