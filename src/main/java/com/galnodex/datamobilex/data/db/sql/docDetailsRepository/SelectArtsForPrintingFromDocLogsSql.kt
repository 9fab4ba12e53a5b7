/*
 * Builds the query that totals logged quantities per article and barcode for one document and
 * operation type, as the source of items to print. Only positive quantities count, and rows must
 * pass the DeletedReferenceIdSubQuery condition for the document's outID. A non-null pack limits
 * the rows to that pack; a null pack adds no condition.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectArtsForPrintingFromDocLogsSql(
    private val doc: Doc,
    private val pack: String?,
    private val operationType: OperationType,
) : Query {
    /**
     * NULL and empty article or barcode values fall into one group, because grouping uses the
     * IFNULL aliases. For example, barcode NULL with qty 2 and barcode '' with qty 3 for the same
     * article give one row with count 5.
     */
    override val query: String get() = with(StringExtensions) {
        """SELECT
            |   IFNULL(${DbDocLogConst.ART_ID}, '') AS artID,
            |   IFNULL(${DbDocLogConst.BARCODE}, '') AS bc,
            |   SUM(${DbDocLogConst.QTY}) AS count
            |FROM
            |   ${DbDocLogConst.TABLE} 
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${doc.outID.toSql()}
            |   AND ${DbDocLogConst.QTY} > 0
            |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(doc.outID), false).query}
            |   ${pack?.let { "AND ${DbDocLogConst.PACK} = ${pack.toSql()}" } ?: ""}
            |   GROUP BY
            |       artID,
            |       bc
            |""".trimSqlQuery()
    }
}
