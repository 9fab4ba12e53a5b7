/*
 * Wraps the platform's default hostname check so that a constructor flag can make every host pass.
 */
package com.galnodex.datamobilex.core.remote.retrofit.exchange

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class DmHostnameVerifier(private val ignoreRemoteSSLCertificates: Boolean) : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        val verified = HttpsURLConnection.getDefaultHostnameVerifier()
            .verify(hostname, session)
        // The default check still runs first, but its result only decides the outcome when the
        // flag is false.
        return ignoreRemoteSSLCertificates || verified
    }
}
