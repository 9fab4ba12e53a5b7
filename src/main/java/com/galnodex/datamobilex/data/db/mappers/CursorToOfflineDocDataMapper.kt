/*
 * Builds an offline document record from the current cursor row by reading named columns, then
 * fills in the shared timestamp fields through the base mapper's helper.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.OfflineDocData

class CursorToOfflineDocDataMapper : CursorToBaseEntityMapper<OfflineDocData>() {
    override fun map(cursor: Cursor): OfflineDocData {
        // Each text column that reads as null becomes an empty string, so the record's string
        // fields are never null; the flag and the priority come straight from the typed helpers.
        val data = OfflineDocData(
            id = cursor.getStringValue("id") ?: "",
            number = cursor.getStringValue("number") ?: "",
            comment = cursor.getStringValue("comment") ?: "",
            templateName = cursor.getStringValue("template_name") ?: "",
            isEgaisDoc = cursor.getBooleanValue("is_egais_doc"),
            clientId = cursor.getStringValue("client_id") ?: "",
            warehouseId = cursor.getStringValue("warehouse_id") ?: "",
            inn = cursor.getStringValue("inn") ?: "",
            parentDocOutId = cursor.getStringValue("parent_doc_out_id") ?: "",
            priority = cursor.getIntValue("priority"),
            secondWarehouseId = cursor.getStringValue("second_warehouse_id") ?: "",
        )

        // Timestamp fields are written into the already built record, not passed to its
        // constructor, so this step must run before the record is returned.
        readTimeStampFields(cursor, data)

        return data
    }
}
