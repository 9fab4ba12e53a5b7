/*
 * Builds a SQLite count query over the document task table for one document and operation type. It
 * counts only rows whose art id equals one of two constants in Constants. The query text is
 * rebuilt from the constructor values on every read of query. All values are inlined as literals
 * through toSql rather than bound as parameters.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectNullArtIdCountByDocIdFromTaskSql(
    private val docId: String,
    private val operationType: OperationType
) : Query {

    /**
     * The single result column is aliased count, so callers read it by that name. Rows of other
     * operation types for the same document are not counted.
     */
    override val query: String get() = """SELECT
                |   COUNT(*) AS count
                |FROM ${DbDocTaskConst.TABLE}
                |WHERE
                |   ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
                |   AND ${DbDocTaskConst.ART_ID} IN (${Constants.NULL_ART_ID.toSql()}, ${Constants.MARKING_ART_ID.toSql()})
                |   AND ${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
                """.trimMargin("|")
}
