/*
 * Shows the splash layout, then after about two seconds opens MainScreenActivity and finishes
 * itself.
 */
package com.branedex.goldprice.Splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.branedex.goldprice.MainScreen.MainScreenActivity
import com.branedex.goldprice.R

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)


        // Sleeping on a separate thread lets onCreate return and the layout draw; an interrupted
        // sleep goes straight to the next screen.
        Thread(Runnable {
            try {
                Thread.sleep(2000)
            } catch (ex: InterruptedException) {
            }
            val intent = Intent(this@SplashActivity, MainScreenActivity::class.java)
            startActivity(intent)
            finish()
        }).start()
    }
}
