/*
 * Builds the SQL text that reads one document's log rows. It selects a fixed column list from the
 * doc-log table and keeps rows that match the document id and the DeletedReferenceIdSubQuery
 * condition, plus the operation type when one is given. The text is assembled in a StringBuilder
 * and returned for the caller to run.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Выборка всех данных скана по [docId] и [operationType].
 * Где:
 * 1. doc_id = [docId]
 * 2. !IsDeleted
 * 3. operation_type = [operationType], если он задан
 * */
class SelectLogsByDocOutIdSql(
    private val docId: String,
    private val operationType: OperationType?,
) : Query {
    /**
     * This is a getter, so every read builds a new string from the constructor values. The same
     * docId and operationType go both into the doc_id test and into the sub-query, so the two
     * conditions always refer to the same document.
     */
    override val query: String
        get() =
            with(StringExtensions) {
                // The operation-type line is gated on operationType being non-null; without that
                // gate, operationType?.value would put the text null into the WHERE clause.
                StringBuilder().apply {
                    """|SELECT
               |   ${DbDocLogConst.ID},
               |   ${DbDocLogConst.DOC_ID},
               |   ${DbDocLogConst.ART_ID},
               |   ${DbDocLogConst.BARCODE},
               |   ${DbDocLogConst.CELL},
               |   ${DbDocLogConst.TARE},
               |   ${DbDocLogConst.SN},
               |   ${DbDocLogConst.SN2},
               |   ${DbDocLogConst.QTY},
               |   ${DbDocLogConst.PACK},
               |   ${DbDocLogConst.BARCODE_FULL},
               |   ${DbDocLogConst.BOX},
               |   ${DbDocLogConst.OPERATION_TYPE}
               |FROM
               |   ${DbDocLogConst.TABLE}
               |WHERE
               |   ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
               |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docId), false).query}""".appendTo(this)
                    """|   AND ${DbDocLogConst.OPERATION_TYPE} = ${operationType?.value}""".appendToIf(this, operationType != null)
                }.toString()
            }
}
