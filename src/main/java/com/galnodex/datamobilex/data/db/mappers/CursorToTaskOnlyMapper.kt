/*
 * Turns a cursor row that has only a Task column into a LimitsForTask, with the limit fixed at 0
 * because no limit column is read.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.data.db.LimitsForTask
import com.galnodex.datamobilex.data.db.extensions.getFloatValue

class CursorToTaskOnlyMapper : ICursorToDataMapper<LimitsForTask> {
    override fun map(cursor: Cursor): LimitsForTask {

        val task = cursor.getFloatValue("Task")

        return LimitsForTask(task = task, limit = 0f)
    }
}
