/*
 * Builds a DocLabelEntity from the current cursor row. Document and template ids are copied
 * straight across, and four title columns replace the entity's label strings only when non-empty.
 * The finished entity is then passed to the inherited readTimeStampFields.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.DocLabelEntity

class CursorToDocLabelEntityMapper : CursorToBaseEntityMapper<DocLabelEntity>() {

    override fun map(cursor: Cursor): DocLabelEntity {
        val docLabelEntity = DocLabelEntity()

        with(docLabelEntity) {
            docId = cursor.getStringValue("doc_id")
            templateId = cursor.getStringValue("template_id")
            val snTitle = cursor.getStringValue("sn_title")
            val waitSnTitle = cursor.getStringValue("wait_sn_title")
            val waitQtyTitle = cursor.getStringValue("wait_qty_title")
            val logQtyTitle = cursor.getStringValue("log_qty_title")
            // An empty title column, e.g. sn_title = "", leaves snString at whatever
            // DocLabelEntity() set it to, so stored blanks never overwrite those values; the other
            // three titles behave the same way.
            if (snTitle.isNotEmpty()) this.snString = snTitle
            if (waitSnTitle.isNotEmpty()) this.waitSnString = waitSnTitle
            if (waitQtyTitle.isNotEmpty()) this.waitQtyString = waitQtyTitle
            if (logQtyTitle.isNotEmpty()) this.logQtyString = logQtyTitle
        }

        readTimeStampFields(cursor, docLabelEntity)

        return docLabelEntity
    }
}
