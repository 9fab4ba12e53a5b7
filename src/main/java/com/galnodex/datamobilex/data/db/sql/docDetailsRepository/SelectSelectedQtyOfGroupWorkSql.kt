/*
 * Builds a SQLite query that totals the group-selected quantity of the task rows making up the
 * group row described by a GroupDocRowsEntity. The entity supplies every filter value. Its
 * attributes, when present, become an extra clause against a joined attributes table. Nullable key
 * columns are wrapped in IFNULL on the column side, so a NULL column is compared as an empty
 * string, or as 0 for the kit flag. The text is rebuilt on each read of query.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesWhereClause
import com.galnodex.datamobilex.domain.entities.GroupDocRowsEntity

class SelectSelectedQtyOfGroupWorkSql(
    private val entity: GroupDocRowsEntity,
) : Query {
    /**
     * Fragments are appended in SQL order: select, optional join, fixed filters, optional box and
     * pack filters, optional attribute filter, optional unit filter, grouping and LIMIT 1. The
     * join and the attribute filter share one condition, so the ta alias is referenced only when
     * the join is present. Box and pack are added to both WHERE and GROUP BY only for
     * OperationType.SELECT, which keeps the two lists in step.
     */
    override val query: String get() {
        val attrs = entity.attributes
        // The attribute values are passed with the prefix ta. so the generated conditions address
        // the joined attributes table. When attributes is null, or the clause comes back empty,
        // both the join and the attribute filter are left out.
        val taskAttributesWhereClause = if (attrs != null) {
            DocFormAttributesWhereClause(
                attrs.attributes.values.toList(),
                "ta."
            ).whereClause
        } else {
            null
        }

        return with(StringExtensions) {
            // Grouping uses the same key columns that WHERE pins to one value, and LIMIT 1 keeps
            // only the first resulting row, so the caller reads at most one selectedQty. With no
            // matching task rows, the grouped query returns no row at all. The unit filter is
            // added only when unitId is non-empty, so an entity without a unit matches task rows
            // of any unit.
            buildString {
                """|SELECT
                   |    SUM(${DbDocTaskConst.GROUP_SELECTED_QTY}) AS selectedQty
                   |FROM
                   |    ${DbDocTaskConst.TABLE} AS t """.appendTo(this)
                """|LEFT JOIN ${DbDocTasksAttributesConst.TABLE} as ta
                   |    ON t.${DbDocTaskConst.ID} = ta.task_id""".appendToIf(
                    this,
                    !taskAttributesWhereClause.isNullOrEmpty()
                )
                """|WHERE
                   |    ${DbDocTaskConst.OPERATION_TYPE} = ${entity.operationType.value}
                   |    AND t.${DbDocTaskConst.DOC_ID} = ${entity.docId.toSql()}
                   |    AND IFNULL(${DbDocTaskConst.ART_ID}, '') = ${entity.artId.toSqlNotNull()}
                   |    AND ${DbDocTaskConst.IS_GROUP_ROW} = 1
                   |    AND IFNULL(${DbDocTaskConst.SN}, '') = ${entity.sn.toSqlNotNull()}
                   |    AND IFNULL(${DbDocTaskConst.IS_KIT}, 0) = ${entity.isKit.toSql()}
                   |    AND IFNULL(${DbDocTaskConst.TARE}, '') = ${entity.tare.toSqlNotNull()}
                   |    AND IFNULL(${DbDocTaskConst.CELL}, '') = ${entity.cell.toSqlNotNull()}""".appendTo(this)
                """|    AND IFNULL(${DbDocTaskConst.BOX}, '') = ${entity.box.toSqlNotNull()}
                   |    AND IFNULL(${DbDocTaskConst.PACK}, '') = ${entity.pack.toSqlNotNull()}""".appendToIf(
                    this,
                    entity.operationType == OperationType.SELECT
                )
                """|    AND $taskAttributesWhereClause""".appendToIf(
                    this,
                    !taskAttributesWhereClause.isNullOrEmpty()
                )
                """|    AND IFNULL(${DbDocTaskConst.UNIT_ID}, '') = ${entity.unitId.toSqlNotNull()}""".appendToIf(
                    this,
                    !entity.unitId.isNullOrEmpty()
                )
                """|GROUP BY
                   |    t.${DbDocTaskConst.DOC_ID},
                   |    ${DbDocTaskConst.ART_ID},
                   |    ${DbDocTaskConst.CELL},
                   |    ${DbDocTaskConst.TARE},
                   |    ${DbDocTaskConst.SN}""".appendTo(this)
                """|    ,${DbDocTaskConst.BOX}, 
                   |    ${DbDocTaskConst.PACK}""".appendToIf(
                    this,
                    entity.operationType == OperationType.SELECT
                )
                """| LIMIT 1""".appendTo(this)
            }
        }
    }
}
