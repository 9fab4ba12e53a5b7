/*
 * Contract for creating a CloudApi bound to a base URL and a token authenticator.
 */
package com.galnodex.datamobilex.core.remote.retrofit.cloud

import com.galnodex.datamobilex.core.remote.api.CloudApi

interface CloudRetrofitBuilder {
    fun build(tokenAuthenticator: CloudTokenAuthenticator, baseUrl: String): CloudApi
}
