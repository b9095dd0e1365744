/*
 * Configures the shared FuelManager singleton with a base path, a 15-second timeout, an empty
 * keystore, the platform's default HTTPS socket factory and hostname verifier, and a logging
 * interceptor. initFuel should run before any request, so that relative paths resolve against
 * basePath. Requests made through the shared manager then pass through the interceptor, which logs
 * the method, parameters, headers and URL before passing the request on.
 */
package com.welnevio

import com.base.LogCtrl
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection

object FuelHelper {
    private val LOG: LogCtrl = LogCtrl.getLog()

    fun initFuel(basePath: String) {

        FuelManager.instance.basePath = basePath
        FuelManager.instance.timeoutInMillisecond = 15 * 1000

        val ksTrust = KeyStore.getInstance(KeyStore.getDefaultType())
        // Loading with a null stream and password creates an empty keystore; KeyStore throws if it
        // is used before load.
        ksTrust.load(null, null)

        FuelManager.instance.keystore = ksTrust
        FuelManager.instance.socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
        FuelManager.instance.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

        // Each call adds another interceptor, so calling initFuel twice logs every request twice.
        FuelManager.instance.addRequestInterceptor(cUrlLoggingRequestInterceptor())
    }

    /**
     * Returns a function that takes the next handler and wraps it; the wrapper builds the log
     * text, then forwards the request unchanged.
     */
    private fun cUrlLoggingRequestInterceptor() = { next: (Request) -> Request ->
        { r: Request ->
            val buffer = StringBuffer()
            buffer.append("\n-----Method = " + r.method)
            buffer.append("\n-----parameters = " + r.parameters)
            buffer.append("\n-----headers = " + r.headers)
            buffer.append("\n-----url---->" + r.url)
            when (r.method) {
                // Only POST lists its parameters again, one name=value pair per line.
                Method.POST -> {
                    buffer.append("\n-----request parameters:")
                    for (p in r.parameters) {
                        buffer.append("\n-----" + p.first + "=" + p.second)
                    }
                }
                else -> {
                }
            }
            LOG.d(buffer.toString())
            next(r)
        }
    }

    private fun tokenInterceptor() = { next: (Request) -> Request ->
        { req: Request ->
            val token = "YOUR_TOKEN"
            req.header(mapOf("token" to token))
            next(req)
        }
    }
}
