/*
 * Builds a DocDetails row for printing document articles. Document log columns are named by
 * DbDocLogConst constants, and the article's name, price, ten attributes and three extra prices
 * come from plain column names. It then applies the timestamps.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.AdditionalPrices

class CursorToDocDetailsForPrintDocArtsMapper : CursorToBaseEntityMapper<DocDetails>() {

    override fun map(cursor: Cursor): DocDetails {
        val doc = DocDetails().apply {
            rowID = cursor.getIntValue(DbDocLogConst.ID)
            // Every art assignment uses a safe call, so if art is null the assignment and its
            // right-hand cursor read are both skipped.
            art?.id = cursor.getStringValue(DbDocLogConst.ART_ID)
            barcode.barcode = cursor.getStringValue(DbDocLogConst.BARCODE)
            qty = cursor.getFloatValue(DbDocLogConst.QTY)
            art?.name = cursor.getStringValue("name")
            // Article columns such as price and attr_1 are unprefixed, so the query must not
            // return another column with the same name.
            art?.price = cursor.getFloatValue("price")
            art?.attr1 = cursor.getStringValue("attr_1")
            art?.attr2 = cursor.getStringValue("attr_2")
            art?.attr3 = cursor.getStringValue("attr_3")
            art?.attr4 = cursor.getStringValue("attr_4")
            art?.attr5 = cursor.getStringValue("attr_5")
            art?.attr6 = cursor.getStringValue("attr_6")
            art?.attr7 = cursor.getStringValue("attr_7")
            art?.attr8 = cursor.getStringValue("attr_8")
            art?.attr9 = cursor.getStringValue("attr_9")
            art?.attr10 = cursor.getStringValue("attr_10")
            sn = cursor.getStringValue(DbDocLogConst.SN)
            snFull = cursor.getStringValue(DbDocLogConst.SN_FULL)
            changedPrice = cursor.getFloatValue(DbDocLogConst.CHANGED_PRICE)
            pack = cursor.getStringValue(DbDocLogConst.PACK)
            boxPack = cursor.getStringValue(DbDocLogConst.BOX)
            // price_1 to price_3 use the nullable float reader, unlike the other float columns in
            // this row.
            art?.additionalPrices = AdditionalPrices(
                price1 = cursor.getFloatOrNullValue("price_1"),
                price2 = cursor.getFloatOrNullValue("price_2"),
                price3 = cursor.getFloatOrNullValue("price_3")
            )
        }
        // Timestamps are read after the apply block, once every other field is set.
        readTimeStampFields(cursor, doc)

        return doc
    }
}
