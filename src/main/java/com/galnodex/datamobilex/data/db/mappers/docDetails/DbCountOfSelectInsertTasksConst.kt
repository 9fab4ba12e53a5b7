package com.galnodex.datamobilex.data.db.mappers.docDetails

/**
 * Column names for counts of select and insert tasks
 */
object DbCountOfSelectInsertTasksConst {
    /**
     * These must match the column aliases of the query that
     * CursorToMapCountOfSelectInsertTasksMapper reads.
     */
    const val SELECT_TASK_COUNT = "selectTaskCount"
    const val INSERT_TASK_COUNT = "insertTaskCount"
}
