/*
 * Maps a PrintKizEntity to ContentValues with just two keys, art_id and mark, copied unchanged. No
 * id key is written.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.domain.entities.PrintKizEntity

class PrintMarkEntityToContentValuesMapper : BaseEntityToContentValuesMapper<PrintKizEntity>() {

    override fun map(from: PrintKizEntity): ContentValues {
        return ContentValues().apply {
            put("art_id", from.artId)
            put("mark", from.mark)
        }
    }

}
