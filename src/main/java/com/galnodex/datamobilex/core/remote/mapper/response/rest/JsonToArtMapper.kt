/*
 * Builds an Art from one JSON object, one key per parseElement call. Scalar keys are read with the
 * readX helpers and stored directly, and integer codes are turned into enums through lookup
 * functions. Nested values are handed to other mappers: attributes, additional_prices, kit_parts
 * and barcodes each construct a new mapper every time the key appears, and the results are copied
 * or converted into Art's own fields. Keys not listed are skipped so the reader stays on the next
 * name.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.enums.QtyInputMode
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.ext.isNextNull
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readFloat
import com.galnodex.datamobilex.core.ext.readFloatOrZero
import com.galnodex.datamobilex.core.ext.readInt
import com.galnodex.datamobilex.core.ext.readIntOrZero
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.core.ext.readStringArrayOrEmpty
import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.domain.entities.AdditionalPrices

class JsonToArtMapper : JsonToEntityMapper<Art>() {

    override fun getNew(): Art = Art()

    override fun parseElement(from: JsonReader, to: Art, elementName: String) {
        when (elementName) {
            "id" -> {
                to.id = from.readStringOrEmpty()
            }

            "is_deleted" -> {
                to.isDeleted = from.readBooleanOrFalse()
            }

            "rest" -> {
                to.rest = from.readFloatOrZero()
            }

            "parent_id" -> {
                to.parentId = from.readString()
            }

            "price" -> {
                to.price = from.readFloatOrZero()
            }

            "price_discount" -> {
                to.priceDiscount = from.readFloatOrZero()
            }

            "qty_input_mode" -> {
                to.qtyInputMode = QtyInputMode.getByValue(from.readIntOrZero())
            }

            "sn_types" -> {
                to.snTypes = from.readStringArrayOrEmpty()
            }

            "remaining_expiration_date_in_days" -> {
                to.limitExpirationDateInDays = from.readInt()
            }

            "measure_type" -> {
                to.measureType = MeasureType.getByCode(from.readIntOrZero())
            }

            "name" -> {
                to.name = (from.readStringOrEmpty())
            }

            "mark_type" -> {
                to.markType = MarkType.getByValue(from.readIntOrZero())
            }

            "print_template_name" -> {
                to.printTemplateName = from.readString()
            }

            // Use string "" instead null
            "attributes" -> {
                // The nested result is copied index for index, attributeN into attrN; the safe
                // calls also cover a null result from the nested mapper.
                val attributesRaw = JsonToArtAttributeValuesMapper().map(from)
                to.attr1 = attributesRaw?.attribute1.orEmpty()
                to.attr2 = attributesRaw?.attribute2.orEmpty()
                to.attr3 = attributesRaw?.attribute3.orEmpty()
                to.attr4 = attributesRaw?.attribute4.orEmpty()
                to.attr5 = attributesRaw?.attribute5.orEmpty()
                to.attr6 = attributesRaw?.attribute6.orEmpty()
                to.attr7 = attributesRaw?.attribute7.orEmpty()
                to.attr8 = attributesRaw?.attribute8.orEmpty()
                to.attr9 = attributesRaw?.attribute9.orEmpty()
                to.attr10 = attributesRaw?.attribute10.orEmpty()
            }

            "additional_prices" -> {
                // Only the three prices are carried into a new AdditionalPrices; if the nested
                // mapper returns null, additionalPrices is not assigned and keeps the value Art()
                // gave it.
                val additionalPricesRaw = JsonToAdditionalPricesMapper().map(from)
                additionalPricesRaw?.let {
                    to.additionalPrices = AdditionalPrices(
                        price1 = it.price1,
                        price2 = it.price2,
                        price3 = it.price3
                    )
                }
            }

            "is_use_sn" -> {
                to.isUseSn = from.readBooleanOrFalse()
            }

            "weight_task" -> {
                to.tolerance = from.readFloat()
            }

            "type" -> {
                // Two cases fall back to USUAL: a null from readInt, and an id that
                // ArtType.getById does not match. For example, "type": 99 with no matching id
                // yields USUAL, so this branch never stores null.
                to.type = from.readInt()?.let { value ->
                    ArtType.getById(value) ?: ArtType.USUAL
                } ?: ArtType.USUAL
            }

            "kit_parts" -> {
                // JsonToArtKitMapper reads each kit_parts element, and the resulting list replaces
                // any earlier kitParts.
                to.kitParts = JsonListToListMapper(JsonToArtKitMapper())
                    .mapList(from)
            }

            "barcodes" -> {
                // A null barcodes value is skipped, leaving barcodes as Art() set it; otherwise
                // the mapped list is converted with toMutableList before assignment.
                if (from.isNextNull().not()) {
                    to.barcodes = JsonListToListMapper(JsonToBarcodeEntityMapper())
                        .mapList(from)
                        .toMutableList()
                } else {
                    from.skipValue()
                }
            }

            else -> {
                from.skipValue()
            }
        }
    }
}
