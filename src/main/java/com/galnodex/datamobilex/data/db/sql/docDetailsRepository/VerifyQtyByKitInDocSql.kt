/*
 * Builds one SQL SELECT for one component article inside one kit parent article. It totals the
 * quantity already logged against the kit in the given documents and the quantity the kit tasks
 * expect for that component. A UNION ALL merges two branches: kit logs joined to their document
 * logs (fact side), and kit composition joined to kit tasks (task side). The outer query then sums
 * both branches. The constructor flags decide which cell, tare, serial, unit, pack, barcode,
 * kit-barcode and attribute filters are spliced into each branch.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesWhereClause
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

/**
 * Holds every input of the query. artId is the component, kitParentArtId the kit it belongs to,
 * and docOutIds the documents searched. The boolean flags only switch filters on or off, and the
 * nullable values are compared when their switch is on. With needCheckPack, a row passes if it has
 * no box and no pack, or if its box or pack equals pack. qtyIfTaskNull multiplies the kit quantity
 * when no task matches, and kitBarcodeFull is compared only with isMarkingKit.
 */
class VerifyQtyByKitInDocSql(
    private val operationType: OperationType,
    private val docOutIds: List<String>,
    private val artId: String,
    private val kitParentArtId: String?,
    private val barcode: String?,
    private val cell: String?,
    private val tare: String?,
    private val sn: String?,
    private val sn2: String?,
    private val unitId: String?,
    private val pack: String?,
    private val checkBarcode: Boolean,
    private val checkSn: Boolean,
    private val checkCell: Boolean,
    private val checkTare: Boolean,
    private val useSecondarySn: Boolean,
    private val isCheckUnitTask: Boolean,
    private val needCheckPack: Boolean,
    private val attributes: List<DocFormAttributeEntity>?,
    private val qtyIfTaskNull: Int?,
    private val isMarkingKit: Boolean,
    private val kitBarcodeFull: String?
) : Query {
    /**
     * The text is computed on every read. The local sn shadows the property: when sn2 is non-empty
     * it becomes "sn/sn2", so sn A1 and sn2 B2 give A1/B2. That combined value is compared only in
     * the task branch's secondary filter. The log branch reaches the property through
     * this@VerifyQtyByKitInDocSql, so it compares SN with the plain A1 and SN2 with B2. Secondary
     * filters apply only when useSecondarySn is set and sn2 is non-empty.
     */
    override val query: String get() {
        // The same IN fragment restricts both the kit logs and the kit tasks to docOutIds.
        val docIdsInSql = docOutIds.toSqlIn()

        /** Если установлена настройка вторичного серийника */
        val isUseSecondarySn: Boolean = useSecondarySn && !sn2.isNullOrEmpty()

        /** Серийник (sn) складывается с доп. серийным номером (sn2) */
        val sn: String? =
            if (sn2.isNullOrEmpty()) this@VerifyQtyByKitInDocSql.sn
            else "${this@VerifyQtyByKitInDocSql.sn}/$sn2"

        // Only the TABLE names of these two attribute constant objects are used, for the la and ta
        // joins.
        val ddlac = DbDocLogsAttributesConst
        val ddtac = DbDocTasksAttributesConst
        // This is null when no attributes are given. When non-empty, the same clause text is ANDed
        // into the WHERE of both branches, and the la and ta attribute joins are added with it.
        // When it is null or empty, neither the clause nor the joins are added.
        val whereClause = attributes?.let { DocFormAttributesWhereClause(it, "").whereClause }

        // The outer SELECT folds the union into one row. Missing sums become 0 through IFNULL,
        // except taskPlaceQty, which stays NULL when no task row supplies a place quantity,
        // because the log branch yields NULL there. cardlimit is read from the article's rest in
        // the article table, not from the union. factPlaceQty counts rows rather than quantities:
        // log rows with qty 5, 3 and -2 give 2 - 1 = 1. The task branch supplies 0 there, so it is
        // never counted.
        return buildString {
            // Fragments are appended in order, and flagged ones are added only when their
            // condition holds. The log branch keeps document logs for artId that hang off a kit
            // log with the same operation type, kit and documents, and it also applies the
            // DeletedReferenceIdSubQuery condition on l. columns. The task branch starts from each
            // kit-composition row and left-joins filtered kit tasks, so a row stays even without a
            // task. For ak.qty 2: task qty 5 gives task 10, no task with qtyIfTaskNull 3 gives 6,
            // and a marking kit gives 2. A group selected qty of 4 gives fact 8.
            with(StringExtensions) {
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
            |           l.${DbDocLogConst.QTY} AS fact,
            |           0 AS task,
            |           0 AS tasklimit,
            |           0 AS artTolerance,
            |           l.${DbDocLogConst.ART_ID},
            |           l.${DbDocLogConst.UNIT_QTY} AS factUnitQty,
            |           0 AS taskUnitQty,
            |           NULL AS taskPlaceQty,
            |           l.${DbDocLogConst.QTY} AS factPlaceQty
            |     
            |       FROM
            |           ${DbDocKitLogsConst.TABLE} AS kl
            |           
            |       LEFT JOIN ${DbDocLogConst.TABLE} AS l                                
            |           ON l.${DbDocLogConst.DOC_KIT_LOG_ID} = kl.${DbDocKitLogsConst.ID} """.appendTo(this@buildString)

                """|       
            |       LEFT JOIN ${ddlac.TABLE} AS la
            |           ON l.${DbDocLogConst.ID} = la.log_id """.appendToIf(this@buildString, !whereClause.isNullOrEmpty())

                """|       
            |       WHERE
            |           kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value}
            |           AND kl.${DbDocKitLogsConst.ART_ID} = ${kitParentArtId.toSql()}
            |           AND kl.${DbDocKitLogsConst.DOC_ID} $docIdsInSql
            |           AND l.${DbDocLogConst.ART_ID} = ${artId.toSql()} """.appendTo(this@buildString)

                "|           AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, docOutIds, false, "l.").query}"
                    .appendTo(this@buildString)
                "|           AND IFNULL(${DbDocLogConst.CELL}, '') = ${cell.toSqlNotNull()}                 "
                    .appendToIf(this@buildString, checkCell)
                "|           AND IFNULL(${DbDocLogConst.TARE}, '') = ${tare.toSqlNotNull()}                 "
                    .appendToIf(this@buildString, checkTare)
                "|           AND IFNULL(${DbDocLogConst.SN}, '') = ${this@VerifyQtyByKitInDocSql.sn.toSql()}         "
                    .appendToIf(this@buildString, checkSn)
                "|           AND ${DbDocLogConst.SN2} = ${this@VerifyQtyByKitInDocSql.sn2.toSql()}                   "
                    .appendToIf(this@buildString, isUseSecondarySn)
                "|           AND ${DbDocLogConst.UNIT_ID} = ${unitId.toSql()}            "
                    .appendToIf(this@buildString, isCheckUnitTask)
                """|           AND (
            |               (IFNULL(${DbDocLogConst.BOX}, '') = '' AND IFNULL(${DbDocLogConst.PACK}, '') = '') 
            |               OR
            |               (${DbDocLogConst.BOX} = ${pack.toSql()} OR ${DbDocLogConst.PACK} = ${pack.toSql()})
            |           )""".appendToIf(this@buildString, needCheckPack)
                "|           AND kl.${DbDocKitLogsConst.BARCODE_FULL} = ${kitBarcodeFull.toSql()} "
                    .appendToIf(this@buildString, isMarkingKit)
                "|           AND $whereClause ".appendToIf(this@buildString, !whereClause.isNullOrEmpty())

                """|       
            |       UNION ALL
            |       
            |       SELECT
            |            CASE WHEN
            |               t.${DbDocTaskConst.GROUP_SELECTED_QTY} IS NULL THEN 0
            |               ELSE t.${DbDocTaskConst.GROUP_SELECTED_QTY} * ak.qty
            |            END AS fact, """.appendTo(this@buildString)

                (if (isMarkingKit) "|           ak.qty AS task,"
                else """|           CASE WHEN
            |               t.${DbDocTaskConst.QTY} IS NULL THEN ak.qty ${qtyIfTaskNull?.let { " * $it" } ?: ""}
            |               ELSE t.${DbDocTaskConst.QTY} * ak.qty
            |           END AS task, """).appendTo(this@buildString)

                """|           
            |           t.${DbDocTaskConst.REST_LIMIT} AS tasklimit,
            |           t.${DbDocTaskConst.TOLERANCE} AS artTolerance,
            |           ak.${DbDocTaskConst.ART_ID},
            |           0 AS factUnitQty,
            |           t.${DbDocTaskConst.UNIT_QTY} AS taskUnitQty,
            |           t.${DbDocTaskConst.PLACE_QTY} AS taskPlaceQty,
            |           0 AS factPlaceQty    
            |            
            |       FROM
            |           ${DbArtKitConst.TABLE} AS ak 
            |       
            |        LEFT JOIN (
            |                SELECT *
            |                FROM ${DbDocTaskConst.TABLE}
            |                WHERE  ${DbDocTaskConst.DOC_ID} $docIdsInSql
            |                    AND ${DbDocTaskConst.IS_KIT} = 1
            |                    AND ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this@buildString)

                "|                    AND IFNULL(${DbDocTaskConst.CELL}, '') = ${cell.toSqlNotNull()}                "
                    .appendToIf(this@buildString, checkCell)
                "|                    AND IFNULL(${DbDocTaskConst.TARE}, '') = ${tare.toSqlNotNull()}                "
                    .appendToIf(this@buildString, checkTare)
                "|                    AND IFNULL(${DbDocTaskConst.SN}, '') = ${this@VerifyQtyByKitInDocSql.sn.toSql()}        "
                    .appendToIf(this@buildString, checkSn && !isUseSecondarySn && !this@VerifyQtyByKitInDocSql.sn.isNullOrEmpty())
                "|                    AND ${DbDocTaskConst.SN} = ${sn.toSql()}              "
                    .appendToIf(this@buildString, isUseSecondarySn)
                "|                    AND ${DbDocTaskConst.BARCODE} = ${barcode.toSql()}          "
                    .appendToIf(this@buildString, checkBarcode)
                "|                    AND ${DbDocTaskConst.UNIT_ID} = ${unitId.toSql()}           "
                    .appendToIf(this@buildString, isCheckUnitTask)
                """|                    AND (
            |                       (IFNULL(${DbDocTaskConst.BOX}, '') = '' AND IFNULL(${DbDocTaskConst.PACK}, '') = '') 
            |                       OR
            |                       (${DbDocTaskConst.BOX} = ${pack.toSql()} OR ${DbDocTaskConst.PACK} = ${pack.toSql()})
            |                     )""".appendToIf(this@buildString, needCheckPack)

                """|        ) AS t
            |            ON ak.parent_art_id = t.${DbDocTaskConst.ART_ID}""".appendTo(this@buildString)
                """|       LEFT JOIN ${ddtac.TABLE} AS ta
            |           ON t.${DbDocTaskConst.ID} = ta.task_id     """.appendToIf(this@buildString, !whereClause.isNullOrEmpty())
                """|       WHERE
            |           ak.parent_art_id = ${kitParentArtId.toSql()}
            |           AND ak.art_id = ${artId.toSql()}
            |           """.appendTo(this@buildString)
                "|           AND $whereClause".appendToIf(this@buildString, !whereClause.isNullOrEmpty())
                "|     ) AS t ".appendTo(this@buildString)
            }
        }
    }
}
