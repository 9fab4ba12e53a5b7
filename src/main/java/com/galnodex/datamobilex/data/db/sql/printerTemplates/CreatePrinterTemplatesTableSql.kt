package com.galnodex.datamobilex.data.db.sql.printerTemplates

import com.galnodex.datamobilex.data.db.consts.DbPrinterTemplatesConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * The `CreatePrinterTemplatesTableSql` class represents the SQL query for creating the printer templates table.
 * It defines the table structure with the `printer_mac`, `template_name`, and `template_type` columns.
 * This class implements the `Query` interface.
 */
class CreatePrinterTemplatesTableSql : Query {

    /**
     * Returns the SQL query to create the printer templates table.
     * This query defines the table structure with the `printer_mac`, `template_name`, and `template_type` columns.
     *
     * @return The SQL query to create the printer templates table.
     */
    override val query get() = """
        | CREATE TABLE ${DbPrinterTemplatesConst.TABLE} ( 
        |     printer_mac nvarchar NOT NULL, 
        |     template_name nvarchar, 
        |     template_type integer
        | );
        |""".trimMargin()
}
