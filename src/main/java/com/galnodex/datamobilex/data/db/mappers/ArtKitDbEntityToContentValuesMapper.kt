/*
 * Turns an ArtKitDbEntity (a kit component linking artId to parentArtId with a quantity) into
 * ContentValues. Constructor flags decide whether the timestamp columns are included.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.domain.entities.ArtKitDbEntity

/**
 * Leave withCreatedAt off for updates: a column missing from ContentValues is not touched by an
 * update, so the stored creation time survives.
 */
open class ArtKitDbEntityToContentValuesMapper(
    private val withCreatedAt: Boolean = true,
    private val withUpdatedAt: Boolean = true
) :
    BaseEntityToContentValuesMapper<ArtKitDbEntity>() {

    override fun map(from: ArtKitDbEntity) = ContentValues().apply {
        put("art_id", from.artId)
        put("parent_art_id", from.parentArtId)
        // qty is written as text, not as a numeric column value.
        put("qty", from.qty.toString())
        if (withCreatedAt) put(DbArtKitConst.CREATED_AT, from.createdAt)
        if (withUpdatedAt) put(DbArtKitConst.UPDATED_AT, from.updatedAt)
    }

}
