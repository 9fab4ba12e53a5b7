/*
 * Builds the SQL that lists the child documents of one parent with planned and scanned quantities
 * of one article for one operation type. A derived table unions up to three row sources: optional
 * zero rows for children that have no task, task rows and log rows. The outer query sums these per
 * document and attaches the template settings. When a search filter is given, the header
 * attributes are joined and selected so the filter can match them.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbTemplatePartSettingsConst
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.consts.IDocTaskConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Each constructor value is written into the SQL text whenever query is read, so the text is
 * rebuilt on every read and different parameters need a new instance.
 */
class SelectChildDocsByParamsSql(
    private val operationType: OperationType,
    private val artId: String,
    private val parentDocOutId: String,
    private val isFinished: Boolean,
    private val cell: String?,
    private val needOtherDocs: Boolean,
    private val searchFilter: String?
) : Query {
    /**
     * Typed as the interface, so the task table and every task column name in the query come
     * through IDocTaskConst.
     */
    private val taskConst: IDocTaskConst = DbDocTaskConst
    /**
     * Supplies the log table and its columns, used only by the third branch of the union.
     */
    private val logConst: IDocLogConst = DbDocLogConst

    /**
     * Task sums the task qty rows. Fact sums the task's group selected qty (0 when null) plus
     * every matching log qty. Example: a task row with qty 10 and group selected qty 3, plus log
     * rows of 2 and 4, gives task 10 and fact 9. With needOtherDocs false, the leading branch and
     * its UNION ALL are both skipped, so the task branch opens the derived table. A null or empty
     * cell adds no cell filter, and the leading branch is never filtered by cell.
     */
    override val query: String
        get() {
            // Its emptiness decides both the extra attribute columns and the dha join with its
            // WHERE clause. The columns refer to dha, so these two pieces must stay in step.
            val searchFilterBlock = getSearchFilterBlock()
            // Brings appendTo and appendToIf into scope. Fragments are added in order, and the
            // conditional ones only when their flag is true.
            return with(StringExtensions) {
                // A fresh builder per read, so the text never carries fragments from an earlier
                // call.
                val builder = StringBuilder()
                """|SELECT
                |   number AS doc_number,
                |   docID AS doc_out_id,
                |   SUM(Task) AS task,
                |   SUM(fact) AS fact,
                |   ps.task_exceed_action AS task_exceed_action""".appendTo(builder)
                "|,  ${getAttributes()}".appendToIf(builder, !searchFilterBlock.isNullOrEmpty())
                "|FROM (".appendTo(builder)
                // Child documents without a task for this article
                """|   SELECT
                |       d.number AS number,
                |       d.out_id AS docID,
                |       '' AS cell,
                |       0 AS Task,
                |       0 AS fact
                |   FROM
                |       ${DbDocConst.TABLE} AS d
                |   WHERE d.parent_doc_out_id = ${parentDocOutId.toSql()}
                |       AND d.is_finished = ${isFinished.toSql()}
                |       AND NOT EXISTS(
                |               SELECT 1
                |               FROM
                |                   ${taskConst.TABLE}
                |               WHERE
                |                   ${taskConst.OPERATION_TYPE} = ${operationType.value}
                |                   AND ${taskConst.DOC_ID} = d.out_id
                |                   AND ${taskConst.ART_ID} = ${artId.toSqlNotNull()}
                |       )
                |   UNION ALL """.appendToIf(builder, needOtherDocs)
                """|   SELECT
                |       d.number AS number,
                |       dst.${taskConst.DOC_ID} AS docID,
                |       dst.${taskConst.CELL} AS cell,
                |       dst.${taskConst.QTY} AS Task,
                |       IFNULL(dst.${taskConst.GROUP_SELECTED_QTY}, 0) AS fact
                |   FROM
                |       ${DbDocConst.TABLE} AS d
                |   INNER JOIN ${taskConst.TABLE} AS dst ON d.out_id = dst.${taskConst.DOC_ID}
                |   WHERE
                |       dst.${taskConst.OPERATION_TYPE} = ${operationType.value}
                |       AND d.parent_doc_out_id = ${parentDocOutId.toSql()}
                |       AND d.is_finished = ${isFinished.toSql()}
                |       AND dst.${taskConst.ART_ID} = ${artId.toSqlNotNull()}""".appendTo(builder)
                "|       AND dst.${taskConst.CELL} = ${cell.toSql()}".appendToIf(builder, !cell.isNullOrEmpty())
                """|   UNION ALL
                |   SELECT
                |       d.number,
                |       dsl.${logConst.DOC_ID} AS docID,
                |       dsl.${logConst.CELL} AS cell,
                |       0 AS Task,
                |       dsl.${logConst.QTY} AS fact
                |   FROM
                |       ${DbDocConst.TABLE} AS d
                |   INNER JOIN ${logConst.TABLE} AS dsl ON d.out_id = dsl.${logConst.DOC_ID}
                |   WHERE
                |       dsl.${logConst.OPERATION_TYPE} = ${operationType.value}
                |       AND d.parent_doc_out_id = ${parentDocOutId.toSql()}
                |       AND d.is_finished = ${isFinished.toSql()}
                |       AND dsl.${logConst.ART_ID} = ${artId.toSqlNotNull()}""".appendTo(builder)
                "|       AND dsl.${logConst.CELL} = ${cell.toSql()}".appendToIf(builder, !cell.isNullOrEmpty())
                """|) AS t
                |LEFT JOIN ${DbTemplatePartSettingsConst.TABLE} AS ps ON
                |   ps.doc_out_id = t.docID
                |   AND ps.operation_type = ${operationType.value}""".appendTo(builder)
                """|LEFT JOIN ${DbDocHeaderAttributesConst.TABLE} AS dha ON dha.${DbDocHeaderAttributesConst.DOC_ID} = doc_out_id
                |WHERE $searchFilterBlock""".appendToIf(builder, !searchFilterBlock.isNullOrEmpty())
                """|GROUP BY number, docId
                |""".appendTo(builder)
                // Rows are grouped by number and docID. task_exceed_action comes from the
                // left-joined settings row and is null when no settings row matches that document
                // and operation type.
                builder.toString()
            }
        }

    /**
     * Ten header attribute columns from dha, each aliased to its own name so the unqualified names
     * in the search block match the select list. They are valid only when the dha join is present.
     */
    private fun getAttributes() = """
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE_NAME}, 
            |   dha.${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE_NAME} AS ${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE_NAME}
        """.trimMargin()

    /**
     * Returns searchFilter unchanged when it is null or empty, so callers test it with
     * isNullOrEmpty. Otherwise it returns an OR chain that matches one LIKE pattern against
     * doc_number and all ten attribute columns.
     */
    private fun getSearchFilterBlock(): String? {
        var block: String? = searchFilter
        if (!block.isNullOrEmpty()) {
            // The pattern text comes from toSqlLike and is reused as is in all eleven comparisons.
            val like = "LIKE ${block.toSqlLike()}"
            // There are no surrounding parentheses. In this query the chain forms the whole WHERE
            // clause, so it needs no grouping.
            block = " doc_number $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE_NAME} $like" +
                    " OR ${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE_NAME} $like"
        }
        return block
    }
}
