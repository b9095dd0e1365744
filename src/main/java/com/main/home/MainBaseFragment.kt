package com.main.home

import com.lorvinix.MvvmLayoutBaseFragment

/**
 * Base of the home-tab screens (and the smart and my tabs of MainActivity).
 */
abstract class MainBaseFragment : MvvmLayoutBaseFragment()
