/*
 * Hosts the app's bottom-tab screen: each tab swaps one fragment into a single container, and a
 * badge on the settings tab shows a stored notification count. onCreate wires the tabs, counts
 * launches, registers for push messages and shows the default tab once ad initialization
 * completes. Each resume reads push data from the launch intent, stores it as a notification
 * record and refreshes the badge. Shared preferences carry state across calls: NotiCount is
 * written by SaveNoti and read by ShowHideRedDot, and the IsSub flags keep topic subscription from
 * repeating.
 */
package com.branedex.goldprice.MainScreen

import android.app.DatePickerDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.DatePicker

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.branedex.goldprice.API_Engine.Helper
import com.branedex.goldprice.BaseActivity
import com.branedex.goldprice.MainScreen.Fragment.ChartFragment
import com.branedex.goldprice.MainScreen.Fragment.NineNineFragment
import com.branedex.goldprice.MainScreen.Fragment.NineSixFragment
import com.branedex.goldprice.MainScreen.Fragment.OrnamentFragment
import com.branedex.goldprice.MainScreen.Fragment.SettingFragment
import com.branedex.goldprice.Models.GlobalObject
import com.branedex.goldprice.R
import com.branedex.goldprice.Room.NotiDB
import com.branedex.goldprice.Room.NotiModel
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.ktx.messaging

import java.util.Calendar

class MainScreenActivity : BaseActivity(),DatePickerDialog.OnDateSetListener{

    /**
     * Replaces whatever fragment sits in the container without adding it to the back stack, so
     * Back on any tab reaches the exit prompt rather than the previous tab. The badge is refreshed
     * on every switch.
     */
    private fun ChangeFragmentScreen(newfragment : Fragment,fragname : String){
        val fm: FragmentManager = supportFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()
        ft.replace(R.id.fragment_container, newfragment, fragname);
        ft.commit()

        ShowHideRedDot()
    }


    /**
     * Returning true lets the navigation view mark the tapped item selected. The else branch
     * returns false, so an unknown id leaves the selection as it was. Each tab gets a fresh
     * fragment instance and its own tag.
     */
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_student -> {
                    ChangeFragmentScreen(ChartFragment(),"GH");// อนุกรมเวลา
                    true
                }
                R.id.navigation_dash -> {
                    ChangeFragmentScreen(NineSixFragment(),"96") // 96.5
                    true
                }

                R.id.navigation_flag -> {
                    ChangeFragmentScreen(NineNineFragment(),"99") // 99.99
                    true
                }

                R.id.navigation_schdule -> {
                    ChangeFragmentScreen(OrnamentFragment(),"OR");
                    true
                }
                R.id.navigation_setting -> {
                    ChangeFragmentScreen(SettingFragment(),"Set");
                    true
                }

                else -> {
                    println("Other")
                    return@OnNavigationItemSelectedListener false
                }
            }
        }

    /**
     * Back first leaves a screen on the back stack, such as the full graph. On a tab it asks
     * before closing; the dialog's OK closes the app.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) super.onBackPressed()
        else showAlertConfirm("คุณต้องการออกจากระบบและปิดโปรแกรมหรือไม่")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_screen)

        val navView: BottomNavigationView = findViewById(R.id.bottomNavigation)
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // The first tab is shown here, once ad initialization reports completion. If onResume has
        // already shown it because no fragment was present, this replaces it with a new instance.
        val callback = OnInitializationCompleteListener {
            ChangeFragmentScreen(NineSixFragment(),"96")
        }
        MobileAds.initialize(this, callback)
        try{
            // Launch counter: an empty value becomes "1", and "4" becomes "5". A stored value that
            // is not a number throws, and the catch below then skips all remaining setup.
            var InitCnt=Helper.GetPreference(this,"InitCount")
            if(InitCnt.isNullOrEmpty()){
                Helper.SetPreference(this,"InitCount","1")
            }else{
                var recordNew=InitCnt.toInt()+1
                Helper.SetPreference(this,"InitCount",recordNew.toString())
            }

                // The token arrives asynchronously, so GlobalObject.fireBaseToken stays unset
                // until this listener runs. A failed fetch is only logged.
                FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException())
                        return@OnCompleteListener
                    }

                    // Get new FCM registration token
                    val token = task.getResult()

                    GlobalObject.fireBaseToken = token.toString()

                })
                // Subscription is tried only while the flag is blank. Both outcomes write a value,
                // "0" or "1", so a failed attempt is not retried on later launches.
                if(Helper.GetPreference(applicationContext,"IsSub").isNullOrBlank())
                 Firebase.messaging.subscribeToTopic("GoldPrice").addOnCompleteListener {
                            task ->
                        if(!task.isSuccessful)
                            Helper.SetPreference(applicationContext,"IsSub","0")
                        else
                            Helper.SetPreference(applicationContext,"IsSub","1")
                    }

            // Same pattern for the news topic, with its own flag.
            if(Helper.GetPreference(applicationContext,"IsSubNews").isNullOrBlank())
                Firebase.messaging.subscribeToTopic("GoldNews").addOnCompleteListener {
                         task ->
                    if(!task.isSuccessful)
                        Helper.SetPreference(applicationContext,"IsSubNews","0")
                    else
                        Helper.SetPreference(applicationContext,"IsSubNews","1")
                }


            // The notification database instance is requested during creation, before any resume
            // calls SaveNoti.
            NotiDB.getInstance(applicationContext)
        }catch (ex:Exception){

        }
    }

    /**
     * Runs on every return to the screen, so the notification check and badge refresh also follow
     * onCreate on first launch. Errors from either are swallowed.
     */
    override fun onResume() {
        super.onResume()
        try{
            ActionCheckFromNoti()
            ShowHideRedDot()
        }catch (ex:Exception){

        }
    }
    /**
     * The badge number mirrors NotiCount. An empty value counts as 0 and removes the badge, while
     * "3" shows 3 on the settings item. A non-numeric value throws to the caller.
     */
    fun ShowHideRedDot (){
        var notiCnt=Helper.GetPreference(applicationContext,"NotiCount")
        var notiRecord=0
        if(!notiCnt.isNullOrEmpty()){
            notiRecord=notiCnt.toInt()
        }
        if(notiRecord<=0)findViewById<BottomNavigationView>(R.id.bottomNavigation).removeBadge(R.id.navigation_setting)
        else{
            var badgeDrawable=findViewById<BottomNavigationView>(R.id.bottomNavigation).getOrCreateBadge(R.id.navigation_setting)
            badgeDrawable.number=notiRecord
        }
    }
    /**
     * Handles the launch intent's extras once; they are cleared afterwards, so a later resume does
     * not count the same notification again. A notification is saved only when type, title and
     * body are all non-empty. Any follow-up action depends on type alone.
     */
    fun ActionCheckFromNoti(){
        try{
            val intentActivity = this.intent
            var type="";var title="";var body="";
            if (intentActivity.extras != null) {
                val bundle = intentActivity.extras
                for (key in bundle!!.keySet()) {
                    // Keys other than type, title and body are read but ignored. If one of those
                    // three keys has no string value, the resulting exception lands in the catch
                    // before the extras are cleared.
                    var value=intent.extras!!.getString(key)
                    if(key.equals("type"))
                        type=value!!
                    else if(key.equals("title"))
                        title=value!!
                    else if(key.equals("body"))
                        body=value!!
                }
                if(type.isNotEmpty()&&title.isNotEmpty()&&body.isNotEmpty())
                    SaveNoti(type,title,body)
                if(type.isNotEmpty())
                    ActionAfterNoti(type)
                // Replacing with a null bundle leaves the intent without extras, so the next
                // resume takes the normal branch.
                intentActivity.replaceExtras(null as Bundle?)
            }
            else{// normal
                // Without push data, the default tab is shown only when the container has no
                // fragment yet, so returning to the app keeps the current tab.
                val fragments = supportFragmentManager.fragments
                if(fragments.size == 0){
                    ChangeFragmentScreen(NineSixFragment(),"96")
                }
            }
        }catch (ex:Exception){

        }
    }
    /**
     * Only the GoldPrice type has a follow-up: it shows the default tab when no fragment is
     * present. Other types do nothing here.
     */
    fun ActionAfterNoti(type:String){
        if(type=="GoldPrice") {
            val fragments = supportFragmentManager.fragments
            if(fragments.size == 0)
                ChangeFragmentScreen(NineSixFragment(),"96")
        }
    }
    /**
     * NotiCount is bumped before the duplicate check, so a repeated notification raises the badge
     * even when no row is added. Any failure in counting or storage is swallowed, so a
     * notification may be counted without being saved.
     */
    fun SaveNoti(type : String, title: String, body: String){
        try {
            var notiCnt=Helper.GetPreference(applicationContext,"NotiCount")
            var notiRecord=1
            if(!notiCnt.isNullOrEmpty()){
                // A missing or empty count is written as "1". Otherwise it grows by one, so "2"
                // becomes "3".
                notiRecord=notiCnt.toInt()+1
            }
            Helper.SetPreference(applicationContext,"NotiCount",notiRecord.toString())

            var datime = Helper.DateToString(Calendar.getInstance().time, "yyyy/MM/dd HH:mm:ss")
            var datimeDay = Helper.DateToString(Calendar.getInstance().time, "yyyy/MM/dd")
            var noti = NotiModel(0,type,title,body,datime,datimeDay)
            // A row is inserted only when CheckDup finds none with the same day, subject and type.
            // Because the key uses the day-only string, the same message can be stored again on a
            // later day.
            if(NotiDB.getInstance(this).notiDao.CheckDup(noti.notiDay!!,noti.notiSubject!!,noti.notiType!!).size<=0)
                NotiDB.getInstance(this).notiDao.InsertNew(noti)

            // keep only the newest records by dropping the oldest one
            if(NotiDB.getInstance(this).notiDao.GetAll().size>GlobalObject.maxNotiRecord) {
                // Only one row goes per call. A table two over GlobalObject.maxNotiRecord stays
                // one over until the next save.
                var rowOrderId = NotiDB.getInstance(this).notiDao.GetFirst().get(0).id

                NotiDB.getInstance(this).notiDao.DeleteRowById(rowOrderId)


            }
        }catch (ex:Exception){

        }
    }
    /**
     * Confirming overwrites the stored name preference with an empty string, and cancelling closes
     * the dialog with no change. Nothing else is reset here.
     */
    fun ShowConfirmLogOut(){
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("")
        builder.setMessage("ท่านต้องการออกจากระบบหรือไม่?")
        builder.setPositiveButton(
            "ยืนยัน"
        ) { dialog, which ->
            //write logout function
            val prefs: SharedPreferences.Editor = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE).edit()
            prefs.putString(getString(R.string.pref_key_name), "")
            prefs.apply()

        }
        builder.setNegativeButton(
            "ยกเลิก"
        ) { dialog, which -> }
        builder.show()
    }
    fun PopupRatingDialog(){
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
    }

    companion object {
        /**
         * Log tag for the token-fetch warning.
         */
        private const val TAG = "MainScreenActivity"
    }
}
