/*
 * Resends the bind code using the verification screen's stored name, region and country code.
 */
package com.main.my.account.password

import com.base.utils.FCI

class BindVerifyCodeFragemt : VerifyCodeFragemt() {
    override fun onSendHandler() {
        viewModel.sendUserBindCode(bindName, countryRegion, FCI.getLanguage(), countryCode)
    }
}
