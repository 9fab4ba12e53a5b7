/*
 * Maps a cursor row to a printer template entity with printer MAC, template name and template
 * type, reading each column through the nullable helpers.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.PrinterTemplateType
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.domain.entities.PrinterTemplateEntity

class CursorToPrinterTemplatesMapper : ICursorToDataMapper<PrinterTemplateEntity> {
    override fun map(cursor: Cursor): PrinterTemplateEntity {
        return PrinterTemplateEntity().apply {
            printerMac = cursor.getStringOrNullValue("printer_mac")
            templateName = cursor.getStringOrNullValue("template_name")
            // The raw integer, which may be null, goes to the enum's lookup, which decides what a
            // null or unknown value becomes.
            templateType = PrinterTemplateType.fromValue(cursor.getIntOrNullValue("template_type"))
        }
    }
}
