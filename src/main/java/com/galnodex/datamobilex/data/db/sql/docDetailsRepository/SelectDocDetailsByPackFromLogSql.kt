/*
 * Builds an SQL query that lists a document's log rows for one operation type and one pack, with
 * item data added to each row. An inner subquery reads the log table. It filters by operation
 * type, document id, pack and the condition from DeletedReferenceIdSubQuery, and fills the
 * task-side columns (taskquant, tasklimit, task_unit_*) with 0 or NULL because only the log is
 * read. The outer query LEFT JOINs the item table and the EGAIS item table by article id, so a log
 * row with no matching item is still returned. The text is rebuilt from the constructor values
 * each time query is read.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос строк лога документа по текущей упаковке.
 *
 * Строки берутся из лога, данные товара подтягиваются через LEFT JOIN
 * из справочника товаров и справочника товаров ЕГАИС.
 */
class SelectDocDetailsByPackFromLogSql(
    private val docOutId: String,
    private val operationType: OperationType,
    private val currentPack: String
) : Query {
    /**
     * The with(StringExtensions) block brings trimSqlQuery into scope. Text columns fall back to
     * '' and numeric ones to 0, so readers get non-null values except for price_1..price_3 and the
     * unit columns, which can be NULL. ArtName takes the item table name first, then the EGAIS
     * art_name, then the fixed placeholder: an article found in neither table gets the placeholder
     * text. The values are inlined through toSql() and operationType.value, not bound as
     * parameters. The deletion condition is pasted right after "l.", so its text has to start with
     * a column name. If several EGAIS rows share one art_id, the LEFT JOIN repeats the log row
     * once for each.
     */
    override val query: String get() = with(StringExtensions) {
        """
            |SELECT
            |   IFNULL(t.${DbDocLogConst.ART_ID}, '') AS ArtID,
            |   COALESCE(a.name,  dae.art_name, 'Неизвестный товар') AS ArtName,
            |   IFNULL(a.is_use_sn, 0) AS ArtUseSN,
            |   IFNULL(a.price, 0) AS Price,
            |   a.price_1 AS art_price_1,
            |   a.price_2 AS art_price_2,
            |   a.price_3 AS art_price_3,
            |   IFNULL(t.${DbDocLogConst.BARCODE}, '') AS Barcode,
            |   IFNULL(t.${DbDocLogConst.QTY}, 0) AS QtyFact,
            |   IFNULL(t.taskquant, 0) AS QtyTask,
            |   IFNULL(t.${DbDocLogConst.SN}, '') AS SN,
            |   IFNULL(t.${DbDocLogConst.BARCODE_FULL}, '') AS BarcodePDF,
            |   IFNULL(t.${DbDocLogConst.BARCODE_FULL_DECODED}, '') AS DecodedBarcodePDF,
            |   IFNULL(t.${DbDocLogConst.BARCODE_DATAMATRIX}, '') AS BarcodeDataMatrix,
            |   IFNULL(t.${DbDocLogConst.BOTTLING_DATE}, '') AS DateBottling,
            |   IFNULL(t.${DbDocLogConst.CHANGED_PRICE}, 0) AS ChangedPrice,
            |   COALESCE(t.tasklimit, a.rest, 0) AS QtyTaskLimit,
            |   IFNULL(t.${DbDocLogConst.CELL}, '') AS Cell,
            |   IFNULL(t.${DbDocLogConst.ID}, 0) AS RowID,
            |   IFNULL(t.${DbDocLogConst.BOX}, '') AS BoxPack,
            |   IFNULL(t.${DbDocLogConst.BLANK_A}, '') AS BlankA,
            |   IFNULL(t.${DbDocLogConst.BLANK_B}, '') AS BlankB,
            |   IFNULL(t.${DbDocLogConst.PACK}, '') AS Pack,
            |   t.log_unit_id AS log_unit_id,
            |   t.task_unit_id AS task_unit_id,
            |   t.log_unit_qty AS log_unit_qty,
            |   t.task_unit_qty AS task_unit_qty,
            |   t.log_unit_name AS log_unit_name,
            |   t.task_unit_name AS task_unit_name,
            |   t.log_unit_coef AS log_unit_coef,
            |   t.task_unit_coef AS task_unit_coef
            |FROM (
            |   SELECT
            |       IFNULL(l.${DbDocLogConst.ID},0) AS ${DbDocLogConst.ID},
            |       IFNULL(l.${DbDocLogConst.CELL},'') AS ${DbDocLogConst.CELL},
            |       l.${DbDocLogConst.ART_ID} AS ${DbDocLogConst.ART_ID},
            |       l.${DbDocLogConst.BARCODE} AS ${DbDocLogConst.BARCODE},
            |       l.${DbDocLogConst.SN} AS ${DbDocLogConst.SN},
            |       l.${DbDocLogConst.QTY} AS ${DbDocLogConst.QTY},
            |       0 AS taskquant,
            |       0 AS tasklimit,
            |       l.${DbDocLogConst.CHANGED_PRICE} AS ${DbDocLogConst.CHANGED_PRICE},
            |       l.${DbDocLogConst.BARCODE_FULL},
            |       l.${DbDocLogConst.BARCODE_FULL_DECODED},
            |       l.${DbDocLogConst.BARCODE_DATAMATRIX},
            |       l.${DbDocLogConst.BOTTLING_DATE},
            |       l.${DbDocLogConst.BOX},
            |       l.${DbDocLogConst.PACK},
            |       l.${DbDocLogConst.BLANK_A},
            |       l.${DbDocLogConst.BLANK_B},
            |       l.${DbDocLogConst.UNIT_ID} AS log_unit_id,
            |       NULL AS task_unit_id,
            |       l.${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
            |       NULL AS task_unit_qty,
            |       l.${DbDocLogConst.UNIT_NAME} AS log_unit_name,
            |       NULL AS task_unit_name,
            |       l.${DbDocLogConst.UNIT_COEF} AS log_unit_coef,
            |       NULL AS task_unit_coef
            |   FROM
            |       ${DbDocLogConst.TABLE} AS l
            |   WHERE
            |       l.${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |       AND l.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
            |       AND l.${DbDocLogConst.PACK} = ${currentPack.toSql()}
            |       AND l.${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docOutId), false).query}
            |   ) t
            |LEFT JOIN ${DbArtConst.TABLE} a
            |   ON t.${DbDocLogConst.ART_ID} = a.id
            |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae
            |   ON t.${DbDocLogConst.ART_ID} = dae.art_id
        """.trimSqlQuery()
    }
}
