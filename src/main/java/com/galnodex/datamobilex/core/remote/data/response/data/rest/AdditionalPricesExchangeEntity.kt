/*
 * Three nullable float values for additional prices one to three, unset by default.
 */
package com.galnodex.datamobilex.core.remote.data.response.data.rest

class AdditionalPricesExchangeEntity {
    var price1: Float? = null
    var price2: Float? = null
    var price3: Float? = null
}
