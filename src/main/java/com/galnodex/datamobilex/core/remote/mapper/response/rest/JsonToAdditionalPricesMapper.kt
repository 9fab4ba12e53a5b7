/*
 * Handles the price values themselves: price_1 to price_3 are read with readFloat into
 * AdditionalPricesExchangeEntity, and getNew supplies the blank target.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readFloat
import com.galnodex.datamobilex.core.remote.data.response.data.rest.AdditionalPricesExchangeEntity

class JsonToAdditionalPricesMapper : JsonToEntityMapper<AdditionalPricesExchangeEntity>() {

    override fun parseElement(
        from: JsonReader,
        to: AdditionalPricesExchangeEntity,
        elementName: String
    ) {
        when (elementName) {
            "price_1" -> {
                to.price1 = from.readFloat()
            }

            "price_2" -> {
                to.price2 = from.readFloat()
            }

            "price_3" -> {
                to.price3 = from.readFloat()
            }

            else -> {
                // Any other property, including a nested object or array, is skipped whole, so
                // parsing continues at the next name.
                from.skipValue()
            }
        }
    }

    override fun getNew(): AdditionalPricesExchangeEntity {
        return AdditionalPricesExchangeEntity()
    }
}
