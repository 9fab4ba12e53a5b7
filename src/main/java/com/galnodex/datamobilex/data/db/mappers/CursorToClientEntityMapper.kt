/*
 * Maps a client row's id, name and barcode, plus the timestamps, into a ClientEntity.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.ClientEntity

class CursorToClientEntityMapper : CursorToBaseEntityMapper<ClientEntity>() {

    override fun map(cursor: Cursor): ClientEntity {
        val client = ClientEntity()

        // The client id is read as a string, whereas the barcode template id is read as a long.
        client.id = cursor.getStringValue("id")
        client.name = cursor.getStringValue("name")
        client.barcode = cursor.getStringValue("barcode")

        readTimeStampFields(cursor, client)

        return client
    }
}
