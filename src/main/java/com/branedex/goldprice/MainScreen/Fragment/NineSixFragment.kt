/*
 * Shows bar gold prices for entries whose code contains "965", using the same fetch, timer and
 * pull-down flow as the other price screen, plus an occasional in-app review prompt. onCreateView
 * reads a stored launch counter and may start the review flow. It then prepares the list, calls
 * CallAPI once and starts AutoRefresh, whose ticks keep calling CallAPI until the countdown ends.
 * Each response is split into two lists: entries whose code contains "ASS" go straight into
 * priceListUse in response order. All other entries go into priceList, get a buy-sell spread, are
 * sorted and are then appended after them. priceListUse is the list the adapter shows.
 */
package com.branedex.goldprice.MainScreen.Fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.branedex.goldprice.API_Engine.API_Engine_Interface
import com.branedex.goldprice.API_Engine.Helper
import com.branedex.goldprice.Models.GlobalObject
import com.branedex.goldprice.Models.GoldPriceModel
import com.branedex.goldprice.Models.ResponseGoldPriceModel
import com.branedex.goldprice.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.play.core.review.ReviewManagerFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class NineSixFragment : Fragment() {
    private var _view: View? = null
    private var _adView: AdView? = null
    /**
     * Kept so the previous message can be cancelled before the next one is shown.
     */
    private var toast: Toast? = null
    private var priceList: MutableList<GoldPriceModel>? = null
    /**
     * The list the adapter shows: the "ASS" entries come first, followed by the sorted contents of
     * priceList.
     */
    private var priceListUse: MutableList<GoldPriceModel>? = null
    private var param1: String? = null
    private var param2: String? = null
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Asks the Play review API for a ReviewInfo; if that succeeds and the fragment still has an
     * activity, it launches the review flow. The completion listener ignores the task's result, so
     * the toast appears whenever the flow completes.
     */
    fun PopupRatingDialog() {

        val manager = ReviewManagerFactory.create(requireActivity().applicationContext)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {

                val reviewInfo = task.result
                // The request finishes asynchronously, so the fragment may already be detached;
                // requireActivity would throw without this check.
                if (activity != null) {
                    val flow = manager.launchReviewFlow(requireActivity(), reviewInfo)
                    flow.addOnCompleteListener { _ ->

                        Toast.makeText(requireActivity(), "ขอบคุณสำหรับการรีวิว", Toast.LENGTH_SHORT).show()
                    }
                }

            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Stops further ticks from calling CallAPI after detach and releases the ad view.
        timer!!.cancel()
        _adView?.destroy()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_ninesix, container, false)
        _view = view
        try {
            // The counter is read as a string under "InitCount"; a missing or non-numeric value
            // makes toInt throw and ends in the catch below.
            val count : String = Helper.GetPreference(requireActivity().applicationContext, "InitCount")
              if(count.toInt() > 5)
              {
                  // The prompt fires only for counts above 5 that are multiples of 3: 6, 9 and 12
                  // trigger it, while 7 and 8 do not.
                  if(count.toInt() % 3 == 0)
                  {
                      PopupRatingDialog()
                  }
              }
        }
        catch (exception: Exception)
        {
            try {
                // Shows the error's message; if even that fails, the view is returned without its
                // list, refresh or ad being set up.
                Toast.makeText(requireActivity(), exception.message.toString(), Toast.LENGTH_SHORT).show()
            }
            catch (ex: Exception)
            {
                return view
            }
        }
        // All the steps below share one catch, so a failure at any step silently skips the rest,
        // including the timer and the ad.
        try {
            //Tab Header Text
            _view!!.findViewById<TextView>(R.id.tvPageHeader).setText("ทองคำแท่ง 96.50%")
            //Init RecyclerView

            _view!!.findViewById<RecyclerView>(R.id.rvGoldPrice).isNestedScrollingEnabled = false
            _view!!.findViewById<RecyclerView>(R.id.rvGoldPrice).layoutManager = LinearLayoutManager(requireActivity().applicationContext)

            //App Header Title
            val htab_toolbar = _view!!.findViewById<Toolbar>(R.id.htab_toolbar)
            htab_toolbar.setTitle("ราคาทองคำแท่ง 96.50%")
            //Call API
            CallAPI()
            //Initialize Pull Down Action
            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
                // Clears the spinner right after sending the request, then restarts the countdown
                // so a manual refresh gets a full auto-refresh window.
                CallAPI()
                view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false

                //Auto Call API with Timer
                AutoRefresh()
            }
            //Auto Call API with Timer
            AutoRefresh()
            _adView = view.findViewById<AdView>(R.id.adView)
            val adRequest = AdRequest.Builder().build()
            _adView!!.loadAd(adRequest)
        } catch (exception: Exception) {
        }
        return view
    }

    private fun AutoRefresh() {
        // onTick fires about every priceRefreshInterval milliseconds until priceRefreshTotal has
        // passed; onFinish then shows the hint to pull down by hand.
        timer = object : CountDownTimer(GlobalObject.priceRefreshTotal, GlobalObject.priceRefreshInterval) {
            override fun onTick(millisUntilFinished: Long) {
                //Refresh by calling the API on every tick
                CallAPI()
            }

            override fun onFinish() {
                //Show text telling the user to pull down manually
                _view!!.findViewById<TextView>(R.id.tvPleasePullDown).visibility = View.VISIBLE
            }
        }
        timer!!.start()
    }

    private fun ReadURL(): Retrofit {
        return Retrofit.Builder()
                .baseUrl(GlobalObject.apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    private fun CallAPI() {
        try {
            val lifeCycle = ProcessLifecycleOwner.get().lifecycle
            // The process-wide lifecycle is at least STARTED only while some activity is visible,
            // so background ticks send no request.
            if (lifeCycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                _view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
                // A new request hides the hint that onFinish may have shown.
                _view!!.findViewById<TextView>(R.id.tvPleasePullDown).visibility = View.GONE
                val api: API_Engine_Interface = ReadURL().create(API_Engine_Interface::class.java)
                val call = api.GetPriceText()
                call.enqueue(object : Callback<ResponseGoldPriceModel> {
                    override fun onResponse(call: Call<ResponseGoldPriceModel>, response: Response<ResponseGoldPriceModel>) {
                        if (call.isExecuted) {
                            // Both lists are reused across responses and emptied first, so each
                            // response replaces the previous one instead of adding to it.
                            if (priceList != null) {
                                priceList!!.clear()
                            } else {
                                priceList = ArrayList<GoldPriceModel>()
                            }

                            if (priceListUse != null) {
                                priceListUse!!.clear()
                            } else {
                                priceListUse = ArrayList<GoldPriceModel>()
                            }

                            // A missing body or a null data array goes to the retry toast instead
                            // of filling the lists.
                            if (response.body()?.data != null) {

                                for (item in response.body()!!.data!!) {
                                    if (item.goldcode.contains("965")) {
                                        // An entry is kept only if its buy and sell values, with
                                        // the commas removed, are both non-zero.
                                        if (item.buy.replace(",","").toDouble() != 0.0 && item.sell.replace(",","").toDouble() != 0.0){
                                            // "ASS" entries skip the spread calculation and go
                                            // straight into the display list.
                                            if (item.goldcode.contains("ASS")) {
                                                priceListUse!!.add(item)
                                            }
                                            else {
                                                priceList!!.add(item)
                                                try
                                                {
                                                    // For buy "30,100" and sell "30,250", dif becomes
                                                    // 150. A decimal value such as "30,100.50" makes
                                                    // toInt throw, and dif falls back to 0.
                                                    val buy : Int = priceList!![priceList!!.size - 1].buy.replace(",","").toInt()
                                                    val sell :Int = priceList!![priceList!!.size - 1].sell.replace(",","").toInt()
                                                    priceList!![priceList!!.size - 1].dif = sell - buy
                                                }
                                                catch (exception: Exception)
                                                {
                                                    priceList!![priceList!!.size - 1].dif = 0
                                                }
                                            }
                                        }


                                    }
                                }
                                if (priceList!!.size > 1) {
                                    // Sorts ascending by dif with a stable sort, so the narrowest
                                    // spread comes first and ties keep their response order.
                                    priceList!!.sortBy { it.dif }
                                }
                                priceList!!.sortedWith(compareBy<GoldPriceModel> { it.dif }.thenBy { it.buy })
                                // These entries follow the "ASS" entries already added: a response
                                // with A (ASS), B (dif 200) and C (dif 100) is shown as A, C, B.
                                for (item in priceList!!) {
                                    priceListUse!!.add(item);
                                }

                                // A new adapter is attached on each response, wrapping the same
                                // priceListUse instance.
                                _view!!.findViewById<RecyclerView>(R.id.rvGoldPrice).adapter = NineSixItemListAdapter(priceListUse!!)
                                _view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                            } else {
                                _view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                                try {
                                    toast?.cancel()
                                    toast = Toast.makeText(requireActivity().applicationContext, "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาลองใหม่อีกครั้ง", Toast.LENGTH_LONG)
                                    toast!!.show()
                                } catch (exception: Exception) {

                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseGoldPriceModel>, t: Throwable) {
                        // Clears the spinner and replaces any showing toast. If the fragment is
                        // detached, requireActivity throws and the catch skips the message.
                        _view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                        toast?.cancel()
                        try {
                            toast = Toast.makeText(requireActivity().applicationContext, "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาตรวจสอบการเชื่อมต่ออินเตอร์เน็ตของท่าน", Toast.LENGTH_LONG)
                            toast!!.show()
                        } catch (exception: Exception) {
                        }
                    }
                })
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * newInstance builds the fragment without an arguments bundle, so onCreate leaves param1 and
     * param2 null.
     */
    companion object {
        /**
         * Factory method to create a new instance of this fragment.
         *
         * @return A new instance of fragment NineSixFragment.
         */
        @JvmStatic
        fun newInstance(): NineSixFragment {
            return NineSixFragment()
        }
    }
}
