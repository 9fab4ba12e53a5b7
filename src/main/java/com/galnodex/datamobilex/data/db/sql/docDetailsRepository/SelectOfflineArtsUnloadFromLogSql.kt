/*
 * Builds the SQL text that lists the logged article rows of one document and operation type, each
 * paired with an article name. The name comes from a derived table, a, joined on the log's ART_ID.
 * isEgais chooses its contents: either the plain article table, or EGAIS articles merged with
 * regular ones. The WHERE clause filters by operation type and document id, then adds a condition
 * whose text comes from DeletedReferenceIdSubQuery, built for the log table, this operation type
 * and a one-element list holding docOutId.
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
 * operationType supplies the numeric filter value. docOutId is passed through toSql for the
 * document filter and is also handed to the subquery. isEgais picks the inner SELECT.
 */
internal class SelectOfflineArtsUnloadFromLogSql(
    private val operationType: OperationType,
    private val isEgais: Boolean,
    private val docOutId: String,
) :
    Query {
    /**
     * The text is rebuilt on every read and assembled in three pieces: the outer SELECT up to
     * "LEFT JOIN (", one inner SELECT, and then the closing alias, join condition and WHERE
     * clause.
     */
    override val query: String get() {
        // The operation type and unit columns are left unqualified. This works because the derived
        // table a exposes only name and id, so those names can only resolve to dsl. Here RowID and
        // ChangedPrice fall back to '' rather than 0.
        return buildString {
            // The two inner SELECTs are passed to appendToIf with opposite flags, !isEgais and
            // isEgais. In the EGAIS branch, take article ids {1, 2} and EGAIS ids {2, 3}: the
            // first half yields 2 and 3, and the second half yields only 1, because it keeps
            // articles with no EGAIS row. A UNION takes its column names from its first SELECT, so
            // the unaliased id in the second half is still exposed as id. The last condition's
            // text is placed straight after "dsl.", so it has to begin with a column of the log
            // table.
            with(StringExtensions) {
                """|SELECT
               |    IFNULL(dsl.${DbDocLogConst.ART_ID}, '') AS ArtID,
               |    IFNULL(dsl.${DbDocLogConst.BARCODE}, '') AS Barcode,
               |    IFNULL(dsl.${DbDocLogConst.SN}, '') AS SN,
               |    IFNULL(dsl.${DbDocLogConst.CELL}, '') AS Cell,
               |    IFNULL(dsl.${DbDocLogConst.PACK}, '') AS Pack,
               |    IFNULL(dsl.${DbDocLogConst.PACK_ATTRS}, '') AS PackAttrs,
               |    IFNULL(dsl.${DbDocLogConst.USERNAME}, '') AS UserName,
               |    IFNULL(dsl.${DbDocLogConst.QTY}, 0) AS Qty,
               |    dsl.${DbDocLogConst.QTY_IN_PACK} AS ${DbDocLogConst.QTY_IN_PACK},
               |    IFNULL(a.name, '') AS ArtName,
               |    IFNULL(dsl.${DbDocLogConst.CREATED_AT}, '') AS ${DbDocLogConst.CREATED_AT},
               |    IFNULL(dsl.${DbDocLogConst.UPDATED_AT}, '') AS ${DbDocLogConst.UPDATED_AT},
               |    IFNULL(dsl.${DbDocLogConst.BARCODE_FULL}, '') AS BarcodePDF,
               |    IFNULL(dsl.${DbDocLogConst.BARCODE_RAW}, '') AS rawBarcode,
               |    IFNULL(dsl.${DbDocLogConst.BARCODE_GS1}, '') AS gs1Barcode,
               |    IFNULL(dsl.${DbDocLogConst.BARCODE_DATAMATRIX}, '') AS BarcodeDataMatrix,
               |    IFNULL(dsl.${DbDocLogConst.BOTTLING_DATE}, '') AS DateBottling,
               |    IFNULL(dsl.${DbDocLogConst.CHANGED_PRICE}, '') AS ChangedPrice,
               |    IFNULL(dsl.${DbDocLogConst.BOX}, '') AS BoxPack,
               |    IFNULL(dsl.${DbDocLogConst.BLANK_A}, '') AS BlankA,
               |    IFNULL(dsl.${DbDocLogConst.BLANK_B}, '') AS BlankB,
               |    IFNULL(dsl.${DbDocLogConst.ID}, '') AS RowID,
               |    ${DbDocLogConst.OPERATION_TYPE} AS ${DbDocLogConst.OPERATION_TYPE},
               |    ${DbDocLogConst.UNIT_ID} AS ${DbDocLogConst.UNIT_ID},
               |    ${DbDocLogConst.UNIT_QTY} AS ${DbDocLogConst.UNIT_QTY},
               |    ${DbDocLogConst.UNIT_NAME} AS ${DbDocLogConst.UNIT_NAME},
               |    ${DbDocLogConst.UNIT_COEF} AS ${DbDocLogConst.UNIT_COEF}
               |FROM
               |    ${DbDocLogConst.TABLE} AS dsl
               |LEFT JOIN (""".appendTo(this@buildString)
                """|    SELECT
               |        name AS name,
               |        id AS id
               |    FROM ${DbArtConst.TABLE}""".appendToIf(this@buildString, !isEgais)
                // EGAIS articles plus regular articles that have no EGAIS entry
                """|    SELECT
               |        COALESCE(ea.art_name, ar.name, '') AS name,
               |        COALESCE(ea.art_id, ar.id) AS id
               |    FROM
               |        ${DbEgaisArtConst.TABLE} AS ea
               |    LEFT JOIN ${DbArtConst.TABLE} AS ar ON ea.art_id = ar.id
               |    UNION ALL
               |    SELECT
               |        COALESCE(ea.art_name, ar.name, '') AS name,
               |        COALESCE(ea.art_id, ar.id)
               |    FROM
               |        ${DbArtConst.TABLE} AS ar
               |    LEFT JOIN ${DbEgaisArtConst.TABLE} AS ea ON ar.id = ea.art_id
               |    WHERE
               |        ea.art_id IS NULL""".appendToIf(this@buildString, isEgais)
                """|) AS a
               |ON dsl.${DbDocLogConst.ART_ID} = a.id
               |WHERE
               |    dsl.${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
               |    AND dsl.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
               |    AND dsl.${
                    DeletedReferenceIdSubQuery(
                        DbDocLogConst,
                        operationType,
                        listOf(docOutId),
                        false
                    ).query
                }""".appendTo(this@buildString)
            }
        }
    }
}
