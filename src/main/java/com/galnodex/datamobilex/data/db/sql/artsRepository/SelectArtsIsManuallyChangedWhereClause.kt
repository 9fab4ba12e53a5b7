/*
 * Supplies a fixed, parameterless WHERE clause that keeps only articles whose is_manually_changed
 * column equals 1.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * Where criteria to get manually changed articles
 */
class SelectArtsIsManuallyChangedWhereClause : QueryWhereClause {

    override val whereClause: String
        get() {
            return "WHERE ${DbArtConst.TABLE}.is_manually_changed = 1"
        }

}
