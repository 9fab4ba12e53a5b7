/*
 * Builds the SQLite text that lists print labels for one task document. Two SELECT branches over
 * the task table, one for rows whose barcode is filled and one for rows whose barcode is NULL or
 * empty, are joined with UNION ALL. An outer SELECT wraps them and renames and defaults the
 * columns. Constructor flags switch on optional fragments: a stricter barcode join, an
 * unprinted-only check in both branches (a NULL IS_PRINTED counts as 0, i.e. unprinted), and a
 * caller-supplied tail after the subquery. The string is assembled again on every read of query.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос на получение этикеток для печати из задания.
 *
 * Объединяет строки задания со штрихкодом и строки задания без штрихкода.
 */
class SelectArtsForPrintFromTaskSql(
    private val typeTask: OperationType,
    private val docId: String,
    private val useAllBarcodes: Boolean,
    private val isOnlyUnprinted: Boolean,
    private val filter: String,
) : Query {

    /**
     * Short alias for DbDocTaskConst so the long SQL templates stay readable; every task column
     * name below comes from it.
     */
    private val taskConst = DbDocTaskConst

    /**
     * Both branches join the barcode table to the task row by article, then join the article table
     * through the barcode's art_id. A task row with no joined barcode therefore gets NULL article
     * data, which the COALESCE calls turn into '' or 0. With useAllBarcodes false, every barcode
     * of the article joins, so one task row gives one output row per barcode; an article with
     * three barcodes gives three rows. When it is true, the join also requires the barcode to
     * equal the task row's barcode.
     */
    override val query: String get() = with(StringExtensions) {
        // A fresh builder on each access, so repeated reads of query never append to an earlier
        // result.
        val builder = StringBuilder()
        """|SELECT
               |    COALESCE(barcode, '') AS Barcode,
               |    COALESCE(barcodename, '') AS BarcodeName,
               |    COALESCE(barcodequant, 0) AS BarcodeQuant,
               |    COALESCE(artoutid, '') AS ArtOutID,
               |    COALESCE(artname, '') AS ArtName,
               |    COALESCE(artattr1, '') AS Attr1,
               |    COALESCE(artattr2, '') AS Attr2,
               |    COALESCE(artprice, 0) AS Price,
               |    art_price_1 AS art_price_1,
               |    art_price_2 AS art_price_2,
               |    art_price_3 AS art_price_3,
               |    COALESCE(DocRowID, 0) AS DocRowID
               |FROM (
               |    SELECT
               |        COALESCE(b.barcode, '') AS barcode,
               |        COALESCE(b.name, '') AS barcodename,
               |        COALESCE(b.coef, '') AS barcodequant,
               |        COALESCE(a.id, '') AS artoutid,
               |        COALESCE(a.name, '') AS artname,
               |        COALESCE(a.attr_1, '') AS artattr1,
               |        COALESCE(a.attr_2, '') AS artattr2,
               |        COALESCE(dl.${taskConst.ID}, '') AS DocRowID,
               |        COALESCE(a.price, '') AS artprice,
               |        a.price_1 AS art_price_1,
               |        a.price_2 AS art_price_2,
               |        a.price_3 AS art_price_3
               |    FROM ${taskConst.TABLE} AS dl
               |    LEFT JOIN ${DbBarcodeConst.TABLE} AS b
               |        ON b.art_id = dl.${taskConst.ART_ID}""".appendTo(builder)
        "|        AND b.barcode = dl.${taskConst.BARCODE}".appendToIf(builder, useAllBarcodes)
        """|    LEFT JOIN ${DbArtConst.TABLE} AS a
               |        ON b.art_id = a.id
               |    WHERE
               |        ${taskConst.OPERATION_TYPE} = ${typeTask.value}
               |        AND ${taskConst.DOC_ID} = ${docId.toSql()}
               |        AND IFNULL(dl.${taskConst.BARCODE}, '') != '' """.appendTo(builder)
        "|        AND COALESCE(${taskConst.IS_PRINTED}, 0) = 0".appendToIf(builder, isOnlyUnprinted)
        """|    UNION ALL
               |    SELECT
               |        COALESCE(b.barcode, '') AS barcode,
               |        COALESCE(b.name, '') AS barcodename,
               |        COALESCE(b.coef, '') AS barcodequant,
               |        COALESCE(a.id, '') AS artoutid,
               |        COALESCE(a.name, '') AS artname,
               |        COALESCE(a.attr_1, '') AS artattr1,
               |        COALESCE(a.attr_2, '') AS artattr2,
               |        COALESCE(dl.${taskConst.ID}, '') AS DocRowID,
               |        COALESCE(a.price, '') AS artprice,
               |        a.price_1 AS art_price_1,
               |        a.price_2 AS art_price_2,
               |        a.price_3 AS art_price_3
               |    FROM ${taskConst.TABLE} AS dl
               |    LEFT JOIN ${DbBarcodeConst.TABLE} AS b
               |        ON b.art_id = dl.${taskConst.ART_ID}""".appendTo(builder)
        "|        AND b.barcode = dl.${taskConst.BARCODE}".appendToIf(builder, useAllBarcodes)
        """|    LEFT JOIN ${DbArtConst.TABLE} AS a
               |        ON b.art_id = a.id
               |    WHERE
               |        ${taskConst.OPERATION_TYPE} = ${typeTask.value}
               |        AND ${taskConst.DOC_ID} = ${docId.toSql()}
               |        AND IFNULL(dl.${taskConst.BARCODE}, '') = '' """.appendTo(builder)
        "|        AND COALESCE(${taskConst.IS_PRINTED}, 0) = 0".appendToIf(builder, isOnlyUnprinted)
        "|) AS a".appendTo(builder)
        "| $filter".appendToIf(builder, filter.isNotEmpty())
        // The text ends with ') AS a' unless filter is non-empty. In that case the filter follows
        // word for word after a space, so it must be a clause valid at that point, such as WHERE
        // or ORDER BY on the outer column names.
        builder.toString()
    }
}
