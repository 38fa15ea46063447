/*
 * Shows bar gold prices for entries whose code contains "999". Prices come from a REST endpoint
 * through Retrofit and are refreshed once at start, on each timer tick and on pull-down.
 * onCreateView inflates the layout, prepares the list, calls CallAPI and starts AutoRefresh.
 * CallAPI sends a request only while the app is in the foreground, and its asynchronous callback
 * rebuilds priceList and attaches a new adapter. The fields _view, timer, toast and priceList are
 * shared between the lifecycle methods and these callbacks, so _view must be set before any tick
 * or response uses it.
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

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [NineNineFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class NineNineFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Kept so the previous message can be cancelled before a new one is shown, which stops
     * repeated failures from queuing toasts.
     */
    private var toast: Toast?=null
    private var timer: CountDownTimer?=null
    private var _view: View?=null
    private var _adView: AdView? = null
    /**
     * The same list instance is cleared and refilled on each successful response instead of being
     * replaced.
     */
    private var priceList: MutableList<GoldPriceModel>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Stops the countdown so ticks no longer call CallAPI after the fragment leaves its
        // activity, and releases the ad view.
        timer!!.cancel()
        _adView?.destroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val mainView=inflater.inflate(R.layout.fragment_ninenine, container, false)
        // Stored so the timer and network callbacks, which run after this method returns, can
        // reach the views.
        _view=mainView;

        _view!!.findViewById<TextView>(R.id.tvPageHeader).text="ทองคำแท่ง 99.99%"

        _view!!.findViewById<RecyclerView>(R.id.rvGoldPrice).isNestedScrollingEnabled=false
        _view!!.findViewById<RecyclerView>(R.id.rvGoldPrice).layoutManager= LinearLayoutManager(activity!!.applicationContext)

        CallAPI()

        // A pull-down sends a request and hides the spinner at once; the response clears it too.
        // AutoRefresh then restarts the countdown, so each manual refresh gets a full auto-refresh
        // window.
        mainView.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener({
            CallAPI()

            mainView.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing=false
            AutoRefresh()
        })

        AutoRefresh();

        //Advertisement//
        _adView=mainView.findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        _adView!!.loadAd(adRequest)

        return mainView
    }

    private fun AutoRefresh() {
        // Stop a running countdown so only one refresh timer is active
        timer?.cancel()
        // CountDownTimer calls onTick about every priceRefreshInterval milliseconds until
        // priceRefreshTotal has passed. With a total of 60000 and an interval of 10000, the API is
        // called about six times before onFinish shows the pull-down hint.
        timer=object :CountDownTimer(GlobalObject.priceRefreshTotal,GlobalObject.priceRefreshInterval){
            override fun onTick(millisUntilFinished: Long) {
                CallAPI()
            }

            override fun onFinish() {
                _view!!.findViewById<TextView>(R.id.tvPleasePullDown).visibility=View.VISIBLE
            }
        }

        timer!!.start()
    }

    private fun ReadURL():Retrofit
    {
        // Builds a new Retrofit instance on every call, using the shared base URL and Gson to map
        // the JSON body onto ResponseGoldPriceModel.
        val retrofit = Retrofit.Builder().baseUrl(GlobalObject.apiBaseUrl).addConverterFactory(GsonConverterFactory.create()).build()

        return retrofit;
    }

    private fun CallAPI()
    {
        try {
            val lifecycleOwner = ProcessLifecycleOwner.get()
            // ProcessLifecycleOwner tracks the whole app, so STARTED means some activity is
            // visible; ticks that fire in the background send no request.
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {

                _view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
                _view!!.findViewById<TextView>(R.id.tvPleasePullDown).visibility=View.GONE

                val api = ReadURL().create(API_Engine_Interface::class.java)

                val connector: Call<ResponseGoldPriceModel> = api.GetPriceText()

                // enqueue runs the request off the main thread and delivers onFailure or
                // onResponse on the main thread, where the views can be updated.
                connector.enqueue(object : Callback<ResponseGoldPriceModel> {
                    override fun onFailure(call: Call<ResponseGoldPriceModel>, t: Throwable) {
                        _view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                        if (toast != null) {
                            toast!!.cancel()
                        }

                        // activity is null once the fragment is detached, so the !! throws and
                        // this catch just skips the toast.
                        try {
                            toast = Toast.makeText(this@NineNineFragment.activity!!.applicationContext, "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาตรวจสอบการเชื่อมต่ออินเตอร์เน็ตของท่าน", Toast.LENGTH_LONG)
                            toast!!.show()
                        } catch (e: Exception) {

                        }
                    }

                    override fun onResponse(call: Call<ResponseGoldPriceModel>, response: Response<ResponseGoldPriceModel>) {
                        if (call.isExecuted()) {
                            if (priceList != null) {
                                priceList!!.clear()
                            } else {
                                priceList = mutableListOf<GoldPriceModel>()
                            }


                            // A missing body or a null data array goes to the retry toast below
                            // and leaves the list empty.
                            if (response.body()?.data != null) {
                                val priceArray = response.body()!!.data!!
                                for (item in priceArray) {
                                    // An entry is kept only if its buy and sell values, with the
                                    // commas removed, are both non-zero; "0" or "0.00" on either
                                    // side drops it.
                                    if (item.goldcode.contains("999")) {
                                        if (item.buy.replace(",", "").toDouble() != 0.0 && item.sell.replace(",", "").toDouble() != 0.0) {
                                            priceList!!.add(item)

                                            try {
                                                // dif is sell minus buy as whole numbers, so
                                                // "30,250" and "30,100" give 150. A value with
                                                // decimals, such as "30,100.50", fails toInt and dif
                                                // falls back to 0.
                                                priceList!![priceList!!.size - 1].dif = priceList!![priceList!!.size - 1].sell.replace(",", "").toInt() - priceList!![priceList!!.size - 1].buy.replace(",", "").toInt()
                                            }
                                            catch (e:Exception){
                                                priceList!![priceList!!.size - 1].dif=0
                                            }

                                        }
                                    }
                                }

                                if (priceList!!.size>1){
                                    // Sorts ascending by dif, so the narrowest spread comes first;
                                    // sortBy is stable, so entries with equal spreads keep their
                                    // response order.
                                    priceList!!.sortBy { it.dif }
                                }

                                // A new adapter is attached on each response, wrapping the same
                                // priceList instance.
                                _view!!.findViewById<RecyclerView>(R.id.rvGoldPrice).adapter = NineSixItemListAdapter(priceList!!)

                                _view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                            } else {
                                _view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                                try {
                                    if (toast != null) {
                                        toast!!.cancel()
                                    }
                                    toast = Toast.makeText(this@NineNineFragment.activity!!.applicationContext, "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาลองใหม่อีกครั้ง", Toast.LENGTH_LONG)
                                    toast!!.show()
                                } catch (e: Exception) {

                                }
                            }
                        }
                    }
                })
            }
        }
        catch (e:Exception)
        {

        }
    }



    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment NineNineFragment.
         */
        @JvmStatic
        fun newInstance() =
            NineNineFragment()
    }
}
