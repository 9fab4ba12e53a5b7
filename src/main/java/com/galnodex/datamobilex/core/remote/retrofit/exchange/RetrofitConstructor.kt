package com.galnodex.datamobilex.core.remote.retrofit.exchange

import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Base of the REST Retrofit builders: keeps the Retrofit instance and sets up SSL of the
 * OkHttp client from the online exchange settings (client certificate from the profile's cert
 * folder, protocol, ignoring the server certificate).
 */
abstract class RetrofitConstructor(
    private val localStorageRepository: LocalStorageRepository
) {
    abstract var retrofit: Retrofit

    abstract fun setupSettings(remoteServiceSettings: RemoteServiceSettings)

    /**
     * With a client certificate its key store (PKCS12, opened with the certificate password) is
     * offered to the server; with ignoreRemoteSSLCertificates any server certificate is trusted.
     * Without both the platform defaults stay. Key store and file errors reach the caller.
     */
    protected fun setupSsl(builder: OkHttpClient.Builder, settings: RemoteServiceSettings) {
        if (!settings.webCertUse && !settings.ignoreRemoteSSLCertificates) return

        val trustManager = if (settings.ignoreRemoteSSLCertificates) {
            TrustAllManager()
        } else {
            defaultTrustManager()
        }
        val keyManagers = if (settings.webCertUse) getKeyManagers(settings.webCertPass) else null

        val sslContext = SSLContext.getInstance(settings.webCertProtocol.value)
        sslContext.init(keyManagers, arrayOf(trustManager), SecureRandom())
        builder.sslSocketFactory(sslContext.socketFactory, trustManager)
    }

    private fun getKeyManagers(password: String?): Array<KeyManager> {
        val certFile = File(localStorageRepository.certPath())
            .listFiles()
            ?.filter { it.isFile }
            ?.sortedBy { it.name }
            ?.firstOrNull()
            ?: throw FileNotFoundException("Certificate not found in ${localStorageRepository.certPath()}")

        val passwordChars = (password ?: "").toCharArray()
        val keyStore = KeyStore.getInstance(KEY_STORE_TYPE)
        FileInputStream(certFile).use { keyStore.load(it, passwordChars) }

        val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagerFactory.init(keyStore, passwordChars)
        return keyManagerFactory.keyManagers
    }

    private fun defaultTrustManager(): X509TrustManager {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    /**
     * Trusts every server certificate; used only when the settings ask to ignore them.
     */
    private class TrustAllManager : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) = Unit
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) = Unit
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    private companion object {
        const val KEY_STORE_TYPE = "PKCS12"
    }
}
