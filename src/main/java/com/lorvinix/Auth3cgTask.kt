/*
 * Reads the user's permission code, and a password setting if one is present, from a response.
 * Both are cached under keys that begin with the current user id. The Auth value is cached before
 * Roles is parsed, so a malformed Roles still leaves the role name stored. Any JSONException ends
 * the run silently.
 */
package com.lorvinix

import com.am.AmMsgRespBean
import com.main.mainCtrl
import org.json.JSONException
import org.json.JSONObject

internal class Auth3cgTask(private val callback: Auth3cgCallback, private val data: AmMsgRespBean) : Runnable {
    override  fun run() {
        try {
            if (data.status == 200 && data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                val msg = data.msgObjects[0] as String
                if (msg != null && msg.contains("Auth")) {
                    val jo = JSONObject(msg)
                    if (jo.has("Auth")) {
                        val auth = jo.getInt("Auth")
                        var sauth = "owner"
                        // Codes 0 and 64 and any unlisted code all map to "owner"; for example, 52
                        // gives "repairman".
                        when (auth) {
                            0 -> sauth = "owner"
                            48 -> sauth = "general"
                            50 -> sauth = "manufacturer"
                            52 -> sauth = "repairman"
                            56 -> sauth = "admin"
                            64 -> sauth = "owner"
                            else -> sauth = "owner"
                        }
                        // For user id 12, this key is "12Auth".
                        mainCtrl.mMemoryCache.set(mainCtrl.mCache.getUserId().toString() + "Auth", sauth)
                        callback.viewModel.LOG.e("Auth Auth:$auth")
                        if (jo.has("Roles")) {
                            val roles = jo.getString("Roles")
                            if (roles.contains("passwordAuth")) {
                                // Roles is read as JSON text and parsed again as an object. The
                                // earlier contains check only looks for the substring, not for a
                                // real field.
                                val RolesJo = JSONObject(roles)
                                //passwordAuth
                                val passwordAuth = RolesJo.getString("passwordAuth")
                                callback.viewModel.LOG.e("Auth passwordAuth:$passwordAuth")
                                mainCtrl.mMemoryCache.set(mainCtrl.mCache.getUserId().toString() + "passwordAuth", passwordAuth)
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
        }

    }
}
