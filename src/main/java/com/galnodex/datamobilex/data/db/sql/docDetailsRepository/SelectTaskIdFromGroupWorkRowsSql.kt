/*
 * Builds the SQL that finds the id of one group row among a document's task rows. The row must
 * match the given GroupDocRowsEntity on operation type, document, article, serial number, kit
 * flag, cell and tare, and for selection operations also on box and pack. A unit filter is added
 * only when the entity has a non-empty unit id, and an attribute filter only when its attribute
 * clause is non-empty.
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

/**
 * Запрос id групповой строки задания документа, совпадающей по полям
 * и атрибутам с переданной групповой строкой.
 */
class SelectTaskIdFromGroupWorkRowsSql(private val entity: GroupDocRowsEntity) : Query {

    override val query: String get() {
        // This is null when entity.attributes is null. Otherwise the clause refers to attribute
        // columns through the "ta." alias, which is why the same non-empty check decides both the
        // LEFT JOIN and the AND clause below.
        val attrWhereClause = entity.attributes?.run {
            DocFormAttributesWhereClause(attributes.values.toList(), "ta.").whereClause
        }
        val builder = StringBuilder()
        // NULL columns are read as '' (or 0 for the kit flag) before comparing, so a task row with
        // no tare matches an entity whose tare renders as ''. IS_GROUP_ROW = 1 keeps ordinary rows
        // out. LIMIT 1 returns at most one id even when several group rows match.
        with(StringExtensions) {
            """|SELECT
               |    t.${DbDocTaskConst.ID}
               |FROM
               |    ${DbDocTaskConst.TABLE} AS t """.appendTo(builder)

            """|LEFT JOIN ${DbDocTasksAttributesConst.TABLE} as ta
               |    ON t.${DbDocTaskConst.ID} = ta.task_id""".appendToIf(
                builder,
                !attrWhereClause.isNullOrEmpty()
            )
            """|WHERE
               |    ${DbDocTaskConst.OPERATION_TYPE} = ${entity.operationType.value}
               |    AND t.${DbDocTaskConst.DOC_ID} = ${entity.docId.toSql()}
               |    AND IFNULL(${DbDocTaskConst.ART_ID}, '') = ${entity.artId.toSqlNotNull()}
               |    AND IFNULL(${DbDocTaskConst.SN}, '') = ${entity.sn.toSqlNotNull()}
               |    AND IFNULL(${DbDocTaskConst.IS_KIT}, 0) = ${entity.isKit.toSql()}
               |    AND IFNULL(${DbDocTaskConst.CELL}, '') = ${entity.cell.toSqlNotNull()}
               |    AND IFNULL(${DbDocTaskConst.TARE}, '') = ${entity.tare.toSqlNotNull()}""".appendTo(builder)
            """|    AND IFNULL(${DbDocTaskConst.BOX}, '') = ${entity.box.toSqlNotNull()}
               |    AND IFNULL(${DbDocTaskConst.PACK}, '') = ${entity.pack.toSqlNotNull()}""".appendToIf(
                builder,
                entity.operationType == OperationType.SELECT
            )
            """|    AND IFNULL(${DbDocTaskConst.UNIT_ID}, '') = ${entity.unitId.toSqlNotNull()}""".appendToIf(
                builder,
                !entity.unitId.isNullOrEmpty()
            )
            """|    AND ${DbDocTaskConst.IS_GROUP_ROW} = 1 """.appendTo(builder)
            """|    AND $attrWhereClause""".appendToIf(
                builder,
                !attrWhereClause.isNullOrEmpty()
            )
            """|LIMIT 1""".appendTo(builder)
        }
        // The text is rebuilt on every read of query, so it always follows the entity's current
        // field values.
        return builder.toString()
    }
}
