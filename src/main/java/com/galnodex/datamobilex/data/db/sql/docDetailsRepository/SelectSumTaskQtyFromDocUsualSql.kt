/*
 * Builds the SQL that reports the open quantity of one article in a document. It takes the planned
 * task quantity, subtracts what the log already records for the same operation type, and also
 * subtracts the group-selected quantity kept on the task rows. The output is one value, QtyArts,
 * from a join of a task-table aggregate and a log-table aggregate.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectSumTaskQtyFromDocUsualSql(
    private val docOutId: String,
    private val artId: String,
    private val isUseAllBarcodes: Boolean,
    private val barcode: String?,
    private val operationType: OperationType,
) : Query {

    /**
     * Both subqueries filter by operationType, but only dst is narrowed to docOutId, artId and,
     * unless isUseAllBarcodes is set, barcode. dsl groups every document and article, and the join
     * keeps the matching pair. Example: task qty 10, logged 3 and group-selected 2 gives 5; an
     * article with no log rows gives 10 - 0 - 2 = 8.
     */
    override val query: String
        get() = with(StringExtensions) {
            """
            |SELECT 
            |   SUM(IFNULL(dst.${DbDocTaskConst.QTY}, 0) - IFNULL(dsl.${DbDocLogConst.QTY}, 0) - IFNULL(dst.${DbDocTaskConst.GROUP_SELECTED_QTY}, 0)) AS QtyArts
            |FROM (
            |   SELECT 
            |       SUM(${DbDocTaskConst.QTY}) AS ${DbDocTaskConst.QTY},
            |       SUM(${DbDocTaskConst.GROUP_SELECTED_QTY}) AS ${DbDocTaskConst.GROUP_SELECTED_QTY},
            |       ${DbDocTaskConst.ART_ID},
            |       ${DbDocTaskConst.DOC_ID}
            |   FROM 
            |       ${DbDocTaskConst.TABLE}
            |   WHERE 
            |       ${DbDocTaskConst.DOC_ID} = ${docOutId.toSqlNotNull()}
            |       AND ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |       AND ${DbDocTaskConst.ART_ID} = ${artId.toSqlNotNull()} 
            |       ${if (!isUseAllBarcodes) "AND ${DbDocTaskConst.BARCODE} = ${barcode.toSqlNotNull()}" else ""}
            |) AS dst 
            |LEFT JOIN (
            |   SELECT 
            |       SUM(${DbDocLogConst.QTY}) AS ${DbDocLogConst.QTY},
            |       ${DbDocLogConst.ART_ID},
            |       ${DbDocLogConst.DOC_ID} 
            |   FROM 
            |       ${DbDocLogConst.TABLE} 
            |   WHERE 
            |       ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   GROUP BY 
            |       ${DbDocLogConst.DOC_ID},
            |       ${DbDocLogConst.ART_ID}
            |) AS dsl
            |    ON dst.${DbDocTaskConst.ART_ID} = dsl.${DbDocLogConst.ART_ID} 
            |    AND dst.${DbDocTaskConst.DOC_ID} = dsl.${DbDocLogConst.DOC_ID}
        """.trimSqlQuery()
        }

}
