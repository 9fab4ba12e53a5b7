package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * ATTENTION!
 * All select records are collected from the registration by barcode (one records)
 * `GROUP BY barcode`
 * Sorted by date of creation.
 */
class SelectLogsByDocIdFromSelectLogSql(private val docId: String) : Query {
    /**
     * One row per barcode with its summed SELECT quantity. Groups are ordered ascending by their
     * most recent CREATED_AT. Missing timestamps count as 0, so those groups sort first.
     */
    override val query: String
        get() =
        """
            |SELECT
            |   SUM(IFNULL(${DbDocLogConst.QTY}, 0)) AS Qty,
            |   IFNULL(${DbDocLogConst.BARCODE}, '') AS Barcode
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
            |GROUP BY ${DbDocLogConst.BARCODE}
            |ORDER BY MAX(IFNULL(${DbDocLogConst.CREATED_AT}, 0))
        """.trimMargin()
}
