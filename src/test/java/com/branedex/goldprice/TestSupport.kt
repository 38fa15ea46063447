package com.branedex.goldprice

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.branedex.goldprice.MainScreen.MainScreenActivity
import com.branedex.goldprice.Models.GlobalObject
import goldpriceapi.GoldPriceServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** Runs the main looper, and lets the network threads work, until the condition holds. */
fun idleUntil(timeoutMillis: Long = 10000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > deadline) fail("condition not reached in $timeoutMillis ms")
        Thread.sleep(20)
    }
}

/** The price API stand-in on a free local port, with the app's address setting pointed at it. */
class ApiServer(prices: String, history: String = "DateCode\tASS_Buy\tASS_Sell\n") {
    val pricesFile: File = File.createTempFile("prices", ".tsv").apply { writeText(prices) }
    val historyFile: File = File.createTempFile("history", ".tsv").apply { writeText(history) }
    private val server = GoldPriceServer.start(0, pricesFile.toPath(), historyFile.toPath())

    init {
        GlobalObject.apiBaseUrl = "http://127.0.0.1:${server.address.port}/"
    }

    fun stop() = server.stop(0)
}

/** Tab-separated price rows under the header the stand-in reads. */
fun prices(vararg rows: String) = "goldcode\tbuy\tsell\tUpdateTime\n" + rows.joinToString("\n")

/** A DateCode (yyyyMMddHHmm) for the given days back from now at the given time. */
fun dateCode(daysAgo: Long, time: String) =
    LocalDateTime.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyyMMdd")) + time

/**
 * The host's part at process start: Android creates the providers the manifest declares. Each
 * test stands for a new process, so ProcessLifecycleOwner's activity counts start afresh.
 */
@Suppress("UNCHECKED_CAST")
fun installProviders() {
    val owner = ProcessLifecycleOwner.get()
    for ((field, value) in mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true)) {
        ProcessLifecycleOwner::class.java.getDeclaredField(field).apply { isAccessible = true }.set(owner, value)
    }
    val app = RuntimeEnvironment.getApplication()
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
    }
}

fun launchMain(intent: Intent? = null): MainScreenActivity {
    installProviders()
    val controller = if (intent == null) Robolectric.buildActivity(MainScreenActivity::class.java)
    else Robolectric.buildActivity(MainScreenActivity::class.java, intent)
    return controller.setup().get()
}

/** Each row the price list shows, bound through its adapter: provider, buy, sell, time, spread. */
fun shownRows(root: View): List<String> {
    val list = root.findViewById<RecyclerView>(R.id.rvGoldPrice)
    val adapter = list.adapter ?: return emptyList()
    return (0 until adapter.itemCount).map { position ->
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        listOf(R.id.tvGoldPriceProvider, R.id.tvGoldPriceBuy, R.id.tvGoldPriceSell, R.id.tvLastUpdate, R.id.tvDiff)
            .joinToString(" | ") { holder.itemView.findViewById<TextView>(it).text }
    }
}
