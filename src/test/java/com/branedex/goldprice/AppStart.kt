/*
 * Starts the app the way the launcher does, under Robolectric, and prints each step. start
 * resolves the launcher intent to its activity and builds SplashActivity with that intent. It
 * waits for the activity the splash starts and builds MainScreenActivity from that same intent.
 * Then it prints the selected tab title, the page header, the shown rows and any toast.
 */
package com.branedex.goldprice

import android.content.Intent
import android.widget.TextView
import com.branedex.goldprice.MainScreen.MainScreenActivity
import com.branedex.goldprice.Models.GlobalObject
import com.branedex.goldprice.Splash.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The README's start, not a test: runs the app as its launcher icon would, under Robolectric, with
 * the API address given as -Dgoldprice.api, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        // The system property wins when given; otherwise the current base address stays.
        GlobalObject.apiBaseUrl = System.getProperty("goldprice.api", GlobalObject.apiBaseUrl)
        installProviders()
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val splashInfo = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        println("Launcher starts ${splashInfo.name}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        var next: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so the first non-null
        // one is kept in next for the main screen.
        idleUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        println("Splash opens ${next!!.component!!.className}")

        val main = Robolectric.buildActivity(MainScreenActivity::class.java, next).setup().get()
        // Stops on either outcome: rows on screen when the API answered, or a toast when the fetch
        // failed.
        idleUntil { shownRows(main.window.decorView).isNotEmpty() || ShadowToast.getTextOfLatestToast() != null }
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        println("Tab: ${nav.menu.findItem(nav.selectedItemId).title}")
        println("Header: ${main.findViewById<TextView>(R.id.tvPageHeader).text}")
        shownRows(main.window.decorView).forEach { println("  $it") }
        ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
    }
}
