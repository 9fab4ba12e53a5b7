/*
 * Builds a SQLite SELECT that lists the kit log rows of one kit article and operation type across
 * a set of documents. Each row is paired with the document log row linked to it through its kit
 * log id, and with that log row's article data. Kit log rows drive the result, and log rows are
 * attached by LEFT JOIN. Every optional filter on log rows (cell, tare, pack, row source, deleted
 * references) sits in that join's ON clause, so a kit row whose log row fails them still comes
 * back with NULL log columns. Only the article id and full barcode filters sit in WHERE, where
 * they can drop kit rows.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Each is...Condition flag decides whether its paired value is compared at all, so a null value
 * with the flag off adds no filter. isIgnorePack requires an empty pack on the log row; if
 * isPackCondition is also set with a non-empty pack, no log row can satisfy both.
 * forceDeleteServerLogs set to true lifts the exclusion of rows whose row source is FROM_SERVER.
 */
class SelectRowsInKitForDeleteAllQtyArtFromDocForDocsSql(
    private val resourcesProvider: ResourcesProvider,
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val kitArtId: String,
    private val isCellCondition: Boolean,
    private val cell: String?,
    private val isTareCondition: Boolean,
    private val tare: String?,
    private val isPackCondition: Boolean,
    private val pack: String?,
    private val isBarcodeFullCondition: Boolean,
    private val barcodeFull: String?,
    private val isIgnorePack: Boolean,
    private val forceDeleteServerLogs: Boolean,
    private val artId: String?
) : Query {
    /**
     * Rendered once at construction and placed right after kl.DOC_ID in WHERE with no operator in
     * between, so the text from toSqlIn has to carry the IN operator as well as the list.
     */
    private val docIdQuery = docOutIdList.toSqlIn()

    /**
     * A getter, so the SQL and the unknown-article title read from resources are rebuilt on every
     * read of query; with(StringExtensions) brings the string helpers used below into scope.
     */
    override val query: String get() = with(StringExtensions) {
        // Fragments are appended in SQL order, and their position decides their meaning. The
        // conditional lines right after the DeletedReferenceIdSubQuery line extend the ON clause
        // of the log join, and they must stay before the block that opens the article joins. The
        // artId and barcodeFull lines come after WHERE and extend it. Every fragment keeps the
        // same leading '|' as the triple-quoted blocks. The IFNULL(...,'') wrappers make a NULL
        // cell, tare or pack compare like an empty string. For example, a log row with NULL tare
        // matches when the given tare renders as ''.
        buildString {
            """|SELECT
               |    l.${DbDocLogConst.ID} AS RowID,
               |    l.${DbDocLogConst.DOC_ID} AS DocID,
               |    l.${DbDocLogConst.ART_ID} AS ArtID, 
               |    COALESCE(a.name,  dae.art_name, '${resourcesProvider.getString(R.string.title_art_query_unknown_art)}') AS ArtName,
               |    a.is_use_sn AS ArtUseSN,
               |    a.price AS Price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    a.type AS ${DbDocLogConst.ART_TYPE},
               |    l.${DbDocLogConst.BARCODE} AS Barcode,
               |    l.${DbDocLogConst.QTY} AS QtyFact,
               |    0 AS QtyTask,
               |    l.${DbDocLogConst.QTY_IN_PACK} AS ${DbDocLogConst.QTY_IN_PACK},
               |    l.${DbDocLogConst.SN} AS SN,
               |    l.${DbDocLogConst.SN_FULL} AS sn_full,
               |    l.${DbDocLogConst.BARCODE_FULL} AS BarcodePDF,
               |    l.${DbDocLogConst.BARCODE_RAW} AS rawBarcode,
               |    l.${DbDocLogConst.BARCODE_GS1} AS gs1Barcode,
               |    l.${DbDocLogConst.BARCODE_DATAMATRIX} AS BarcodeDataMatrix,
               |    l.${DbDocLogConst.BOTTLING_DATE} AS DateBottling,
               |    l.${DbDocLogConst.CHANGED_PRICE} as ChangedPrice,
               |    a.rest AS QtyTaskLimit,
               |    l.${DbDocLogConst.CELL} AS Cell,
               |    l.${DbDocLogConst.TARE} AS Tare,
               |    l.${DbDocLogConst.BOX} AS BoxPack,
               |    l.${DbDocLogConst.BARCODE_FULL_DECODED} AS DecodedBarcodePDF,
               |    l.${DbDocLogConst.BLANK_A} AS BlankA,
               |    l.${DbDocLogConst.BLANK_B} AS BlankB,
               |    l.${DbDocLogConst.CREATED_AT} AS ${DbDocLogConst.CREATED_AT},
               |    l.${DbDocLogConst.UPDATED_AT} AS ${DbDocLogConst.UPDATED_AT},
               |    l.${DbDocLogConst.OPERATION_TYPE} AS ${DbDocLogConst.OPERATION_TYPE},
               |    l.${DbDocLogConst.USERNAME} AS UserName,
               |    l.${DbDocLogConst.PACK} AS Pack,
               |    l.${DbDocLogConst.PACK_ATTRS} AS PackAttrs,
               |    l.${DbDocLogConst.UNIT_ID} AS ${DbDocLogConst.UNIT_ID},
               |    l.${DbDocLogConst.UNIT_QTY} AS ${DbDocLogConst.UNIT_QTY},
               |    l.${DbDocLogConst.UNIT_NAME} AS ${DbDocLogConst.UNIT_NAME},
               |    l.${DbDocLogConst.UNIT_COEF} AS ${DbDocLogConst.UNIT_COEF},
               |    kl.${DbDocKitLogsConst.ID} AS doc_kit_log_id,
               |    kl.${DbDocKitLogsConst.DOC_ID} AS doc_kit_log_doc_id,
               |    kl.${DbDocKitLogsConst.ART_ID} AS kit_log_art_id,
               |    kl.${DbDocKitLogsConst.OPERATION_TYPE} AS kit_log_operation_type,
               |    kl.${DbDocKitLogsConst.IS_MARKING} AS kit_log_is_marking,
               |    kl.${DbDocKitLogsConst.BARCODE} AS kit_log_barcode,
               |    kl.${DbDocKitLogsConst.BARCODE_GS1} AS kit_log_barcode_gs1,
               |    kl.${DbDocKitLogsConst.BARCODE_FULL} AS kit_log_barcode_full,
               |    kl.${DbDocKitLogsConst.BARCODE_RAW} AS kit_log_barcode_raw
               |
               |FROM ${DbDocKitLogsConst.TABLE} AS kl
               |
               |LEFT JOIN ${DbDocLogConst.TABLE} as l
               |    ON l.${DbDocLogConst.DOC_KIT_LOG_ID} = kl.${DbDocKitLogsConst.ID}  
               |        AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, docOutIdList, false, "l.").query}""".appendTo(this)
            "|        AND l.${DbDocLogConst.ROW_SOURCE} != ${LogRowSource.FROM_SERVER.value}".appendToIf(this, !forceDeleteServerLogs)
            "|        AND IFNULL(l.${DbDocLogConst.CELL},'') = ${cell.toSqlNotNull()}".appendToIf(this, isCellCondition)
            "|        AND IFNULL(l.${DbDocLogConst.TARE},'') = ${tare.toSqlNotNull()}".appendToIf(this, isTareCondition)
            "|        AND IFNULL(l.${DbDocLogConst.PACK},'') = ${pack.toSqlNotNull()}".appendToIf(this, isPackCondition)
            "|        AND IFNULL(l.${DbDocLogConst.PACK},'') = ''".appendToIf(this, isIgnorePack)
            """|
               |LEFT JOIN ${DbArtConst.TABLE} AS a 
               |    ON a.id = l.${DbDocLogConst.ART_ID}
               |    
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae
               |    ON dae.art_id = l.${DbDocLogConst.ART_ID}
               |
               |WHERE kl.${DbDocKitLogsConst.DOC_ID} $docIdQuery
               |    AND kl.${DbDocKitLogsConst.ART_ID} = ${kitArtId.toSqlNotNull()}
               |    AND kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value}  """.appendTo(this)
            "|    AND l.${DbDocKitLogsConst.ART_ID} = ${artId.toSql()}".appendToIf(this, !artId.isNullOrEmpty())
            "|    AND kl.${DbDocKitLogsConst.BARCODE_FULL} = ${barcodeFull.toSql()}".appendToIf(this, isBarcodeFullCondition)
        }.trimSqlQuery()
    }
}
