/*
 * Shows the fixed list of reset durations for a device and sends the chosen one to the device. The
 * arguments supply deviceId, productId and the current resetTime, which the adapter uses to mark
 * the starting row. Each click on a different row comes back through onCallBackItemClickListener.
 */
package com.alvelor.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallevan.ipcCtrl
import com.module.ipc.R
import com.lorvinix.MvvmBaseFragment

class AiResetTimeFragment:MvvmBaseFragment() , AiResetTimeAdapter.onItemClickListener{

    private val resetTimeArray= arrayOf("1","3","5","7","10","15","20","30","45","60").toList()

    private var deviceId:String?=null
    private var productId:String?=null
    private var resetTime:Int?=0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val mView=inflater.inflate(R.layout.frag_reset_time, container, false)

        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Called from onViewCreated rather than onCreateView because requireView() throws until the
     * fragment's view exists.
     */
    fun initView(){

        if (arguments!=null){
            deviceId=arguments?.getString("deviceId")
            productId=arguments?.getString("productId")
            resetTime=arguments?.getInt("resetTime")
        }

        ipcCtrl.setBarColor(requireActivity(),R.color.C8_color)



        val mLinearLayoutManager=LinearLayoutManager(activity as Context)

        // resetTime starts at 0, and getInt also yields 0 for a missing key, so when no entry
        // matches, no row is marked at first.
        val resetTimeAdapter=AiResetTimeAdapter(requireActivity(),resetTime!!,this)
        resetTimeAdapter.dataList = resetTimeArray as MutableList<String>


        requireView().findViewById<RecyclerView>(R.id.reset_time_recyclerview).layoutManager=mLinearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.reset_time_recyclerview).adapter=resetTimeAdapter

        requireView().findViewById<ImageButton>(R.id.guard_set_advance_back_llt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.let {
                    val fm:FragmentManager=it.supportFragmentManager

                    // Back pops this fragment off the activity's back stack instead of finishing
                    // the activity.
                    fm.popBackStack()

                }
            }

        })
    }

    override fun onCallBackItemClickListener( time:String,position: Int) {

        // Entries are in minutes and the device call takes seconds, so choosing "10" sends 600.
        ipcCtrl.sendSetGuardResetTimeMode(productId,deviceId,2,time.toInt()*60)

    }


}
