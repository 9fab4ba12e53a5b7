/*
 * Builds the export query for a document's INSERT log rows. Most nullable columns come back as an
 * empty string or zero, so every row carries the same set of aliases. Constructor flags decide
 * whether the SN2 column and the attribute columns with their join are added, which key the
 * article join uses, and whether only unsent rows are read. The article, EGAIS article and kit-log
 * tables are joined with LEFT JOIN, so a log row stays in the result even when none of them match,
 * and their columns are then NULL.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesSelectClause

/**
 * Выборка строк лога документа [docId] с типом операции INSERT для выгрузки.
 * Строки, полученные с сервера, и строки служебного пользователя не участвуют.
 * */
class SelectLogsForWriteDocInsertSql(
    private val docId: String,
    private val unloadAllArtsWithDoc: Boolean,
    private val useSelectLogAsInsertTask: Boolean,
    private val isEgais: Boolean,
    private val isUseAttributes: Boolean,
) : Query {
    /**
     * The getter builds a fresh string on each read from docId and the four flags. The fragments
     * are appended in SQL clause order (columns, FROM, joins, WHERE), and that order must be kept
     * when a fragment is added.
     */
    override val query: String
        get() {
            // The la. prefix ties these columns to the LEFT JOIN on the log-attributes table
            // below. Both the columns and the join are gated on isUseAttributes, so they appear or
            // disappear together. If several attribute rows share one log_id, the log row is
            // returned once per match, and RowID repeats.
            val attributeSelectClause =
                DocFormAttributesSelectClause(
                    prefix = "la.",
                    fromFieldsConst = DbDocLogsAttributesConst,
                    toFieldsConst = DbDocFormAttributesConst,
                    isNeedFormIdFields = true,
                    isNeedValueFields = true,
                    isNeedValueNameFields = true,
                    nullAsValue = false,
                )
            // The column list ends at kit_log_is_marking without a trailing comma, so the optional
            // attribute fragment starts with its own comma. The optional SN2 line ends with a
            // comma because Cell follows it. BarcodePDF, BarcodeDataMatrix, DateBottling, BoxPack,
            // DecodedBarcodePDF, BlankA and BlankB are empty literals here, while the SELECT
            // export reads them from the log. The unit and kit-log columns have no IFNULL and can
            // be NULL.
            return with(StringExtensions) {
                // With isEgais = true, the art table is matched on ART_ID_2, while the EGAIS table
                // is still matched on ART_ID. ArtName takes the art name, then the EGAIS name,
                // then ''. A NULL ROW_SOURCE makes the != test NULL, which drops the row. A NULL
                // USERNAME is turned into '' first, so the NOT = test gets a definite value. When
                // unloadAllArtsWithDoc is false, only rows whose IS_SEND is 0 or NULL are
                // exported.
                StringBuilder().apply {
                """|SELECT
               |    IFNULL(dsl.${DbDocLogConst.BARCODE_RAW}, '') AS rawBarcode,
               |    IFNULL(dsl.${DbDocLogConst.BARCODE_GS1}, '') AS gs1Barcode,
               |    IFNULL(dsl.${DbDocLogConst.ART_ID}, '') AS ArtID,
               |    IFNULL(dsl.${DbDocLogConst.ART_ID_2}, '') AS ArtID2,
               |    IFNULL(dsl.${DbDocLogConst.BARCODE}, '') AS Barcode, 
               |    IFNULL(dsl.${DbDocLogConst.SN}, '') AS SN,
               |    IFNULL(dsl.${DbDocLogConst.SN_FULL}, '') AS sn_full,""".appendTo(this)
                """|    IFNULL(dsl.${DbDocLogConst.SN2}, '') AS SN2,""".appendToIf(this, useSelectLogAsInsertTask)
                """|    IFNULL(dsl.${DbDocLogConst.CELL}, '') AS Cell,
               |    IFNULL(dsl.${DbDocLogConst.TARE}, '') AS Tare,
               |    IFNULL(dsl.${DbDocLogConst.PACK}, '') AS Pack,
               |    IFNULL(dsl.${DbDocLogConst.PACK_ATTRS}, '') AS PackAttrs,
               |    IFNULL(dsl.${DbDocLogConst.USERNAME}, '') AS UserName,
               |    IFNULL(dsl.${DbDocLogConst.QTY}, 0) AS Qty,
               |    COALESCE(a.name, ea.art_name, '') AS ArtName,
               |    ea.art_name AS EgaisArtName,
               |    IFNULL(dsl.${DbDocLogConst.ID}, 0) AS RowID,
               |    '' AS BarcodePDF,
               |    '' AS BarcodeDataMatrix,
               |    '' AS DateBottling,
               |    IFNULL(dsl.${DbDocLogConst.CREATED_AT}, '') AS ${DbDocLogConst.CREATED_AT},
               |    IFNULL(dsl.${DbDocLogConst.UPDATED_AT}, '') AS ${DbDocLogConst.UPDATED_AT},
               |    IFNULL(dsl.${DbDocLogConst.OPERATION_TYPE}, '') AS ${DbDocLogConst.OPERATION_TYPE},
               |    IFNULL(dsl.${DbDocLogConst.CHANGED_PRICE}, 0) AS ChangedPrice,
               |    '' AS BoxPack,
               |    '' AS DecodedBarcodePDF,
               |    '' AS BlankA,
               |    '' AS BlankB,
               |    dsl.${DbDocLogConst.UNIT_ID} AS log_unit_id,
               |    dsl.${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
               |    dsl.${DbDocLogConst.UNIT_NAME} AS log_unit_name,
               |    dsl.${DbDocLogConst.UNIT_COEF} AS log_unit_coef,
               |    dsl.${DbDocLogConst.DOC_KIT_LOG_ID} AS doc_kit_log_id,
               |    kl.${DbDocKitLogsConst.ART_ID} AS kit_log_art_id,
               |    kl.${DbDocKitLogsConst.OPERATION_TYPE} AS kit_log_operation_type,
               |    kl.${DbDocKitLogsConst.BARCODE} AS kit_log_barcode,
               |    kl.${DbDocKitLogsConst.BARCODE_FULL} AS kit_log_barcode_full,
               |    kl.${DbDocKitLogsConst.BARCODE_GS1} AS kit_log_barcode_gs1,
               |    kl.${DbDocKitLogsConst.BARCODE_RAW} AS kit_log_barcode_raw,
               |    kl.${DbDocKitLogsConst.IS_MARKING} AS kit_log_is_marking """.appendTo(this)
                """|    ,${attributeSelectClause.query}""".appendToIf(this, isUseAttributes)
                """| FROM ${DbDocLogConst.TABLE} AS dsl """.appendTo(this)
                """|
               |LEFT JOIN ${DbDocLogsAttributesConst.TABLE} AS la
               |    ON dsl.${DbDocLogConst.ID} = la.log_id""".appendToIf(
                    this,
                    isUseAttributes,
                )
                """|
               | LEFT JOIN ${DbArtConst.TABLE} AS a 
               |    ON dsl.${if (isEgais) DbDocLogConst.ART_ID_2 else DbDocLogConst.ART_ID} = a.id
               |    
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS ea
               |    ON dsl.${DbDocLogConst.ART_ID} = ea.art_id
               |    
               |LEFT JOIN ${DbDocKitLogsConst.TABLE} AS kl
               |    ON kl.${DbDocKitLogsConst.ID} = dsl.${DbDocLogConst.DOC_KIT_LOG_ID}
               |    
               |WHERE
               |    dsl.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |    AND dsl.${DbDocLogConst.DOC_ID} = ${docId.toSql()}
               |    AND dsl.${DbDocLogConst.ROW_SOURCE} != ${LogRowSource.FROM_SERVER.value}
               |    AND NOT IFNULL(dsl.${DbDocLogConst.USERNAME}, '') = ${Constants.OUT_USER.toSql()} """.appendTo(this)
                """|    AND IFNULL(dsl.${DbDocLogConst.IS_SEND}, 0) = 0""".appendToIf(this, !unloadAllArtsWithDoc)
                }.toString()
            }
        }
}
