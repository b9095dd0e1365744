// Stand-in for the pull-to-refresh library (its com.smart.refresh package): small working replacement, members the app calls only.
package com.smart.refresh.footer

/** The com.smart.refresh name of the same footer, so both names are one type. */
typealias BallPulseFooter = com.refresh.footer.BallPulseFooter
