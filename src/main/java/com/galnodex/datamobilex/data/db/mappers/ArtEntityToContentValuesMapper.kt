/*
 * Turns an ArtEntity into ContentValues for a database insert or update, one column per property.
 * Enum-like properties are written as their code, value or id, and the prices and quantities are
 * written as text.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.domain.entities.ArtEntity
import java.util.Locale

/**
 * The class is open, so subclasses can override map to add, remove or change columns.
 */
open class ArtEntityToContentValuesMapper :
    BaseEntityToContentValuesMapper<ArtEntity>() {

    override fun map(from: ArtEntity): ContentValues = ContentValues().apply {
        put("id", from.id)
        put("name", from.name)
        // uppercase with the device's default locale follows that locale's case rules. For
        // example, under a Turkish locale "i" becomes "İ", so name_upper can differ from device to
        // device for the same name.
        put("name_upper", from.name.uppercase(Locale.getDefault()))
        put("price", from.price.toString())
        // When additionalPrices is null, all three extra price columns are written as NULL and not
        // skipped.
        put("price_1", from.additionalPrices?.price1?.toString())
        put("price_2", from.additionalPrices?.price2?.toString())
        put("price_3", from.additionalPrices?.price3?.toString())
        put("attr_1", from.attr1)
        put("attr_2", from.attr2)
        put("attr_3", from.attr3)
        put("attr_4", from.attr4)
        put("attr_5", from.attr5)
        put("attr_6", from.attr6)
        put("attr_7", from.attr7)
        put("attr_8", from.attr8)
        put("attr_9", from.attr9)
        put("attr_10", from.attr10)
        // rest is written as its toString text, like price, and not as a number.
        put("rest", from.rest.toString())
        put("is_updated", from.isUpdated)
        put("is_use_sn", from.isUseSn)
        put("price_discount", from.priceDiscount)
        put("is_manually_changed", from.isManuallyChanged)
        put(
            "measure_type",
            from.measureType.code
        )
        put(
            "mark_type",
            from.markType.value
        )
        // The tolerance goes through its string form and then toFloatOrNull, so text that cannot
        // be parsed is written as NULL and does not throw.
        put(
            "tolerance",
            from.tolerance.toString().toFloatOrNull()
        ) // Погрешность
        put(
            "sn_data_type",
            from.snDataType.value
        )
        put("sn_mask_rule", from.snMaskRule)
        // The list of serial-number types is turned into a single JSON array string, because
        // ContentValues can hold only scalar values.
        put("sn_types", JsonUtils.fromListToJsonArray(from.snTypes))
        put("limit_expiration_date", from.limitExpirationDateInDays)
        put(
            "qty_input_mode",
            from.qtyInputMode.value
        )
        put("parent_id", from.parentId)
        put(
            "type",
            from.type.id
        )
        put(
            "images_loaded_at",
            from.imagesLoadedAt
        )
        put(
            "print_template_name",
            from.printTemplateName
        )
    }
}
