/*
 * Holds the operation_statistics table name and the names of its two columns, operation id and
 * count.
 */
package com.galnodex.datamobilex.data.db.consts.statistics

import com.galnodex.datamobilex.data.db.consts.BaseDbConst

object OperationStatisticsDbConst : BaseDbConst() {
    override val TABLE = "operation_statistics"
    const val OPERATION_ID = "operation_id"
    const val COUNT = "count"
}
