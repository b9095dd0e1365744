/*
 * Shows a map for picking a place and returns the chosen address to the screen that opened it.
 * Once the map is ready, the camera starts at a fixed point, and each camera change sends the new
 * centre coordinates to the view model for two lookups. The view model's address LiveData fills an
 * edit field and sets addressName. The confirm button hands addressName back as the "Location"
 * extra with result code 1. Separately, the device position is read from the last known fix or
 * from location updates, and is only logged.
 */
package com.main.my.familyset

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.main.BaseActivity
import com.main.my.familyset.viewModel.FamilyManageViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel

/**
 * The camera listener set in onMapReady uses the lateinit viewModel, so initViewModel must run
 * before the first camera change.
 */
class MapsActivity : BaseActivity(), OnMapReadyCallback {

    private val LOG = LogCtrl.getLog()

    /**
     * Set only in onMapReady, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mMap: GoogleMap

    /**
     * Null until the LiveData delivers a non-empty address; the confirm button reads it.
     */
    private var addressName: String? = null

    private lateinit var viewModel: FamilyManageViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_maps
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the layout has no SupportMapFragment with id map.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        LocationServices.getFusedLocationProviderClient(this)
        // No permission request is made here, so the location is read only if fine or coarse
        // permission was already granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        getLocation()
    }

    protected fun getLocation() {
        //获取地理位置管理器
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        //获取所有可用的位置提供器
        val providers = locationManager.getProviders(true)
        var locationProvider: String? = null
        // GPS wins when both providers are enabled; if neither is enabled, the provider stays null
        // and neither a last fix nor updates are requested.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是gps
            locationProvider = LocationManager.GPS_PROVIDER
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER
        }
        // This check sits directly before getLastKnownLocation and requestLocationUpdates, which
        // need one of these permissions.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val location = if (locationProvider != null) locationManager.getLastKnownLocation(locationProvider) else null
        if (location != null) {
            //不为空,显示地理位置经纬度
            LOG.d(":" + location.altitude + "  " + location.longitude)
        } else {
            LOG.d(" location :" + location)
            //监视地理位置变化
            if (locationProvider != null) {
                // Updates are requested only when no last known location exists. They are limited
                // to at most one every 1000 ms and only after a move of 20 metres. The listener is
                // removed in onDestroy.
                locationManager.requestLocationUpdates(locationProvider, 1000, 20f, locationListener)
            }
        }
    }

    /**
     * Only onLocationChanged does anything, and it just logs; the other callbacks are empty.
     */
    var locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            LOG.e("AAAAAAAA bbb:" + location.altitude + "  " + location.longitude)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }

    /**
      *功能描述 : UI初始化
      */
    override fun initView() {
        super.initView()
        findViewById<ImageButton>(R.id.account_location_back_llt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        findViewById<LinearLayout>(R.id.account_location_right_llt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A result is set only when addressName is non-null and non-empty. For example, if
                // no address ever arrived, finish runs without setResult, so the caller gets no
                // "Location" extra.
                if (null != addressName && ( null == addressName || 0 != addressName!!.length)) {
                    var intent = Intent(this@MapsActivity, FamilyManageActivity::class.java)
                    intent.putExtra("Location", addressName)
                    setResult(1, intent)
                }
                finish()
            }
        })

    }

    /**
      *功能描述 : 初始化数据仓库
      */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FamilyManageViewModel::class.java)
        // A null value would throw at the !! below. An empty string clears the field but leaves
        // addressName unchanged, so confirming still returns the previous address.
        viewModel.mAddressLiveData.observe(this, object : Observer<String> {
            override fun onChanged(it: String?) {
                if (it!!.isNotEmpty()) {
                    findViewById<EditText>(R.id.location_tv).setText(it)
                    addressName = it
                    findViewById<EditText>(R.id.location_tv).visibility = View.VISIBLE
                    // Moves the cursor to the end of the new text.
                    findViewById<EditText>(R.id.location_tv).setSelection(findViewById<EditText>(R.id.location_tv).text.toString().length)
                } else{
                    findViewById<EditText>(R.id.location_tv).setText("")
                    findViewById<EditText>(R.id.location_tv).visibility = View.VISIBLE
                }
            }
        })
        return viewModel
    }

    /**
     * Leaving this way finishes without setting a result, unlike the confirm button.
     */
    override fun onBack() {
        super.onBack()
        finish()
    }

    override fun onDestroy() {
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(locationListener)
        super.onDestroy()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        var  latlng=  googleMap.cameraPosition.target.apply {
        }
        // A fixed start point shown at zoom 15, applied without animation.
        val ty = LatLng(30.255777329722196, 120.12193311005831)
        mMap.isIndoorEnabled = true
        val builder: CameraPosition.Builder = CameraPosition.Builder()
        builder.zoom(15.0f).target(ty)
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()))

        mMap.setOnCameraChangeListener(object : GoogleMap.OnCameraChangeListener{
            override fun onCameraChange(p0: CameraPosition?) {
                // The !! throws if the map reports a null camera position.
                var  mLotLnt= p0!!.target;
                // Both lookups receive the same centre coordinates on every camera change.
                viewModel.getAddress(this@MapsActivity,mLotLnt.latitude,mLotLnt.longitude)
                viewModel.sendGoogleAddress("YOUR_GOOGLE_API_KEY",mLotLnt.latitude,mLotLnt.longitude)
            }
        })
    }
}
