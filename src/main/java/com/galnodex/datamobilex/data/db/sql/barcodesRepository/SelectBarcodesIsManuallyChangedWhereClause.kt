/*
 * Supplies a WHERE clause keeping only barcode rows flagged as manually changed.
 */
package com.galnodex.datamobilex.data.db.sql.barcodesRepository

import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

class SelectBarcodesIsManuallyChangedWhereClause : QueryWhereClause {
    override val whereClause: String
        get() = "WHERE is_manually_changed = 1"
}
