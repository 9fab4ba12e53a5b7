/*
 * Builds a SQLite count of log rows that have one operation type and a document ID in the given
 * list, with two optional filters appended through a StringBuilder.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
Запрос для получения кол-ва строк в логе по списку документов.
 */
internal class SelectQtyRowsInLogByDocIdSql(
    private val operationType: OperationType,
    private val docIdList: List<String>,
    private val isDeleted: Boolean?,
    private val needUseParentId: Boolean
) : Query {

    override val query: String
        get() {
            //language=SQLite
            val sql = """|SELECT
               |    COUNT(*) AS Qty
               |FROM
               |    ${DbDocLogConst.TABLE}
               |WHERE
               |    ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
               |    AND ${DbDocLogConst.DOC_ID} ${docIdList.toSqlIn()}"""
            val builder = StringBuilder()
            // The parent filter IFNULL(PARENT_ID, 0) != 0 is added under needUseParentId. It drops
            // rows whose parent ID is NULL or 0.
            with(StringExtensions) {
                // The deleted filter is added under the condition isDeleted != null. Its subquery
                // text is built either way, because the string template is evaluated before
                // appendToIf is called.
                sql.appendTo(builder)

                "|    AND ${
                    DeletedReferenceIdSubQuery(
                        DbDocLogConst,
                        operationType,
                        docIdList,
                        isDeleted
                    ).query
                }".appendToIf(builder, isDeleted != null)

                "|    AND IFNULL(${DbDocLogConst.PARENT_ID}, 0) != 0".appendToIf(
                    builder,
                    needUseParentId
                )
            }
            return builder.toString()
        }
}
