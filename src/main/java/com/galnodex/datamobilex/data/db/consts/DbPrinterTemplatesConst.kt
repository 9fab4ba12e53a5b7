/*
 * Names the printer_to_template table, whose columns pair a printer_mac with a template type and a
 * template name; no id constant is declared.
 */
package com.galnodex.datamobilex.data.db.consts

object DbPrinterTemplatesConst: BaseDbConst() {
    override val TABLE: String = "printer_to_template"

    const val PRINTER_MAC = "printer_mac"
    const val TEMPLATE_TYPE = "template_type"
    const val TEMPLATE_NAME = "template_name"
}
