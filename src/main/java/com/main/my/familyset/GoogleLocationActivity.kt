/*
 * Lets the user type a location text and hands it back to the caller. The "address" extra prefills
 * the field. A clear icon and its label are shown only while the field has text, kept in step by a
 * TextWatcher. The OK icon returns the text under the "Location" extra with RESULT_OK, which
 * FamilyManageActivity reads in onActivityResult.
 */
package com.main.my.familyset

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.main.mainCtrl
import com.module.main.R

class GoogleLocationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_location)
        initView()

    }

    public fun  initView(){
        val parentIntent = this.getIntent()
        val extras = parentIntent.extras
        // A missing key gives "" and missing extras give null; the check below treats both as no
        // prefill.
        val address: String? = extras?.getString("address", "")

       if (address!=null&&address.length>0){
           // The prefill runs before the TextWatcher is attached further down, so the clear icon
           // and label are made visible by hand here.
           findViewById<EditText>(R.id.addOtherRoom_set_et).setText(address)
           var del_iv = findViewById<ImageView>(R.id.addOtherRoom_del_iv)
           del_iv.setVisibility(View.VISIBLE)
           findViewById<TextView>(R.id.addOtherRoom_del_iv_word).setVisibility(View.VISIBLE)
       }

        mainCtrl.setBarColor(this@GoogleLocationActivity, R.color.C8_color)
        findViewById<TextView>(R.id.addOtherRoom_name_tv).setText(R.string.SmartHome_Me_HomeManagement_Settings_Location_Title)
       // Finishes without setResult, so the caller receives the default RESULT_CANCELED and keeps
       // its old address.
       findViewById<View>(R.id.addOtherRoom_back_llt).setOnClickListener{
           finish()
       }

        findViewById<ImageView>(R.id.addOtherRoom_ok_iv).setOnClickListener{
            var edit = findViewById<EditText>(R.id.addOtherRoom_set_et)
            val show =edit.text.toString()
            // An empty field keeps the screen open and returns nothing, so the caller never
            // receives an empty location.
            if (show.length > 0){
                var intent = Intent()
                intent.putExtra("Location", show)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }


        //监听文本框的内容
      findViewById<EditText>(R.id.addOtherRoom_set_et).addTextChangedListener(object : TextWatcher {
          override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

          }

          override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

          }

          // Example: deleting the last character leaves length 0 and hides both views; typing one
          // character shows them again.
          override fun afterTextChanged(s: Editable) {
              s.toString()
              if (s.length > 0) {
                 var del_iv = findViewById<ImageView>(R.id.addOtherRoom_del_iv)
                  del_iv.setVisibility(View.VISIBLE)
                  findViewById<TextView>(R.id.addOtherRoom_del_iv_word).setVisibility(View.VISIBLE)
              }else {
                  var del_iv = findViewById<ImageView>(R.id.addOtherRoom_del_iv)
                  del_iv.setVisibility(View.GONE)
                  findViewById<TextView>(R.id.addOtherRoom_del_iv_word).setVisibility(View.GONE)
              }
          }
      })

        // Setting the text to "" also triggers afterTextChanged, which hides the same two views.
        findViewById<ImageView>(R.id.addOtherRoom_del_iv).setOnClickListener{
            findViewById<EditText>(R.id.addOtherRoom_set_et).setText("")
            var del_iv = findViewById<ImageView>(R.id.addOtherRoom_del_iv)
            del_iv.setVisibility(View.GONE)
            findViewById<TextView>(R.id.addOtherRoom_del_iv_word).setVisibility(View.GONE)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
