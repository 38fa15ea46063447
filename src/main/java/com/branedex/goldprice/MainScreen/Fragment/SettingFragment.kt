/*
 * Builds a settings screen that shows the app version and a notification-count badge, and holds
 * two switches that subscribe the device to the Firebase Cloud Messaging topics "GoldPrice" and
 * "GoldNews". Subscription state and the badge count live in string preferences read and written
 * through Helper, under the keys "IsSub", "IsSubNews" and "NotiCount". When the fragment is
 * created, it may load and show a rewarded ad, depending on a stored day-of-month. onCreateView
 * restores each switch from preferences before attaching its listener, and the Firebase completion
 * callbacks write the outcome back. onResume re-reads the badge count every time the screen
 * returns.
 */
package com.branedex.goldprice.MainScreen.Fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.branedex.goldprice.API_Engine.Helper
import com.branedex.goldprice.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import java.util.Calendar

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SettingFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(): SettingFragment {
            return SettingFragment()
        }
    }

    /**
     * Holds the loaded ad only between onAdLoaded and the moment it is shown; it is null before
     * loading, after a failed load, and after display.
     */
    var mRewardedAd: RewardedAd? = null
    private var toast: Toast? = null
    /**
     * Assigned only on a button click, so it stays uninitialized until the user opens the
     * notification view.
     */
    private lateinit var notiFrag: NotiFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The rewarded ad is shown at most once per day of the month
        val RewardedAdsDay = Helper.GetPreference(activity!!.applicationContext, "RewardedAdsDay")
        // The comparison uses only the two-digit day of the month. For example, a stored "05"
        // against today's "06" loads an ad, while a stored "06" on the 6th skips it.
        val date = Calendar.getInstance().time
        val str = Helper.DateToString(date, "dd")
        if (RewardedAdsDay != str) {
            ShowRewardedAd()
        }
    }

    /**
     * Writes today's day to "RewardedAdsDay" before the load starts. A load that fails therefore
     * still uses up that day's chance, and onCreate will not try again until the day changes.
     */
    fun ShowRewardedAd() {
        Helper.SetPreference(activity!!.applicationContext, "RewardedAdsDay",  Helper.DateToString(Calendar.getInstance().time, "dd"))
        val adRequest: AdRequest = AdRequest.Builder().build()
        RewardedAd.load(
            activity!!.applicationContext,
            "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mRewardedAd = null
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    mRewardedAd = rewardedAd
                    if (mRewardedAd != null) {
                        // The callback is attached before show so that the reference is cleared
                        // the moment the ad appears, which stops the same ad object from being
                        // shown twice.
                        mRewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdShowedFullScreenContent() {
                                mRewardedAd = null
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {}
                            override fun onAdDismissedFullScreenContent() {}
                        }
                    }
                    if (mRewardedAd != null) {
                        // The ad is shown as soon as it loads, unless the user has left the screen.
                        // The reward listener is empty, so nothing is granted for watching.
                        mRewardedAd!!.show(
                            activity ?: return,
                            OnUserEarnedRewardListener {
                            })
                    } else {
                        Log.d("TAG", "The rewarded ad wasn't ready yet.")
                    }
                }
            })
    }

    /**
     * Reads the count stored under "NotiCount". A null or empty value counts as 0, and a value of
     * 0 or below hides the badge. For example, "3" shows the badge with the text 3. A value that
     * is not an integer makes toInt throw a NumberFormatException.
     */
    fun ShowHideNotiCount(_view: View)
    {
        val appContext = activity!!.applicationContext
        var notiCount = Helper.GetPreference(appContext, "NotiCount")
        // toInt runs only after the null-or-empty check, so a missing preference never reaches the
        // parse.
        var iCount = if (!notiCount.isNullOrEmpty()) notiCount.toInt() else 0
        if (iCount <= 0) {
            _view.findViewById<RelativeLayout>(R.id.bottom_bar_badge).visibility = View.GONE
        } else {
            _view.findViewById<RelativeLayout>(R.id.bottom_bar_badge).visibility = View.VISIBLE
            _view.findViewById<TextView>(R.id.bottom_bar_badge_text).setText(iCount.toString())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View?  {
        var _view: View = inflater.inflate(R.layout.fragment_setting, container, false)

        // Reads versionName from the package manager for this app's own package, and prefixes it
        // with "Version: ".
        _view.findViewById<TextView>(R.id.tvVersion).text = ("Version: "+ activity!!.applicationContext.packageManager.getPackageInfo(activity!!.applicationContext.packageName, 0).versionName)

        ShowHideNotiCount(_view)

        val appContext = activity!!.applicationContext
        var isSub = Helper.GetPreference(appContext, "IsSub")
        // Only the exact string "1" counts as subscribed; a missing or any other value falls to
        // the unsubscribed branch.
        if (isSub == "1") {
            // The checked state is set here, before setOnCheckedChangeListener is attached below,
            // so restoring it does not fire a subscribe or unsubscribe request.
            _view.findViewById<Switch>(R.id.switch1).isChecked = true
            _view.findViewById<AppCompatTextView>(R.id.tvPriceDesc).setText("ท่านจะได้รับการแจ้งเตือนเมื่อราคาประกาศของสมาคมค้าทองคำมีการเปลี่ยนแปลง")
            _view.findViewById<AppCompatTextView>(R.id.tvPriceDesc).setTextColor(resources.getColor(R.color.colorTextGray))
        } else {
            _view.findViewById<Switch>(R.id.switch1).isChecked = false
            _view.findViewById<AppCompatTextView>(R.id.tvPriceDesc).setText("ท่านอาจพลาดจังหวะสำคัญในการทำกำไร เนื่องจากไม่รับการแจ้งเตือนเมื่อราคามีการเปลี่ยนแปลง")
            _view.findViewById<AppCompatTextView>(R.id.tvPriceDesc).setTextColor(resources.getColor(R.color.colorTextAlert))
        }

        // The switch flips at once, but the preference and description change only in the
        // asynchronous completion callback. On success, the new state is stored and the matching
        // text and color are applied. On failure, the previous state is written back and only the
        // retry message is shown.
        _view.findViewById<Switch>(R.id.switch1).setOnCheckedChangeListener { buttonView,
                                                                              isChecked ->
            if (isChecked) {
                Firebase.messaging.subscribeToTopic("GoldPrice")
                    .addOnCompleteListener { task ->
                        var msg: String = "เปิดรับการแจ้งเตือนราคาทองเรียบร้อยแล้ว"
                        if (!task.isSuccessful) {
                            // A failed subscribe stores "0", the value it had before the switch
                            // was turned on.
                            Helper.SetPreference(appContext, "IsSub", "0")
                            msg = "ไม่สามารถดำเนินการได้ กรุณาลองใหม่อีกครั้ง"
                        }else{
                            Helper.SetPreference(appContext, "IsSub", "1")
                            _view.findViewById<AppCompatTextView>(R.id.tvPriceDesc).setText("ท่านจะได้รับการแจ้งเตือนเมื่อราคาประกาศของสมาคมค้าทองคำมีการเปลี่ยนแปลง")
                            // Colors are read from _view's resources rather than the fragment's,
                            // because this callback runs later, when the fragment may no longer be
                            // attached.
                            _view.findViewById<AppCompatTextView>(R.id.tvPriceDesc).setTextColor(_view.resources.getColor(R.color.colorTextGray))
                        }
                        ShowToast(msg)
                    }
            } else {
                Firebase.messaging.unsubscribeFromTopic("GoldPrice")
                    .addOnCompleteListener { task ->
                        var msg: String = "ปิดรับการแจ้งเตือนราคาทองเรียบร้อยแล้ว"
                        if (!task.isSuccessful) {
                            msg = "ไม่สามารถดำเนินการได้ กรุณาลองใหม่อีกครั้ง"
                            // A failed unsubscribe restores "1", because the device is still
                            // assumed to be on the topic.
                            Helper.SetPreference(appContext, "IsSub", "1")
                        }else{
                            Helper.SetPreference(appContext, "IsSub", "0")
                            _view.findViewById<AppCompatTextView>(R.id.tvPriceDesc).setText("ท่านอาจพลาดจังหวะสำคัญในการทำกำไร เนื่องจากไม่รับการแจ้งเตือนเมื่อราคามีการเปลี่ยนแปลง")
                            _view.findViewById<AppCompatTextView>(R.id.tvPriceDesc).setTextColor(_view.resources.getColor(R.color.colorTextAlert))
                        }
                        ShowToast(msg)
                    }
            }
        }

        // This switch mirrors the price switch exactly, but uses the topic "GoldNews", the
        // preference "IsSubNews" and the tvNewsDesc text.
        val isSubNews = Helper.GetPreference(appContext, "IsSubNews")
        if (isSubNews == "1") {
            _view.findViewById<Switch>(R.id.switchNews).isChecked = true
            _view.findViewById<AppCompatTextView>(R.id.tvNewsDesc).setText("เปิดรับแจ้งเตือนข่าวสารเกี่ยวกับทองคำ เช่น สรุปความเคลื่อนไหวรอบวัน, ข่าวสำคัญต่างๆที่เกี่ยวข้องกับราคาทองคำ")
            _view.findViewById<AppCompatTextView>(R.id.tvNewsDesc).setTextColor(resources.getColor(R.color.colorTextGray))
        } else {
            _view.findViewById<Switch>(R.id.switchNews).isChecked = false
            _view.findViewById<AppCompatTextView>(R.id.tvNewsDesc).setText("ท่านไม่สนใจรับข่าวสาร")
            _view.findViewById<AppCompatTextView>(R.id.tvNewsDesc).setTextColor(resources.getColor(R.color.colorTextAlert))
        }

        // The completion handlers follow the same rule as the price switch: the stored flag
        // changes to the new state only on success and is reset to the prior state on failure.
        _view.findViewById<Switch>(R.id.switchNews).setOnCheckedChangeListener { buttonView,
                                                                              isChecked ->
            if (isChecked) {
                Firebase.messaging.subscribeToTopic("GoldNews")
                    .addOnCompleteListener { task ->
                        var msg: String = "เปิดรับข่าวสารเกี่ยวกับทองคำเรียบร้อยแล้ว"
                        if (!task.isSuccessful) {
                            Helper.SetPreference(appContext, "IsSubNews", "0")
                            msg = "ไม่สามารถดำเนินการได้ กรุณาลองใหม่อีกครั้ง"
                        }else{
                            Helper.SetPreference(appContext, "IsSubNews", "1")
                            _view.findViewById<AppCompatTextView>(R.id.tvNewsDesc).setText("เปิดรับแจ้งเตือนข่าวสารเกี่ยวกับทองคำ เช่น สรุปความเคลื่อนไหวรอบวัน, ข่าวสำคัญต่างๆที่เกี่ยวข้องกับราคาทองคำ")
                            _view.findViewById<AppCompatTextView>(R.id.tvNewsDesc).setTextColor(_view.resources.getColor(R.color.colorTextGray))
                        }
                        ShowToast(msg)
                    }
            } else {
                Firebase.messaging.unsubscribeFromTopic("GoldNews")
                    .addOnCompleteListener { task ->
                        var msg: String = "ปิดรับข่าวสารเกี่ยวกับทองคำเรียบร้อยแล้ว"
                        if (!task.isSuccessful) {
                            msg = "ไม่สามารถดำเนินการได้ กรุณาลองใหม่อีกครั้ง"
                            Helper.SetPreference(appContext, "IsSubNews", "1")
                        }else{
                            Helper.SetPreference(appContext, "IsSubNews", "0")
                            _view.findViewById<AppCompatTextView>(R.id.tvNewsDesc).setText("ท่านไม่สนใจรับข่าวสาร")
                            _view.findViewById<AppCompatTextView>(R.id.tvNewsDesc).setTextColor(_view.resources.getColor(R.color.colorTextAlert))
                        }
                        ShowToast(msg)
                    }
            }
        }

        // A new NotiFragment is built on every click and given this fragment. It is shown through
        // the activity's fragment manager under the tag "ShowNotiFragment".
        _view.findViewById<AppCompatImageButton>(R.id.btnShowNoti).setOnClickListener {
            notiFrag = NotiFragment(this)
            notiFrag.show(activity!!.supportFragmentManager, "ShowNotiFragment")
        }

        return _view
    }

    fun ShowToast(msg: String){
        // The previous toast is cancelled first, so quick repeated toggles replace the message
        // instead of queueing several long toasts. Once the user has left the screen no toast
        // shows.
        if (toast != null) {
            toast!!.cancel()
        }
        // The application context is used rather than the activity, so the toast does not hold a
        // reference to an activity that may be destroyed while it is on screen.
        toast = Toast.makeText(activity?.applicationContext ?: return, msg, Toast.LENGTH_LONG)
        toast!!.show()
    }

    override fun onResume() {
        super.onResume()
        // In the fragment lifecycle, onResume runs after onCreateView, so view is already set
        // here. Re-reading the count on each resume keeps the badge in step with whatever is
        // stored in "NotiCount" at that moment.
        ShowHideNotiCount(view!!)
    }
}
