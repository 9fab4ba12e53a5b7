/*
 * Holds three optional extra prices. Data-class equality lets ArtEntity compare them by value, and
 * Parcelize makes them parcelable.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdditionalPrices(
    var price1: Float? = null,
    var price2: Float? = null,
    var price3: Float? = null,
) : Parcelable
