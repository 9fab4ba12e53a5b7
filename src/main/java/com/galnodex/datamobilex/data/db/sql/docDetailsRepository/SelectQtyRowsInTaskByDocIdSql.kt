/*
 * Builds a SQLite count of task rows that have the given operation type and a document ID in the
 * given list. It has no deleted-row or group-quantity filter.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
Запрос для получения: "Итоговое планируемое кол-во строк в документе, не зависимо от того, были ли удалены строки".
 */
internal class SelectQtyRowsInTaskByDocIdSql(
    private val typeTask: OperationType,
    private val docIdList: List<String>,
) : Query {
    override val query: String
        get() {
            //language=SQLite
            val sql = """|SELECT
               |    COUNT(*) AS Qty
               |FROM ${DbDocTaskConst.TABLE}
               |WHERE
               |    ${DbDocTaskConst.OPERATION_TYPE} = ${typeTask.value}
               |    AND ${DbDocTaskConst.DOC_ID} ${docIdList.toSqlIn()}
               |"""
            // Unlike the single-document queries here, this text is not passed through trimMargin.
            // It goes only through StringExtensions.appendTo.
            val builder = StringBuilder()
            with(StringExtensions) {
                sql.appendTo(builder)
            }
            return builder.toString()
        }
}
