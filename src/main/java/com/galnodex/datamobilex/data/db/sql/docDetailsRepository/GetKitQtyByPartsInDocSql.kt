package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Sums up the fact, task and task limit quantities of a kit in the given documents, where:
 * - fact column represents the sum of logged quantities of the kit parts that match the filter,
 * - task column represents the part quantities from the kit table for the tasks of the kit.
 *
 * @param operationType - The type of the current operation.
 * @param docOutIds - IDs of the documents to search in.
 * @param artId - The ID of the current kit.
 * @param isMarking - Indicates whether to filter kit logs by the full barcode.
 * @param barcodeFull - The full barcode (marking) of the kit.
 * @param cell - The cell barcode.
 * @param tare - The tare barcode.
 * @param pack - The box or pack value.
 * @param checkCell - Indicates whether to include a check for matching the cell barcode.
 * @param checkTare - Indicates whether to include a check for matching the tare barcode.
 * @param needCheckPack - Indicates whether to include a check for matching the packaging.
 */
class GetKitQtyByPartsInDocSql(
    private val operationType: OperationType,
    private val docOutIds: List<String>,
    private val artId: String,
    private val isMarking: Boolean,
    private val barcodeFull: String?,
    private val cell: String?,
    private val tare: String?,
    private val pack: String?,
    private val checkCell: Boolean,
    private val checkTare: Boolean,
    private val needCheckPack: Boolean
) : Query {

    /**
     * Two branches joined by UNION ALL each give fact, task and tasklimit, with zeros in the
     * columns they do not fill. The outer SUM adds them into one row. The outer IFNULL gives 0
     * when no branch yields rows. Example: part logs grouped to 3 and 2 give fact 5. One task row
     * whose kit parts have qty 1 and 2 gives task 3.
     */
    override val query: String get() {
        // Built once and used in both branches, so logs and tasks are read from the same
        // documents.
        val docOutIdsSql = docOutIds.toSqlIn()

        val str = StringBuilder()

        // The cell, tare and pack fragments for logs are appended before the WHERE, so they extend
        // the ON clause of the log join. A part with no matching log then gives a NULL fact, which
        // the outer SUM skips. The kit-log row itself is not removed. Cell and tare treat a NULL
        // column as an empty string. The pack check passes a row whose box and pack are both
        // empty, or whose box or pack equals pack. With isMarking, only kit logs with that full
        // barcode count. The task branch leaves out group rows (IS_GROUP_ROW not 0), so only
        // ordinary task rows add to task and tasklimit.
        with(StringExtensions) {
            """
            |SELECT
            |   IFNULL(SUM(fact), 0) AS fact,
            |   IFNULL(SUM(tasklimit), 0) AS tasklimit,
            |   IFNULL(SUM(task), 0) AS task
            |FROM (
            |       SELECT
            |           SUM(l.${DbDocLogConst.QTY})  AS fact,
            |           0 AS task,
            |           0 AS tasklimit
            |           
            |       FROM
            |           ${DbDocKitLogsConst.TABLE} AS kl
            |                
            |       LEFT JOIN ${DbArtKitConst.TABLE} AS ak
            |           ON ak.parent_art_id = kl.${DbDocKitLogsConst.ART_ID}
            |               
            |       LEFT JOIN ${DbDocLogConst.TABLE} AS l
            |           ON l.${DbDocLogConst.DOC_KIT_LOG_ID} = kl.${DbDocKitLogsConst.ID}
            |               AND l.${DbDocLogConst.ART_ID} = ak.art_id
            |               AND ${DeletedReferenceIdSubQuery(
                            DbDocLogConst,
                            operationType,
                            docOutIds,
                            false,
                            "l."
                        ).query} """.appendTo(str)

            // Check scanned cell and tare.
            """|               AND IFNULL(${DbDocLogConst.CELL}, '') = ${cell.toSqlNotNull()}""".appendToIf(
                str,
                checkCell
            )

            """|               AND IFNULL(${DbDocLogConst.TARE}, '') = ${tare.toSqlNotNull()}""".appendToIf(
                str,
                checkTare
            )

            // Packing and boxing.
            """|               AND (
            |                   (IFNULL(${DbDocLogConst.BOX}, '') = '' AND IFNULL(${DbDocLogConst.PACK}, '') = '') 
            |                   OR
            |                   (${DbDocLogConst.BOX} = ${pack.toSql()} OR ${DbDocLogConst.PACK} = ${pack.toSql()})
            |               )""".appendToIf(
                str,
                needCheckPack
            )

            // Filter kit logs by documents, kit and operation type.
            """|       WHERE kl.${DbDocKitLogsConst.DOC_ID} $docOutIdsSql
            |           AND kl.${DbDocKitLogsConst.ART_ID} = ${artId.toSql()}
            |           AND kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value.toSql()} """.appendTo(str)

            // Add condition by marked row
            """|           AND kl.${DbDocKitLogsConst.BARCODE_FULL} = ${barcodeFull.toSql()}""".appendToIf(
                str,
                isMarking
            )

            """|       GROUP BY ak.art_id
            |       
            |       UNION ALL
            |       
            |       SELECT
            |           0 AS fact,
            |           ak.qty AS task,
            |           t.${DbDocTaskConst.REST_LIMIT} AS tasklimit
            |           
            |       FROM
            |           ${DbDocTaskConst.TABLE} AS t
            |       
            |      LEFT JOIN ${DbArtKitConst.TABLE} AS ak
            |           ON ak.parent_art_id = t.${DbDocTaskConst.ART_ID}
            |           
            |       WHERE
            |           t.${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |           AND IFNULL(t.${DbDocTaskConst.IS_GROUP_ROW}, 0) = 0
            |           AND t.${DbDocTaskConst.ART_ID} = ${artId.toSql()}
            |           AND t.${DbDocTaskConst.DOC_ID} $docOutIdsSql """.appendTo(str)

            // Cell and tare filters for tasks.
            """|           AND IFNULL(t.${DbDocTaskConst.CELL}, '') = ${cell.toSqlNotNull()} """.appendToIf(
                str,
                checkCell
            )

            """|           AND IFNULL(t.${DbDocTaskConst.TARE}, '') = ${tare.toSqlNotNull()} """.appendToIf(
                str,
                checkTare
            )

            // Packing and boxing.
            """|           AND (
            |               (IFNULL(t.${DbDocTaskConst.BOX}, '') = '' AND IFNULL(${DbDocTaskConst.PACK}, '') = '') 
            |               OR
            |               (t.${DbDocTaskConst.BOX} = ${pack.toSql()} OR ${DbDocTaskConst.PACK} = ${pack.toSql()})
            |           )""".appendToIf(
                str,
                needCheckPack
            )

            "      GROUP BY ak.art_id\n   \n) AS t ".appendTo(str)
        }

        return str.toString()
    }
}
