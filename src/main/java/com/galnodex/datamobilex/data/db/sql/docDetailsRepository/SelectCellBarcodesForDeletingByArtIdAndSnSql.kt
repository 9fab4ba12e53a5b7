/*
 * Builds a query listing the cell barcodes linked to one article and serial number in a document.
 * The cells come from both the task table and the doc log for the operation type, and NULL cells
 * are returned as ''.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectCellBarcodesForDeletingByArtIdAndSnSql(
    private val docOutId: String,
    private val artId: String,
    private val sn: String,
    private val operationType: OperationType,
) : Query {

    /**
     * The GROUP BY belongs to the log SELECT only. Log cells are deduplicated but task cells are
     * not, and a cell found in both tables appears twice: task cells A, A and log cells A, A give
     * A, A, A. The DeletedReferenceIdSubQuery condition also applies to the log branch alone.
     */
    override val query: String get() {
        return with(StringExtensions) {
            """
            |SELECT $CELLS_BC FROM 
            |   (SELECT 
            |       IFNULL(${DbDocTaskConst.CELL}, '') AS $CELLS_BC 
            |    FROM 
            |       ${DbDocTaskConst.TABLE} 
            |    WHERE 
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value} 
            |       AND ${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()} 
            |       AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()} 
            |       AND ${DbDocTaskConst.SN} = ${sn.toSql()}
            |   UNION ALL
            |   SELECT 
            |       IFNULL(${DbDocLogConst.CELL}, '') AS $CELLS_BC 
            |   FROM 
            |       ${DbDocLogConst.TABLE} 
            |   WHERE 
            |       ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value} 
            |       AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}  
            |       AND ${DbDocLogConst.ART_ID} = ${artId.toSql()} 
            |       AND ${DbDocLogConst.SN} = ${sn.toSql()} 
            |       AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docOutId), false).query}
            |   GROUP BY 
            |       $CELLS_BC
            |   ) AS CellBC
        """.trimSqlQuery()
        }
    }

    companion object {
        /**
         * Column alias used inside the subquery and by the outer SELECT, so the rows are read
         * under this name.
         */
        const val CELLS_BC = "CellBC"
    }
}
