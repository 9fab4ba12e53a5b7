/*
 * Builds a SelectiveCheckPackDetails from one cursor row of a selective pack check, wrapping the
 * logged and the task quantity in their own small objects. Whether the plain article, the EGAIS
 * article or both are attached depends on the row's is_egais_art flag and on the isUseEgais flag
 * given to the constructor. Timestamps are read onto the finished object.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getLongValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.SelectiveCheckPackDetails
import com.galnodex.datamobilex.domain.entities.SelectiveCheckPackLog
import com.galnodex.datamobilex.domain.entities.SelectiveCheckPackTask

/**
 * isUseEgais is fixed per instance, so one mapper applies the same EGAIS rule to every row.
 */
class CursorToSelectiveCheckPackLogEntityMapper(private val isUseEgais: Boolean) :
    CursorToBaseEntityMapper<SelectiveCheckPackDetails>() {

    override fun map(cursor: Cursor): SelectiveCheckPackDetails {
        // Read first because it decides which article objects are kept: if it is true, only
        // egaisArt is set; if it is false, art is set, and egaisArt is set as well when isUseEgais
        // is true.
        val isEgaisArt = cursor.getBooleanValue("is_egais_art")

        return SelectiveCheckPackDetails(
            id = cursor.getLongValue(""),
            docOutId = cursor.getStringValue("doc_out_id"),
            barcodeFull = cursor.getStringValue("barcode_full"),
            pack = cursor.getStringValue("pack"),
            cellBarcode = cursor.getStringOrNullValue("cell"),
            tareBarcode = cursor.getStringOrNullValue("tare"),
            art = Art().apply {
                id = cursor.getStringValue("")
                name = cursor.getStringValue("")
            }.takeIf { !isEgaisArt },
            // ЕГАИС-артикул нужен, если артикул ЕГАИС или в документе используется ЕГАИС
            egaisArt = EgaisArt().apply {
                id = cursor.getStringValue("")
                name = cursor.getStringValue("egais_art_name")
            }.takeIf { isEgaisArt || isUseEgais },
            log = SelectiveCheckPackLog(
                qty = cursor.getFloatValue("qty"),
            ),
            task = SelectiveCheckPackTask(
                qty = cursor.getFloatValue("task_qty")
            )
        ).apply {
            readTimeStampFields(cursor, this)
        }
    }
}
