/*
 * Builds the SQL that reports how much of one article is still open in a document. It takes the
 * quantity logged as SELECT and subtracts the quantity logged under operationType for the same
 * document and article. The result is one value, QtyArts, produced by joining two aggregated
 * subqueries of the log table.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectSumTaskQtyFromDocSelectLogAsInsertTaskSql(
    private val docOutId: String,
    private val artId: String,
    private val isUseAllBarcodes: Boolean,
    private val barcode: String?,
    private val operationType: OperationType,
) : Query {

    /**
     * dst sums the SELECT rows for docOutId and artId, and limits them to one barcode unless
     * isUseAllBarcodes is set. dsl sums the operationType rows for every document and article, and
     * the join keeps the matching pair. Example: 10 selected and 4 logged gives 6; with no dsl
     * match, the LEFT JOIN leaves NULL and IFNULL gives 10. With no dst rows, the aggregate still
     * returns one row with NULL keys, so QtyArts comes out 0.
     */
    override val query: String
        get() = with(StringExtensions) {
            """
            |SELECT 
            |   SUM(IFNULL(dst.${DbDocLogConst.QTY}, 0) - IFNULL(dsl.${DbDocLogConst.QTY}, 0)) AS QtyArts
            |FROM (
            |   SELECT 
            |       SUM(${DbDocLogConst.QTY}) AS ${DbDocLogConst.QTY},
            |       ${DbDocLogConst.ART_ID},
            |       ${DbDocLogConst.DOC_ID}
            |   FROM 
            |       ${DbDocLogConst.TABLE}  
            |   WHERE 
            |       ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSqlNotNull()}
            |       AND ${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}
            |       ${if (!isUseAllBarcodes) "AND ${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}" else ""} 
            |) AS dst  
            |LEFT JOIN (
            |    SELECT 
            |        SUM(${DbDocLogConst.QTY}) AS ${DbDocLogConst.QTY},
            |        ${DbDocLogConst.ART_ID},
            |        ${DbDocLogConst.DOC_ID}
            |    FROM 
            |        ${DbDocLogConst.TABLE}
            |    WHERE 
            |        ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |    GROUP BY 
            |        ${DbDocLogConst.DOC_ID},
            |        ${DbDocLogConst.ART_ID}
            |) AS dsl
            |    ON dst.${DbDocLogConst.ART_ID} = dsl.${DbDocLogConst.ART_ID} 
            |    AND dst.${DbDocLogConst.DOC_ID} = dsl.${DbDocLogConst.DOC_ID}
        """.trimSqlQuery()
        }

}
