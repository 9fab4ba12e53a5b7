/*
 * Builds the SQLite query that reads the task rows of one article in one document for one
 * operation type. The result is a flat column list that readers can access by the same constant
 * names that define the columns.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Every filter is an equality and there is no LIMIT or ORDER BY, so every task row for that
 * article comes back, possibly several rows in no fixed order.
 */
class SelectDocTaskByDocIdArtIdSql(
    private val docId: String,
    private val artId: String,
    private val operationType: OperationType
) : Query {
    /**
     * Each column is aliased to its own constant name. Most columns default to '' or 0 when NULL,
     * while the four unit columns pass through unchanged and may be NULL. trimMargin strips
     * everything up to each '|', so the Kotlin indentation never reaches the SQL. The text is
     * built anew on every access.
     */
    override val query: String
        get() = """
            |SELECT
            |   IFNULL(${DbDocTaskConst.DOC_ID}, '') AS ${DbDocTaskConst.DOC_ID},
            |   IFNULL(${DbDocTaskConst.ART_ID}, '') AS ${DbDocTaskConst.ART_ID},
            |   IFNULL(${DbDocTaskConst.BARCODE}, '') AS ${DbDocTaskConst.BARCODE},
            |   IFNULL(${DbDocTaskConst.SN}, '') AS ${DbDocTaskConst.SN},
            |   IFNULL(${DbDocTaskConst.SN2}, '') AS ${DbDocTaskConst.SN2},
            |   IFNULL(${DbDocTaskConst.CELL}, '') AS ${DbDocTaskConst.CELL},
            |   IFNULL(${DbDocTaskConst.PRICE}, 0) AS ${DbDocTaskConst.PRICE},
            |   IFNULL(${DbDocTaskConst.COMMENT}, '') AS ${DbDocTaskConst.COMMENT},
            |   IFNULL(${DbDocTaskConst.QTY}, 0) AS ${DbDocTaskConst.QTY},
            |   IFNULL(${DbDocTaskConst.IS_FINISHED_ART}, 0) AS ${DbDocTaskConst.IS_FINISHED_ART},
            |   IFNULL(${DbDocTaskConst.BARCODE_FULL}, '') AS ${DbDocTaskConst.BARCODE_FULL},
            |   IFNULL(${DbDocTaskConst.OPERATION_TYPE}, '') AS ${DbDocTaskConst.OPERATION_TYPE},
            |   IFNULL(${DbDocTaskConst.IS_DISABLED}, '') AS ${DbDocTaskConst.IS_DISABLED},
            |   ${DbDocTaskConst.UNIT_ID} AS ${DbDocTaskConst.UNIT_ID},
            |   ${DbDocTaskConst.UNIT_QTY} AS ${DbDocTaskConst.UNIT_QTY},
            |   ${DbDocTaskConst.UNIT_NAME} AS ${DbDocTaskConst.UNIT_NAME},
            |   ${DbDocTaskConst.UNIT_COEF} AS ${DbDocTaskConst.UNIT_COEF}
            |FROM ${DbDocTaskConst.TABLE}
            |WHERE
            |   ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
            |   AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}
        """.trimMargin()
}
