/*
 * Builds a query that reads every label row whose doc_id equals the given id.
 */
package com.galnodex.datamobilex.data.db.sql.docLabelsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocLabelConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Because doc_id is not a key, the result may hold zero, one or several rows.
 */
class SelectDocLabelByIdSql(val docId: String) : Query {
   override val query: String
      get() = """
            |SELECT *
            |FROM
            |   ${DbDocLabelConst.TABLE}
            |WHERE
            |   doc_id = ${toSql(docId)}
        """.trimMargin()
}
