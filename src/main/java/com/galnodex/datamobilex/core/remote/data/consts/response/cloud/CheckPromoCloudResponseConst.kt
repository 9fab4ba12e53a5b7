/*
 * Names HTTP status codes for promo check responses, with the same values as activation.
 */
package com.galnodex.datamobilex.core.remote.data.consts.response.cloud

object CheckPromoCloudResponseConst {
    const val STATUS_OK = 200
    const val STATUS_ALREADY_ACTIVATED = 403
}
