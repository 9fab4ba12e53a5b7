/*
 * Fills a DocDetails from a row that joins articles with their barcodes: article id, name, prices,
 * ten attributes, mark type, serial-number flag, rest and quantity input mode, plus the barcode's
 * quantity coefficient and name. Integer codes are turned into MarkType and QtyInputMode through
 * their getByValue lookups, and timestamp columns are read last.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.QtyInputMode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper

class CursorToDocDetailsWithArtsAndBarcodesMapper : CursorToBaseEntityMapper<DocDetails>() {
    override fun map(cursor: Cursor): DocDetails {
        return DocDetails().apply {
            // Every article write uses a safe call, so if art is null those writes are silently
            // skipped while the barcode fields are still set.
            art?.id = cursor.getStringValue("ArtID")
            art?.name = cursor.getStringValue("ArtName")
            art?.price = cursor.getFloatValue("Price")
            art?.priceDiscount = cursor.getFloatValue("PriceDiscount")
            art?.attr1 = cursor.getStringValue("Attr1")
            art?.attr2 = cursor.getStringValue("Attr2")
            art?.attr3 = cursor.getStringValue("Attr3")
            art?.attr4 = cursor.getStringValue("Attr4")
            art?.attr5 = cursor.getStringValue("Attr5")
            art?.attr6 = cursor.getStringValue("Attr6")
            art?.attr7 = cursor.getStringValue("Attr7")
            art?.attr8 = cursor.getStringValue("Attr8")
            art?.attr9 = cursor.getStringValue("Attr9")
            art?.attr10 = cursor.getStringValue("Attr10")
            art?.markType = MarkType.getByValue(cursor.getIntValue("MarkType"))
            // The barcode coefficient comes from BarcodeQuant here, whereas the EGAIS article
            // mapper reads a coef column; the barcode text itself is not read.
            barcode.coef = cursor.getFloatValue("BarcodeQuant")
            barcode.name = cursor.getStringValue("BarcodeName")
            art?.isUseSn = cursor.getBooleanValue("ArtUseSN")
            art?.rest = cursor.getFloatValue("Rest")
            art?.qtyInputMode = QtyInputMode.getByValue(cursor.getIntValue("qty_input_mode"))
            readTimeStampFields(cursor, this)
        }
    }
}
