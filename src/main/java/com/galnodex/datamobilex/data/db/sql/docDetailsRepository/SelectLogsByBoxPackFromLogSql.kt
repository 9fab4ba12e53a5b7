package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf

class SelectLogsByBoxPackFromLogSql(
    private val docId: String,
    private val pack: String,
    private val operationType: OperationType?,
    private val cell: String?,
    private val tare: String?
) : Query {
    /**
     * Returns every column of the log rows in one document whose pack or box equals the given pack
     * value, subject to the deleted-reference subquery. The query is built in a StringBuilder. The
     * base part is always appended, and the operation type, cell and tare conditions are then each
     * appended only when that value is not null. A null operationType is still passed to the
     * deleted-reference subquery. A null cell or tare leaves that column unfiltered, so it does
     * not mean the column must be empty.
     */
    override val query: String
        get() = StringBuilder().apply {
        """|SELECT
               |    ${DbDocLogConst.ID},
               |    ${DbDocLogConst.DOC_ID},
               |    ${DbDocLogConst.ART_ID},
               |    ${DbDocLogConst.BARCODE},
               |    ${DbDocLogConst.CELL},
               |    ${DbDocLogConst.TARE},
               |    ${DbDocLogConst.SN},
               |    ${DbDocLogConst.SN2},
               |    ${DbDocLogConst.QTY},
               |    ${DbDocLogConst.PACK},
               |    ${DbDocLogConst.BARCODE_FULL},
               |    ${DbDocLogConst.BOX},
               |    ${DbDocLogConst.OPERATION_TYPE},
               |    ${DbDocLogConst.UNIT_ID},
               |    ${DbDocLogConst.UNIT_QTY},
               |    ${DbDocLogConst.UNIT_NAME},
               |    ${DbDocLogConst.UNIT_COEF}
            |FROM
               |    ${DbDocLogConst.TABLE}
               |WHERE
               |    (${DbDocLogConst.PACK} = ${pack.toSql()} OR ${DbDocLogConst.BOX} = ${pack.toSql()})
               |    AND ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
               |    AND ${
                    DeletedReferenceIdSubQuery(
                        DbDocLogConst,
                        operationType,
                        listOf(docId),
                        false
                    ).query
                }""".appendTo(
            this
        )
        ("|    AND ${DbDocLogConst.OPERATION_TYPE} = ${operationType?.value}").appendToIf(
            stringBuilder = this,
            condition = operationType != null
        )
        ("""|    AND ${DbDocLogConst.CELL} = ${cell.toSql()}""").appendToIf(
            stringBuilder = this,
            condition = cell != null
        )
        ("""|    AND ${DbDocLogConst.TARE} = ${tare.toSql()}""").appendToIf(
            stringBuilder = this,
            condition = tare != null
        )
    }.toString()
}
