/*
 * Checks the three price-list screens against an ApiServer whose price rows are code, buy, sell
 * and time. shownRows reads each row as name, buy, sell, time and spread. Tests rewrite or delete
 * the served file, stop the server, or advance the main looper clock to drive the refresh timer.
 * Both timer lengths are fixed before each test.
 */
package com.branedex.goldprice

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.branedex.goldprice.API_Engine.Helper
import com.branedex.goldprice.MainScreen.MainScreenActivity
import com.branedex.goldprice.Models.GlobalObject
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PriceListTest {
    /**
     * Each YLG row has a zero price and never shows, while ASS100's empty sell shows as a dash.
     */
    private val server = ApiServer(
        prices(
            "HSH965\t40,980\t41,130\t2026-12-17 09:31:10",
            "ASS965\t40,950\t41,050\t2026-12-17 09:31:04",
            "GT965\t39,000\t40,500\t2026-12-17 09:30:40",
            "MTS965\t40,960\t41,010\t2026-12-17 09:30:58",
            "YLG965\t0\t41,000\t2026-12-17 09:31:12",
            "HSH9999\t42,400\t42,500\t2026-12-17 09:31:10",
            "MTS9999\t42,380\t42,520\t2026-12-17 09:30:58",
            "YLG9999\t42,390\t0\t2026-12-17 09:31:12",
            "MTS100\t40,300\t41,900\t2026-12-17 09:30:58",
            "ASS100\t40,215\t\t2026-12-17 09:31:04",
            "YLG100\t0\t41,800\t2026-12-17 09:31:12"
        )
    )

    @Before
    fun settings() {
        // 15 s between fetches and 40 s before the timer runs out, counted on the main looper's
        // clock.
        GlobalObject.priceRefreshInterval = 15000
        GlobalObject.priceRefreshTotal = 40000
    }

    @After
    fun stopServer() = server.stop()

    private fun screen(main: MainScreenActivity): View =
        main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()

    private fun openTab(main: MainScreenActivity, item: Int): View {
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = item
        idleUntil { shownRows(screen(main)).isNotEmpty() && !screen(main).findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing }
        return screen(main)
    }

    /** The user's pull-down gesture: SwipeRefreshLayout calls the screen's refresh listener. */
    private fun pullDown(main: MainScreenActivity) {
        // mListener is private, so reflection reaches it and onRefresh runs as it would after a
        // real pull.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(screen(main).findViewById(R.id.swipeRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun nineSixListsAssociationFirstThenBySpreadAndRefreshes() {
        val main = launchMain()
        idleUntil { shownRows(screen(main)).isNotEmpty() }
        // Spreads are ASS 100, MTS 50, HSH 150 and GT 1,500. The association row comes first
        // although MTS's spread is smaller, and the rest rise by spread. YLG965 is dropped for its
        // zero buy, and the time column keeps only the clock part.
        assertEquals(
            listOf(
                "สมาคมค้าทองคำ | 40,950 | 41,050 | 09:31:04 | 100",
                "แม่ทองสุก | 40,960 | 41,010 | 09:30:58 | 50",
                "ฮั่วเซ่งเฮง | 40,980 | 41,130 | 09:31:10 | 150",
                "GT Gold | 39,000 | 40,500 | 09:30:40 | 1,500"
            ),
            shownRows(screen(main))
        )
        val list = screen(main).findViewById<RecyclerView>(R.id.rvGoldPrice)
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, 0)
        // The association row at position 0 carries icon_ass.
        assertEquals(R.drawable.icon_ass, shadowOf(holder.itemView.findViewById<ImageView>(R.id.imgGoldBrand).drawable).createdFromResId)

        // Pulling down fetches the edited prices.
        server.pricesFile.writeText(prices("ASS965\t41,000\t41,100\t2026-12-17 09:40:00"))
        pullDown(main)
        idleUntil { shownRows(screen(main)) == listOf("สมาคมค้าทองคำ | 41,000 | 41,100 | 09:40:00 | 100") }

        // A timer tick fetches again while the app is in the foreground.
        server.pricesFile.writeText(prices("ASS965\t41,200\t41,300\t2026-12-17 09:50:00"))
        // Advancing the looper by one interval fires the timer once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalObject.priceRefreshInterval))
        idleUntil { shownRows(screen(main)) == listOf("สมาคมค้าทองคำ | 41,200 | 41,300 | 09:50:00 | 100") }

        // When the timer runs out, the pull-down prompt shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalObject.priceRefreshTotal))
        idleUntil { screen(main).findViewById<TextView>(R.id.tvPleasePullDown).visibility == View.VISIBLE }
    }

    @Test
    fun nineSixReportsMissingDataAndAMissingServer() {
        // With the file gone the server still answers but without prices, giving the try-again
        // toast; once stopped, it gives the connection toast.
        server.pricesFile.delete()
        val main = launchMain()
        idleUntil { ShadowToast.getTextOfLatestToast() == "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาลองใหม่อีกครั้ง" }

        server.stop()
        pullDown(main)
        idleUntil { ShadowToast.getTextOfLatestToast() == "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาตรวจสอบการเชื่อมต่ออินเตอร์เน็ตของท่าน" }
    }

    @Test
    fun nineNineListsNonZeroNineNineNineBySpread() {
        val view = openTab(launchMain(), R.id.navigation_flag)
        assertEquals("ทองคำแท่ง 99.99%", view.findViewById<TextView>(R.id.tvPageHeader).text.toString())
        // HSH's spread is 100 and MTS's 140, while YLG9999 is dropped for its zero sell.
        assertEquals(
            listOf("ฮั่วเซ่งเฮง | 42,400 | 42,500 | 09:31:10 | 100", "แม่ทองสุก | 42,380 | 42,520 | 09:30:58 | 140"),
            shownRows(view)
        )
    }

    @Test
    fun ornamentsListCodesWithOneHundredByCode() {
        val view = openTab(launchMain(), R.id.navigation_schdule)
        assertEquals("ทองคำรูปพรรณ", view.findViewById<TextView>(R.id.tvPageHeader).text.toString())
        // Only codes ending in 100 show. ASS100 has no sell, so its sell and spread read as a
        // dash. MTS100's spread is 1,600, and YLG100 is dropped for its zero buy.
        assertEquals(
            listOf("สมาคมค้าทองคำ | 40,215 | - | 09:31:04 | -", "แม่ทองสุก | 40,300 | 41,900 | 09:30:58 | 1,600"),
            shownRows(view)
        )
    }

    @Test
    fun ornamentsReportAnHttpErrorAndAMissingServerAndStopTheSpinner() {
        // Appending a path segment makes every request miss, so the server answers with an error
        // instead of prices.
        GlobalObject.apiBaseUrl += "missing/"
        val main = launchMain()
        // The starting NineSix screen toasts first; reset clears it so the next wait sees only the
        // ornaments toast.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        ShadowToast.reset()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_schdule
        idleUntil { ShadowToast.getTextOfLatestToast() == "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาลองใหม่อีกครั้ง" }
        // The spinner stops after a failed fetch as well.
        assertFalse(screen(main).findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing)

        server.stop()
        // One interval later the ornaments timer fetches again, now with no server at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalObject.priceRefreshInterval))
        idleUntil { ShadowToast.getTextOfLatestToast() == "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาตรวจสอบการเชื่อมต่ออินเตอร์เน็ตของท่าน" }
        assertFalse(screen(main).findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing)
    }

    @Test
    fun nineSixTimerDoesNotFetchInTheBackground() {
        installProviders()
        val controller = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        idleUntil { shownRows(screen(controller.get())).size == 4 }
        // Pause and stop put the activity in the background before the tick.
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        server.pricesFile.writeText(prices("ASS965\t41,200\t41,300\t2026-12-17 09:50:00"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalObject.priceRefreshInterval))
        // Gives any background request real time to finish before posted work runs. The file now
        // has one row, so four rows means no fetch was made.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, shownRows(screen(controller.get())).size)
    }

    @Test
    fun launchesAboveFiveThatAreMultiplesOfThreeAskForAReview() {
        // The launch raises InitCount from 6 to 7, which is not a multiple of three, so no review
        // toast follows.
        Helper.SetPreference(RuntimeEnvironment.getApplication(), "InitCount", "6")
        launchMain()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        // 8 becomes 9, above five and a multiple of three, so the review flow runs and ends with
        // the thanks toast.
        Helper.SetPreference(RuntimeEnvironment.getApplication(), "InitCount", "8")
        launchMain()
        idleUntil { ShadowToast.getTextOfLatestToast() == "ขอบคุณสำหรับการรีวิว" }
    }
}
