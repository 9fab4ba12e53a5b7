/*
 * Turns an ArtMarkEntity into ContentValues with its full barcode, article id, pack sizes and
 * coefficient. Each property is copied into its own column.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.domain.entities.ArtMarkEntity

class ArtMarkEntityToContentValuesMapper :
    BaseEntityToContentValuesMapper<ArtMarkEntity>() {

    override fun map(from: ArtMarkEntity): ContentValues = ContentValues().apply {
        put("barcode_full", from.barcodeFull)
        put("art_id", from.artId)
        put("pack", from.pack)
        put("box_pack", from.boxPack)
        put("coef", from.coef)
    }
}
