/*
 * Builds a query that fetches all document view rows for one document id and template id pair,
 * either of which may be null.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocViewConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectDocViewByDocAndTemplateSql(
val  docId : String?,
val  templateId : String?) : Query {
    /**
     * Each condition uses IS for a null id and = otherwise, chosen separately for each column.
     */
    override val query: String
        get() ="""SELECT *
                |FROM ${DbDocViewConst.TABLE}
                |WHERE 
                    |doc_id ${if(docId == null)"is" else "="} ${docId.toSql()} AND
                    |template_id ${if(templateId != null)"=" else "is"} ${templateId.toSql()}
                |
                """.trimMargin("|")
}
