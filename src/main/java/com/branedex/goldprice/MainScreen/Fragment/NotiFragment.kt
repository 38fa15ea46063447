package com.branedex.goldprice.MainScreen.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.branedex.goldprice.API_Engine.Helper
import com.branedex.goldprice.R
import com.branedex.goldprice.Room.NotiDB
import com.branedex.goldprice.Room.NotiModel
import com.google.android.material.bottomnavigation.BottomNavigationView

import kotlinx.android.synthetic.main.fragment_noti.view.*

/**
 * Bundle argument keys, private to this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

// The default lets the fragment manager recreate the dialog, after a rotation say, with no
// setting fragment to refresh.
class NotiFragment(settingFragment:SettingFragment? = null) : DialogFragment(), onNotiListClickListener {
    private var notiList:MutableList<NotiModel>? = null
    // Kept so closing this dialog can refresh that fragment's noti count.
    var settingFragment: SettingFragment? = settingFragment
    // The one swipe helper on the list; each rebind moves it to the new adapter.
    private var itemTouchHelper: ItemTouchHelper? = null
    private lateinit var gView:View
    private lateinit var confirmDelete: ConfirmFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    // Re-reads the database and rebinds the list.
    fun OnDeleteAll() {
        BindDataToRecycler()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewInflate = inflater.inflate(R.layout.fragment_noti, container, false)
        // Stored so BindDataToRecycler can reach these views later. It must be set before the
        // first bind below.
        gView=viewInflate


        //Get RecycloerView Reference
        viewInflate.rvNotiList.layoutManager = LinearLayoutManager(activity!!.applicationContext)

        viewInflate.btnCloseNoti.setOnClickListener {
            //Hide noti count in Setting Fragment
            try{
                // view!! throws if the setting fragment has no view, and settingFragment!! if there
                // is none. The exception is swallowed so the dialog still closes.
                settingFragment!!.ShowHideNotiCount(settingFragment!!.view!!)
            }catch(ex:Exception){}

            this.dismiss()
        }

        viewInflate.ibnDeleteAll.setOnClickListener{
            confirmDelete=ConfirmFragment(this)
            confirmDelete.show(activity!!.supportFragmentManager, "ShowConfirmFragment")
        }

        //Bind Data to recycler view
        try {
            // If binding fails, the layout stays as inflated.
            BindDataToRecycler()
        } catch (e: Exception) {
        }


        return viewInflate
    }


    // The stored noti count is reset to "0" on every call, even when the list is empty.
    fun BindDataToRecycler() {
        //Bind Data From Database to Recycler View
        notiList = NotiDB.getInstance(activity!!.applicationContext).notiDao.GetAll().toMutableList()

        // An empty list shows the no-data panel and hides both the list and the ad frame.
        if(notiList!!.size>0) {
           gView.ll_nodata.visibility=View.GONE
           gView.rvNotiList.visibility=View.VISIBLE
           gView.ad_frame.visibility=View.VISIBLE

            val adapter = NotiListAdapter(
                activity!!.applicationContext,
                notiList!!,
                this@NotiFragment, this@NotiFragment
            )
            gView.rvNotiList.adapter = adapter

            val customItemTouchHelperCallback =  CustomItemTouchHelperCallback(adapter, activity!!.applicationContext)
            itemTouchHelper?.attachToRecyclerView(null)
            itemTouchHelper =   ItemTouchHelper(customItemTouchHelperCallback)
            itemTouchHelper!!.attachToRecyclerView(gView.rvNotiList)
        } else {
            gView.ll_nodata.visibility=View.VISIBLE
            gView.rvNotiList.visibility=View.GONE
            gView.ad_frame.visibility=View.GONE
        }

        //Reset Noti Count to zero
        Helper.SetPreference(activity!!.applicationContext, "NotiCount", "0")
    }

    // position indexes notiList, the same list handed to the adapter, so rows and entries line up.
    override fun GoToNotiDetail(position: Int) {
        //Check type and go to fragment

        if(notiList!![position].notiType=="GoldPrice") {
            activity!!.findViewById<BottomNavigationView>(R.id.bottomNavigation)
                .setSelectedItemId(R.id.navigation_dash)
        }else if(notiList!![position].notiType=="GoldNews") {
            // News notifications only close the dialog
        }
        // Runs for every notiType, including unknown ones.
        this@NotiFragment.dismiss()
    }
}
