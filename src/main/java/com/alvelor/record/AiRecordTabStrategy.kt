/*
 * Tab configuration strategy that leaves every tab exactly as it is given.
 */
package com.alvelor.record

import com.material.TabLayout
import com.material.TabLayoutMediator

object AiRecordTabStrategy : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
    }
}
