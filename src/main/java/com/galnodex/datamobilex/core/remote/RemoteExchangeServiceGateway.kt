/*
 * Declares the layer below the provider that holds the remote exchange service and applies
 * settings to it. Errors are left to propagate as exceptions.
 */
package com.galnodex.datamobilex.core.remote

import com.galnodex.datamobilex.core.remote.service.RemoteExchangeService
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException

interface RemoteExchangeServiceGateway {
    val service: RemoteExchangeService

    /**
     * Lists the checked I/O, key store, key and certificate errors, so Java callers have to handle
     * them. RemoteExchangeProviderImpl catches all of them.
     */
    @Throws(
        IOException::class,
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class,
        CertificateException::class
    )
    fun setupSettings(remoteServiceSettings: RemoteServiceSettings)
}
