package com.login.fragment

import com.lorvinix.MvvmLayoutBaseFragment

/** Base of the login screens hosted in LoginActivity's R.id.login_main_fram. */
abstract class LoginBaseFragment : MvvmLayoutBaseFragment()
