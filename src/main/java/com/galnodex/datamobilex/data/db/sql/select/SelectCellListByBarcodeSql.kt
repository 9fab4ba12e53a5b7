package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Retrieves a list of cell records filtered by barcode.
 *
 * @property barcode The barcode value used for filtering cell records.
 */
class SelectCellListByBarcodeSql(val barcode: String?) : Query {
    /**
     * The WHERE clause filters on the ${TABLE}_barcode alias from the SELECT list, not the raw
     * barcode column, so renaming that alias also changes the filter.
     */
    override val query get() = with(StringExtensions) {
        """SELECT 
                |IFNULL(barcode, '') AS ${DbCellConst.TABLE}_barcode,
                |IFNULL(name, '') AS ${DbCellConst.TABLE}_name,
                |description AS ${DbCellConst.TABLE}_description
                |FROM ${DbCellConst.TABLE}
                |WHERE ${DbCellConst.TABLE}_barcode = ${barcode.toSql()}
        """.trimSqlQuery()
    }
}
