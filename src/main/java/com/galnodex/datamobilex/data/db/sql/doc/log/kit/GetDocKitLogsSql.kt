/*
 * Builds a SELECT of all kit log rows for one operation type, document and article, using the
 * appendTo helpers from StringExtensions. The barcode filter is added only when barcodeFull holds
 * text.
 */
package com.galnodex.datamobilex.data.db.sql.doc.log.kit

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.Query

class GetDocKitLogsSql(
    private val docId: String,
    private val artId: String,
    private val operationType: OperationType,
    private val barcodeFull: String? = null,
) : Query {

    /**
     * Null or "" barcodeFull gives three conditions, while "ABC" adds a fourth, BARCODE_FULL =
     * "ABC".toSql(). The '|' margin markers stay in the built text and pass to trimSqlQuery.
     */
    override val query: String
        get() = with(StringExtensions) {
            buildString {
                """
            |SELECT 
            |   *
            |FROM 
            |   ${DbDocKitLogsConst.TABLE} 
            |WHERE ${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value.toSql()} 
            |   AND ${DbDocKitLogsConst.DOC_ID} = ${docId.toSql()}
            |   AND ${DbDocKitLogsConst.ART_ID} = ${artId.toSql()} """.appendTo(this)
                "|   AND ${DbDocKitLogsConst.BARCODE_FULL} = ${barcodeFull.toSql()}"
                    .appendToIf(this, !barcodeFull.isNullOrEmpty())
            }.trimSqlQuery()
        }
}
