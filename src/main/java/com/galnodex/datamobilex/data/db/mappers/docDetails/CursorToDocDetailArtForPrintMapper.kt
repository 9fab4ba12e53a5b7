/*
 * Maps one cursor row to a DocDetails for printing: the row id; the article's id, name, price and
 * two attributes; the barcode's text, name and coefficient; and three optional extra prices. It
 * then hands the built object to the base class's readTimeStampFields.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.database.Cursor
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper
import com.galnodex.datamobilex.domain.entities.AdditionalPrices

class CursorToDocDetailArtForPrintMapper : CursorToBaseEntityMapper<DocDetails>() {
    override fun map(cursor: Cursor): DocDetails {
        return DocDetails().apply {
            rowID = cursor.getIntValue("DocRowID")
            // The art!! calls rely on DocDetails() creating its own art, since this mapper never
            // assigns one.
            art!!.id = cursor.getStringValue("ArtOutID")
            art!!.name = cursor.getStringValue("ArtName")
            art!!.price = cursor.getFloatValue("Price")
            art!!.attr1 = cursor.getStringValue("Attr1")
            art!!.attr2 = cursor.getStringValue("Attr2")
            barcode.barcode = cursor.getStringValue("Barcode")
            barcode.name = cursor.getStringValue("BarcodeName")
            barcode.coef = cursor.getFloatValue("BarcodeQuant")
            // Extra prices use the OrNull getter, unlike Price above.
            art?.additionalPrices = AdditionalPrices(
                cursor.getFloatOrNullValue("art_price_1"),
                cursor.getFloatOrNullValue("art_price_2"),
                cursor.getFloatOrNullValue("art_price_3")
            )
        }.also { readTimeStampFields(cursor, it) }
    }
}
