/*
 * Builds a query that selects every column of the printer templates table for the rows whose
 * printer_mac equals the given MAC, which is inserted through toSql().
 */
package com.galnodex.datamobilex.data.db.sql.printerTemplates

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbPrinterTemplatesConst
import com.galnodex.datamobilex.data.db.sql.Query

class GetPrinterTemplatesByPrinterMacSql(private val printerMac: String) : Query {
    override val query get() = """
            |SELECT 
            |   *
            |FROM 
            |   ${DbPrinterTemplatesConst.TABLE}
            |WHERE
            |   printer_mac = ${printerMac.toSql()}
        """.trimMargin()
}
