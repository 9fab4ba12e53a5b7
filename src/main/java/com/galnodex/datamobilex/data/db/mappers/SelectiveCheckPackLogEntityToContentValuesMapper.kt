/*
 * Maps a SelectiveCheckPackDetails to ContentValues, writing cellBarcode and tareBarcode under the
 * shorter keys cell and tare.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.domain.entities.SelectiveCheckPackDetails

class SelectiveCheckPackLogEntityToContentValuesMapper :
    BaseEntityToContentValuesMapper<SelectiveCheckPackDetails>() {

    override fun map(from: SelectiveCheckPackDetails): ContentValues {
        return ContentValues().apply {
            put("doc_out_id", from.docOutId)
            // art takes precedence: its id is used when art is set, otherwise egaisArt's id, and
            // null when both are absent.
            put("art_id", from.art?.id ?: from.egaisArt?.id)
            put("barcode_full", from.barcodeFull)
            put("pack", from.pack)
            put("cell", from.cellBarcode)
            put("tare", from.tareBarcode)
        }
    }
}
