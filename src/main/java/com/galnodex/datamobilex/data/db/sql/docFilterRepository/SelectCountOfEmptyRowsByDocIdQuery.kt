/*
 * Builds a SQL count of one document's filter rows that carry no real setting: column NONE, empty
 * or NULL filter value, no sort and the ARTS sort target.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterRepository

import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocFilterConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectCountOfEmptyRowsByDocIdQuery(private val docId: String) : Query {
    /**
     * IFNULL(filter_value, '') = '' matches NULL and empty text in one test, but sort_type =
     * NO_SORT is never true for a NULL sort_type, so such rows are not counted.
     */
    override val query: String
        get() = """
            |SELECT
            |   COUNT(id)
            |FROM
            |   ${DbDocFilterConst.TABLE}
            |WHERE
            |   doc_id = ${docId.toSql()}
            |   AND column_name = ${DocFilterType.NONE.code}
            |   AND IFNULL(filter_value, '') = ''
            |   AND sort_type = ${SortTypeFields.NO_SORT.value}
            |   AND sort_target_type = ${SortTargetFields.ARTS.value}
        """.trimMargin()
}
