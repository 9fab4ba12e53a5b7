/*
 * Builds one SQL query that sets how much of a single article has been logged against what the
 * tasks expect, over a set of documents of one operation type. Log rows and task rows are read by
 * two SELECTs with the same column layout, and each fills with 0 or NULL the columns that only the
 * other supplies. The two SELECTs are joined by UNION ALL into a derived table that the outer
 * SELECT sums. Constructor flags decide which filters are appended to each half. The article's
 * stock figure is read by a separate scalar subquery that does not depend on the documents.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesWhereClause
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf

/**
 * Each check or need flag turns on one filter that uses its matching value, and a value is not
 * read when its flag is false. Some inputs act on one half only: barcode filters only task rows,
 * and needExcludeKitLogs filters only log rows.
 */
class VerifyQtyInDocSql(
    private val operationType: OperationType,
    private val docOutIds: List<String>,
    private val artId: String,
    private val barcode: String?,
    private val cell: String?,
    private val tare: String?,
    private val sn: String,
    private val sn2: String,
    private val unitId: String?,
    private val pack: String?,
    private val checkBarcode: Boolean,
    private val checkSn: Boolean,
    private val checkCell: Boolean,
    private val checkTare: Boolean,
    private val useSecondarySn: Boolean,
    private val isCheckUnitTask: Boolean,
    private val needCheckPack: Boolean,
    private val needExcludeKitLogs: Boolean,
    private val attributes: List<DocFormAttributeEntity>?
) : Query {

    // Sums logged facts and task quantities of the article over the given documents.
    override val query: String get() {
        // The result is placed straight after the doc id column in both halves, so it must carry
        // its own comparison operator as well as the list.
        val docIdsStr = docOutIds.toSqlIn()
        // Both conditions must hold. If useSecondarySn is true but sn2 is "", the log half gets no
        // SN2 filter, and the task half falls back to the plain SN filter, which is added only
        // when checkSn is set and sn is non-empty.
        val isSecondarySn = useSecondarySn && sn2.isNotEmpty()
        // For sn "A1" and sn2 "B2" this gives "A1/B2", which task rows are matched on in one SN
        // column. If sn2 is blank it stays "A1". When sn2 holds only spaces, isSecondarySn is true
        // but fullSn is still sn.
        val fullSn = if (sn2.isBlank()) sn else "$sn/$sn2"

        // The attribute table names are used only in the LEFT JOINs, which link la.log_id to log
        // ids and ta.task_id to task ids.
        val attrLogTableConst = DbDocLogsAttributesConst
        val attrTaskTableConst = DbDocTasksAttributesConst
        // A null attributes list gives a null clause. A null or empty clause drops both attribute
        // joins and both attribute filters together. When the clause is present, the same text is
        // appended to both UNION halves, so it has to be valid against both the log join and the
        // task join.
        val attributesWhereClause = attributes?.let {
            DocFormAttributesWhereClause(it, "").whereClause
        }

        // Fragments are appended in SQL order: each LEFT JOIN goes before its WHERE, and every
        // optional condition starts with AND after a WHERE with fixed conditions. Moving an
        // appendTo call out of this order breaks the statement. fact adds the log QTY to the task
        // GROUP_SELECTED_QTY. factPlaceQty counts rows, not quantities: logs of 5, 3 and -2 give 2
        // - 1 = 1, and task rows always add 0. taskPlaceQty has no IFNULL, so it comes back NULL
        // when no task row matches, because every log row adds NULL. Kit-log exclusion and the
        // deleted-reference subquery, which is given the "l." prefix, apply only to the log half.
        return buildString {
            """
            |SELECT
            |   IFNULL(SUM(fact), 0) AS fact,
            |   IFNULL(SUM(tasklimit), 0) AS tasklimit,
            |   IFNULL(SUM(artTolerance), 0) AS artTolerance,
            |   IFNULL((
            |       SELECT
            |           rest
            |       FROM ${DbArtConst.TABLE}
            |       WHERE id = ${artId.toSql()}
            |   ), 0) AS cardlimit,
            |   IFNULL(SUM(task), 0) AS task,
            |   IFNULL(SUM(factUnitQty), 0) AS factUnitQty,
            |   IFNULL(SUM(taskUnitQty), 0) AS taskUnitQty,
            |   SUM(taskPlaceQty) AS taskPlaceQty,
            |   (SUM(CASE WHEN factPlaceQty > 0 THEN 1 ELSE 0 END)) - (SUM(CASE WHEN factPlaceQty < 0 THEN 1 ELSE 0 END)) AS factPlaceQty
            |FROM (
            |       SELECT
            |           ${DbDocLogConst.QTY} AS fact,
            |           0 AS task,
            |           0 AS tasklimit,
            |           0 AS artTolerance,
            |           ${DbDocLogConst.ART_ID},
            |           ${DbDocLogConst.UNIT_QTY} AS factUnitQty,
            |           0 AS taskUnitQty,
            |           NULL AS taskPlaceQty,
            |           ${DbDocLogConst.QTY} AS factPlaceQty
            |       FROM
            |           ${DbDocLogConst.TABLE} AS l                                 """.appendTo(
                this
            )
            """|       LEFT JOIN ${attrLogTableConst.TABLE} AS la
            |           ON l.${DbDocLogConst.ID} = la.log_id        """.appendToIf(
                this,
                !attributesWhereClause.isNullOrEmpty()
            )

            """|       WHERE
            |           ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |           AND l.${DbDocLogConst.DOC_ID} $docIdsStr
            |           AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}              """.appendTo(
                this
            )
            """|           AND ${DbDocLogConst.DOC_KIT_LOG_ID} IS NULL                 """.appendToIf(
                this,
                needExcludeKitLogs
            )
            """|           AND ${DbDocLogConst.CELL} = ${cell.toSql()}                 """.appendToIf(
                this,
                checkCell
            )
            """|           AND ${DbDocLogConst.TARE} = ${tare.toSql()}                 """.appendToIf(
                this,
                checkTare
            )
            """|           AND IFNULL(${DbDocLogConst.SN}, '') = ${sn.toSql()}         """.appendToIf(
                this,
                checkSn
            )
            """|           AND ${DbDocLogConst.SN2} = ${sn2.toSql()}                   """.appendToIf(
                this,
                isSecondarySn
            )
            """|           AND ${DbDocLogConst.UNIT_ID} = ${unitId.toSql()}            """.appendToIf(
                this,
                isCheckUnitTask
            )
            """|   AND (
            |           (IFNULL(${DbDocLogConst.BOX}, '') = '' AND IFNULL(${DbDocLogConst.PACK}, '') = '') 
            |           OR
            |           (${DbDocLogConst.BOX} = ${pack.toSql()} OR ${DbDocLogConst.PACK} = ${pack.toSql()})
            |   )""".appendToIf(
                this,
                needCheckPack
            )

            """|           AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, docOutIds, false, "l.").query}""".appendTo(
                this
            )

            """|           AND $attributesWhereClause                                  """.appendToIf(
                this,
                !attributesWhereClause.isNullOrEmpty()
            )

            """|       UNION ALL
            |       SELECT
            |           ${DbDocTaskConst.GROUP_SELECTED_QTY} AS fact,
            |           ${DbDocTaskConst.QTY} AS task,
            |           ${DbDocTaskConst.REST_LIMIT} AS tasklimit,
            |           ${DbDocTaskConst.TOLERANCE} AS artTolerance,
            |           ${DbDocTaskConst.ART_ID},
            |           0 AS factUnitQty,
            |           ${DbDocTaskConst.UNIT_QTY} AS taskUnitQty,
            |           ${DbDocTaskConst.PLACE_QTY} AS taskPlaceQty,
            |           0 AS factPlaceQty     
            |       FROM
            |           ${DbDocTaskConst.TABLE} AS t                                """.appendTo(
                this
            )
            """|       LEFT JOIN ${attrTaskTableConst.TABLE} AS ta
            |           ON t.${DbDocTaskConst.ID} = ta.task_id     """.appendToIf(
                this,
                !attributesWhereClause.isNullOrEmpty()
            )
            """|       WHERE
            |           t.${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |           AND t.${DbDocTaskConst.DOC_ID} $docIdsStr 
            |           AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}""".appendTo(
                this
            )

            """|           AND ${DbDocTaskConst.CELL} = ${cell.toSql()}                """.appendToIf(
                this,
                checkCell
            )
            """|           AND ${DbDocTaskConst.TARE} = ${tare.toSql()}                """.appendToIf(
                this,
                checkTare
            )
            """|           AND IFNULL(${DbDocTaskConst.SN}, '') = ${sn.toSql()}        """.appendToIf(
                this,
                checkSn && !isSecondarySn && sn.isNotEmpty()
            )
            """|           AND ${DbDocTaskConst.SN} = ${fullSn.toSql()}              """.appendToIf(
                this,
                isSecondarySn
            )
            """|           AND ${DbDocTaskConst.BARCODE} = ${barcode.toSql()}          """.appendToIf(
                this,
                checkBarcode
            )
            """|           AND ${DbDocTaskConst.UNIT_ID} = ${unitId.toSql()}           """.appendToIf(
                this,
                isCheckUnitTask
            )
            """|   AND (
            |           (IFNULL(${DbDocTaskConst.BOX}, '') = '' AND IFNULL(${DbDocTaskConst.PACK}, '') = '') 
            |           OR
            |           (${DbDocTaskConst.BOX} = ${pack.toSql()} OR ${DbDocTaskConst.PACK} = ${pack.toSql()})
            |   )""".appendToIf(
                this,
                needCheckPack
            )
            """|           AND $attributesWhereClause                                  """.appendToIf(
                this,
                !attributesWhereClause.isNullOrEmpty()
            )
            """|     ) AS t                                                            """.appendTo(
                this
            )
        }
    }
}
