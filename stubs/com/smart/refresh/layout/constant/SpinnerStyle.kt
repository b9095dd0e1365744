// Stand-in for the pull-to-refresh library (its com.smart.refresh package): small working replacement, members the app calls only.
package com.smart.refresh.layout.constant

typealias SpinnerStyle = com.refresh.layout.constant.SpinnerStyle
