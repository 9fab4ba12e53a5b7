/*
 * Converts one row into FrontolDocData and then fills its timestamp fields through
 * readTimeStampFields.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.extensions.getLongOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.FrontolDocData

class CursorToFrontolDocDataMapper : CursorToBaseEntityMapper<FrontolDocData>() {

    override fun map(cursor: Cursor): FrontolDocData {
        // The id column becomes docRowId and the number column becomes docNumber. date_timestamp
        // is the only column read with getLongOrNullValue, which is why dateTimestamp is the one
        // field typed to allow null.
        val frontolDoc = FrontolDocData(
            docRowId = cursor.getStringValue("id"),
            docNumber = cursor.getStringValue("number"),
            dateTimestamp = cursor.getLongOrNullValue("date_timestamp"),
            barcode = cursor.getStringValue("barcode")
        )

        readTimeStampFields(cursor, frontolDoc)

        return frontolDoc
    }


}
