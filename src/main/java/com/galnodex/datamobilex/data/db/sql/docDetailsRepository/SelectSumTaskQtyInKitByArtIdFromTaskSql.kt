/*
 * Builds the SQL that gives the task quantity of one component article inside a kit article. It
 * reads the task table joined to the kit table by parent article. Optional full-barcode, cell and
 * tare filters are appended after the fixed WHERE clause.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectSumTaskQtyInKitByArtIdFromTaskSql(
    private val artId: String,
    private val docID: String,
    private val isMarkingKit: Boolean,
    private val pdfBarcode: String?,
    private val typeTask: OperationType,
    private val kitArtId: String,
    private val isCheckCellByTask: Boolean,
    private val isCheckTareByTask: Boolean,
    private val cell: String?,
    private val tare: String?
) : Query {

    override val query: String
        get() = with(StringExtensions) {
            // For a marking kit, the result is the per-kit component quantity ak.qty alone.
            // Otherwise it is ak.qty times the summed kit task quantity, so 2 per kit and 5 kits
            // gives 10. Requiring ak.art_id = artId drops task rows with no kit match. The barcode
            // filter is skipped for INSERT, and cell and tare are compared with nulls read as ''.
            buildString {
                "|SELECT".appendTo(this)
                (if (isMarkingKit) "|    ak.qty AS task " else "|    ak.qty * IFNULL(SUM(task.${DbDocTaskConst.QTY}), 0) AS task ")
                    .appendTo(this)
                """|FROM
           |    ${DbDocTaskConst.TABLE} as task
           |LEFT JOIN ${DbArtKitConst.TABLE} as ak
           |    ON task.${DbDocTaskConst.ART_ID} = parent_art_id
           |WHERE
           |    task.${DbDocTaskConst.OPERATION_TYPE} = ${typeTask.value}
           |    AND task.${DbDocTaskConst.ART_ID} = ${kitArtId.toSqlNotNull()}
           |    AND ak.art_id = ${artId.toSqlNotNull()}
           |    AND ${DbDocTaskConst.DOC_ID} = ${docID.toSqlNotNull()}""".appendTo(this)
                "|    AND ${DbDocTaskConst.BARCODE_FULL} = ${pdfBarcode.toSqlNotNull()}".appendToIf(
                    this,
                    pdfBarcode.isNullOrEmpty().not() && typeTask != OperationType.INSERT
                )
                "|    AND IFNULL(${DbDocTaskConst.CELL}, '') = ${cell.toSqlNotNull()}".appendToIf(
                    this,
                    isCheckCellByTask
                )
                "|    AND IFNULL(${DbDocTaskConst.TARE}, '') = ${tare.toSqlNotNull()}".appendToIf(
                    this,
                    isCheckTareByTask
                )
            }
        }

}
