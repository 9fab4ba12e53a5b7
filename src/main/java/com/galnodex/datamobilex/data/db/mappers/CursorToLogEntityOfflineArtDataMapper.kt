/*
 * Flattens one offline log row into LogEntityOfflineArtData, whose fields are mostly strings.
 * Quantities are turned into text, and the creation time and bottling date are reformatted. The
 * inherited readTimeStampFields then runs on the result before it is returned.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.extensions.formatDecimalPlaces
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.LogEntityOfflineArtData
import java.text.SimpleDateFormat

class CursorToLogEntityOfflineArtDataMapper : CursorToBaseEntityMapper<LogEntityOfflineArtData>() {

    override fun map(cursor: Cursor): LogEntityOfflineArtData {
        // cellBarcode takes the integer RowID column and artBarcode the ArtID column. qty goes
        // through formatDecimalPlaces, while qtyPack uses Float.toString, so 2f becomes "2.0".
        // actionType always starts empty.
        val data =
            LogEntityOfflineArtData(
                cellBarcode = cursor.getIntValue("RowID"),
                artBarcode = cursor.getStringValue("ArtID"),
                barcode = cursor.getStringValue("Barcode"),
                rawBarcode = cursor.getStringValue("rawBarcode"),
                gs1Barcode = cursor.getStringValue("gs1Barcode"),
                sn = cursor.getStringValue("SN"),
                cell = cursor.getStringValue("Cell"),
                qty = cursor.getFloatValue("Qty").formatDecimalPlaces(),
                qtyPack = cursor.getFloatValue(DbDocLogConst.QTY_IN_PACK)
                    .toString(),
                pack = cursor.getStringValue("Pack"),
                packAttrs = cursor.getStringValue("PackAttrs"),
                userVisaId = cursor.getStringValue("UserName"),
                artName = cursor.getStringValue("ArtName"),
                timeCreated = with(StringExtensions) {
                    // getDateCreatedAt is a member extension of StringExtensions, so the with
                    // block brings that object into scope to call it; the result uses the pattern
                    // dd.MM.yyyy HH:mm:ss.
                    cursor.getStringValue(DbDocLogConst.CREATED_AT)
                        .getDateCreatedAt("dd.MM.yyyy HH:mm:ss")
                },
                marking = cursor.getStringValue("BarcodePDF"),
                barcodeDatamatrix = cursor.getStringValue("BarcodeDataMatrix"),
                dateBottling = getDateBottling(
                    cursor.getStringValue("DateBottling"),
                    "dd-MM-yyyy H:mm:ss",
                    "ddMMyy"
                ),
                changedPrice = cursor.getStringValue("ChangedPrice"),
                boxBarcode = cursor.getStringValue("BoxPack"),
                blankA = cursor.getStringValue("BlankA"),
                blankB = cursor.getStringValue("BlankB"),
                actionType = ""
            )

        readTimeStampFields(cursor, data)
        return data
    }

    /**
     * Follows the same rules as the bottling-date helper in CursorToInsertLogSelectedArtMapper:
     * null or empty input gives an empty string, a ddMMyy source must be six characters long, and
     * any parse error gives an empty string.
     */
    private fun getDateBottling(
        dateStr: String?,
        maskFrom: String = "ddMMyy",
        maskTo: String = "dd-MM-yyyy H:mm:ss"
    ): String {
        return try {
            when {
                dateStr.isNullOrEmpty() -> ""
                maskFrom == "ddMMyy" && dateStr.length != 6 -> ""
                else -> {
                    val sdfFrom = SimpleDateFormat(maskFrom).parse(dateStr)
                    SimpleDateFormat(maskTo).format(sdfFrom)
                }
            }
        } catch (e: Exception) {
            // The failure is printed and swallowed, so callers get an empty date rather than an
            // exception.
            e.printStackTrace()
            ""
        }
    }
}
