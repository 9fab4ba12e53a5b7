package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbBarcodeTemplateSerialsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * This class represents a SQL query to select barcode template serials by a given value.
 *
 * @property value The value to search for in the barcode template serials.
 * @property query The SQL query string.
 */
class SelectBarcodeTemplateSerialsByValueSql(val value: String) : Query {
    /**
     * The value is compared with barcode_template_id, not with a serial value, so callers pass a
     * template id.
     */
    override val query get() = """
                |SELECT *
                |FROM ${DbBarcodeTemplateSerialsConst.TABLE}
                |WHERE barcode_template_id = ${value.toSql()}
                """.trimMargin()
}
