/*
 * Builds a WHERE fragment keeping rows whose task_id belongs to a task of the given document with
 * a null or zero group-selected quantity, optionally restricted to one operation type.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

internal class DeleteTaskAttributesWhereClause(private val docId: String, private val operationType: OperationType?) :
    QueryWhereClause {
    override val whereClause: String get() {
        val builder = StringBuilder()
        // The operation-type line is gated on operationType != null, so with no type the subquery
        // spans all operation types, and the closing parenthesis is still appended in both cases.
        with(StringExtensions) {
            """|   task_id IN (
            |       SELECT
            |           ${DbDocTaskConst.ID}
            |       FROM
            |           ${DbDocTaskConst.TABLE}
            |       WHERE
            |           ${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
            |           AND IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) = 0""".appendTo(builder)
            "|           AND ${DbDocTaskConst.OPERATION_TYPE} = ${operationType?.value}"
                .appendToIf(builder, operationType != null)
            "|   )".appendTo(builder)
        }
        return builder.toString()
    }
}
