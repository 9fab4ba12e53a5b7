/*
 * Builds a SELECT that returns the id of one group row in the task table that matches an operation
 * type, a document and a set of optional field conditions.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIfNull
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * toSqlIfNull turns each nullable value into the whole comparison that follows its column name,
 * because the template places no operator there.
 */
class SelectRowIdFromTaskWhereClauseSql(
    private val operationType: OperationType,
    private val docOutId: String,
    private val artId: String?,
    private val sn: String?,
    private val cell: String?,
    private val tare: String?,
    private val box: String?,
    private val pack: String?
) : Query {
    /**
     * The text is built in three parts: the fixed filters, then the box and pack filters only when
     * operationType is SELECT, then the group-row filter and LIMIT 1. For example, with any other
     * operation type, rows match whatever their box and pack. LIMIT 1 yields at most one id when
     * several rows match.
     */
    override val query: String
        get() = buildString {
            """|SELECT
               |    ${DbDocTaskConst.ID}
               |FROM
               |    ${DbDocTaskConst.TABLE}
               |WHERE
               |    ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
               |    AND ${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
               |    AND ${DbDocTaskConst.ART_ID} ${artId.toSqlIfNull()}
               |    AND ${DbDocTaskConst.SN} ${sn.toSqlIfNull()}
               |    AND ${DbDocTaskConst.CELL} ${cell.toSqlIfNull()}
               |    AND ${DbDocTaskConst.TARE} ${tare.toSqlIfNull()}""".appendTo(this)

            """|    AND ${DbDocTaskConst.BOX} ${box.toSqlIfNull()}
               |    AND ${DbDocTaskConst.PACK} ${pack.toSqlIfNull()}"""
                .appendToIf(this, operationType == OperationType.SELECT)

            """|    AND ${DbDocTaskConst.IS_GROUP_ROW} = 1
               |LIMIT 1""".appendTo(this)
        }
}
