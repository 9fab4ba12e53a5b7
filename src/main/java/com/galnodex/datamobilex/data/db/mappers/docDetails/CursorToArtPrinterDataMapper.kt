/*
 * Builds one PrinterData from the current cursor row: an Art carrying only its id, a Barcode
 * carrying only its code, and a whole-number quantity, each read from the column named by a
 * companion constant.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.database.Cursor
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.data.db.mappers.ICursorToDataMapper

class CursorToArtPrinterDataMapper : ICursorToDataMapper<PrinterData> {
    companion object {
        const val ART_ID = "artID"
        const val BARCODE = "bc"
        const val COUNT = "count"
    }

    /**
     * A column missing from the query gives index -1 here, so all three columns must be selected.
     */
    override fun map(cursor: Cursor): PrinterData {
        return PrinterData().apply {
            art = Art().apply {
                id = cursor.getString(cursor.getColumnIndex(ART_ID))
            }
            barcode = Barcode().apply {
                barcode = cursor.getString(cursor.getColumnIndex(BARCODE))
            }
            qty = cursor.getInt(cursor.getColumnIndex(COUNT))
        }
    }
}
