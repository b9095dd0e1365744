/*
 * Opens DustCollectionSetActivity from the main activity on click. The bundle given at
 * construction is copied into the intent's extras, so the new screen gets the same arguments.
 */
package com.belbenia.laser.main

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.belbenia.laser.DustCollectionSetActivity

class InitViewDustCollectionClick(private val activity: MainProActivity,private val bundle: Bundle?): View.OnClickListener {
    override fun onClick(p0: View?) {
        val intent = Intent(activity, DustCollectionSetActivity::class.java)
        // When the bundle is null, the screen starts without extras.
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        activity.startActivity(intent)
    }
}
