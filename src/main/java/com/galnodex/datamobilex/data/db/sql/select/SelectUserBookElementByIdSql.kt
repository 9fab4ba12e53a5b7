/*
 * Returns the query for at most one form-content row with the given id, passed through toSql. No
 * match gives an empty result.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbFormContentConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectUserBookElementByIdSql(
    val id: String,
) : Query {
    override val query: String
        get() {
            return """select *
from ${DbFormContentConst.TABLE}
where id = ${id.toSql()}
limit 1"""
        }
}
