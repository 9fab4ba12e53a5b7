/*
 * Three nullable names for additional prices one to three, unset by default.
 */
package com.galnodex.datamobilex.core.remote.data.response.data.rest

class AdditionalPriceNamesExchangeEntity {
    var price1: String? = null
    var price2: String? = null
    var price3: String? = null
}
