/*
 * Turns a DocLabelEntity into ContentValues keyed by document and template, storing its four label
 * strings under the title columns. No id or timestamp columns are written.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.domain.entities.DocLabelEntity

class DocLabelEntityToContentValuesMapper : BaseEntityToContentValuesMapper<DocLabelEntity>() {
    override fun map(from: DocLabelEntity): ContentValues {
        val values = ContentValues()
        values.put("doc_id", from.docId)
        values.put("template_id", from.templateId)
        values.put("sn_title", from.snString)
        values.put("wait_sn_title", from.waitSnString)
        values.put("wait_qty_title", from.waitQtyString)
        values.put("log_qty_title", from.logQtyString)

        return values
    }
}
