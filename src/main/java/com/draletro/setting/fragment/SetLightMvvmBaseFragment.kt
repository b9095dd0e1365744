package com.draletro.setting.fragment

import com.draletro.setting.LightMvvmBaseFragment

abstract class SetLightMvvmBaseFragment : LightMvvmBaseFragment()
