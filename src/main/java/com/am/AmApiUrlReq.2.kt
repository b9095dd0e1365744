package com.am

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import com.base.LogCtrl
import com.base.jninative.CMCache
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpDelete
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.httpPut
import java.io.ByteArrayOutputStream
import org.json.JSONObject

// Shared static URL settings and the request builders for server zone, codes,
// login, logout, account, user info and group homes, each sending its call
// through the Fuel HTTP client with a response handler.
class AmApiUrlReq {
    companion object {
        private val LOG   = LogCtrl.getLog()
        private lateinit var HTTPS: String
        private lateinit var AM_searchServerIp: String

        private lateinit var AM_server_zone: String
        private lateinit var AM_user_regist_code: String
        private lateinit var AM_user_bind_code: String
        private lateinit var AM_user_bind: String
        private lateinit var AM_user_reset_code: String
        private lateinit var AM_user_account: String
        private lateinit var AM_delete_user_account: String
        private lateinit var AM_user_login_code: String
        private lateinit var AM_user_delete_code: String
        private lateinit var AM_user_code_login: String
        private lateinit var AM_user_login: String
        private lateinit var AM_user_password: String
        private lateinit var AM_user_logout: String
        private lateinit var AM_user_info: String
        private lateinit var AM_user_photo: String
        private lateinit var AM_group_homes: String

    }

    fun setHTTPS(https: String) {
        HTTPS = https
    }

    private fun AM_serverZone_URL (ip: String?, port: Int) : String =
        if(ip.isNullOrEmpty().not() && port != 0) {
            "${HTTPS}"+"${ip}:${port}"+ AM_server_zone
        } else {
            AM_searchServerIp+ AM_server_zone
        }

    /**
     * 지역(국가)별 서버존 주소 조회 API
     *
     */
    fun onServerZone(ip: String?, port: Int, token: String?, region: String?, callback: AmCallBack) {
        var params: List<Pair<String, String?>>
        try {
            val isTestService = CMCache.getCache().getTestService()
            params = listOf(Pair("token", token), Pair("region", region))
            if (isTestService) params = listOf(Pair("region", "TS"))
            AM_serverZone_URL(ip, port).httpGet(params)
                    .responseString(OnServerZoneResponse(callback))
        } catch (e: Exception) {
        }
    }

    fun getGoogleHttp(callback: AmCallBack) {
        try {
            "https://www.google.com".httpGet()
                    .responseString(OnGoogleHttpResponse(callback))
        } catch (e: Exception) {
        }
    }

    private fun AM_user_regist_code_URL (ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_regist_code
    /**
     * 회원 가입 코드 발송
     *
     */
    fun onUserRegistCode(ip: String?, port: Int?, name: String?, region: String?, lang: String?, countryCode: String?, callback: AmCallBack) {
        var params: List<Pair<String, String?>>
        try {
            if(ip.isNullOrEmpty()) return
            if (name.isNullOrEmpty()) return
            params = listOf(Pair("name", name), Pair("region", region), Pair("lang", lang), Pair("countryCode", countryCode))
            val isTestService = CMCache.getCache().getTestService()
            if (isTestService) params = listOf(Pair("name", name), Pair("region", "TS"), Pair("lang", lang), Pair("countryCode", countryCode))
            LOG.d("URL = ${AM_user_regist_code_URL(ip, port)}")
            AM_user_regist_code_URL(ip, port).httpGet(params)
                    .responseString(OnUserRegistCodeResponse(callback))

        } catch (e: Exception) {
        }
    }

    private fun AM_user_bind_code_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_bind_code
    /**
     * 바인드 코드 발송
     *
     */
    fun onUserBindCode(ip: String?, port: Int?, token: String?, name: String?, region: String?, lang: String?, countryCode: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            if (name.isNullOrEmpty()) return
            val params: List<Pair<String, String?>> = listOf(Pair("token", token), Pair("name", name), Pair("region", region), Pair("lang", lang), Pair("countryCode", countryCode))

            AM_user_bind_code_URL(ip, port).httpGet(params)
                    .responseString(OnUserBindCodeResponse(callback))

        } catch (e: Exception) {
        }
    }

    private fun AM_user_bind_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_bind
    /**
     * 바인드 코드 검증
     *
     */
    fun onUserBind(ip: String?, port: Int, token: String?, countryCode: String?, code: String?, name: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            if (name.isNullOrEmpty()) return
            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            val data = JSONObject().apply {
                put("name", name)
                put("code", code)
                put("countryCode",countryCode)
            }
            LOG.d("onUserBind : name = $name, countryCode = $countryCode")
            AM_user_bind_URL(ip, port).httpPost(params)
                    .jsonBody(data.toString())
                    .responseString(OnUserBindResponse(callback))

        } catch (e: Exception) {
        }

    }

    private fun AM_user_reset_code_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_reset_code
    /**
     * 회원 인증 코드 재발송
     *
     */
    fun onUserResetCode(ip: String?, port: Int?, name: String?, region: String?, lang: String?, countryCode: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            if (name.isNullOrEmpty()) return
            val params: List<Pair<String, String?>> = listOf(Pair("name", name), Pair("region", region), Pair("lang", lang), Pair("countryCode", countryCode))

            AM_user_reset_code_URL(ip, port).httpGet(params)
                    .responseString(OnUserResetCodeResponse(callback))

        } catch (e: Exception) {
        }
    }

    private fun AM_user_account_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_account
    private fun AM_delete_user_account_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_delete_user_account
    /**
     * 회원 계정 및 기기 생성
     *
     */
    fun onUserAccount(ip: String?, port: Int?, name: String?, code: String?, password: String?, uuid: String?, app:String?, pushToken: String?, osVer: String?, appVer: String?, phoneBrand: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            val data = JSONObject().apply {
                put("name", name)
                put("code", code)
                put("password", password)
                put("uuid", uuid)
                put("os", "android")
                put("appid", app)
                put("pushtoken", pushToken)
                put("osversion", osVer)
                put("appversion", appVer)
                put("phonebrand", phoneBrand)
            }
            AM_user_account_URL(ip, port).httpPost()
                    .jsonBody(data.toString())
                    .responseString(OnUserAccountResponse(callback))

        } catch (e: Exception) {
        }
    }

    /**
     * 회원 탈퇴
     *
     */
    fun onAccountStop(ip: String?, port: Int, token: String?, code: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            val data = JSONObject().apply {
                put("code", code)
            }
            AM_delete_user_account_URL(ip, port).httpDelete(params)
                    .jsonBody(data.toString())
                    .responseString(OnAccountStopResponse(callback))

        } catch (e: Exception) {
        }

    }

    private fun AM_user_Login_code_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_login_code
    /**
     * 로그인용 코드 발송
     *
     */
    fun onUserLoginCode(ip: String?, port: Int, name: String, region: String?, lang: String?, countryCode: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            val params: List<Pair<String, String?>> = listOf(Pair("name", name), Pair("region", region), Pair("lang", lang), Pair("countryCode", countryCode))
            AM_user_Login_code_URL(ip, port).httpGet(params)
                    .responseString(OnUserLoginCodeResponse(callback))
        } catch (e: Exception) {
        }
    }

    private fun AM_user_delete_code_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_delete_code
    /**
     * 회원 탈퇴 코드 발송
     *
     */
    fun onGetDeleteCode(ip: String?, port: Int, token: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            if (token.isNullOrEmpty()) return

            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            AM_user_delete_code_URL(ip, port).httpGet(params)
                    .responseString(OnGetDeleteCodeResponse(callback))
        }catch (e: Exception) {}
    }

    private fun AM_user_code_login_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_code_login
    /**
     * 로그인용 코드 검증
     *
     */
    fun onUserCodeLogin(ip: String?, port: Int,
                        countryCode: String?, name: String, code: String?,
                        osVer: String?, app: String?, appVer: String?, phoneBrand: String?,
                        pushToken:String, uuid: String?,
                        callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            val params: List<Pair<String, String?>> = listOf(Pair("countryCode", countryCode),
                    Pair("name", name),
                    Pair("code", code),
                    Pair("os", "android"),
                    Pair("osVer", osVer),
                    Pair("app", app),
                    Pair("appVer", appVer),
                    Pair("phoneBrand", phoneBrand),
                    Pair("pushToken", pushToken),
                    Pair("uuid", uuid))

            AM_user_code_login_URL(ip, port).httpGet(params)
                    .responseString(OnUserCodeLoginResponse(callback))
        } catch (e: Exception) {
        }
    }

    private fun AM_user_login_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_login
    /**
     * 회원 로그인
     *
     */
    fun onUserLogin(ip: String?, port: Int?, countryCode: String?, name: String?, password: String?,
                    osVer: String?, app: String?, appVer: String?, phoneBrand: String?,
                    pushToken:String?, uuid: String?, lang: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            if (name.isNullOrEmpty()) return
            val params: List<Pair<String, String?>> = listOf(Pair("countryCode", countryCode),
                                Pair("name", name),
                                Pair("password", password),
                                Pair("os", "android"),
                                Pair("osVer", osVer),
                                Pair("app", app),
                                Pair("appVer", appVer),
                                Pair("phoneBrand", phoneBrand),
                                Pair("pushToken", pushToken),
                                Pair("uuid", uuid),
                                Pair("lang", lang)
                            )

            AM_user_login_URL(ip, port).httpGet(params)
                    .responseString(OnUserLoginResponse(callback))

        } catch (e: Exception) {
        }
    }

    private fun AM_user_password_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_password
    /**
     * 회원 비밀번호 변경
     *
     */
    fun onUserPassword(ip: String?, port: Int?, name: String?, code: String?, password: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            val data = JSONObject().apply {
                put("name", name)
                put("code", code)
                put("password", password)
            }
            AM_user_password_URL(ip, port).httpPut()
                    .jsonBody(data.toString())
                    .responseString(OnUserPasswordResponse(callback))

        } catch (e: Exception) {
        }
    }

    private fun AM_user_logout_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_logout
    /**
     * 회원 로그아웃
     *
     */
    fun onUserLogout(ip: String?, port: Int?, token: String?, uuid:String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            val params: List<Pair<String, String?>> = listOf(Pair("token", token), Pair("uuid", uuid))
            AM_user_logout_URL(ip, port).httpGet(params)
                    .responseString(OnUserLogoutResponse(callback))
        } catch (e: Exception) {
        }
    }

    private fun AM_user_info_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_info
    /**
     * 회원 정보 조회
     *
     */
    fun onGetUserInfo(ip: String?, port: Int?, token: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            AM_user_info_URL(ip, port).httpGet(params)
                    .responseString(OnGetUserInfoResponse(callback))
        } catch (e: Exception) {
        }
    }

    private fun AM_set_user_info_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_info
    /**
     * 회원 정보 변경(회원명)
     *
     */
    fun onSetUserInfo(ip: String?, port: Int?, token: String?, alias: String, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            val data = JSONObject().apply {
                put("alias", alias)
            }
            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            val url = AM_set_user_info_URL(ip, port)
            url.httpPut(params)
                    .jsonBody(data.toString())
                    .responseString(OnSetUserInfoResponse(callback))

        } catch (e: Exception) {
        }
    }

    private fun AM_user_photo_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_photo
    /**
     * 회원 정보 변경(사진)
     *
     */
    fun onSetUserPhoto(contxt: Context, ip: String?, port: Int?, token: String?, uri: Uri, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            val byteArrayOutputStream = ByteArrayOutputStream()
            val bitmap = MediaStore.Images.Media.getBitmap(contxt.contentResolver, uri) ?: return
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            byteArrayOutputStream.close()
            val encoded = Base64.encodeToString(byteArray, 0)
            val data = JSONObject().apply {
                put("image", encoded)
            }

            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            AM_user_photo_URL(ip, port).httpPut(params)
                    .jsonBody(data.toString())
                    .responseString(OnSetUserPhotoResponse(callback))
        } catch (e: Exception) {
        }
    }

    private fun AM_group_homes_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_group_homes
    /**
     * 가정 목록 조회
     *
     */
    fun onGetGroupHomes(ip: String?, port: Int?, token: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            AM_group_homes_URL(ip, port).httpGet(params)
                    .responseString(OnGetGroupHomesResponse(callback))

        } catch (e: Exception) {
        }
    }

}
