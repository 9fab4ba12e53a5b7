/*
 * Holds one string key and, in a nested object, two Int country codes.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestTrueApiRequestParamsConst {

    const val COUNTRY = "country"

    object CountryCode {
        const val BY = 112
        const val KZ = 398
    }

}
