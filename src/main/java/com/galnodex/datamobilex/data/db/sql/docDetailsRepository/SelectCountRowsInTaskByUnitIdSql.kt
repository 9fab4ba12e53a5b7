/*
 * Builds a query that counts task-table rows of one document and unit, optionally narrowed by
 * operation type, article, cell and tare. The base text with the document and unit filters is
 * always written through appendTo. Each optional condition then goes to appendToIf with a null
 * check on its own value.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * ### Класс SelectCountRowsInTaskByUnitIdSql
 * Класс формирует запрос на получение количества строк в таблице [DbDocTaskConst] по unitId - cell - tare
 */
class SelectCountRowsInTaskByUnitIdSql(
    private val docOutId: String,
    private val operationType: OperationType?,
    private val artId: String?,
    private val cell: String?,
    private val tare: String?,
    private val unitId: String?
) : Query {
    override val query: String
        get() {
            return with(StringExtensions) {
                // Example: with operationType and cell set but artId and tare null, the flags
                // passed are true, false, true and false, in that order, for the operation type,
                // article, cell and tare lines.
                buildString {
                    """|SELECT
               |    COUNT(*)
               |FROM
               |    ${DbDocTaskConst.TABLE}
               |WHERE
               |    ${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
               |    AND ${DbDocTaskConst.UNIT_ID} = ${unitId.toSql()}""".appendTo(this)
                    "|    AND ${DbDocTaskConst.OPERATION_TYPE} = ${
                        operationType?.value
                    }".appendToIf(this, operationType != null)
                    "|    AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}".appendToIf(this, artId != null)
                    "|    AND ${DbDocTaskConst.CELL} = ${cell.toSql()}".appendToIf(this, cell != null)
                    "|    AND ${DbDocTaskConst.TARE} = ${tare.toSql()}".appendToIf(this, tare != null)
                }
            }
        }
}
