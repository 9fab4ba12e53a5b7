/*
 * Names HTTP status codes for promo activation responses: success and already activated.
 */
package com.galnodex.datamobilex.core.remote.data.consts.response.cloud

object ActivatePromoCloudResponseConst {
    const val STATUS_OK = 200
    const val STATUS_ALREADY_ACTIVATED = 403
}
