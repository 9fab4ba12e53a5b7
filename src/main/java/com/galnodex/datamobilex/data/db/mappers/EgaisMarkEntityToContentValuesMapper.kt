/*
 * Maps an EgaisMarkEntity to ContentValues by copying its five fields unchanged under snake_case
 * keys. No key is conditional, so every row carries all five.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.domain.entities.EgaisMarkEntity

class EgaisMarkEntityToContentValuesMapper : BaseEntityToContentValuesMapper<EgaisMarkEntity>() {

    override fun map(from: EgaisMarkEntity): ContentValues {
        return ContentValues().apply {
            put("barcode_full", from.barcodeFull)
            put("art_id", from.artId)
            put("pack", from.pack)
            put("box_pack", from.boxPack)
            put("coef", from.coef)
        }
    }
}
