/*
 * Shows gold prices in two tabs: a line chart of association prices fetched over HTTP, and a
 * TradingView widget rendered in a WebView. onCreateView wires the banner ad, tabs, WebView and
 * period buttons, then loads the default 30-day history. Each period button sets dayLength, and
 * OnPeriodChange then restyles the buttons, updates the date caption and redraws whichever tab
 * curTab names. CallAPI turns the accepted response into entries, barEntries and
 * GlobalObject.chartDataUse. ReloadChart then draws entries and assigns them to
 * GlobalObject.chartPriceUse. dayLength, timeSelected and curTab are shared by these steps and
 * decide the request URL and the widget range.
 */
package com.branedex.goldprice.MainScreen.Fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TabHost
import android.widget.TabWidget
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.branedex.goldprice.API_Engine.API_Engine_Interface
import com.branedex.goldprice.API_Engine.Helper
import com.branedex.goldprice.Models.GlobalObject
import com.branedex.goldprice.Models.ResponseGoldPriceChartModel
import com.branedex.goldprice.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ChartFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ChartFragment : Fragment() {

    /**
     * Banner found in onCreateView, loaded there and destroyed in onDestroyView.
     */
    private var _adView : AdView? = null

    /**
     * Root view kept so ReloadChart, which runs from an asynchronous callback with no view
     * argument, can find the chart.
     */
    private var _view : View? = null

    /**
     * Price points for the association line chart. CallAPI clears and refills this list for each
     * accepted response, with x running 0, 1, 2 and so on, and y set to the sell price.
     * ReloadChart assigns it to GlobalObject.chartPriceUse.
     */
    private var entries = arrayListOf<Entry>()
    /**
     * One bar per kept price row, with y equal to the row's 1-based position. ReloadCombineChart
     * lifts these bars by the lowest price before drawing them.
     */
    private var barEntries = arrayListOf<BarEntry>()

    /**
     * Last toast shown, cancelled before each new one so messages replace each other instead of
     * queueing.
     */
    private var toast: Toast? = null

    /**
     * Days of history as a string. Each period button sets it to "1", "5", "30", "90", "180",
     * "365" or "1825" before calling OnPeriodChange. CallAPI and the caption parse it with toInt,
     * so it must stay numeric.
     */
    private var dayLength = "30"
    /**
     * Text of the selected period button, passed to GenHTMLGraph. Its "1M" default matches the
     * button the view starts with.
     */
    private var timeSelected = "1M"
    /**
     * Created anew in each onCreateView and shown by the full-graph button.
     */
    private lateinit var fullGraph: FullChartFragment

    /**
     * Holds the last rewarded ad that loaded, or null after a failed load.
     */
    var mRewardedAd: RewardedAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Builds the screen in an order the later steps rely on. The buttons are reset before one is
     * marked, and webView is assigned before any tab change can call ShowGraphRealtime. The first
     * fetch starts last, once curTab still holds its "asso" default.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_chart, container, false)

        // An exception at any step is swallowed. Later steps then don't run, for example listeners
        // are left unset, but the view is still returned.
        try {

            _view = rootView

            fullGraph = FullChartFragment()

            _adView = rootView.findViewById(R.id.adView)

            val adRequest = AdRequest.Builder().build()
            _adView!!.loadAd(adRequest)

            ClearButtonSelect(rootView);

            InitialTab(rootView)

            InitialGraphRealtime(rootView)

            // Two fetches start here. This one uses the 30-day default, and OnPeriodChange on the
            // 1M button starts another because curTab is "asso". graphCall then refers to the
            // second call, so only its response can fill the chart. Each view creation also counts
            // as one period change in the rewarded-ad counter.
            CallAPI(rootView)
            OnPeriodChange(rootView.findViewById(R.id.bt1m), rootView)

            rootView.findViewById<AppCompatButton>(R.id.btnFullGraph).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // activity!! throws if the fragment has no activity when the button is tapped.
                    var transaction =
                        this@ChartFragment.activity!!.supportFragmentManager.beginTransaction()

                    transaction.replace(
                        R.id.fragment_container,
                        fullGraph,
                        "Graph"
                    )
                    // The back stack entry lets Back return from the full graph to this fragment.
                    transaction.addToBackStack("Graph")
                    transaction.commit()
                }

            })

            // Every period button follows the same pattern: set dayLength first, because
            // OnPeriodChange reads it for the caption and the request, then pass its own button so
            // that button is shown as selected.
            rootView.findViewById<Button>(R.id.bt1d).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dayLength = "1"
                    OnPeriodChange(rootView.findViewById(R.id.bt1d), rootView)
                }
            })
            rootView.findViewById<Button>(R.id.bt5d).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dayLength = "5"
                    OnPeriodChange(rootView.findViewById(R.id.bt5d), rootView)
                }
            })
            rootView.findViewById<Button>(R.id.bt1m).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dayLength = "30"
                    OnPeriodChange(rootView.findViewById(R.id.bt1m), rootView)
                }
            })
            rootView.findViewById<Button>(R.id.bt3m).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dayLength = "90"
                    OnPeriodChange(rootView.findViewById(R.id.bt3m), rootView)
                }
            })
            rootView.findViewById<Button>(R.id.bt6m).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dayLength = "180"
                    OnPeriodChange(rootView.findViewById(R.id.bt6m), rootView)
                }
            })
            rootView.findViewById<Button>(R.id.bt1y).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dayLength = "365"
                    OnPeriodChange(rootView.findViewById(R.id.bt1y), rootView)
                }
            })
            rootView.findViewById<Button>(R.id.bt5y).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dayLength = "1825"
                    OnPeriodChange(rootView.findViewById(R.id.bt5y), rootView)
                }
            })
        }
        catch(ex : Exception) {

        }
        return rootView
    }

    /**
     * The banner and the realtime widget are released with the view; onCreateView builds new ones.
     */
    override fun onDestroyView() {
        _adView?.destroy()
        webView?.destroy()
        super.onDestroyView()
    }

    /**
     * Marks btn as the only selected period, counts the change toward a rewarded ad, rewrites the
     * date caption and refreshes the visible tab. It needs dayLength to be set already and the
     * fragment to be attached, since activity!! is used.
     */
    private fun OnPeriodChange(btn : Button, view: View) {
        ClearButtonSelect(view);

        btn.background =
            ContextCompat.getDrawable(this.activity!!.applicationContext, R.drawable.btn_toggle_bg)
        btn.setTextColor(resources.getColor(R.color.colorMainRed))

        // GenHTMLGraph matches this text, so its cases depend on the button labels being exactly
        // "1D" through "5Y".
        timeSelected = btn.text.toString();

        //ads
        val countAds = Helper.GetPreference(this.activity!!.applicationContext, "ChangeTFCount")
        // A stored value that is not an integer makes toInt throw. The counter is then not saved
        // and no ad is shown, but the caption and refresh below still run.
        try {
            var numCount = 1
            if(countAds.isNotEmpty()) {
                numCount = countAds.toInt() + 1
            }
            Helper.SetPreference(this.activity!!.applicationContext, "ChangeTFCount", "$numCount")
            // The stored count is tested after adding one. A stored count of 3 gives 4 % 4 == 0
            // and shows an ad, so ads come at counts 3, 7, 11 and so on.
            if((numCount + 1) % 4 == 0) {
                ShowRewardedAd()
            }
        }
        catch (ex: Exception) {

        }

        // A period change rewrites the date caption on either tab, so it matches when the
        // association tab shows again. The association tab then refetches. The realtime tab only
        // rebuilds the widget HTML.
        if(dayLength == "1") {
            // For the one-day period the caption shows only today's date as dd/MM/yyyy.
            view.findViewById<AppCompatTextView>(R.id.tvPriceDate).setText("ราคาทองประจำวันที่ ${Helper.DateToString(Calendar.getInstance().time, "dd/MM/yyyy")}")
        }
        else {
            // For longer periods the caption shows a range from Helper.getDaysAgo(dayLength) to
            // today. For "90" that is getDaysAgo(90) through today, both as dd/MM/yyyy.
            view.findViewById<AppCompatTextView>(R.id.tvPriceDate).setText("ราคาทองวันที่ ${Helper.DateToString(Helper.getDaysAgo(dayLength.toInt()), "dd/MM/yyyy")} - ${Helper.DateToString(Calendar.getInstance().time, "dd/MM/yyyy")}")
        }

        // Only the tab named by curTab is refreshed. The other tab picks up the new period when
        // the tab listener runs on switching to it.
        if(curTab == "asso") {
            CallAPI(view);
        }
        else if(curTab == "realtime") {
            ShowGraphRealtime(timeSelected)
        }
    }

    /**
     * Sets all seven period buttons to the off drawable and gray text. Callers then restyle the
     * chosen button, so exactly one button looks selected.
     */
    private fun ClearButtonSelect(view: View) {
        view.findViewById<Button>(R.id.bt1m).background =
            ContextCompat.getDrawable(this.activity!!.applicationContext, R.drawable.btn_toggle_bg_off)
        view.findViewById<Button>(R.id.bt1m).setTextColor(resources.getColor(R.color.colorTextGray))

        view.findViewById<Button>(R.id.bt1y).background =
            ContextCompat.getDrawable(this.activity!!.applicationContext, R.drawable.btn_toggle_bg_off)
        view.findViewById<Button>(R.id.bt1y).setTextColor(resources.getColor(R.color.colorTextGray))

        view.findViewById<Button>(R.id.bt3m).background =
            ContextCompat.getDrawable(this.activity!!.applicationContext, R.drawable.btn_toggle_bg_off)
        view.findViewById<Button>(R.id.bt3m).setTextColor(resources.getColor(R.color.colorTextGray))

        view.findViewById<Button>(R.id.bt1d).background =
            ContextCompat.getDrawable(this.activity!!.applicationContext, R.drawable.btn_toggle_bg_off)
        view.findViewById<Button>(R.id.bt1d).setTextColor(resources.getColor(R.color.colorTextGray))

        view.findViewById<Button>(R.id.bt5d).background =
            ContextCompat.getDrawable(this.activity!!.applicationContext, R.drawable.btn_toggle_bg_off)
        view.findViewById<Button>(R.id.bt5d).setTextColor(resources.getColor(R.color.colorTextGray))

        view.findViewById<Button>(R.id.bt5y).background =
            ContextCompat.getDrawable(this.activity!!.applicationContext, R.drawable.btn_toggle_bg_off)
        view.findViewById<Button>(R.id.bt5y).setTextColor(resources.getColor(R.color.colorTextGray))

        view.findViewById<Button>(R.id.bt6m).background =
            ContextCompat.getDrawable(this.activity!!.applicationContext, R.drawable.btn_toggle_bg_off)
        view.findViewById<Button>(R.id.bt6m).setTextColor(resources.getColor(R.color.colorTextGray))

    }

    companion object {

        /**
         * Takes no arguments and sets nothing on the new fragment.
         */
        @JvmStatic
        fun newInstance() =
            ChartFragment().apply {
            }
    }

    // region Graph Realtime
    private var webView : WebView? = null
    /**
     * Needs webView set by InitialGraphRealtime, since !! throws otherwise. Loading with a null
     * base URL replaces the whole page each time the period or tab changes.
     */
    private fun ShowGraphRealtime(tf : String)
    {
        val html = GenHTMLGraph(tf)
        webView!!.loadDataWithBaseURL(null, html, "text/html" , "utf-8", null)
    }

    /**
     * Maps button text to the widget range. "1D", "5D", "1M", "3M" and "6M" pass through
     * unchanged, "1Y" becomes "12M" and "5Y" becomes "60M".
     */
    private fun GenHTMLGraph(tr: String) : String
    {
        var tframe = ""
        when (tr) {
            "1D" -> {
                tframe = "1D"
            }
            "5D" -> {
                tframe = "5D"
            }
            "1M" -> {
                tframe = "1M"
            }
            "3M" -> {
                tframe = "3M"
            }
            "6M" -> {
                tframe = "6M"
            }
            "1Y" -> {
                tframe = "12M"
            }
            "5Y" -> {
                tframe = "60M"
            }
        }

        // The widget is built by a script fetched from the network at load time. It therefore
        // needs JavaScript, which is enabled in InitialGraphRealtime, and a connection. Its size
        // is fixed at 340 by 360 and the symbol cannot be changed.
        return (
                "<!-- TradingView Widget BEGIN -->" +
                        "<div class=\"tradingview-widget-container\">" +
                        "<div id=\"tradingview_2224d\"></div>" +
                        "<div class=\"tradingview-widget-copyright\"><a href=\"https://th.tradingview.com/symbols/FOREXCOM-XAUUSD/\" rel=\"noopener\"" +
                        "target=\"_blank\"><span class=\"blue-text\">XAUUSD Chart </span></a> By TradingView</div>" +
                        "<script type=\"text/javascript\" src=\"https://s3.tradingview.com/tv.js\"></script>" +
                        "<script type=\"text/javascript\">" +
                        "new TradingView.widget(" +
                        "{" +
                        "\"width\": 340," +
                        "\"height\": 360," +
                        "\"symbol\": \"FOREXCOM:XAUUSD\"," +
                        "\"timezone\": \"Asia/Bangkok\"," +
                        "\"theme\": \"light\"," +
                        "\"style\": \"1\"," +
                        "\"locale\": \"th_TH\"," +
                        "\"toolbar_bg\": \"#f1f3f6\"," +
                        "\"enable_publishing\": false," +
                        "\"range\": \"" + tframe + "\"," +
                        "\"allow_symbol_change\": false," +
                        "\"container_id\": \"tradingview_2224d\"" +
                        "}" +
                        ");" +
                        "</script>" +
                        "</div>" +
                        "<!-- TradingView Widget END -->" +
                        "</body>" +
                        "</html>")
    }

    /**
     * Enables JavaScript for the widget script. Setting a plain WebViewClient keeps navigations
     * inside this WebView instead of handing them to another app.
     */
    private fun InitialGraphRealtime(view: View) {
        webView    = view.findViewById(R.id.nyc_poi_webview)

        val webSettings = webView!!.settings;
        webSettings.javaScriptEnabled = true
        webView!!.webViewClient = object : WebViewClient() {
        }
    }

    // endregion

    private fun InitialGraphAsso(view: View) {
        // Starts from a new empty entries list and builds the line chart from it. The scaling,
        // colours and marker match ReloadChart, except that circles here depend on the period.
        entries = arrayListOf<Entry>()

        var dataSet = LineDataSet(entries, "ราคาทองคำ")

        val chart = view.findViewById<LineChart>(R.id.lineChart)

        dataSet.setDrawValues(false)
        dataSet.setDrawFilled(true)
        // Point circles are drawn only for periods of 30 days or fewer. Longer periods have too
        // many points for them.
        if(dayLength.toInt() > 30)
        {
            dataSet.setDrawCircles(false)
        }else
        {
            dataSet.setDrawCircles(true)
        }
        dataSet.lineWidth = 3f

        dataSet.color = resources.getColor(R.color.colorPriceRed);
        dataSet.fillColor = resources.getColor(R.color.colorPriceRed);
        dataSet.fillAlpha = Color.alpha(resources.getColor(R.color.colorTextAlert));

        var min = 0f
        var max = 0f
        for(i in entries)
        {
            if(min == 0f)
            {
                min = i.y
            }else if(i.y < min)
            {
                min = i.y
            }

            if(max == 0f)
            {
                max = i.y
            }else if(i.y > max)
            {
                max = i.y
            }
        }

        chart.axisLeft.axisMinimum = min - 600
        chart.axisLeft.axisMaximum = max + 200

        chart.xAxis.labelRotationAngle = 0f
        val formatter = MyXAxisFormatter()
        chart.xAxis.valueFormatter = formatter

        chart.data = LineData(dataSet)

        chart.axisRight.isEnabled = false
        chart.xAxis.axisMinimum = entries[0].x
        chart.xAxis.axisMaximum = entries[entries.size - 1].x
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM


        chart.setTouchEnabled(true)
        chart.setPinchZoom(true)

        chart.description.text = "ราคาทองคำสมาคมย้อนหลัง"
        chart.setNoDataText("ไม่สามารถแสดงราคาได้!")

        chart.animateX(400, Easing.EaseInSine)

        chart.setMarker(CustomMarker(this.activity!!.applicationContext, R.layout.markerview))

        chart.setGridBackgroundColor(resources.getColor(R.color.colorAccent))
    }


    /**
     * Builds a new Retrofit instance with the Gson converter on every call, using
     * GlobalObject.apiBaseUrl as the base.
     */
    private fun ReadURL() : Retrofit {
        var baseApi = GlobalObject.apiBaseUrl

        val retrofit = Retrofit.Builder().baseUrl(baseApi)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

        return retrofit;
    }

    /**
     * Most recent history request. onResponse compares against it so that only the newest request
     * fills the chart.
     */
    private var graphCall: Call<ResponseGoldPriceChartModel>? = null

    /**
     * Requests the association price history for dayLength and fills the chart asynchronously.
     * Errors while building the request are swallowed, and the chart keeps its old data.
     */
    private fun CallAPI(view: View) {
        try {
            var iApiEngine =
                ReadURL().create(API_Engine_Interface::class.java)

            // The full URL is passed, so the base URL is included twice in the path built here.
            // For "90" the query is data=90&chart=true, while "1" sends only data=1.
            var url = "${GlobalObject.apiBaseUrl}getPriceAssociation_History_2.aspx?data=${dayLength}"
            if(dayLength.toInt() != 1) {
                url = "${GlobalObject.apiBaseUrl}getPriceAssociation_History_2.aspx?data=${dayLength}&chart=true"
            }

            // Retrofit on Android delivers these callbacks on the main thread, so views and toasts
            // can be touched directly.
            // Only the latest request may fill the chart, so a slower answer for an earlier
            // period is ignored.
            graphCall = iApiEngine.GetPriceGraph(url)
            graphCall!!.enqueue(object : Callback<ResponseGoldPriceChartModel> {
                // Unlike onResponse, this does not compare against graphCall, so the failure of an
                // older, replaced request also shows the connection toast.
                override fun onFailure(call: Call<ResponseGoldPriceChartModel>, t: Throwable) {
                    if (toast != null) {
                        toast!!.cancel()
                    }

                    try {
                        // activity!! throws when the fragment is detached, and the catch then
                        // drops the toast.
                        toast = Toast.makeText(
                            this@ChartFragment.activity!!.applicationContext,
                            "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาตรวจสอบการเชื่อมต่ออินเตอร์เน็ตของท่าน",
                            Toast.LENGTH_LONG
                        )
                        toast!!.show()
                    }
                    catch (ex: Exception) {

                    }
                }

                override fun onResponse(
                    call: Call<ResponseGoldPriceChartModel>,
                    response: Response<ResponseGoldPriceChartModel>
                ) {

                    // An enqueued call always reports isExecuted as true, so the identity
                    // comparison with graphCall is what filters out stale responses.
                    if (call.isExecuted && call == graphCall) {

                        try {
                            // The shared label list is reset for every accepted response, so it
                            // always describes the latest data only.
                            if(GlobalObject.chartDataUse != null) {
                                GlobalObject.chartDataUse!!.clear();
                            }
                            else {
                                GlobalObject.chartDataUse = arrayListOf<Entry>()
                            }

                            entries.clear();

                            barEntries.clear();

                            // A null body throws here, and the outer catch shows the retry toast.
                            val res = response.body()!!
                            if (res.data != null) {

                                var idx = 0
                                // Rows are read in reverse of the response order. idx counts only
                                // the rows that are kept, so x values run 0, 1, 2 and so on with
                                // no gaps even when rows are skipped.
                                for (j in res.data!!.asReversed()) {

                                    var xDateCode : String? = j.DateCode
                                    // Rows with no date code, or with a sell price of zero,
                                    // are skipped. Commas are stripped before parsing, so
                                    // "28,450" becomes 28450.0. A price that still isn't
                                    // numeric throws, and the catch below drops the rest of
                                    // the response and shows the retry toast.
                                    if (xDateCode.isNullOrEmpty() || j.ASS_Sell.replace(",", "").toDouble() == 0.0) {
                                        continue
                                    }

                                    // date part of the code, or the time part for the daily chart
                                    var xLabel = xDateCode.substring(2, 8)

                                    if(dayLength == "1") {
                                        // substring(8, 12) needs a code of at least 12 characters.
                                        // A shorter code throws, and the catch drops the response.
                                        xLabel = xDateCode.substring(8, 12)
                                    }

                                    val xPos = idx.toFloat()
                                    // The chart's y value is the sell price with its commas
                                    // removed, the same value tested above.
                                    val price = Entry(xPos, j.ASS_Sell.replace(",", "").toFloat())
                                    entries.add(price)

                                    idx++
                                    val priceBar = BarEntry(xPos, idx.toFloat())
                                    barEntries.add(priceBar)

                                    // data use for other class
                                    val priceData = Entry(
                                        xPos,
                                        xLabel.toFloat()
                                    )
                                    GlobalObject.chartDataUse!!.add(priceData)
                                }

                                // If every row was skipped, nothing is redrawn and no toast
                                // appears, so the chart keeps the previous period's data.
                                if (entries.size > 0) {

                                    // A lone point gets a twin one x unit later with the
                                    // same price, so the line data set always holds at least
                                    // two entries, still sorted by x.
                                    if (entries.size == 1) {
                                        entries.add(
                                            Entry(
                                                entries[0].x + 1,
                                                entries[0].y
                                            )
                                        )
                                    }
                                    // At this point entries holds at least two points, which
                                    // ReloadChart relies on when it reads the first and last
                                    // entries.
                                    ReloadChart();

                                }

                            } else {

                                // A body without data shows the retry toast and leaves the chart
                                // as it was.
                                if (toast != null) {
                                    toast!!.cancel()
                                }
                                toast = Toast.makeText(
                                    this@ChartFragment.activity!!.applicationContext,
                                    "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาลองใหม่อีกครั้ง",
                                    Toast.LENGTH_LONG
                                )
                                toast!!.show()
                            }
                        }
                        catch (ex: Exception) {
                            // Safe calls are used here, so a fragment that is no longer attached
                            // simply shows no toast.
                            toast?.cancel()
                            this@ChartFragment.activity?.let {
                                toast = Toast.makeText(it.applicationContext, "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาลองใหม่อีกครั้ง", Toast.LENGTH_LONG)
                                toast!!.show()
                            }
                        }
                    }
                }
            })
        }
        catch(ex: Exception) {

        }
    }

    /**
     * Draws entries as a line and barEntries as bars on the combined chart. It scales the y axis
     * from the price range, as ReloadChart does. Both lists must be non-empty.
     */
    private fun ReloadCombineChart() {
        var dataSet = LineDataSet(entries, "ราคาทองคำ")

        val chart = _view!!.findViewById<CombinedChart>(R.id.combineChart)

        dataSet.setDrawValues(false)
        dataSet.setDrawFilled(true)
        if(dayLength.toInt() > 30)
        {
            dataSet.setDrawCircles(false)
        }else
        {
            dataSet.setDrawCircles(true)
        }
        dataSet.lineWidth = 3f

        dataSet.color = resources.getColor(R.color.colorPriceRed);
        dataSet.fillColor = resources.getColor(R.color.colorPriceRed);
        dataSet.fillAlpha = Color.alpha(resources.getColor(R.color.colorTextAlert));


        var min = 0f
        var max = 0f
        // 0 means not yet set. CallAPI skips zero prices, so no entry has y 0 and the first price
        // always replaces the marker.
        for(i in entries)
        {
            if(min == 0f) {
                min = i.y
            }
            else if(i.y < min) {
                min = i.y
            }

            if(max == 0f) {
                max = i.y
            }
            else if(i.y > max) {
                max = i.y
            }
        }

        chart.axisLeft.axisMinimum = min - 600
        chart.axisLeft.axisMaximum = max + 200

        for(i in barEntries) {
            // The bars are shifted in place. With a minimum of 28300, the bar at position 3
            // becomes 28303, so the bars sit at the price level. Calling this again without
            // refilling the list shifts them a second time.
            i.y += min
        }

        var setvol = BarDataSet(barEntries, "การเปลี่ยนแปลง")

        chart.xAxis.labelRotationAngle = 0f
        val formatter = MyXAxisFormatter()
        chart.xAxis.valueFormatter = formatter
        chart.xAxis.setDrawGridLines(false);

        chart.xAxis.axisMinimum = entries[0].x
        chart.xAxis.axisMaximum = entries[entries.size - 1].x
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM

        val combinedData = CombinedData()
        combinedData.setData(LineData(dataSet))
        combinedData.setData(BarData(setvol))

        chart.data = combinedData

        chart.axisRight.isEnabled = false
        chart.setTouchEnabled(true)
        chart.setPinchZoom(true)

        chart.description.text = "ราคาทองคำสมาคมย้อนหลัง"
        chart.setNoDataText("ไม่สามารถแสดงราคาได้!")

        chart.animateX(400, Easing.EaseInSine)

        chart.setMarker(CustomMarker(this.activity!!.applicationContext, R.layout.markerview))

        chart.setGridBackgroundColor(resources.getColor(R.color.colorAccent))

    }

    /**
     * Draws entries on the line chart and assigns them to GlobalObject.chartPriceUse. It expects
     * at least two entries, which CallAPI ensures, and needs _view and an attached activity.
     */
    private fun ReloadChart() {
        GlobalObject.chartPriceUse = entries
        var dataSet = LineDataSet(entries, "ราคาทองคำ")

        val chart = _view!!.findViewById<LineChart>(R.id.lineChart)

        dataSet.setDrawValues(false)
        dataSet.setDrawFilled(true)
        dataSet.setDrawCircles(false)
        dataSet.lineWidth = 3f

        dataSet.color = resources.getColor(R.color.colorPriceRed);
        dataSet.fillColor = resources.getColor(R.color.colorPriceRed);
        dataSet.fillAlpha = Color.alpha(resources.getColor(R.color.colorTextAlert));


        var min = 0f
        var max = 0f
        // The scan keeps the lowest and highest price, with 0 meaning not yet set. CallAPI never
        // adds a zero price.
        for(i in entries)
        {
            if(min == 0f)
            {
                min = i.y
            }else if(i.y < min)
            {
                min = i.y
            }

            if(max == 0f)
            {
                max = i.y
            }else if(i.y > max)
            {
                max = i.y
            }
        }


        // Pads the axis below and above the data. Prices from 28300 to 28600 give an axis from
        // 27700 to 28800.
        chart.axisLeft.axisMinimum = min - 600
        chart.axisLeft.axisMaximum = max + 200




        chart.xAxis.labelRotationAngle = 0f
        val formatter = MyXAxisFormatter()
        chart.xAxis.valueFormatter = formatter
        chart.xAxis.setDrawGridLines(false);
        chart.data = LineData(dataSet)

        chart.axisRight.isEnabled = false
        // The x axis spans exactly the first to the last point. Because x runs 0 to n-1, that is
        // the full series.
        chart.xAxis.axisMinimum = entries[0].x
        chart.xAxis.axisMaximum = entries[entries.size - 1].x
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM



        chart.setTouchEnabled(true)
        chart.setPinchZoom(true)

        chart.description.text = "ราคาทองคำสมาคมย้อนหลัง"
        chart.setNoDataText("ไม่สามารถแสดงราคาได้!")

        chart.animateX(400, Easing.EaseInSine)

        // A new marker is built on each redraw with the application context.
        chart.setMarker(CustomMarker(this.activity!!.applicationContext, R.layout.markerview))

        chart.setGridBackgroundColor(resources.getColor(R.color.colorAccent))
    }

    /**
     * Either "asso" or "realtime". The tab listener sets it, and OnPeriodChange reads it to decide
     * which view to refresh.
     */
    private var curTab = "asso"
    /**
     * Adds the association tab at index 0 and the realtime tab at index 1, styles their labels,
     * then attaches the change listener. The listener is attached after both tabs exist, so adding
     * them does not trigger a fetch.
     */
    private fun InitialTab(view: View) {
        val tabHost = view.findViewById<TabHost>(R.id.tab_host)
        tabHost.setup()
        var tabSpec = tabHost.newTabSpec("TabAsso")
        tabSpec.setContent(R.id.tab1)
        tabSpec.setIndicator("ราคาสมาคม")
        tabHost.addTab(tabSpec)
        tabSpec = tabHost.newTabSpec("TabRealtime")
        tabSpec.setContent(R.id.tab2)
        tabSpec.setIndicator("Real time")
        tabHost.addTab(tabSpec)
        try {
            // set font for tab: get the root container
            val tabs = tabHost.getChildAt(0) as LinearLayout

            // get the TabWidget
            val tabWidget = tabs.getChildAt(0) as TabWidget

            // get the child layout containing icon/text
            for (i in 0 until tabWidget.childCount) {
                val layout = tabWidget.getChildAt(i) as LinearLayout
                for (idx in 0 until layout.childCount) {
                    try {
                        // Children that are not TextViews, such as an icon, fail this cast and are
                        // skipped one by one.
                        val tv = layout.getChildAt(idx) as TextView

                        // Directly using a textSize value in SP and a color
                        tv.textSize = 15f
                        tv.setTextColor(resources.getColor(R.color.colorTextGray))
                        tv.setPadding(0, 0, 0, 6) // move text up
                    } catch (ex: Exception) {

                    }
                }
            }

        } catch (ex: Exception) {
        }

        tabHost.setOnTabChangedListener(object : TabHost.OnTabChangeListener
        {
            override fun onTabChanged(p0: String?) {

                // Switching back to the association tab always fetches again, for the current
                // dayLength. Switching to the realtime tab rebuilds the widget for timeSelected.
                if (tabHost.currentTab == 0)
                {
                    curTab = "asso"
                    CallAPI(view);
                }
                else
                {
                    curTab = "realtime"
                    ShowGraphRealtime(timeSelected)
                }

            }

        })
    }

    // ============ [START] Rewarded Ad ====================
    fun ShowRewardedAd() {
        val adRequest = AdRequest.Builder().build()
        // Loads a new ad on every call and shows it as soon as it arrives. No ad is kept for
        // later.
        RewardedAd.load(
            this.activity!!.applicationContext,
            "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    mRewardedAd = rewardedAd
                    // The ad is shown only if an activity is still attached. The reward callback
                    // does nothing with the reward.
                    this@ChartFragment.activity?.let { rewardedAd.show(it) { } }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // A failed load is dropped silently, and the next qualifying period change
                    // tries again.
                    mRewardedAd = null
                }
            }
        )
    }
    // ============ [END] Rewarded Ad ====================
}
