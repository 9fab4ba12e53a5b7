/*
 * Builds a SQLite statement returning one value, QtySum: the total log quantity for one document
 * and operation type, over rows whose article ID or barcode matches.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
Запрос для получения общего фактического количества для ШК или артикула.
 */
class SelectQtyByPdfBarcodeOrArtInLogSql(
    private val docOutID: String,
    private val artID: String,
    private val barcode: String,
    private val operationType: OperationType
) : Query {
    /**
     * A row that matches by either field is summed once. For example, a row with qty 2 that
     * matches by article and a row with qty 3 that matches by barcode give 5. If no rows match,
     * SQLite's SUM yields NULL.
     */
    override val query: String
        get() {
            //language=SQLite
            val sql = """
            |SELECT 
            |   SUM(${DbDocLogConst.QTY}) AS QtySum
            |FROM 
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docOutID.toSql()}
            |   AND (${DbDocLogConst.ART_ID} = ${artID.toSql()} OR ${DbDocLogConst.BARCODE} = ${barcode.toSql()})
        """
            return with(StringExtensions) { sql.trimSqlQuery() }
        }
}
