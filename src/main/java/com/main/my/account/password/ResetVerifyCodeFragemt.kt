/*
 * Requests a reset code for the cached username when the inherited verify-code screen sends.
 */
package com.main.my.account.password

import com.base.utils.FCI
import com.main.mainCtrl

class ResetVerifyCodeFragemt: VerifyCodeFragemt() {
    override fun onSendHandler() {
        viewModel.sendUserResetCode(mainCtrl.mCache.username, countryRegion, FCI.getLanguage(), countryCode)
    }
}
