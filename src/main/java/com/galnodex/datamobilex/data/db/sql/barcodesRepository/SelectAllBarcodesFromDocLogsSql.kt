/*
 * Builds the query that lists barcodes logged for one out document, grouped by barcode within each
 * of the SELECT and INSERT operation types.
 */
package com.galnodex.datamobilex.data.db.sql.barcodesRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * SelectAllBarcodesFromDoc
 *
 * Scanned barcode logs
 * @param docOutID - Out barcode doc id
 */
class SelectAllBarcodesFromDocLogsSql(
    private val docOutID: String,
) : Query {
    /**
     * Each half deduplicates its barcodes with GROUP BY, and UNION ALL keeps repeats across the
     * halves. A barcode logged three times as SELECT and once as INSERT comes back in two rows,
     * not one or four.
     */
    override val query: String
        get() = """
            |SELECT
            |   ${DbDocLogConst.BARCODE}
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docOutID.toSql()}
            |GROUP BY ${DbDocLogConst.BARCODE}
            |UNION ALL
            |SELECT
            |   ${DbDocLogConst.BARCODE}
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docOutID.toSql()}
            |GROUP BY ${DbDocLogConst.BARCODE}
            """.trimMargin()
}
