/*
 * Maps a JSON object of price names onto AdditionalPriceNamesExchangeEntity, reading price_1,
 * price_2 and price_3 as strings into price1 to price3, with getNew supplying the blank target.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.core.remote.data.response.data.rest.AdditionalPriceNamesExchangeEntity

class JsonToAdditionalPriceNamesMapper : JsonToEntityMapper<AdditionalPriceNamesExchangeEntity>() {

    override fun parseElement(
        from: JsonReader,
        to: AdditionalPriceNamesExchangeEntity,
        elementName: String
    ) {
        when (elementName) {
            "price_1" -> {
                to.price1 = from.readString()
            }

            "price_2" -> {
                to.price2 = from.readString()
            }

            "price_3" -> {
                to.price3 = from.readString()
            }

            else -> {
                // Unknown properties must still be consumed; otherwise the reader would be left
                // sitting on a value when the next name is expected.
                from.skipValue()
            }
        }
    }

    override fun getNew(): AdditionalPriceNamesExchangeEntity {
        return AdditionalPriceNamesExchangeEntity()
    }
}
