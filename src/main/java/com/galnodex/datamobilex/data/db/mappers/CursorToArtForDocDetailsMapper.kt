/*
 * Builds a DocDetails object from one row of a query that joins an article with its document task,
 * log and barcode data. The columns use aliases such as artIDN, dstTask and log_unit_qty, so each
 * name here must match the SELECT that produces the row. Article data goes into the nullable art
 * property through safe calls. Task, log, cell and barcode data goes into properties that are
 * written without null checks. Enum columns are converted through lookup methods, through values()
 * indexing, or with a default when the lookup fails. The base class's readTimeStampFields is
 * called last, on the whole DocDetails.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.BarcodeQtyInputMode
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.enums.QtyInputMode
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.AdditionalPrices

/**
 * Маппер из Cursor в сущность DocDetails.
 */
class CursorToArtForDocDetailsMapper : CursorToBaseEntityMapper<DocDetails>() {
    override fun map(cursor: Cursor): DocDetails {
        return DocDetails().apply {
            // Every article assignment uses ?. here and below, so if DocDetails starts with a null
            // art, all article columns are skipped while the task, cell, barcode and log fields
            // are still read.
            art?.apply {
                id = cursor.getStringValue("artIDN")
                price = cursor.getFloatValue("priceArt")
                additionalPrices = AdditionalPrices(
                    cursor.getFloatOrNullValue("art_price_1"),
                    cursor.getFloatOrNullValue("art_price_2"),
                    cursor.getFloatOrNullValue("art_price_3")
                )
                priceDiscount = cursor.getFloatValue("priceArtDiscount")
            }
            // The dst-prefixed columns hold the document line's own task quantity, serial number,
            // cell barcode and limit, which are kept apart from the article data.
            taskQty = cursor.getFloatValue("dstTask")
            taskSN = cursor.getStringValue("dstSN")
            art?.name = cursor.getStringValue("nameArt")
            // cell, barcode, task and log are written without ?., so by their types they are
            // non-null properties of DocDetails.
            cell.barcode = cursor.getStringValue("dstCell")
            limitQty = cursor.getFloatValue("dstLimit")
            art?.attr1 = cursor.getStringValue("attr1Art")
            art?.attr2 = cursor.getStringValue("attr2Art")
            art?.attr3 = cursor.getStringValue("attr3Art")
            art?.attr4 = cursor.getStringValue("attr4Art")
            art?.attr5 = cursor.getStringValue("attr5Art")
            art?.attr6 = cursor.getStringValue("attr6Art")
            art?.attr7 = cursor.getStringValue("attr7Art")
            art?.attr8 = cursor.getStringValue("attr8Art")
            art?.attr9 = cursor.getStringValue("attr9Art")
            art?.attr10 = cursor.getStringValue("attr10Art")
            art?.isUseSn = cursor.getBooleanValue("UseSN")
            // SNType is mapped by position in SnDataType.values(), so a number outside the enum's
            // range throws ArrayIndexOutOfBoundsException.
            art?.snDataType = SnDataType.values()[cursor.getIntValue("SNType")]
            art?.snMaskRule = cursor.getStringValue("SNRule")
            art?.markType = MarkType.getByValue(cursor.getIntValue("MarkType"))
            art?.apply {
                type = cursor.getIntOrNullValue("art_type")?.let { ArtType.getById(it) }
                    ?: ArtType.USUAL
                parentId = cursor.getStringOrNullValue("parent_id")
            }
            // TaskPrice is the line's price on DocDetails itself, separate from the article price
            // read from priceArt.
            price = cursor.getFloatValue("TaskPrice")
            barcode.name = cursor.getStringValue("barcName")
            barcode.coef = cursor.getFloatValue("coef")
            barcode.unitId = cursor.getStringOrNullValue("unit_id")
            // This row's MeasureType column goes through getByCode, while the article mapper
            // indexes values() by position, so the two columns are converted by different rules.
            art?.measureType = MeasureType.getByCode(cursor.getIntValue("MeasureType"))
            // The JSON is parsed only when the column is non-empty, so for a blank value the
            // article keeps whatever snTypes it already had.
            if (cursor.getStringValue("snTypes").isNotEmpty()) {
                art?.snTypes = JsonUtils.fromJsonToList(cursor.getStringValue("snTypes"), ArrayList<String>()).toMutableList()
            }
            artTolerance = cursor.getFloatValue("artTolerance")
            barcode.isQuantEnable = cursor.getBooleanValue("isQuantEnable")
            boxPack = cursor.getStringValue("BoxPack")
            art?.qtyInputMode = QtyInputMode.getByValue(cursor.getIntValue("qty_input_mode"))
            placeQty = cursor.getIntOrNullValue("placeQty")
            isDisabled = cursor.getBooleanValue("is_disabled")
            barcode.tareWeight = cursor.getFloatOrNullValue("tare_weight")
            // getById can return null, so an unknown manual-entry mode falls back to
            // USE_ART_SETTINGS.
            barcode.qtyInputMode = BarcodeQtyInputMode.getById(
                cursor.getIntValue("manual_enter_qty_mode")
            ) ?: BarcodeQtyInputMode.USE_ART_SETTINGS
            // Two separate expiration limits are read: the task's limit goes on DocDetails and the
            // article's limit goes on art, and either one stays null when its column is empty.
            limitExpirationDateInDays = cursor.getIntOrNullValue("task_limit_expiration_date")
            art?.limitExpirationDateInDays = cursor.getIntOrNullValue("art_limit_expiration_date")
            // Task and log each get their own unit id, quantity, name and coefficient. All of them
            // are read with the OrNull getters, so a line without a unit keeps nulls rather than
            // zeros.
            task.unitId = cursor.getStringOrNullValue("task_unit_id")
            log.unitId = cursor.getStringOrNullValue("log_unit_id")
            log.unitQty = cursor.getFloatOrNullValue("log_unit_qty")
            task.unitQty = cursor.getFloatOrNullValue("task_unit_qty")
            log.unitName = cursor.getStringOrNullValue("log_unit_name")
            task.unitName = cursor.getStringOrNullValue("task_unit_name")
            log.unitCoef = cursor.getFloatOrNullValue("log_unit_coef")
            task.unitCoef = cursor.getFloatOrNullValue("task_unit_coef")
            // Called after all fields are set, with the DocDetails itself as the target.
            readTimeStampFields(cursor, this)
        }
    }
}
