/*
 * Turns a cursor row into a LimitsForTask whose limit is the task plus the allowed excess.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.data.db.LimitsForTask
import com.galnodex.datamobilex.data.db.extensions.getFloatValue

class CursorToTaskAndLimitMapper : ICursorToDataMapper<LimitsForTask> {
    override fun map(cursor: Cursor): LimitsForTask {

        val task = cursor.getFloatValue("Task")
        // Example: Task 10 and TaskLimit 2 give a limit of 12.
        val limit = task + cursor.getFloatValue("TaskLimit")

        return LimitsForTask(task = task, limit = limit)
    }
}
