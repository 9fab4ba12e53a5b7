/*
 * Holds the mutable settings for online data exchange: whether it is used, the endpoint and cloud
 * addresses, credentials, timeouts, client certificate options, authentication type, remote SSL
 * certificate checking and an optional domain.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.WebProtocol

/**
 * Every property has a default, so an instance can be built with no arguments and only the needed
 * fields overridden.
 */
data class ExchangeOnlineSettingsEntity(
    var webUse: Boolean = false,
    var showWebUseOnLoginScreen: Boolean = true,
    var endpoint: String = "http://192.168.1.33/UT11/hs/DataMobileExch",
    var cloudPath: String = "http://cloud.example/api/connect.php",
    var username: String = "tsduser",
    var password: String = "123",
    var webTimeoutSec: Int = 5,
    var webReadTimeoutSec: Int = 0,
    var webCertPass: String = "",
    var webCertProtocol: WebProtocol = WebProtocol.SSL,
    var webCertUse: Boolean = false,
    var authenticationType: AuthenticationType = AuthenticationType.DEFAULT,
    var ignoreRemoteSSLCertificates: Boolean = false,
    var domain: String? = null,
)
