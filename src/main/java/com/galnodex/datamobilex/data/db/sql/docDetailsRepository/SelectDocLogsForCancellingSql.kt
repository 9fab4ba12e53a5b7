/*
 * Builds the SQLite text that loads the document log rows offered for cancelling, for one or more
 * documents. The getter renders the shared document-id condition once. It then appends fixed
 * SELECT and JOIN fragments and conditional filters to one builder, in SQL order. Each row carries
 * its log fields and an article name, taken first from the article table, then from the EGAIS
 * article table, or else ''. It also carries the fields of its linked kit log row, if there is
 * one. Only rows of a single transaction survive, and they come newest first.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Выбираем список сборок для отказов
 */
class SelectDocLogsForCancellingSql(
    private val operationType: OperationType?,
    private val docOutIdList: List<String>,
    private val isMultiDoc: Boolean,
    private val needCheckPalletArt: Boolean,
    private val limit: Int
) : Query {
    /**
     * The text is recomputed from the constructor values on every access, and nothing is cached.
     */
    override val query: String
        get() {
            // The condition is rendered once and placed right after the document-id column, both
            // in the outer WHERE and in the transaction subquery, so both scopes filter the same
            // document set. Whatever toSqlIn returns must therefore form a complete condition when
            // it follows a column name.
            val docOutIdListSql = docOutIdList.toSqlIn()

            // Brings appendTo and appendToIf into scope; the string that buildString produces is
            // what the getter returns.
            return with(StringExtensions) {
                // Fragments go in strict SQL order. The WHERE opens with the document filter, so
                // every later clause can start with AND. The optional type filter and the
                // deleted-reference check come before the transaction subquery. The subquery's
                // closing parenthesis comes only after its own ORDER BY and LIMIT 1, and ORDER BY
                // comes before LIMIT. The subquery takes the transaction id of the matching row
                // with the highest rowId, with NULL counted as -1. If the ids are 5, 5 and 7 and
                // the row with 7 is newest, only that row is kept.
                buildString {
                    """
            |SELECT
            |   IFNULL(dsl.${DbDocLogConst.ID}, 0) AS RowID,
            |   IFNULL(dsl.${DbDocLogConst.DOC_ID}, '') AS DocID, 
            |   IFNULL(dsl.${DbDocLogConst.ART_ID}, '') AS ArtID,
            |   IFNULL(dsl.${DbDocLogConst.ART_ID_2}, '') AS ArtID2,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE}, '') AS Barcode,
            |   IFNULL(dsl.${DbDocLogConst.CELL}, '') AS cell,
            |   IFNULL(dsl.${DbDocLogConst.TARE}, '') AS tare,
            |   IFNULL(dsl.${DbDocLogConst.SN}, '') AS SN,
            |   IFNULL(dsl.${DbDocLogConst.SN_FULL}, '') AS sn_full,
            |   IFNULL(dsl.${DbDocLogConst.PACK}, '') AS Pack,
            |   IFNULL(dsl.${DbDocLogConst.PACK_ATTRS}, '') AS PackAttrs,
            |   IFNULL(dsl.${DbDocLogConst.QTY}, 0) AS Qty,
            |   dsl.${DbDocLogConst.QTY_IN_PACK} AS qty_in_pack,
            |   IFNULL(dsl.${DbDocLogConst.USERNAME}, 0) AS UserName,
            |   COALESCE(a.name, dae.art_name, '') AS ArtName,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_FULL}, '') AS BarcodePDF,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_FULL_DECODED}, '') AS DecodedBarcodePDF,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_DATAMATRIX}, '') AS BarcodeDataMatrix,
            |   IFNULL(dsl.${DbDocLogConst.BOTTLING_DATE}, '') AS DateBottling,
            |   IFNULL(dsl.${DbDocLogConst.CHANGED_PRICE}, 0) AS ChangedPrice,
            |   IFNULL(dsl.${DbDocLogConst.BOX}, '') AS BoxPack,
            |   IFNULL(dsl.${DbDocLogConst.BLANK_A}, '') AS BlankA,
            |   IFNULL(dsl.${DbDocLogConst.BLANK_B}, '') AS BlankB,
            |   IFNULL(dsl.${DbDocLogConst.SN2}, '') AS SN2,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_RAW}, '') AS rawBarcode,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_GS1}, '') AS gs1Barcode,""".appendTo(this)

                    """|   IFNULL(dsl.${DbDocLogConst.TRANSACTION_ID}, -1) AS scanCounter,
            |   dsl.${DbDocLogConst.CREATED_AT} AS ${DbDocLogConst.CREATED_AT},
            |   dsl.${DbDocLogConst.UPDATED_AT} AS ${DbDocLogConst.UPDATED_AT},
            |   dsl.${DbDocLogConst.OPERATION_TYPE} AS operation_type,
            |   dsl.${DbDocLogConst.UNIT_ID} AS log_unit_id,
            |   dsl.${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
            |   dsl.${DbDocLogConst.UNIT_NAME} AS log_unit_name,
            |   dsl.${DbDocLogConst.UNIT_COEF} AS log_unit_coef,
            |   dsl.${DbDocLogConst.DOC_KIT_LOG_ID} AS doc_kit_log_id,
            |   kl.${DbDocKitLogsConst.ART_ID} AS kit_log_art_id,
            |   kl.${DbDocKitLogsConst.OPERATION_TYPE} AS kit_log_operation_type,
            |   kl.${DbDocKitLogsConst.BARCODE} AS kit_log_barcode,
            |   kl.${DbDocKitLogsConst.BARCODE_FULL} AS kit_log_barcode_full,
            |   kl.${DbDocKitLogsConst.BARCODE_GS1} AS kit_log_barcode_gs1,
            |   kl.${DbDocKitLogsConst.BARCODE_RAW} AS kit_log_barcode_raw,
            |   kl.${DbDocKitLogsConst.IS_MARKING} AS kit_log_is_marking 
            |FROM
            |   ${DbDocLogConst.TABLE} AS dsl
            |LEFT JOIN (SELECT id AS aid, name FROM ${DbArtConst.TABLE}) AS a
            |   ON dsl.${DbDocLogConst.ART_ID} = a.aid
            |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae 
            |   ON dsl.${DbDocLogConst.ART_ID} = dae.art_id
            |   
            |   
            |LEFT JOIN ${DbDocKitLogsConst.TABLE} AS kl
            |    ON kl.${DbDocKitLogsConst.ID} = dsl.${DbDocLogConst.DOC_KIT_LOG_ID}
            |    
            |WHERE 
            |   dsl.${DbDocLogConst.DOC_ID} $docOutIdListSql """.appendTo(this)

                    // Если передано, то выбираем по типу документа
                    ("|   AND dsl.${DbDocLogConst.OPERATION_TYPE} = ${operationType?.value}")
                        .appendToIf(this, operationType != null)

                    // Выбираем последнюю транзакцию
                    """|   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, docOutIdList, false, "dsl.").query}
            |   AND IFNULL(dsl.${DbDocLogConst.TRANSACTION_ID}, -1) = (
            |       SELECT
            |           IFNULL(${DbDocLogConst.TRANSACTION_ID}, -1)
            |       FROM
            |           ${DbDocLogConst.TABLE}
            |       WHERE
            |           ${DbDocLogConst.DOC_ID} $docOutIdListSql""".appendTo(this)

                    // Если передано, то выбираем по типу документа
                    ("|           AND ${DbDocLogConst.OPERATION_TYPE} = ${operationType?.value}")
                        .appendToIf(this, operationType != null)

                    // Исключаем сборки в удаленной ссылке документа
                    ("|           AND " + DeletedReferenceIdSubQuery(DbDocLogConst, operationType, docOutIdList, false).query)
                        .appendTo(this)

                    """|       ORDER BY rowId DESC
            |       LIMIT 1""".appendTo(this)

                    "|   )".appendTo(this)

                    // Для мультидокумента исключаем сборки пользователя OutUser
                    ("|   AND IFNULL(dsl.${DbDocLogConst.USERNAME}, '') <> 'OutUser'")
                        .appendToIf(this, isMultiDoc)

                    "| ORDER BY dsl.${DbDocLogConst.ID} DESC".appendTo(this)

                    // Если нужна проверка и указан лимит вывода, то выводим только n последних сборок
                    ("| LIMIT ${limit.toSql()}")
                        .appendToIf(this, (needCheckPalletArt && limit > 0))
                }
            }
        }
}
