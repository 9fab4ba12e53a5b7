/*
 * Holds column names for replace-task rows without a table name, since the object does not extend
 * BaseDbConst. TASK_QTY maps to "Task", not to a name that contains qty.
 */
package com.galnodex.datamobilex.data.db.consts

object DbReplaceTaskConst {
    const val CELL_BARCODE = "CellBC"
    const val CELL_NAME = "CellName"
    const val QTY = "Qty"
    const val IS_FINISHED_CELL = "IsFinishedCell"
    const val TASK_QTY = "Task"
    const val SN = "sn"
}
