/*
 * Builds an Art object from the current row of a Cursor over the article table. Each column is
 * read by name through the Cursor extension getters, and each value is assigned to the new Art
 * inside one apply block. Integer columns become enum values, either by indexing the enum's
 * values() array or through the enum's own lookup. A JSON column is parsed into a list. The base
 * class's readTimeStampFields runs last, on the fully populated object.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.enums.QtyInputMode
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.extensions.toFloatSafety
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getJsonStringValue
import com.galnodex.datamobilex.data.db.extensions.getLongOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.AdditionalPrices

/**
 * Маппер из Cursor в сущность Art.
 */
class CursorToArtEntityMapper : CursorToBaseEntityMapper<Art>() {
    override fun map(cursor: Cursor): Art {
        return Art().apply {
            id = cursor.getStringValue("id")
            name = cursor.getStringValue("name")
            price = cursor.getFloatValue("price")
            // The three extra prices use the OrNull getters, so an empty price column stays null
            // inside AdditionalPrices instead of becoming a number.
            additionalPrices = AdditionalPrices(
                cursor.getFloatOrNullValue("price_1"),
                cursor.getFloatOrNullValue("price_2"),
                cursor.getFloatOrNullValue("price_3")
            )
            attr1 = cursor.getStringValue("attr_1")
            attr2 = cursor.getStringValue("attr_2")
            attr3 = cursor.getStringValue("attr_3")
            attr4 = cursor.getStringValue("attr_4")
            attr5 = cursor.getStringValue("attr_5")
            attr6 = cursor.getStringValue("attr_6")
            attr7 = cursor.getStringValue("attr_7")
            attr8 = cursor.getStringValue("attr_8")
            attr9 = cursor.getStringValue("attr_9")
            attr10 = cursor.getStringValue("attr_10")
            // The rest column is read as a string and turned into a float by toFloatSafety, not
            // read directly as a float.
            rest = cursor.getStringValue("rest").toFloatSafety()
            isUpdated = cursor.getBooleanValue("is_updated")
            isUseSn = cursor.getBooleanValue("is_use_sn")
            priceDiscount = cursor.getFloatValue("price_discount")
            isManuallyChanged = cursor.getBooleanValue("is_manually_changed")
            // The stored integer is used as an index into values(), so 0 selects the first
            // declared MeasureType. A value outside 0..size-1 throws
            // ArrayIndexOutOfBoundsException, and reordering the enum constants changes how stored
            // rows are read.
            measureType = MeasureType.values()[cursor.getIntValue("measure_type")]
            markType = MarkType.getByValue(cursor.getIntValue("mark_type"))
            tolerance = cursor.getFloatValue("tolerance")
            // This is indexed by position the same way as measure_type, so the order of the
            // SnDataType constants must match the stored numbers.
            snDataType = SnDataType.values()[cursor.getIntValue("sn_data_type")]
            snMaskRule = cursor.getStringValue("sn_mask_rule")
            // The JSON array is parsed through JsonUtils and copied into a mutable list, so code
            // that receives the Art can add or remove entries.
            snTypes = JsonUtils.fromJsonToList(cursor.getJsonStringValue("sn_types"), ArrayList<String>()).toMutableList()
            limitExpirationDateInDays = cursor.getIntOrNullValue("limit_expiration_date")
            qtyInputMode = QtyInputMode.getByValue(cursor.getIntValue("qty_input_mode"))
            parentId = cursor.getStringOrNullValue("parent_id")
            // A null type column and an id that getById does not recognise both end at the elvis
            // operator, so either case gives ArtType.USUAL.
            type = cursor.getIntOrNullValue("type")?.let { ArtType.getById(it) } ?: ArtType.USUAL
            imagesLoadedAt = cursor.getLongOrNullValue("images_loaded_at")
            printTemplateName = cursor.getStringOrNullValue("print_template_name")
            // This runs after every other field is set and receives the populated Art as its
            // target.
            readTimeStampFields(cursor, this)
        }
    }
}
