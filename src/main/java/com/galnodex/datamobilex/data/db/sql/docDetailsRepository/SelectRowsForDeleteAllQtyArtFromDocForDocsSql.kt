/*
 * Builds, as text, one SQLite SELECT listing the log rows of a single article across the given
 * documents, the rows involved when the whole quantity of that article is removed from a document.
 * The constructor fixes every filter, and the query getter concatenates fixed and conditional
 * fragments into a StringBuilder and returns the text for the caller to run. An inner select
 * aliased t supplies the log columns. The outer select fills defaults with IFNULL and left-joins
 * the article and EGAIS article tables for name, prices and rest. isSelectLogAsInsertTask decides
 * which of two inner selects is emitted.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос для получения строк для удаления всего количество наименования из документа
 *
 * @param docOutIdList - Список идентификаторов документов
 * @param operationType - Тип операции
 * @param artId - Идентификатор товара
 * @param isIgnorePack - Игнорировать ли фасовку
 * @param isPackCondition - Нужно ли использовать условие по фасовке
 * @param pack - Фасовка
 * @param isTareCondition - Нужно ли использовать условие по таре
 * @param tare - Тара
 * @param isCellCondition - Нужно ли использовать условие по ячейке
 * @param cell - Ячейка
 * @param isUseSelectLogAsInsertTask - Использовать запись типа SELECT как задание для записей INSERT
 * при построении строк (только при operationType == INSERT), в ответ все равно попадут только записи INSERT.
 * @param forceDeleteServerLogs - Нужно ли принудительно удалять строки из LOG таблицы,
 * полученные с сервера
 * @param needExcludeKitLogs - нужно ли исключть товары которые поярвились в результате разузловения комплекта
 */
class SelectRowsForDeleteAllQtyArtFromDocForDocsSql(
    private val resourcesProvider: ResourcesProvider,
    private val docOutIdList: List<String>,
    private val operationType: OperationType?,
    private val artId: String,
    private val isCellCondition: Boolean,
    private val cell: String?,
    private val isTareCondition: Boolean,
    private val tare: String?,
    private val isPackCondition: Boolean,
    private val pack: String?,
    private val isIgnorePack: Boolean,
    isUseSelectLogAsInsertTask: Boolean,
    private val forceDeleteServerLogs: Boolean,
    private val needExcludeKitLogs: Boolean
) : Query {

    /**
     * Rendered once, at construction, by toSqlIn and always written directly after a document-id
     * column, so the text must be a complete membership test for that column. The same text is
     * reused by the plain branch, by the INSERT branch and by the SELECT-sum subquery, so all
     * three look at the same documents. docOutIdList itself is also passed to each
     * DeletedReferenceIdSubQuery, which keeps the deleted-reference check scoped to the same
     * documents.
     */
    private val docIdQuery = docOutIdList.toSqlIn()
    /**
     * True only when the caller asks for it and operationType is INSERT. With a null, SELECT or
     * any other operation the flag is dropped and the plain branch is used. Every branch-specific
     * fragment in query is guarded by this value or its negation, so exactly one inner select is
     * emitted. Example: isUseSelectLogAsInsertTask = true with operationType = SELECT gives false
     * here, so the rows come straight from the log, filtered by the SELECT operation type.
     */
    private val isSelectLogAsInsertTask = isUseSelectLogAsInsertTask && operationType == OperationType.INSERT

    /**
     * Rebuilt on every read, including the localized unknown-article title fetched from
     * resourcesProvider, which is embedded in single quotes inside the SQL text. The outer select
     * addresses the inner one only through aliases, so the output columns are the same in both
     * branches even though the inner column order differs. QtyTaskLimit takes t.tasklimit first,
     * then a.rest, then 0. In the plain branch tasklimit is the literal 0, so COALESCE stops there
     * and the article rest is never used.
     */
    override val query: String get() {
        // Fragments are appended strictly in source order. Column lists are split across fragments
        // that depend on each other's trailing commas: the plain branch's first block ends with
        // sn_full, and the next one starts with factquant. Reordering a fragment, dropping it, or
        // guarding it differently from its neighbour therefore produces invalid SQL. The closing
        // ") AS t" and the article joins are appended unconditionally after whichever branch was
        // emitted.
        val builder = StringBuilder()
        // Plain branch: log rows of the listed documents for artId, filtered by operationType when
        // it is not null and by DeletedReferenceIdSubQuery, and without server rows unless
        // forceDeleteServerLogs is set; taskquant and tasklimit are the literal 0. INSERT branch:
        // INSERT rows for artId, left-joined to a subquery that sums SELECT quantities per article
        // over all listed documents. For example, SELECT rows of 4 in one document and 3 in
        // another give taskquant and tasklimit 7 on each matching INSERT row. The final kit, cell,
        // tare and pack conditions have no branch guard and apply to l in both branches.
        with(StringExtensions) {
            """|SELECT
               |    IFNULL(t.rowid, 0) AS RowID,
               |    IFNULL(t.docID, '') AS DocID,
               |    IFNULL(t.artid, '') AS ArtID, 
               |    COALESCE(a.name,  dae.art_name, '${resourcesProvider.getString(R.string.title_art_query_unknown_art)}') AS ArtName,
               |    IFNULL(a.is_use_sn, 0) AS ArtUseSN,
               |    IFNULL(a.price, 0) AS Price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    a.type AS ${DbDocLogConst.ART_TYPE},
               |    IFNULL(t.barcode, '') AS Barcode,
               |    IFNULL(t.factquant, 0) AS QtyFact,
               |    IFNULL(t.taskquant, 0) AS QtyTask,
               |    IFNULL(t.${DbDocLogConst.QTY_IN_PACK}, 0) AS ${DbDocLogConst.QTY_IN_PACK},
               |    IFNULL(t.SN, '') AS SN,
               |    IFNULL(t.sn_full, '') AS sn_full,""".appendTo(builder)

            """|    IFNULL(t.BarcodePDF, '') AS BarcodePDF,
               |    IFNULL(t.rawBarcode, '') AS rawBarcode,
               |    IFNULL(t.gs1Barcode, '') AS gs1Barcode,
               |    IFNULL(t.BarcodeDataMatrix, '') AS BarcodeDataMatrix,
               |    IFNULL(t.DateBottling, '') AS DateBottling,
               |    IFNULL(t.ChangedPrice, 0) as ChangedPrice,
               |    COALESCE(t.tasklimit, a.rest, 0) AS QtyTaskLimit,
               |    IFNULL(t.cell, '') AS Cell,
               |    IFNULL(t.tare, '') AS Tare,
               |    IFNULL(t.BoxPack, '') AS BoxPack,
               |    IFNULL(t.DecodedBarcodePDF, '') AS DecodedBarcodePDF,
               |    IFNULL(t.BlankA, '') AS BlankA,
               |    IFNULL(t.BlankB, '') AS BlankB,
               |    log_created_at AS ${DbDocLogConst.CREATED_AT},
               |    log_updated_at AS ${DbDocLogConst.UPDATED_AT},
               |    IFNULL(t.${DbDocLogConst.OPERATION_TYPE}, '') AS ${DbDocLogConst.OPERATION_TYPE},
               |    IFNULL(t.userName, '') AS UserName,
               |    IFNULL(t.Pack, '') AS Pack,
               |    IFNULL(t.PackAttrs, '') AS PackAttrs,
               |    t.${DbDocLogConst.UNIT_ID} AS ${DbDocLogConst.UNIT_ID},
               |    t.${DbDocLogConst.UNIT_QTY} AS ${DbDocLogConst.UNIT_QTY},
               |    t.${DbDocLogConst.UNIT_NAME} AS ${DbDocLogConst.UNIT_NAME},
               |    t.${DbDocLogConst.UNIT_COEF} AS ${DbDocLogConst.UNIT_COEF}
               |FROM (""".appendTo(builder)

            """|    SELECT
               |        l.${DbDocLogConst.ID} AS rowid,
               |        l.${DbDocLogConst.DOC_ID} AS docID,
               |        l.${DbDocLogConst.CELL} AS cell,
               |        l.${DbDocLogConst.TARE} AS tare,
               |        l.${DbDocLogConst.ART_ID} AS artid,
               |        l.${DbDocLogConst.BARCODE} AS barcode,
               |        l.${DbDocLogConst.SN} AS SN,
               |        l.${DbDocLogConst.SN_FULL} AS sn_full,""".appendToIf(builder, !isSelectLogAsInsertTask)
            """|        l.${DbDocLogConst.QTY} AS factquant,
               |        0 AS taskquant,
               |        0 AS tasklimit,
               |        l.${DbDocLogConst.QTY_IN_PACK} AS ${DbDocLogConst.QTY_IN_PACK},
               |        l.${DbDocLogConst.BARCODE_FULL} AS BarcodePDF,
               |        l.${DbDocLogConst.BARCODE_GS1} AS gs1Barcode,
               |        l.${DbDocLogConst.BARCODE_RAW} AS rawBarcode,
               |        l.${DbDocLogConst.BARCODE_DATAMATRIX} AS BarcodeDataMatrix,
               |        l.${DbDocLogConst.BOTTLING_DATE} AS DateBottling,
               |        l.${DbDocLogConst.CHANGED_PRICE} AS ChangedPrice,
               |        l.${DbDocLogConst.BOX} AS BoxPack,
               |        l.${DbDocLogConst.BARCODE_FULL_DECODED} AS DecodedBarcodePDF,
               |        l.${DbDocLogConst.BLANK_A} AS BlankA,
               |        l.${DbDocLogConst.BLANK_B} AS BlankB,
               |        l.${DbDocLogConst.CREATED_AT} AS log_created_at,
               |        l.${DbDocLogConst.UPDATED_AT} AS log_updated_at,
               |        l.${DbDocLogConst.OPERATION_TYPE} AS ${DbDocLogConst.OPERATION_TYPE},
               |        l.${DbDocLogConst.USERNAME} AS userName,
               |        l.${DbDocLogConst.PACK} AS Pack,
               |        l.${DbDocLogConst.PACK_ATTRS} AS PackAttrs,
               |        l.${DbDocLogConst.UNIT_ID} AS ${DbDocLogConst.UNIT_ID},
               |        l.${DbDocLogConst.UNIT_QTY} AS ${DbDocLogConst.UNIT_QTY},
               |        l.${DbDocLogConst.UNIT_NAME} AS ${DbDocLogConst.UNIT_NAME},
               |        l.${DbDocLogConst.UNIT_COEF} AS ${DbDocLogConst.UNIT_COEF}
               |        """.appendToIf(builder, !isSelectLogAsInsertTask)

            """|    FROM
               |        ${DbDocLogConst.TABLE} AS l
               |    WHERE
               |        l.${DbDocLogConst.DOC_ID} $docIdQuery""".appendToIf(builder, !isSelectLogAsInsertTask)
            "|        AND l.${DbDocLogConst.OPERATION_TYPE} = ${operationType?.value}".appendToIf(builder, !isSelectLogAsInsertTask && operationType != null)
            "|        AND l.${DbDocLogConst.ROW_SOURCE} != ${LogRowSource.FROM_SERVER.value}".appendToIf(builder, !isSelectLogAsInsertTask && !forceDeleteServerLogs)

            """|        AND l.${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, docOutIdList, false).query}
               |        AND IFNULL(l.${DbDocLogConst.ART_ID}, '') = ${artId.toSqlNotNull()}""".appendToIf(builder, !isSelectLogAsInsertTask)
            "|        AND l.${DbDocLogConst.DOC_KIT_LOG_ID} IS NULL".appendToIf(builder, !isSelectLogAsInsertTask && needExcludeKitLogs)
            "|        AND IFNULL(l.${DbDocLogConst.CELL},'') = ${cell.toSqlNotNull()}".appendToIf(builder, !isSelectLogAsInsertTask && isCellCondition)
            "|        AND IFNULL(l.${DbDocLogConst.TARE},'') = ${tare.toSqlNotNull()}".appendToIf(builder, !isSelectLogAsInsertTask && isTareCondition)
            "|        AND IFNULL(l.${DbDocLogConst.PACK},'') = ${pack.toSqlNotNull()}".appendToIf(builder, !isSelectLogAsInsertTask && isPackCondition)
            "|        AND IFNULL(l.${DbDocLogConst.PACK},'') = ''".appendToIf(builder, !isSelectLogAsInsertTask && isIgnorePack)

            // Записи INSERT, плановое количество берется из суммы записей SELECT
            """|    SELECT
               |        IFNULL(l.${DbDocLogConst.ID}, 0) AS rowid,
               |        l.${DbDocLogConst.DOC_ID} AS docID,
               |        l.${DbDocLogConst.ART_ID} AS artid,
               |        l.${DbDocLogConst.SN} AS SN,
               |        l.${DbDocLogConst.SN_FULL} AS sn_full,""".appendToIf(builder, isSelectLogAsInsertTask)
            """|        l.${DbDocLogConst.BARCODE} AS barcode,
               |        l.${DbDocLogConst.CELL} AS cell,""".appendToIf(builder, isSelectLogAsInsertTask)
            """|        l.${DbDocLogConst.TARE} AS tare,
               |        l.${DbDocLogConst.QTY} AS factquant,
               |        t.qty AS taskquant,
               |        t.qty AS tasklimit,
               |        null AS ${DbDocLogConst.QTY_IN_PACK},
               |        '' AS BarcodePDF,
               |        '' AS rawBarcode,
               |        '' AS gs1Barcode,
               |        '' AS BarcodeDataMatrix,
               |        '' AS DateBottling,
               |        '' AS BoxPack,
               |        '' AS DecodedBarcodePDF,
               |        '' AS BlankA,
               |        '' AS BlankB,
               |        l.${DbDocLogConst.CREATED_AT} AS log_created_at,
               |        l.${DbDocLogConst.UPDATED_AT} AS log_updated_at,
               |        l.${DbDocLogConst.OPERATION_TYPE} AS ${DbDocLogConst.OPERATION_TYPE},
               |        l.${DbDocLogConst.CHANGED_PRICE} AS ChangedPrice,
               |        l.${DbDocLogConst.USERNAME} AS userName,
               |        l.${DbDocLogConst.PACK} AS Pack,
               |        l.${DbDocLogConst.PACK_ATTRS} AS PackAttrs,
               |        l.${DbDocLogConst.UNIT_ID} AS ${DbDocLogConst.UNIT_ID},
               |        l.${DbDocLogConst.UNIT_QTY} AS ${DbDocLogConst.UNIT_QTY},
               |        l.${DbDocLogConst.UNIT_NAME} AS ${DbDocLogConst.UNIT_NAME},
               |        l.${DbDocLogConst.UNIT_COEF} AS ${DbDocLogConst.UNIT_COEF}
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
               |            AND ${DbDocLogConst.DOC_ID} $docIdQuery
               |            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, docOutIdList, false).query}""".appendToIf(builder, isSelectLogAsInsertTask)
            "|            AND ${DbDocLogConst.DOC_KIT_LOG_ID} IS NULL".appendToIf(builder, isSelectLogAsInsertTask && needExcludeKitLogs)
            "|            AND ${DbDocLogConst.CELL} = ${cell.toSqlNotNull()}".appendToIf(builder, isSelectLogAsInsertTask && isCellCondition)
            "|            AND ${DbDocLogConst.ROW_SOURCE} != ${LogRowSource.FROM_SERVER.value}".appendToIf(builder, isSelectLogAsInsertTask && !forceDeleteServerLogs)
            "|            AND ${DbDocLogConst.TARE} = ${tare.toSqlNotNull()}".appendToIf(builder, isSelectLogAsInsertTask && isTareCondition)
            "|            AND ${DbDocLogConst.PACK} = ${pack.toSqlNotNull()}".appendToIf(builder, isSelectLogAsInsertTask && isPackCondition)
            "|            AND ${DbDocLogConst.PACK} = ''".appendToIf(builder, isSelectLogAsInsertTask && isIgnorePack)
            """|        GROUP BY ${DbDocLogConst.ART_ID}
               |    ) AS t
               |        ON t.artid = l.${DbDocLogConst.ART_ID}
               |    WHERE
               |        l.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |        AND l.${DbDocLogConst.DOC_ID} $docIdQuery
               |        AND l.${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.INSERT, docOutIdList, false).query}
               |        AND IFNULL(l.${DbDocLogConst.ART_ID}, '') = ${artId.toSqlNotNull()}""".appendToIf(builder, isSelectLogAsInsertTask)
            "|        AND l.${DbDocLogConst.DOC_KIT_LOG_ID} IS NULL ".appendToIf(builder, needExcludeKitLogs)
            "|        AND IFNULL(l.${DbDocLogConst.CELL}, '') = ${cell.toSqlNotNull()}".appendToIf(builder, isCellCondition)
            "|        AND IFNULL(l.${DbDocLogConst.TARE}, '') = ${tare.toSqlNotNull()}".appendToIf(builder, isTareCondition)
            "|        AND IFNULL(l.${DbDocLogConst.PACK}, '') = ${pack.toSqlNotNull()}".appendToIf(builder, isPackCondition)
            "|        AND IFNULL(l.${DbDocLogConst.PACK}, '') = ''".appendToIf(builder, isIgnorePack)

            """|) AS t
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artid = a.id
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artID = dae.art_id""".appendTo(builder)
        }
        // Only the text is returned; nothing is executed here. Each row carries the log id as
        // RowID, which falls back to 0 only when the id is null. In the INSERT branch, an article
        // with no matching SELECT rows gets a null taskquant, which the outer IFNULL turns into
        // QtyTask 0. Its QtyTaskLimit then falls back to a.rest, or to 0 when the article is not
        // in the article table. ArtName likewise falls back from the article table to the EGAIS
        // name and then to the localized title.
        return builder.toString()
    }
}
