package com.login.fragment

import com.lorvinix.MvvmLayoutBaseFragment

/**
 * Base of the login screens hosted in LoginActivity's R.id.login_main_fram; onBack is the back key of
 * the host activity.
 */
abstract class LoginBaseFragment : MvvmLayoutBaseFragment()
