/*
 * Builds an SQL query that returns every log row of one document for printing, with the item name,
 * prices and attr_1..attr_10 taken from the item table by article id. Operation type is not
 * filtered, and null is passed as the operation type to DeletedReferenceIdSubQuery. The document
 * id is the only input, so every pack, box and operation of the document is included.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Holds only the document id, which is used both in the DOC_ID filter and in the list passed to
 * the deletion subquery.
 */
class SelectDocDetailsFromLogToPrintDocArtsSql(
    private val docOutId: String,
) : Query {

    /**
     * Each output column is wrapped in IFNULL, so log rows with no item match, which the LEFT JOIN
     * keeps, come back with '' instead of NULL. Numeric fields such as price, qty's neighbours and
     * id also default to '', so readers must accept text in those columns. The raw string is
     * finished with trimMargin, which removes everything up to and including each leading '|'.
     */
    override val query: String get() =
        """
               |SELECT
               |    IFNULL(dsl.${DbDocLogConst.ART_ID}, '') AS ${DbDocLogConst.ART_ID},
               |    IFNULL(dsl.${DbDocLogConst.BARCODE}, '') AS ${DbDocLogConst.BARCODE},
               |    IFNULL(dsl.${DbDocLogConst.SN}, '') AS ${DbDocLogConst.SN},
               |    IFNULL(dsl.${DbDocLogConst.SN_FULL}, '') AS ${DbDocLogConst.SN_FULL},
               |    IFNULL(dsl.${DbDocLogConst.PACK}, '') AS ${DbDocLogConst.PACK},
               |    IFNULL(dsl.${DbDocLogConst.QTY}, 0) AS ${DbDocLogConst.QTY},
               |    IFNULL(a.name, '') AS name,
               |    IFNULL(a.price, '') AS price,
               |    IFNULL(a.price_1, '') AS price_1,
               |    IFNULL(a.price_2, '') AS price_2,
               |    IFNULL(a.price_3, '') AS price_3,
               |    IFNULL(a.price_3, '') AS price_3,
               |    IFNULL(a.attr_1, '') AS attr_1,
               |    IFNULL(a.attr_2, '') AS attr_2,
               |    IFNULL(a.attr_3, '') AS attr_3,
               |    IFNULL(a.attr_4, '') AS attr_4,
               |    IFNULL(a.attr_5, '') AS attr_5,
               |    IFNULL(a.attr_6, '') AS attr_6,
               |    IFNULL(a.attr_7, '') AS attr_7,
               |    IFNULL(a.attr_8, '') AS attr_8,
               |    IFNULL(a.attr_9, '') AS attr_9,
               |    IFNULL(a.attr_10, '') AS attr_10,
               |    IFNULL(dsl.${DbDocLogConst.CREATED_AT}, '') AS ${DbDocLogConst.CREATED_AT},
               |    IFNULL(dsl.${DbDocLogConst.UPDATED_AT}, '') AS ${DbDocLogConst.UPDATED_AT},
               |    IFNULL(dsl.${DbDocLogConst.CHANGED_PRICE}, '') AS ${DbDocLogConst.CHANGED_PRICE},
               |    IFNULL(dsl.${DbDocLogConst.BOX}, '') AS ${DbDocLogConst.BOX},
               |    IFNULL(dsl.${DbDocLogConst.ID}, '') AS ${DbDocLogConst.ID}
               |FROM
               |    ${DbDocLogConst.TABLE} AS dsl
               |LEFT JOIN (
               |    SELECT *
               |    FROM ${DbArtConst.TABLE}
               |) AS a
               |ON dsl.${DbDocLogConst.ART_ID} = a.id
               |WHERE
               |    dsl.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
               |    AND dsl.${DeletedReferenceIdSubQuery(DbDocLogConst, null, listOf(docOutId), false).query}
        """.trimMargin()
}
