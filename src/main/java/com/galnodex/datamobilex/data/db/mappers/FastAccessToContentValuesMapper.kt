/*
 * Maps a FastAccessEntity to ContentValues, copying id, name and function as they are. Unlike the
 * doc-view mapper, it puts id unconditionally.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.domain.entities.FastAccessEntity

class FastAccessToContentValuesMapper : BaseEntityToContentValuesMapper<FastAccessEntity>() {

    override fun map(from: FastAccessEntity): ContentValues {
        return ContentValues().apply {
            put("id", from.id)
            put("name", from.name)
            put("function", from.function)
        }
    }
}
