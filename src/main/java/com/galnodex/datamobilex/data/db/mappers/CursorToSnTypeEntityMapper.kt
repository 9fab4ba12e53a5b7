/*
 * Builds an SnTypeEntity from the current cursor row. Each column is read by name through the
 * shared cursor extensions, and the data_type integer is turned into an SnDataType before the base
 * mapper fills in the timestamp fields.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.data.db.extensions.getBooleanOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.SnTypeEntity

class CursorToSnTypeEntityMapper : CursorToBaseEntityMapper<SnTypeEntity>() {
    override fun map(cursor: Cursor): SnTypeEntity {
        // When a flag reads as null, the task check and the pack-scoped uniqueness check default
        // to true, while the uniqueness check itself defaults to false.
        return SnTypeEntity(
            id = cursor.getStringValue("id"),
            name = cursor.getStringValue("name"),
            ai = cursor.getStringValue("ai"),
            dataType = SnDataType.getById(cursor.getIntValue("data_type")),
            mask = cursor.getStringValue("mask"),
            isNeedCheckTask = cursor.getBooleanOrNullValue("is_need_check_task") ?: true,
            isNeedCheckUnique = cursor.getBooleanOrNullValue("is_need_check_unique") ?: false,
            isCheckUniqueByPack = cursor.getBooleanOrNullValue("is_check_unique_by_pack") ?: true,
        ).apply { readTimeStampFields(cursor, this) }
    }
}
