/*
 * Selects every document's out_id, with NULL replaced by an empty string, in no set order.
 */
package com.galnodex.datamobilex.data.db.sql.docsRepository

import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectDocOutIdsQuery : Query {
    override val query: String
        get() = "SELECT IFNULL(out_id, '') FROM ${DbDocConst.TABLE}"
}
