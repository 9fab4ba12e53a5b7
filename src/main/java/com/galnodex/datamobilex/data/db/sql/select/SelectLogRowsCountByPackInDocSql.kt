/*
 * Counts log rows of one document where the given pack value appears as the pack, the box or, when
 * defined, the pallet. A further condition built by DeletedReferenceIdSubQuery for this operation
 * type and document is ANDed in, and trimSqlQuery from StringExtensions tidies the text.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectLogRowsCountByPackInDocSql(
    private val operationType: OperationType,
    private val docOutId: String,
    private val pack: String
) : Query {
    /**
     * Typed as IDocLogConst, so PALLET is read through an interface where it may be null.
     */
    private val docLogConst: IDocLogConst = DbDocLogConst

    /**
     * When PALLET is null, the pallet comparison is left out of the OR group entirely, so the same
     * pack value is checked against two columns instead of three.
     */
    override val query: String
        get() = with(StringExtensions) {
            """
            |SELECT
            |   COUNT(*) AS count
            |FROM
            |   ${docLogConst.TABLE} AS l
            |WHERE
            |   ${docLogConst.DOC_ID} = ${docOutId.toSql()}
            |   AND (${docLogConst.PACK} = ${pack.toSql()} OR ${docLogConst.BOX} = ${pack.toSql()}${if (docLogConst.PALLET != null) " OR ${docLogConst.PALLET} = ${pack.toSql()}" else ""})
            |   AND ${
                DeletedReferenceIdSubQuery(
                    docLogConst,
                    operationType,
                    listOf(docOutId),
                    false
                ).query
            }
        """.trimSqlQuery()
        }
}
