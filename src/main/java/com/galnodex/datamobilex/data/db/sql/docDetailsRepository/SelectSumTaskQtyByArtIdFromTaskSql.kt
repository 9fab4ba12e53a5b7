/*
 * Builds the SQL that totals planned task quantity for one article in one document and operation
 * type, as a single column named task. Filters on full barcode and on cell are appended after the
 * fixed WHERE clause, each only when its condition holds.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectSumTaskQtyByArtIdFromTaskSql(
    private val artId: String,
    private val docID: String,
    private val cell: String,
    private val pdfBarcode: String,
    private val typeTask: OperationType,
    private val isCheckCellByTask: Boolean
) : Query {

    override val query: String
        get() = with(StringExtensions) {
            // The barcode filter is skipped for INSERT tasks even when pdfBarcode is set. The cell
            // filter needs both a non-empty cell and isCheckCellByTask. When nothing matches,
            // IFNULL still yields 0.
            buildString {
                """|SELECT
           |    IFNULL(SUM(${DbDocTaskConst.QTY}), 0) AS task 
           |FROM
           |    ${DbDocTaskConst.TABLE}
           |WHERE
           |    ${DbDocTaskConst.OPERATION_TYPE} = ${typeTask.value}
           |    AND IFNULL(${DbDocTaskConst.ART_ID}, '') = ${artId.toSqlNotNull()}
           |    AND ${DbDocTaskConst.DOC_ID} = ${docID.toSqlNotNull()}""".appendTo(this)
                "|    AND ${DbDocTaskConst.BARCODE_FULL} = ${pdfBarcode.toSqlNotNull()}".appendToIf(
                    this,
                    pdfBarcode.isNotEmpty() && typeTask != OperationType.INSERT
                )
                "|    AND ${DbDocTaskConst.CELL} = ${cell.toSqlNotNull()}".appendToIf(
                    this,
                    cell.isNotEmpty() && isCheckCellByTask
                )
            }
        }
}
