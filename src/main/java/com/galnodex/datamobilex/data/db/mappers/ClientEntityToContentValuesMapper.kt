/*
 * Converts a ClientEntity into ContentValues holding one entry per database column.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.domain.entities.ClientEntity

import java.util.Locale

class ClientEntityToContentValuesMapper : BaseEntityToContentValuesMapper<ClientEntity>() {
    override fun map(from: ClientEntity): ContentValues {
        return ContentValues().apply {
            put("id", from.id)
            put("name", from.name)
            put("barcode", from.barcode)
            // Stores an uppercased copy of the name in its own column, using the device's default
            // locale, so a name of "Smith" is also stored as "SMITH".
            put("name_upper", from.name.uppercase(Locale.getDefault()))
        }
    }
}
