/*
 * Builds a query for one document, operation type and article that sums planned quantity from
 * tasks and recorded quantity from logs side by side. One inner SELECT reads tasks joined to their
 * attributes and another reads logs joined to theirs. Both emit the same column shape, with the
 * other side's quantity set to 0. They are merged with UNION ALL and summed in the outer SELECT.
 * The optional pack, cell, tare, serial and attribute filters are appended to both branches in the
 * same way, so task and log totals are always filtered alike.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesGroupByClause
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesSelectClause
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesWhereClause
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

/**
 * A null pack, cell, tare, sn or attribute list means "no condition" for that field. Passing a
 * non-null value adds a filter.
 */
class SelectDocFormAttributesByDocIdAndArtIdSql(
    private val docId: String,
    private val operationType: OperationType,
    private val artId: String,
    private val pack: String?,
    private val cell: String?,
    private val tare: String?,
    private val sn: String?,
    private val attributesToFilter: List<DocFormAttributeEntity>?,
    private val attributesToGroupBy: List<DocFormAttributeNumber>?,
) : Query {

    /**
     * Recomputed on every read from the constructor values. A non-null pack, cell, tare or sn adds
     * an equality test against the IFNULL-ed column in both branches. The sn value also decides
     * whether serials are grouped separately.
     */
    override val query: String get() {
        // Always built, but its text is appended only at the very end and only when
        // attributesToGroupBy is non-empty. A null or empty list leaves the grouping at artId and
        // cell (plus sn).
        val groupByClause = DocFormAttributesGroupByClause(attributesToGroupBy)
        // This is null when no attribute filter is given. It is built with an empty prefix and
        // pasted verbatim into both the task branch and the log branch, so it cannot refer to the
        // t/ta or l/la aliases.
        val whereClause = attributesToFilter?.let {
            DocFormAttributesWhereClause(it, "").whereClause
        }

        // Projects the attribute columns of the outer query. Both the source and target constants
        // are the form-attribute names, because the outer SELECT reads the columns that the two
        // inner branches already renamed. For the same reason no alias prefix is used.
        val attributesClause = DocFormAttributesSelectClause(
            prefix = "",
            fromFieldsConst = DbDocFormAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedValueNameFields = true,
            isNeedFormIdFields = true,
            isNeedValueFields = true,
        )

        // Reads the task attribute columns through the `ta` alias and renames them to the
        // form-attribute names. UNION ALL pairs columns by position, so these three flags must
        // stay identical to the log clause's flags. Otherwise the branches return different column
        // counts.
        val taskAttributesClause = DocFormAttributesSelectClause(
            prefix = "ta.",
            fromFieldsConst = DbDocTasksAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedValueNameFields = true,
            isNeedFormIdFields = true,
            isNeedValueFields = true,
        )

        // Reads the log attribute columns through the `la` alias under the same target names and
        // flags as the task clause, so that both branches line up column for column.
        val logAttributesClause = DocFormAttributesSelectClause(
            prefix = "la.",
            fromFieldsConst = DbDocLogsAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedValueNameFields = true,
            isNeedFormIdFields = true,
            isNeedValueFields = true,
        )

        // docId is repeated as a literal in the outer SELECT, so every result row carries it. LEFT
        // JOIN keeps tasks and logs that have no attribute row, and their attribute columns come
        // back NULL. Cell and sn pass through IFNULL(..., '') so that NULL and empty values fall
        // into the same group. The log branch also gets the deleted-reference condition, which is
        // always appended regardless of the filters.
        val sb = StringBuilder()
        """|SELECT
	        |   ${docId.toSql()} AS ${DbDocFormAttributesConst.DOC_ID},
	        |   SUM(taskQty) AS taskQty,
	        |   SUM(logQty) AS logQty,
            |   ${attributesClause.query}
            |FROM (
            |   SELECT
            |       ${DbDocTaskConst.ART_ID} AS artId,
            |       IFNULL(t.${DbDocTaskConst.CELL}, '') AS cell,
            |       IFNULL(t.${DbDocTaskConst.SN}, '') AS sn,
            |       IFNULL(t.${DbDocTaskConst.QTY}, 0) AS taskQty,
            |       0 AS logQty,
            |       ${taskAttributesClause.query}
            |   FROM
            |       ${DbDocTaskConst.TABLE} AS t
            |   LEFT JOIN ${DbDocTasksAttributesConst.TABLE} AS ta
            |       ON t.${DbDocTaskConst.ID} = ta.task_id
            |   WHERE
            |       t.${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
            |       AND t.${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |       AND t.${DbDocTaskConst.ART_ID} = ${artId.toSql()}""".appendTo(sb)

        "|       AND IFNULL(t.${DbDocTaskConst.PACK}, '') = ${pack.toSqlNotNull()}".appendToIf(sb, pack != null)
        "|       AND IFNULL(t.${DbDocTaskConst.CELL}, '') = ${cell.toSqlNotNull()}".appendToIf(sb, cell != null)
        "|       AND IFNULL(t.${DbDocTaskConst.TARE}, '') = ${tare.toSqlNotNull()}".appendToIf(sb, tare != null)
        "|       AND IFNULL(t.${DbDocTaskConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(sb, sn != null)
        "|       AND $whereClause".appendToIf(sb, !whereClause.isNullOrEmpty())
        """|
            |   UNION ALL
            |
            |   SELECT
            |       ${DbDocLogConst.ART_ID} AS artId,
            |       IFNULL(${DbDocLogConst.CELL}, '') AS cell,
            |       IFNULL(${DbDocLogConst.SN}, '') AS sn,
            |       0 AS taskQty,
            |       IFNULL(${DbDocLogConst.QTY}, 0) AS logQty,
            |       ${logAttributesClause.query}
            |   FROM ${DbDocLogConst.TABLE} AS l
            |   LEFT JOIN ${DbDocLogsAttributesConst.TABLE} AS la
            |       ON l.${DbDocLogConst.ID} = la.log_id
            |   WHERE
            |       l.${DbDocLogConst.DOC_ID} = ${docId.toSql()}
            |       AND l.${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |       AND l.${DbDocLogConst.ART_ID} = ${artId.toSql()}""".appendTo(sb)
        "|       AND IFNULL(l.${DbDocLogConst.PACK}, '') = ${pack.toSqlNotNull()}".appendToIf(sb, pack != null)
        "|       AND IFNULL(l.${DbDocLogConst.CELL}, '') = ${cell.toSqlNotNull()}".appendToIf(sb, cell != null)
        "|       AND IFNULL(l.${DbDocLogConst.TARE}, '') = ${tare.toSqlNotNull()}".appendToIf(sb, tare != null)
        "|       AND IFNULL(l.${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(sb, sn != null)
        "|       AND l.${
            DeletedReferenceIdSubQuery(
                logConst = DbDocLogConst,
                operationType = operationType,
                docIdList = listOf(docId),
                isDeleted = false,
            ).query
        }".appendTo(sb)
        "|       AND $whereClause".appendToIf(sb, !whereClause.isNullOrEmpty())
        """|)
            |GROUP BY
            |   artId
            |   ,cell """.appendTo(sb)
        "|   ,sn ".appendToIf(sb, sn != null)
        "|   ,${groupByClause.query}".appendToIf(sb, !attributesToGroupBy.isNullOrEmpty())
        // GROUP BY always has artId and cell. It adds sn only when an sn filter was given, then
        // the attribute columns. Example: sn = null and no group-by attributes give `GROUP BY
        // artId, cell`, so task qty 5 and log qty 3 across two serials in one cell come back as
        // one row with 5 and 3.
        return sb.toString()
    }
}
