/*
 * Backs the gateway with a single RestRemoteExchangeService. The same instance is returned as
 * service and receives the settings, so settings are applied to the object that callers reach
 * through service.
 */
package com.galnodex.datamobilex.core.remote

import com.galnodex.datamobilex.core.remote.service.RemoteExchangeService
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.core.remote.service.RestRemoteExchangeService
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException

class RemoteExchangeServiceGatewayImpl(
    private val restRemoteExchangeService: RestRemoteExchangeService
) : RemoteExchangeServiceGateway {

    override val service: RemoteExchangeService
        get() = restRemoteExchangeService

    @Throws(
        IOException::class,
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class,
        CertificateException::class
    )
    override fun setupSettings(remoteServiceSettings: RemoteServiceSettings) =
        restRemoteExchangeService.setupSettings(remoteServiceSettings)

}
