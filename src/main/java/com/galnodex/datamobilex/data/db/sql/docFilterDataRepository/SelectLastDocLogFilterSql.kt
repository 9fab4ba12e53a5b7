/*
 * Builds the text of one SQL query that returns the single most recently logged article for a set
 * of documents, shaped like a filtered document row. An inner query groups the document log by
 * article, keeping only non-zero quantities and rows that pass the deleted-reference subquery and
 * the optional operation, cell, tare and pack filters. It then keeps the group with the highest
 * log id. A correlated subquery sums the task quantity of the same article under the same filters,
 * and the outer query joins cell, article and, for EGAIS documents, EGAIS article data to fill
 * display columns with defaults.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

import java.util.Locale

/**
 * Constructor flags decide which optional filters are written, and each with* flag goes with its
 * value. The cell and tare filters compare the upper-cased column and value, with a null column
 * taken as an empty string, while the pack filter compares as written. The operation filter is
 * written whenever operationType is not null, and every filter goes into both the task sum and the
 * log filter, so both sides of the count-versus-task comparison follow the same rules.
 */
class SelectLastDocLogFilterSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType?,
    private val withCellCondition: Boolean,
    private val cell: String?,
    private val withTareCondition: Boolean,
    private val tare: String?,
    private val withPackCondition: Boolean,
    private val pack: String?,
    private val isEgaisDoc: Boolean,
) : BaseFilterQuerySql() {
    /**
     * Rendered once per instance from the id list and placed right after the document id column in
     * both the task sum and the log filter, so both read the same set of documents.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Short aliases to the column-name objects used throughout the getter.
     */
    private val logConst = DbDocLogConst
    private val taskConst = DbDocTaskConst

    /**
     * The getter builds a fresh string on each read and caches nothing. Fragments are appended
     * strictly in SQL order: the task-sum conditions must land before the taskquant subquery
     * closes, and the log conditions must land before GROUP BY. Moving an append call changes
     * where its text ends up in the statement.
     */
    override val query: String
        get() {
            // The IS_DONE column compares count with the task sum, where a missing sum counts as
            // 0. Count 2 against task 5 gives 0, count 4 against task 0 gives 1, count 6 against
            // task 5 gives 2, and count 5 against task 5 gives 3. Its alias comes from
            // getColumnNameByFilterField, so filter code can refer to the same name.
            val query = StringBuilder()
            // Fixed values in the inner query settle several outer columns. limitquant is always
            // null, so tasklimit comes from the article rest or 0. artTolerance is 0, so NULLIF
            // turns it into null and the article tolerance or 0 is used. selectedQty is 0, so
            // count equals the summed log quantity. For an EGAIS document with neither an article
            // row nor an EGAIS article row, the name falls back to one fixed text when artID
            // equals Constants.MARKING_ART_ID and to another otherwise.
            with(StringExtensions) {
                """|SELECT
               |    IFNULL(t.artID, '') AS artID,""".appendTo(query)

                (if (isEgaisDoc) {
                    """|    COALESCE(
               |        a.name,
               |        dae.art_name,
               |        CASE
               |            WHEN t.artID = ${Constants.MARKING_ART_ID.toSql()} THEN ${"Не сопоставлено КМ".toSql()}
               |            ELSE ${"Неизвестный товар".toSql()}
               |        END
               |    ) AS name,
                |   IFNULL(dae.box_coef, 0) AS BoxKF,
               |   """
                } else {
                    """
                    IFNULL(a.name,${"Неизвестный товар".toSql()}) AS name,
                """
                }).appendTo(query)
                """|    IFNULL(a.attr_1, '') AS Attr1,
               |    IFNULL(a.attr_2, '') AS Attr2,
               |    IFNULL(a.attr_3, '') AS Attr3,
               |    IFNULL(a.attr_4, '') AS Attr4,
               |    IFNULL(a.attr_5, '') AS Attr5,
               |    IFNULL(a.attr_6, '') AS Attr6,
               |    IFNULL(a.attr_7, '') AS Attr7,
               |    IFNULL(a.attr_8, '') AS Attr8,
               |    IFNULL(a.attr_9, '') AS Attr9,
               |    IFNULL(a.attr_10, '') AS Attr10,
               |    IFNULL(a.is_use_sn, 0) AS ArtUseSN,
               |    IFNULL(a.measure_type, 0) AS MeasureType,
               |    IFNULL(a.mark_type, 0) AS MarkType,
               |    a.type AS art_type,
               |    IFNULL(a.price,0) AS price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
               |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
               |    IFNULL(t.barcode, '') AS barcode,
               |    t.barcodeName AS barcodeName,
               |    IFNULL(t.SN, '') AS SN,
               |    IFNULL(t.TaskComment, '') AS TaskComment,
               |    IFNULL(t.logquant + t.selectedQty, 0) AS count,
               |    IFNULL(t.taskquant, 0) AS Task,
               |    CASE WHEN IFNULL(t.logquant + t.selectedQty, 0) < IFNULL(t.taskquant, 0) THEN 0
               |         WHEN IFNULL(t.logquant + t.selectedQty, 0) > IFNULL(t.taskquant, 0) AND IFNULL(t.taskquant, 0) = 0 THEN 1
               |         WHEN IFNULL(t.logquant + t.selectedQty, 0) > IFNULL(t.taskquant, 0) AND IFNULL(t.taskquant, 0) > 0 THEN 2
               |         WHEN IFNULL(t.logquant + t.selectedQty, 0) = IFNULL(t.taskquant, 0) THEN 3
               |    END AS ${getColumnNameByFilterField(DocFilterField(DocFilterType.IS_DONE))},
               |    COALESCE(t.limitquant, a.rest, 0) AS tasklimit,
               |    COALESCE(c.name, t.cell, '') AS CellName,
               |    COALESCE(c.barcode, t.cell, '') AS CellBarcode,
               |    IFNULL(t.ChangedPrice, 0) AS ChangedPrice,
               |    IFNULL(t.rowid, 0) AS rowID,
               |    IFNULL(t.islog, 1) AS isLog,
               |    IFNULL(t.TaskPrice, 0) AS TaskPrice,
               |    IFNULL(t.LogRowsCount, 0) AS LogRowsCount,""".appendTo(query)
                """|    IFNULL(t.IsFinishedArt, 0) AS IsFinishedArt,""".appendTo(query)

                """|    COALESCE(NULLIF(t.artTolerance, 0), IFNULL(a.tolerance, 0)) AS artTolerance,
               |    t.placeQty AS placeQty,
               |    t.is_disabled AS is_disabled,
               |    null AS ${DbDocLogConst.QTY_IN_PACK}
               |FROM (
               |    SELECT
               |            l.${logConst.ID} AS rowid,
               |            null AS task_row_id,
               |            0 AS isLog,
               |            IFNULL(l.${logConst.ART_ID}, '') AS artID,
               |            l.${logConst.BARCODE} AS barcode,
               |            l.${logConst.UNIT_NAME} AS barcodeName,
               |            l.${logConst.CELL} AS cell,
               |            l.${logConst.TARE} AS tare,
               |            (
               |                SELECT
               |                    SUM(${taskConst.QTY})
               |                FROM ${taskConst.TABLE} as task
               |                WHERE  ${taskConst.DOC_ID} $docOutIDQuery
               |                    AND task.${taskConst.ART_ID} = l.${taskConst.ART_ID} """.appendTo(query)
                """|                    AND ${taskConst.OPERATION_TYPE} = ${operationType?.value}""".appendToIf(
                    query,
                    operationType != null
                )
                """|                    AND IFNULL(UPPER(${taskConst.CELL}), '') = ${cell.toSql().uppercase()}""".appendToIf(
                    query,
                    withCellCondition
                )
                """|                    AND IFNULL(UPPER(${taskConst.TARE}), '') = ${tare.toSql().uppercase(Locale.ROOT)}""".appendToIf(
                    query,
                    withTareCondition
                )
                """|                    AND IFNULL(${taskConst.PACK}, '') = ${pack.toSql()}""".appendToIf(
                    query,
                    withPackCondition
                )
                """|            ) AS taskquant,
               |            null AS limitquant,
               |            l.sum_qty AS logquant,
               |            0 AS selectedQty,
               |            l.${logConst.CHANGED_PRICE} AS ChangedPrice,
               |            '' AS TaskComment,
               |            l.${logConst.SN} AS SN,
               |            0 AS TaskPrice,
               |            1 AS LogRowsCount,
               |            0 AS IsFinishedArt,
               |            0 AS artTolerance,
               |            NULL AS placeQty,
               |            0 AS is_disabled
               |    FROM (
               |        SELECT *, 
                            SUM(${logConst.QTY}) AS sum_qty
               |        FROM
               |            ${logConst.TABLE}
               |        WHERE
               |            ${logConst.DOC_ID} $docOutIDQuery
               |            AND ${logConst.QTY} <> 0
               |            AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false).query}""".appendTo(query)
                """|            AND ${logConst.OPERATION_TYPE} = ${operationType?.value}""".appendToIf(
                    query,
                    operationType != null
                )
                """|            AND IFNULL(UPPER(${logConst.CELL}), '') = ${cell.toSql().uppercase()}""".appendToIf(
                    query,
                    withCellCondition
                )
                """|            AND IFNULL(UPPER(${logConst.TARE}), '') = ${tare.toSql().uppercase(Locale.ROOT)}""".appendToIf(
                    query,
                    withTareCondition
                )
                """|            AND IFNULL(${logConst.PACK}, '') = ${pack.toSql()}""".appendToIf(
                    query,
                    withPackCondition
                )
                """|       
               |        GROUP BY ${logConst.ART_ID}
               |        ORDER BY MAX(${logConst.ID}) DESC
               |        LIMIT 1
               |      ) as l
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.cell = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id""".appendTo(query)
                """|LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artID = dae.art_id """.appendToIf(
                    query,
                    isEgaisDoc
                )
                "LIMIT 1".appendTo(query)
            }
            // The inner GROUP BY with ORDER BY MAX(id) DESC LIMIT 1 picks the article whose newest
            // matching log row has the highest id, and logquant sums all of that article's
            // matching rows. For example, log rows (art A, qty 2, id 5), (art B, qty 1, id 7) and
            // (art A, qty 3, id 9) give article A with logquant 5. The outer LIMIT 1 caps the
            // result at one row, also when a left join matches more than one cell, article or
            // EGAIS row.
            return query.toString()
        }
}
