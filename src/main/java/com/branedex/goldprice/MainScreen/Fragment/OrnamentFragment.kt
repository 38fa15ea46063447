/*
 * Fetches gold prices from a Retrofit API and shows them in a RecyclerView, keeping only entries
 * whose gold code contains "100" and whose buy price is non-zero, sorted by code. onCreateView
 * stores the inflated view, makes the first fetch, starts a countdown that fetches again on every
 * tick, and loads a banner ad. CallAPI runs only while the app process is at least STARTED, and
 * its asynchronous callbacks rebuild priceList and install a new adapter. Pulling down fetches and
 * restarts the countdown. When the countdown ends, a hint asking the user to pull down appears,
 * and the next fetch hides it.
 */
package com.branedex.goldprice.MainScreen.Fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.branedex.goldprice.API_Engine.API_Engine_Interface
import com.branedex.goldprice.Models.GlobalObject
import com.branedex.goldprice.Models.GoldPriceModel
import com.branedex.goldprice.Models.ResponseGoldPriceModel
import com.branedex.goldprice.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Argument keys that onCreate reads.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class OrnamentFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    private var _adView: AdView? = null
    /**
     * Kept so the timer and network callbacks, which run after onCreateView returns, can reach the
     * views.
     */
    private var _view: View?= null
    /**
     * Created on the first response and cleared in place on later ones.
     */
    private var priceList: MutableList<GoldPriceModel>? = null
    private var timer: CountDownTimer? = null
    /**
     * Holds the last toast so a new message cancels it before showing, keeping at most one on
     * screen.
     */
    private var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Stops the countdown so that no more ticks trigger fetches once the fragment is detached, and
     * releases the banner.
     */
    override fun onDetach() {
        super.onDetach()
        timer!!.cancel()
        _adView?.destroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_ornament, container, false)
        _view = view
        _view!!.findViewById<TextView>(R.id.tvPageHeader).setText("ทองคำรูปพรรณ")
        _view!!.findViewById<RecyclerView>(R.id.rvGoldPrice).setNestedScrollingEnabled(false)
        _view!!.findViewById<RecyclerView>(R.id.rvGoldPrice).setLayoutManager(LinearLayoutManager(activity!!.applicationContext))
        // First load happens as soon as the view exists.
        CallAPI()
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            CallAPI()
            // The spinner is turned off right after the pull rather than waiting for the response;
            // the callbacks also turn it off.
            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false

            // Restarting gives the user a full new auto-refresh period after each manual pull.
            AutoRefresh()
        }

        AutoRefresh()
        //Ads
        _adView = view.findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        _adView!!.loadAd(adRequest)


        return view
    }

    private fun AutoRefresh(){
        // Only one refresh timer may run at a time
        timer?.cancel()
        // Runs for priceRefreshTotal ms and ticks every priceRefreshInterval ms, with the first
        // tick as soon as it starts; for example, a 600000 ms total with a 60000 ms interval gives
        // about ten fetches, then onFinish.
        timer = object : CountDownTimer(GlobalObject.priceRefreshTotal, GlobalObject.priceRefreshInterval) {
            override fun onFinish() {
                // Once the countdown ends there are no more automatic fetches, so the user is
                // prompted to pull down.
                _view!!.findViewById<TextView>(R.id.tvPleasePullDown).visibility = View.VISIBLE
            }
            override fun onTick(millisUntilFinished: Long) {
                CallAPI()
            }
        }
        timer!!.start()
    }
    companion object {
        /**
         * Passes no arguments, so param1 and param2 stay null.
         */
        @JvmStatic
        fun newInstance() =
            OrnamentFragment()
    }
    /**
     * Builds a fresh Retrofit on each call, with the base URL from GlobalObject and Gson turning
     * the JSON into the response models.
     */
    private fun ReadURL(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(GlobalObject.apiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    private fun CallAPI(){
        try {
            // Checks the whole app process, not just this fragment, so ticks while the app is in
            // the background skip the fetch but leave the timer running.
            if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(
                    Lifecycle.State.STARTED
                )){
                // Shows the spinner and hides the pull-down hint until the callback arrives.
                _view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
                _view!!.findViewById<TextView>(R.id.tvPleasePullDown).visibility = View.GONE

                val goldPriceAPI = ReadURL().create(API_Engine_Interface::class.java)
                val call = goldPriceAPI.GetPriceText()
                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // the callbacks back on the main thread.
                call.enqueue(object : Callback<ResponseGoldPriceModel> {
                    override fun onFailure(call: Call<ResponseGoldPriceModel>, t: Throwable) {
                        // On a network failure, the list keeps its old items.
                        _view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                        if (toast != null) {
                            toast!!.cancel()
                        }
                        try {
                            // If the fragment has no activity, the !! throws and the empty catch
                            // drops the toast.
                            toast = Toast.makeText(
                                activity!!.applicationContext,
                                "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาตรวจสอบการเชื่อมต่ออินเตอร์เน็ตของท่าน",
                                Toast.LENGTH_LONG
                            )
                            toast!!.show()
                        } catch (ex: Exception) {
                        }
                    }

                    override fun onResponse(
                        call: Call<ResponseGoldPriceModel>,
                        response: Response<ResponseGoldPriceModel>
                    ) {
                        if (call.isExecuted) {
                            if (priceList != null)
                                priceList!!.clear()
                            else
                                priceList =
                                    mutableListOf<GoldPriceModel>()

                            // body() is null for an unsuccessful HTTP response, and data may be
                            // null in a successful one; both cases go to the else branch.
                            if (response.body()?.data != null) {

                                val retList = response.body()!!.data!!

                                // Keep items whose gold code contains "100" and whose buy price is non-zero
                                for (model in retList) {
                                    // buy is text with thousands separators, so commas are removed
                                    // before parsing; for example, "28,550.00" becomes 28550.0 and
                                    // is kept, while "0.00" becomes 0.0 and is dropped.
                                    if (model.goldcode.contains("100") && model.buy.replace(
                                            ",",
                                            ""
                                        ).toDouble() != 0.0
                                    ) {
                                        priceList!!.add(model)
                                    }
                                }

                                if(priceList!!.size > 1)
                                    // goldcode is compared as a string, so the order is
                                    // lexicographic rather than numeric.
                                    priceList!!.sortBy { goldPrice -> goldPrice.goldcode }


                                // Each successful response replaces the adapter instead of
                                // notifying the old one.
                                _view!!.findViewById<RecyclerView>(R.id.rvGoldPrice).adapter =
                                    NineSixItemListAdapter(priceList!!)

                                _view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                            } else {
                                // When data is null, the spinner stops and a toast is shown, and
                                // the list keeps the items it held before.
                                _view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                                try {
                                    if (toast != null) {
                                        toast!!.cancel()
                                    }
                                    toast = Toast.makeText(
                                        activity!!.applicationContext,
                                        "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาลองใหม่อีกครั้ง",
                                        Toast.LENGTH_LONG
                                    )
                                    toast!!.show()
                                } catch (ex: Exception) {
                                }
                            }
                        }
                    }

                });
            }
        }catch (ex: Exception){}
    }

}
