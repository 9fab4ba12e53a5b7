/*
 * Builds one SQL SELECT that returns the log rows of one document for one article, optionally
 * limited to one cell, with article data attached. The text is put together in a StringBuilder
 * from fixed and conditional fragments. It starts with an outer projection that replaces nulls
 * with defaults. Next comes one of two inner row sources, chosen by isUseSelectLogAsInsertTask. It
 * ends with left joins to the article table and the EGAIS article table. One source reads log rows
 * directly, while the other pairs INSERT rows with the summed quantity of SELECT rows as their
 * task.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Holds the filter values that shape the query text. operationType narrows the direct log branch
 * only when it is non-null. cell is applied only when isCellCondition is true, and then inside
 * whichever branch isUseSelectLogAsInsertTask selects. docId, artId and cell are written into the
 * SQL text through toSqlNotNull rather than bound as parameters. resourcesProvider supplies the
 * localized article name used when neither article table has a name.
 */
class SelectRowsForDeleteAllQtyArtFromDocForCellsSql(
    private val operationType: OperationType?,
    private val isUseSelectLogAsInsertTask: Boolean,
    private val docId: String,
    private val artId: String,
    private val cell: String,
    private val isCellCondition: Boolean,
    private val resourcesProvider: ResourcesProvider,
) : Query {

    /**
     * Exactly one inner branch is emitted, because every branch fragment is guarded by
     * isUseSelectLogAsInsertTask or its negation. In the direct branch tasklimit is the literal 0,
     * so COALESCE(t.tasklimit, a.rest, 0) yields 0 and a.rest is never reached. The aggregated
     * branch groups SELECT rows by article only, so every INSERT row of an article gets the same
     * total. For example, SELECT quantities 2 and 3 give each row QtyTask 5 and QtyTaskLimit 5.
     * With no SELECT rows, t.qty is NULL, so QtyTask becomes 0 and QtyTaskLimit falls back to
     * a.rest, then 0.
     */
    override val query: String get() {
        // A new builder is created on each read of query, so nothing from an earlier read carries
        // over. Fragments are appended in source order, so each optional AND condition must follow
        // the WHERE fragment it extends.
        val builder = StringBuilder()
        // The with block brings appendTo and appendToIf into scope, and appendToIf adds its
        // fragment only when its condition holds. The operationType filter also checks for
        // non-null, because without that check the string template would write the text null into
        // the SQL. In the aggregated branch the optional cell filter appears twice. The first copy
        // limits which SELECT rows are summed before GROUP BY, and the second limits which INSERT
        // rows are returned. Both are needed for the task totals to belong to the same cell as the
        // returned rows.
        with(StringExtensions) {
            """|SELECT
               |    IFNULL(t.rowid, 0) AS RowID,
               |    IFNULL(t.artid, '') AS ArtID,
               |    COALESCE(a.name,  dae.art_name, '${resourcesProvider.getString(R.string.title_art_query_unknown_art)}') AS ArtName,
               |    IFNULL(a.is_use_sn, 0) AS ArtUseSN,
               |    IFNULL(a.price, 0) AS Price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(t.barcode, '') AS Barcode,
               |    IFNULL(t.factquant, 0) AS QtyFact,
               |    IFNULL(t.taskquant, 0) AS QtyTask,
               |    IFNULL(t.SN, '') AS SN,
               |    IFNULL(t.sn_full, '') AS sn_full,
               |    IFNULL(t.BarcodePDF, '') AS BarcodePDF,
               |    IFNULL(t.BarcodeDataMatrix, '') AS BarcodeDataMatrix,
               |    IFNULL(t.DateBottling, '') AS DateBottling,
               |    IFNULL(t.ChangedPrice, 0) AS ChangedPrice,
               |    COALESCE(t.tasklimit, a.rest, 0) AS QtyTaskLimit,
               |    IFNULL(t.cell, '') AS Cell,
               |    IFNULL(t.BoxPack, '') AS BoxPack,
               |    IFNULL(t.DecodedBarcodePDF, '') AS DecodedBarcodePDF,
               |    IFNULL(t.BlankA, '') AS BlankA,
               |    IFNULL(t.BlankB, '') AS BlankB,
               |    t.${DbDocLogConst.CREATED_AT} AS ${DbDocLogConst.CREATED_AT},
               |    t.${DbDocLogConst.UPDATED_AT} AS ${DbDocLogConst.UPDATED_AT},
               |    IFNULL(t.${DbDocLogConst.OPERATION_TYPE}, '') AS ${DbDocLogConst.OPERATION_TYPE},
               |    unit_id AS log_unit_id,
               |    unit_qty AS log_unit_qty,
               |    unit_name AS log_unit_name,
               |    unit_coef AS log_unit_coef,
               |    IFNULL(t.userName, '') AS UserName
               |FROM (""".appendTo(builder)

            // Rows taken straight from the log
            """|    SELECT
               |        l.${DbDocLogConst.ID} AS rowid,
               |        l.${DbDocLogConst.CELL} AS cell,
               |        l.${DbDocLogConst.ART_ID} AS artid,
               |        l.${DbDocLogConst.BARCODE} AS barcode,
               |        l.${DbDocLogConst.SN} AS SN,
               |        l.${DbDocLogConst.SN_FULL} AS sn_full,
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
               |        AND l.${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docId), false).query}
               |        AND IFNULL(l.${DbDocLogConst.ART_ID}, '') = ${artId.toSqlNotNull()}""".appendToIf(
                builder,
                !isUseSelectLogAsInsertTask
            )
            "|        AND l.${DbDocLogConst.OPERATION_TYPE} = ${operationType?.value}".appendToIf(
                builder,
                !isUseSelectLogAsInsertTask && operationType != null
            )
            "|        AND IFNULL(l.${DbDocLogConst.CELL},'') = ${cell.toSqlNotNull()}".appendToIf(
                builder,
                !isUseSelectLogAsInsertTask && isCellCondition
            )

            // Inserted rows with the selected quantity used as the task
            """|    SELECT
               |        IFNULL(l.${DbDocLogConst.ID}, 0) AS rowid,
               |        l.${DbDocLogConst.ART_ID} AS artid,
               |        l.${DbDocLogConst.SN} AS SN,
               |        l.${DbDocLogConst.SN_FULL} AS sn_full,
               |        l.${DbDocLogConst.BARCODE} AS barcode,
               |        l.${DbDocLogConst.CELL} AS cell,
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
               |            ${DbDocLogConst.ART_ID} AS artid,
               |            SUM(${DbDocLogConst.QTY}) AS qty
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
               |            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, listOf(docId), false).query}""".appendToIf(
                builder,
                isUseSelectLogAsInsertTask
            )
            "|            AND ${DbDocLogConst.CELL} = ${cell.toSqlNotNull()}".appendToIf(
                builder,
                isUseSelectLogAsInsertTask && isCellCondition
            )
            """|        GROUP BY
               |            ${DbDocLogConst.ART_ID}
               |    ) AS t
               |        ON t.artid = l.${DbDocLogConst.ART_ID}
               |    WHERE
               |        l.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |        AND l.${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
               |        AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.INSERT, listOf(docId), false).query}
               |        AND IFNULL(l.${DbDocLogConst.ART_ID}, '') = ${artId.toSqlNotNull()}""".appendToIf(
                builder,
                isUseSelectLogAsInsertTask
            )
            "|        AND IFNULL(l.${DbDocLogConst.CELL},'') = ${cell.toSqlNotNull()}".appendToIf(
                builder,
                isUseSelectLogAsInsertTask && isCellCondition
            )

            """|) AS t
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artid = a.id
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artID = dae.art_id""".appendTo(builder)
        }
        // The returned string is the complete statement with nothing left to bind, since every
        // filter value is already in the text. The outer aliases such as RowID, ArtName, QtyFact
        // and QtyTaskLimit are the column names the result rows carry.
        return builder.toString()
    }
}
