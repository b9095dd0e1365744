// Stand-in for the pull-to-refresh library (its com.smart.refresh package): small working replacement, members the app calls only.
package com.smart.refresh.header

/** The com.smart.refresh name of the same header, so both names are one type. */
typealias MaterialHeader = com.refresh.header.MaterialHeader
