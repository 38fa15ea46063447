package com.branedex.goldprice

import android.os.Looper
import android.widget.TextView
import com.branedex.goldprice.MainScreen.Fragment.NineSixFragment
import com.branedex.goldprice.MainScreen.MainScreenActivity
import com.branedex.goldprice.Splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun splashOpensTheMainScreenOnTheNineSixTab() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next = shadowOf(splash).nextStartedActivity
        val deadline = System.currentTimeMillis() + 10000
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            next = shadowOf(splash).nextStartedActivity
        }
        assertEquals(MainScreenActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainScreenActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is NineSixFragment)
        assertEquals("ทองคำแท่ง 96.50%", main.findViewById<TextView>(R.id.tvPageHeader).text.toString())
    }
}
