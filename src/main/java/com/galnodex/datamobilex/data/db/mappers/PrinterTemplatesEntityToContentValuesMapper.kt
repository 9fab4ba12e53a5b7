/*
 * Maps a PrinterTemplateEntity to ContentValues keyed by printer MAC, template name and template
 * type.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.domain.entities.PrinterTemplateEntity

class PrinterTemplatesEntityToContentValuesMapper : BaseEntityToContentValuesMapper<PrinterTemplateEntity>() {

    override fun map(from: PrinterTemplateEntity): ContentValues {
        return ContentValues().apply {
            put("printer_mac", from.printerMac)
            put("template_name", from.templateName)
            // Because of the safe call, a null templateType writes a null template_type rather
            // than any default.
            put("template_type", from.templateType?.value)
        }
    }
}
