/*
 * Checks the path from splash to main screen and the bottom navigation, with a local ApiServer
 * serving one price row. The splash test waits for the activity the splash starts, launches main
 * with that intent, and expects NineSixFragment and its header. The navigation test selects each
 * item in turn and waits for its fragment in the container.
 */
package com.branedex.goldprice

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.branedex.goldprice.MainScreen.Fragment.ChartFragment
import com.branedex.goldprice.MainScreen.Fragment.NineNineFragment
import com.branedex.goldprice.MainScreen.Fragment.NineSixFragment
import com.branedex.goldprice.MainScreen.Fragment.OrnamentFragment
import com.branedex.goldprice.MainScreen.Fragment.SettingFragment
import com.branedex.goldprice.MainScreen.MainScreenActivity
import com.branedex.goldprice.Splash.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val server = ApiServer(prices("ASS965\t40,950\t41,050\t2026-12-17 09:31:04"))

    @After
    fun stopServer() = server.stop()

    @Test
    fun splashOpensTheMainScreenOnTheNineSixTab() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next = shadowOf(splash).nextStartedActivity
        // Polls in wall-clock time, every 50 ms for up to ten seconds, because the splash does not
        // start the main screen at once. If nothing started, the assert after the loop fails.
        val deadline = System.currentTimeMillis() + 10000
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            next = shadowOf(splash).nextStartedActivity
        }
        assertEquals(MainScreenActivity::class.java.name, next.component!!.className)

        val main = launchMain(next)
        // The main screen opens on the NineSix screen by default.
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is NineSixFragment }
        assertEquals("ทองคำแท่ง 96.50%", main.findViewById<TextView>(R.id.tvPageHeader).text.toString())
    }

    @Test
    fun bottomNavigationPutsEachTabsScreenInPlace() {
        val main = launchMain()
        // Item ids map to the screen each shows. The dashboard item is last, so the loop also
        // switches back to the starting screen.
        val tabs = mapOf<Int, Class<out Fragment>>(
            R.id.navigation_student to ChartFragment::class.java,
            R.id.navigation_flag to NineNineFragment::class.java,
            R.id.navigation_schdule to OrnamentFragment::class.java,
            R.id.navigation_setting to SettingFragment::class.java,
            R.id.navigation_dash to NineSixFragment::class.java
        )
        for ((item, screen) in tabs) {
            main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = item
            idleUntil { screen.isInstance(main.supportFragmentManager.findFragmentById(R.id.fragment_container)) }
        }
        // Only one fragment remains after five switches, so each switch replaces the screen rather
        // than stacking another one.
        assertTrue(main.supportFragmentManager.fragments.size == 1)
    }
}
