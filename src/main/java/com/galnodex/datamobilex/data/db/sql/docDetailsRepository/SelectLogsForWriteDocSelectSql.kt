/*
 * Builds the export query for a document's SELECT log rows and returns the same alias set as the
 * INSERT export. Here the barcode, bottling date, box, decoded barcode and blank columns are read
 * from the log instead of left empty. SN2 is always selected, and QTY_IN_PACK is added. Flags
 * control the attribute columns and their join, the article join key and the unsent-only filter.
 * The article, EGAIS article and kit-log tables are LEFT JOINed, so unmatched log rows stay in the
 * result with NULLs in those columns.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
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
 * Выборка строк лога документа [docId] с типом операции SELECT для выгрузки.
 * Строки, полученные с сервера, и строки пользователя 'OutUser' не участвуют.
 * */
class SelectLogsForWriteDocSelectSql(
    private val docId: String,
    private val isEgais: Boolean,
    private val unloadAllArtsWithDoc: Boolean,
    private val isUseAttributes: Boolean,
) : Query {
    /**
     * The getter computes the string anew on each read from docId and the three flags. The
     * fragments follow SQL clause order, so a new optional column belongs before the attribute
     * fragment, and a new join belongs between FROM and WHERE.
     */
    override val query: String
        get() {
            // The la. prefix binds these columns to the log-attributes LEFT JOIN below, and both
            // are gated on isUseAttributes together. A log row with several attribute rows comes
            // back once per attribute row, so RowID can repeat in the result.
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
            // Text columns fall back to '' and Qty, RowID and ChangedPrice fall back to 0.
            // QTY_IN_PACK, the unit columns and the kit-log columns pass through raw and can be
            // NULL. EgaisArtName is NULL whenever the EGAIS table has no row for ART_ID. The list
            // ends at kit_log_is_marking without a comma, and the optional attribute fragment
            // supplies that comma.
            return with(StringExtensions) {
                // With isEgais = false, both the art and the EGAIS joins use ART_ID; with true,
                // the art join switches to ART_ID_2. A row whose ROW_SOURCE is NULL fails the !=
                // comparison and is left out. A NULL USERNAME is compared as '', so it does not
                // equal the literal 'OutUser' and the row is kept. When unloadAllArtsWithDoc is
                // false, rows with a nonzero IS_SEND are skipped, and a NULL IS_SEND counts as 0.
                StringBuilder().apply {
                """|SELECT
               |    IFNULL(dsl.${DbDocLogConst.BARCODE}, '') AS Barcode, 
               |    IFNULL(dsl.${DbDocLogConst.ART_ID}, '') AS ArtID,
               |    IFNULL(dsl.${DbDocLogConst.ART_ID_2}, '') AS ArtID2,
               |    IFNULL(dsl.${DbDocLogConst.SN}, '') AS SN,
               |    IFNULL(dsl.${DbDocLogConst.SN_FULL}, '') AS sn_full,
               |    IFNULL(dsl.${DbDocLogConst.CELL}, '') AS Cell,
               |    IFNULL(dsl.${DbDocLogConst.TARE}, '') AS Tare,
               |    IFNULL(dsl.${DbDocLogConst.PACK}, '') AS Pack,
               |    IFNULL(dsl.${DbDocLogConst.PACK_ATTRS}, '') AS PackAttrs,
               |    IFNULL(dsl.${DbDocLogConst.USERNAME}, '') AS UserName,
               |    IFNULL(dsl.${DbDocLogConst.QTY}, 0) AS Qty,
               |    dsl.${DbDocLogConst.QTY_IN_PACK} AS ${DbDocLogConst.QTY_IN_PACK},
               |    COALESCE(a.name, ea.art_name, '') AS ArtName,
               |    ea.art_name AS EgaisArtName,
               |    IFNULL(dsl.${DbDocLogConst.ID}, 0) AS RowID,
               |    IFNULL(dsl.${DbDocLogConst.BARCODE_FULL}, '') AS BarcodePDF,
               |    IFNULL(dsl.${DbDocLogConst.BARCODE_RAW}, '') AS rawBarcode,
               |    IFNULL(dsl.${DbDocLogConst.BARCODE_GS1}, '') AS gs1Barcode,
               |    IFNULL(dsl.${DbDocLogConst.BARCODE_DATAMATRIX}, '') AS BarcodeDataMatrix,
               |    IFNULL(dsl.${DbDocLogConst.BOTTLING_DATE}, '') AS DateBottling,
               |    IFNULL(dsl.${DbDocLogConst.CREATED_AT}, '') AS ${DbDocLogConst.CREATED_AT},
               |    IFNULL(dsl.${DbDocLogConst.UPDATED_AT}, '') AS ${DbDocLogConst.UPDATED_AT},
               |    IFNULL(dsl.${DbDocLogConst.OPERATION_TYPE}, '') AS ${DbDocLogConst.OPERATION_TYPE},
               |    IFNULL(dsl.${DbDocLogConst.CHANGED_PRICE}, 0) AS ChangedPrice,
               |    IFNULL(dsl.${DbDocLogConst.BOX}, '') AS BoxPack,
               |    IFNULL(dsl.${DbDocLogConst.BARCODE_FULL_DECODED}, '') AS DecodedBarcodePDF,
               |    IFNULL(dsl.${DbDocLogConst.BLANK_A}, '') AS BlankA,
               |    IFNULL(dsl.${DbDocLogConst.BLANK_B}, '') AS BlankB,
               |    IFNULL(dsl.${DbDocLogConst.SN2}, '') AS SN2,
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
                """|FROM ${DbDocLogConst.TABLE} AS dsl """.appendTo(this)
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
               |    dsl.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |    AND dsl.${DbDocLogConst.DOC_ID} = ${docId.toSql()}
               |    AND dsl.${DbDocLogConst.ROW_SOURCE} != ${LogRowSource.FROM_SERVER.value}
               |    AND NOT IFNULL(dsl.${DbDocLogConst.USERNAME}, '') = 'OutUser' """.appendTo(this)
                """|    AND IFNULL(dsl.${DbDocLogConst.IS_SEND}, 0) = 0""".appendToIf(this, !unloadAllArtsWithDoc)
                }.toString()
            }
        }
}
