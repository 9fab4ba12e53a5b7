/*
 * Builds the text of one SQL SELECT over the document log for a single article in a single
 * document. An outer query reads a derived table `t`, replaces NULLs with defaults and fills
 * article data by LEFT JOINs to the article table and the EGAIS article table.
 * `isUseSelectLogAsInsertTask` picks exactly one of two inner branches. When it is false, plain
 * log rows are read, optionally narrowed by operation type and tare. When it is true, INSERT rows
 * in a cell are paired with summed SELECT rows for the same article, which serve as their task
 * quantities.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * `cell` is used only when `isUseSelectLogAsInsertTask` is true, and `operationType` is used only
 * when it is false. `tare` is compared only when `isTareCondition` is true. Each value is inlined
 * into the SQL text through `toSqlNotNull` rather than bound as a parameter.
 */
class SelectRowsForDeleteAllQtyArtFromDocForTareSql(
    private val operationType: OperationType?,
    private val isUseSelectLogAsInsertTask: Boolean,
    private val docId: String,
    private val artId: String,
    private val tare: String,
    private val cell: String?,
    private val isTareCondition: Boolean,
    private val unknownArt: String
) : Query {
    override val query: String get() = with(StringBuilder()) {
        """|SELECT
               |    IFNULL(t.rowid, 0) AS RowID,
               |    IFNULL(t.artid, '') AS ArtID,
               |    COALESCE(a.name,  dae.art_name, '${unknownArt.replace("'", "''")}') AS ArtName,
               |    IFNULL(a.is_use_sn, 0) AS ArtUseSN,
               |    IFNULL(a.price, 0) AS Price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(t.barcode, '') AS Barcode,
               |    IFNULL(t.factquant, 0) AS QtyFact,
               |    IFNULL(t.taskquant, 0) AS QtyTask,
               |    IFNULL(t.SN, '') AS SN,
               |    IFNULL(t.BarcodePDF, '') AS BarcodePDF,
               |    IFNULL(t.BarcodeDataMatrix, '') AS BarcodeDataMatrix,
               |    IFNULL(t.DateBottling, '') AS DateBottling,
               |    IFNULL(t.ChangedPrice, 0) AS ChangedPrice,
               |    COALESCE(t.tasklimit, a.rest, 0) AS QtyTaskLimit,
               |    IFNULL(t.cell, '') AS Cell,
               |    IFNULL(t.tare, '') AS Tare,
               |    IFNULL(t.BoxPack, '') AS BoxPack,
               |    IFNULL(t.DecodedBarcodePDF, '') AS DecodedBarcodePDF,
               |    IFNULL(t.BlankA, '') AS BlankA,
               |    IFNULL(t.BlankB, '') AS BlankB,
               |    t.${DbDocLogConst.CREATED_AT} AS ${DbDocLogConst.CREATED_AT},
               |    t.${DbDocLogConst.UPDATED_AT} AS ${DbDocLogConst.UPDATED_AT},
               |    IFNULL(t.${DbDocLogConst.OPERATION_TYPE}, '') AS ${DbDocLogConst.OPERATION_TYPE},
               |    t.unit_id AS log_unit_id,
               |    t.unit_qty AS log_unit_qty,
               |    t.unit_name AS log_unit_name,
               |    t.unit_coef AS log_unit_coef,
               |    IFNULL(t.userName, '') AS UserName
               |FROM (""".appendTo(this)

        // Rows taken directly from the document log
        """|    SELECT
               |        l.${DbDocLogConst.ID} AS rowid,
               |        l.${DbDocLogConst.CELL} AS cell,
               |        IFNULL(l.${DbDocLogConst.TARE}, '') AS tare,
               |        l.${DbDocLogConst.ART_ID} AS artid,
               |        l.${DbDocLogConst.BARCODE} AS barcode,
               |        l.${DbDocLogConst.SN} AS SN,
               |        l.${DbDocLogConst.QTY} AS factquant,
               |        0 AS taskquant,
               |        0 AS tasklimit,
               |        l.${DbDocLogConst.BARCODE_FULL} AS BarcodePDF,
               |        l.${DbDocLogConst.BARCODE_DATAMATRIX} AS BarcodeDataMatrix,
               |        l.${DbDocLogConst.BOTTLING_DATE} AS DateBottling,
               |        l.${DbDocLogConst.CHANGED_PRICE} AS ChangedPrice,
               |        l.${DbDocLogConst.BOX} AS BoxPack,
               |        l.${DbDocLogConst.BARCODE_FULL_DECODED} AS DecodedBarcodePDF,
               |        l.${DbDocLogConst.BLANK_A} AS BlankA,
               |        l.${DbDocLogConst.BLANK_B} AS BlankB,
               |        l.${DbDocLogConst.CREATED_AT} AS ${DbDocLogConst.CREATED_AT},
               |        l.${DbDocLogConst.UPDATED_AT} AS ${DbDocLogConst.UPDATED_AT},
               |        l.${DbDocLogConst.OPERATION_TYPE} AS ${DbDocLogConst.OPERATION_TYPE},
               |        l.${DbDocLogConst.USERNAME} AS userName,
               |        l.${DbDocLogConst.UNIT_ID} AS unit_id,
               |        l.${DbDocLogConst.UNIT_QTY} AS unit_qty,
               |        l.${DbDocLogConst.UNIT_NAME} AS unit_name,
               |        l.${DbDocLogConst.UNIT_COEF} AS unit_coef
               |    FROM
               |        ${DbDocLogConst.TABLE} AS l
               |    WHERE
               |        l.${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
               |        AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docId), false).query}
               |        AND IFNULL(l.${DbDocLogConst.ART_ID}, '') = ${artId.toSqlNotNull()}""".appendToIf(this, !isUseSelectLogAsInsertTask)
        "|        AND l.${DbDocLogConst.OPERATION_TYPE} = ${operationType?.value}".appendToIf(this, !isUseSelectLogAsInsertTask && operationType != null)
        "|        AND IFNULL(l.${DbDocLogConst.TARE},'') = ${tare.toSqlNotNull()}".appendToIf(this, !isUseSelectLogAsInsertTask && isTareCondition)

        // Inserted rows joined with the selection log used as the task
        """|    SELECT
               |        IFNULL(l.${DbDocLogConst.ID}, 0) AS rowid,
               |        l.${DbDocLogConst.ART_ID} AS artid,
               |        l.${DbDocLogConst.SN} AS SN,
               |        l.${DbDocLogConst.BARCODE} AS barcode,
               |        l.${DbDocLogConst.CELL} AS cell,
               |        IFNULL(l.${DbDocLogConst.TARE}, '') AS tare,
               |        l.${DbDocLogConst.QTY} AS factquant,
               |        t.qty AS taskquant,
               |        t.qty AS tasklimit,
               |        '' AS BarcodePDF,
               |        '' AS BarcodeDataMatrix,
               |        '' AS DateBottling,
               |        '' AS BoxPack,
               |        '' AS DecodedBarcodePDF,
               |        '' AS BlankA,
               |        '' AS BlankB,
               |        l.${DbDocLogConst.CHANGED_PRICE} AS ChangedPrice,
               |        l.${DbDocLogConst.CREATED_AT} AS ${DbDocLogConst.CREATED_AT},
               |        l.${DbDocLogConst.UPDATED_AT} AS ${DbDocLogConst.UPDATED_AT},
               |        l.${DbDocLogConst.OPERATION_TYPE} AS ${DbDocLogConst.OPERATION_TYPE},
               |        l.${DbDocLogConst.USERNAME} AS userName,
               |        l.${DbDocLogConst.UNIT_ID} AS unit_id,
               |        l.${DbDocLogConst.UNIT_QTY} AS unit_qty,
               |        l.${DbDocLogConst.UNIT_NAME} AS unit_name,
               |        l.${DbDocLogConst.UNIT_COEF} AS unit_coef
               |    FROM
               |        ${DbDocLogConst.TABLE} AS l
               |    LEFT JOIN (
               |        SELECT
               |            MAX(${DbDocLogConst.ID}) AS rowid,
               |            ${DbDocLogConst.DOC_ID} AS docid,
               |            ${DbDocLogConst.CELL} AS cell,
               |            ${DbDocLogConst.TARE} AS tare,
               |            ${DbDocLogConst.ART_ID} AS artid,
               |            SUM(${DbDocLogConst.QTY}) AS qty
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
               |            AND ${DbDocLogConst.CELL} = ${cell.toSqlNotNull()}
               |            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, listOf(docId), false).query}""".appendToIf(this, isUseSelectLogAsInsertTask)
        "|            AND ${DbDocLogConst.TARE} = ${tare.toSqlNotNull()}".appendToIf(this, isUseSelectLogAsInsertTask && isTareCondition)
        """|        GROUP BY ${DbDocLogConst.ART_ID}
               |    ) AS t
               |        ON t.artid = l.${DbDocLogConst.ART_ID}
               |    WHERE
               |        l.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |        AND l.${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
               |        AND l.${DbDocLogConst.CELL} = ${cell.toSqlNotNull()}
               |        AND l.${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.INSERT, listOf(docId), false).query}
               |        AND IFNULL(l.${DbDocLogConst.ART_ID}, '') = ${artId.toSqlNotNull()}""".appendToIf(this, isUseSelectLogAsInsertTask)
        "|        AND IFNULL(l.${DbDocLogConst.TARE},'') = ${tare.toSqlNotNull()}".appendToIf(this, isUseSelectLogAsInsertTask && isTareCondition)

        """|) AS t
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artid = a.id
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artID = dae.art_id""".appendTo(this)
        // Returns the accumulated text; the builder is local to this getter call, so nothing is
        // shared between reads.
        toString()
    }
}
