/*
 * Builds a SELECT that lists each distinct non-empty pack for one document and operation type. It
 * gathers packs from two tables: the log table, with their pack attributes, and the task table,
 * with empty attributes. Only the log branch also filters out rows matched by the
 * deleted-reference subquery. The combined rows are grouped by pack and ordered newest first by
 * created_at.
 */
package com.galnodex.datamobilex.data.db.sql.packsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс-запрос на выборку из лога и задания всех поддонов определенного документа.
 *
 * @property docId Идентификатор документа.
 * @property taskType Тип операции.
 */
class SelectAllUniquePacksByDocId(private val docId: String,
                                  private val taskType: OperationType) : Query {
    override val query: String get() {
        // The subquery is built against the log table constants only. It is spliced in after AND,
        // so it must yield a boolean condition.
        val deletedQuery = DeletedReferenceIdSubQuery(DbDocLogConst, taskType, listOf(docId), false).query

        // UNION ALL keeps duplicates, so a pack such as P1 found in both the log and the task
        // tables gives two rows until GROUP BY collapses them into one. Missing values become
        // empty strings through IFNULL, which keeps the column types text in both branches.
        return """
            |SELECT
            |   ${DbDocLogConst.PACK},
            |   ${DbDocLogConst.PACK_ATTRS},
            |   created_at
            |   
            |FROM (
            |   SELECT
            |       IFNULL(${DbDocLogConst.PACK}, '') AS ${DbDocLogConst.PACK},
            |       IFNULL(${DbDocLogConst.PACK_ATTRS}, '') AS ${DbDocLogConst.PACK_ATTRS},
            |       created_at
            |   FROM
            |       ${DbDocLogConst.TABLE}
            |   WHERE
            |       ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
            |       AND ${DbDocLogConst.OPERATION_TYPE} = ${taskType.value}
            |       AND ${DbDocLogConst.PACK} <> ''
            |       AND $deletedQuery
            |   
            |   UNION ALL
            |
            |   SELECT
            |       IFNULL(${DbDocTaskConst.PACK}, '') AS ${DbDocLogConst.PACK},
            |       '' AS ${DbDocLogConst.PACK_ATTRS},
            |       created_at
            |   FROM
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
            |       AND ${DbDocTaskConst.OPERATION_TYPE} = ${taskType.value}
            |       AND ${DbDocTaskConst.PACK} <> ''
            |)
            |
            |GROUP BY ${DbDocLogConst.PACK}
            |ORDER BY created_at DESC
        """.trimMargin()
    }
}
