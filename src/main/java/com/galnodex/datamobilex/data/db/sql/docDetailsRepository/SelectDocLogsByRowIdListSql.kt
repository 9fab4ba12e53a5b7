/*
 * Builds a read-only SQL SELECT that returns scan-log rows whose id is in the given list, together
 * with the article name and article details. Each log row is left-joined to the article table and
 * to the EGAIS article table by article id, so rows with an unknown article are still returned.
 * Most log columns are wrapped in IFNULL so that a missing value comes back as 0 or an empty
 * string instead of NULL. The aliases in the SELECT list are the column names that code reading
 * the result will see.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Логи сканирования по списку ID.
 */
class SelectDocLogsByRowIdListSql(
    private val rowIdList: List<Int>
) : Query {
    /**
     * The getter builds the text again on every access, using rowIdList as it is at that moment,
     * and trimMargin cuts each line up to its '|'. The name column takes the article table name
     * first, then the EGAIS art_name, then ''. For example, a log whose art id exists only in the
     * EGAIS table gets its art_name. The unit columns, doc_kit_log_id and art_rest are not wrapped
     * in IFNULL, so they can be NULL. TableName is the log table name written as a literal. The
     * ids are turned into strings and passed to toSqlIn, whose output follows the id column in
     * WHERE.
     */
    override val query: String get() =
            """
            |SELECT
            |   IFNULL(dsl.${DbDocLogConst.ID}, 0) AS rowID,
            |   IFNULL(dsl.${DbDocLogConst.DOC_ID}, '') AS DocID,
            |   IFNULL(dsl.${DbDocLogConst.ART_ID}, '') AS artID,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE}, '') AS barcode,
            |   IFNULL(dsl.${DbDocLogConst.CELL}, '') AS cell,
            |   IFNULL(dsl.${DbDocLogConst.TARE}, '') AS tare,
            |   IFNULL(dsl.${DbDocLogConst.SN}, '') AS SN,
            |   IFNULL(dsl.${DbDocLogConst.SN_FULL}, '') AS sn_full,
            |   IFNULL(dsl.${DbDocLogConst.SN2}, '') AS SN2,
            |   IFNULL(dsl.${DbDocLogConst.PACK}, '') AS Pack,
            |   IFNULL(dsl.${DbDocLogConst.PACK_ATTRS}, '') AS PackAttrs,
            |   IFNULL(dsl.${DbDocLogConst.QTY}, 0) AS count,
            |   IFNULL(dsl.${DbDocLogConst.QTY_IN_PACK}, 0) AS qty_in_pack,
            |   IFNULL(dsl.${DbDocLogConst.USERNAME}, 0) AS UserName,
            |   COALESCE(a.name, dae.art_name, '') AS name,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_FULL}, '') AS BarcodePDF,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_RAW}, '') AS rawBarcode,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_GS1}, '') AS gs1Barcode,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_FULL_DECODED}, '') AS DecodedBarcodePDF,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_DATAMATRIX}, '') AS BarcodeDataMatrix,
            |   IFNULL(dsl.${DbDocLogConst.BOTTLING_DATE}, '') AS DateBottling,
            |   IFNULL(dsl.${DbDocLogConst.CREATED_AT}, '') AS created_at,
            |   IFNULL(dsl.${DbDocLogConst.UPDATED_AT}, '') AS updated_at,
            |   IFNULL(dsl.${DbDocLogConst.OPERATION_TYPE}, '') AS operation_type,
            |   IFNULL(dsl.${DbDocLogConst.CHANGED_PRICE}, 0) AS ChangedPrice,
            |   IFNULL(dsl.${DbDocLogConst.IS_SEND}, '') AS IsSend,
            |   IFNULL(dsl.${DbDocLogConst.BOX}, '') AS BoxPack,
            |   '${DbDocLogConst.TABLE}' AS TableName,
            |   IFNULL(dsl.${DbDocLogConst.BLANK_A}, '') AS BlankA,
            |   IFNULL(dsl.${DbDocLogConst.BLANK_B}, '') AS BlankB,
            |   IFNULL(dsl.${DbDocLogConst.IS_PALLET_ART}, 0) AS IsPalletArt,
            |   dsl.${DbDocLogConst.UNIT_ID} AS log_unit_id,
            |   dsl.${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
            |   dsl.${DbDocLogConst.UNIT_NAME} AS log_unit_name,
            |   dsl.${DbDocLogConst.UNIT_COEF} AS log_unit_coef,
            |   dsl.${DbDocLogConst.DOC_KIT_LOG_ID} AS doc_kit_log_id,
            |   IFNULL(a.sn_types, '[]') AS sn_types,
            |   a.rest AS art_rest
            |FROM
            |   ${DbDocLogConst.TABLE} AS dsl
            |LEFT JOIN (
            |   SELECT
            |       id AS aId,
            |       name,
            |       rest,
            |       sn_types
            |   FROM
            |       ${DbArtConst.TABLE}
            |)AS a
            |   ON dsl.${DbDocLogConst.ART_ID} = a.aId
            |LEFT JOIN (
            |   SELECT
            |       art_id AS eaId,
            |       art_name
            |   FROM
            |       ${DbEgaisArtConst.TABLE}
            |) AS dae
            |   ON dsl.${DbDocLogConst.ART_ID} = dae.eaId
            |   
            |    
            |WHERE
            |   dsl.${DbDocLogConst.ID} ${rowIdList.map { it.toString() }.toSqlIn()}
        """.trimMargin()
}
