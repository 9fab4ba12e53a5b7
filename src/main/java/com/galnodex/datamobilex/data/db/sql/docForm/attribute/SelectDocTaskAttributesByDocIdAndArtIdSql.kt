/*
 * Builds a query for the attribute rows of the tasks that match a document, an operation type and
 * an article, narrowed further by pack, cell, tare or serial number when those are given. The
 * fixed part of the SQL is appended first. Each optional condition starts with AND, so it is
 * appended after the WHERE clause, and only when its argument is non-null.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesSelectClause

/**
 * A null pack, cell, tare or sn adds no condition on that column. A non-null one compares the
 * column after IFNULL(column, ''), so tasks whose column is NULL compare as an empty string
 * instead of being dropped by a NULL comparison.
 */
class SelectDocTaskAttributesByDocIdAndArtIdSql(
    private val docId: String,
    private val operationType: OperationType,
    private val artId: String,
    private val pack: String?,
    private val cell: String?,
    private val tare: String?,
    private val sn: String?
) : Query {
    /**
     * The LEFT JOIN keeps every matching task, even one with no attribute row. Such a task yields
     * a row whose attribute columns are NULL. Task rows are linked to attribute rows through the
     * attribute table's task_id.
     */
    override val query: String get() {
        return StringBuilder().apply {
            // with(StringExtensions) brings appendTo and appendToIf into scope. The optional
            // conditions are added in a fixed order: pack, cell, tare, then sn.
            with(StringExtensions) {
                """|SELECT
            |   ta.${DbDocTasksAttributesConst.ID} AS ${DbDocTasksAttributesConst.ID},
            |   t.${DbDocTaskConst.DOC_ID} AS ${DbDocTasksAttributesConst.DOC_ID},
            |   ta.task_id AS task_id,
            |   ${
                    DocFormAttributesSelectClause(
                        prefix = "ta.",
                        fromFieldsConst = DbDocTasksAttributesConst,
                        toFieldsConst = DbDocFormAttributesConst,
                        isNeedFormIdFields = true,
                        isNeedValueFields = true,
                        isNeedValueNameFields = true,
                    ).query
                }
            |FROM
            |   ${DbDocTaskConst.TABLE} AS t
            |LEFT JOIN ${DbDocTasksAttributesConst.TABLE} AS ta
            |   ON t.${DbDocTaskConst.ID} = task_id
            |WHERE
            |   t.${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
            |   AND t.${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value.toSql()}
            |   AND t.${DbDocTaskConst.ART_ID} = ${artId.toSql()}""".appendTo(this@apply)
                "|   AND IFNULL(t.${DbDocTaskConst.PACK}, '') = ${pack.toSqlNotNull()}".appendToIf(this@apply, pack != null)
                "|   AND IFNULL(t.${DbDocTaskConst.CELL}, '') = ${cell.toSqlNotNull()}".appendToIf(this@apply, cell != null)
                "|   AND IFNULL(t.${DbDocTaskConst.TARE}, '') = ${tare.toSqlNotNull()}".appendToIf(this@apply, tare != null)
                "|   AND IFNULL(t.${DbDocTaskConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(this@apply, sn != null)
            }
        }.toString()
    }
}
