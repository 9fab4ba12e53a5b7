/*
 * Holds three optional name strings, one for each additional price slot.
 */
package com.galnodex.datamobilex.domain.entities

class ArtAdditionalPriceNamesEntity {
    var price1: String? = null
    var price2: String? = null
    var price3: String? = null
}
