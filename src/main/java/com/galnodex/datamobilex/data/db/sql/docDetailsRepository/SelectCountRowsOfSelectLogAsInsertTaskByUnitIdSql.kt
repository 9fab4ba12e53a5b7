/*
 * Builds a query that counts log-table rows of one document with the SELECT operation type and a
 * given unit, optionally narrowed by article, cell and tare. Unlike the task-table unit count, the
 * operation type here is fixed and cannot be passed in.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * ### Класс SelectCountRowsOfSelectLogAsInsertTaskByUnitIdSql
 * Класс формирует запрос на получение количества строк SELECT в таблице [DbDocLogConst] по unitId - cell - tare
 */
class SelectCountRowsOfSelectLogAsInsertTaskByUnitIdSql(
    private val docOutId: String,
    private val artId: String?,
    private val cell: String?,
    private val tare: String?,
    private val unitId: String?
) : Query {
    override val query: String
        get() {
            return with(StringExtensions) {
                // The article, cell and tare lines each go to appendToIf with a null check on
                // their own value. For example, with only tare non-null, only the tare line gets a
                // true flag, while the document, type and unit filters are always written.
                buildString {
                    """|SELECT
               |    COUNT(*)
               |FROM
               |    ${DbDocLogConst.TABLE}
               |WHERE
               |    ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
               |    AND ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |    AND ${DbDocLogConst.UNIT_ID} = ${unitId.toSql()}""".appendTo(this)
                    "|    AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}".appendToIf(this, artId != null)
                    "|    AND ${DbDocLogConst.CELL} = ${cell.toSql()}".appendToIf(this, cell != null)
                    "|    AND ${DbDocLogConst.TARE} = ${tare.toSql()}".appendToIf(this, tare != null)
                }
            }
        }
}
