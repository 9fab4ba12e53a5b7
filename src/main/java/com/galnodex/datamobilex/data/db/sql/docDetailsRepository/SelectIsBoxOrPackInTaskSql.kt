/*
 * Builds a count query that tells how many task rows of one document and operation type carry a
 * given box or pack value, with an option to also count rows that have neither set.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

internal class SelectIsBoxOrPackInTaskSql(
    private val docOutId: String,
    private val operationType: OperationType,
    private val boxOrPack: String,
    private val isCanBeEmpty: Boolean,  // if boxOrPack can be empty string => is true
) : Query {
    override val query: String
        get() {
            // Exactly one of the two box/pack filters is appended. With isCanBeEmpty true and
            // boxOrPack 'B1', a row with box NULL and pack '' counts, and so does a row with box
            // 'B1'. With it false, only the second row counts.
            return buildString {
                """|SELECT
            |   COUNT(*) AS QtySum
            |FROM
            |   ${DbDocTaskConst.TABLE}
            |WHERE
            |   ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}""".appendTo(this)
                "|   AND (${DbDocTaskConst.BOX} = ${boxOrPack.toSql()} OR ${DbDocTaskConst.PACK} = ${boxOrPack.toSql()})"
                    .appendToIf(this, !isCanBeEmpty)
                """|   AND (
            |           (IFNULL(${DbDocTaskConst.BOX}, '') = '' AND IFNULL(${DbDocTaskConst.PACK}, '') = '') 
            |           OR
            |           (${DbDocTaskConst.BOX} = ${boxOrPack.toSql()} OR ${DbDocTaskConst.PACK} = ${boxOrPack.toSql()})
            |   )""".appendToIf(this, isCanBeEmpty)
            }
        }

}
