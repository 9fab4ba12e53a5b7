/*
 * Builds ChildDocData by passing doc_out_id, doc_number, fact, task and the TaskExceedAction found
 * by getById for task_exceed_action into the constructor. It then adds the row's form attributes
 * and the timestamps.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.docForm.attribute.CursorToDocFormAttributesMapper
import com.galnodex.datamobilex.domain.entities.ChildDocData

class CursorToChildDocDataMapper : CursorToBaseEntityMapper<ChildDocData>() {

    override fun map(cursor: Cursor): ChildDocData {
        val childDoc = ChildDocData(
            cursor.getStringValue("doc_out_id"),
            cursor.getStringValue("doc_number"),
            cursor.getFloatValue("fact"),
            cursor.getFloatValue("task"),
            TaskExceedAction.getById(
                cursor.getIntValue(
                    "task_exceed_action"
                )
            )
        )

        // A new CursorToDocFormAttributesMapper is created for each row and reads the attribute
        // columns from this same cursor position.
        childDoc.attributes = CursorToDocFormAttributesMapper().map(cursor)

        readTimeStampFields(cursor, childDoc)

        return childDoc
    }
}
