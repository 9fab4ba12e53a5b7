/*
 * Binds a template name and type to a printer MAC address; every field may be null.
 */
package com.galnodex.datamobilex.domain.entities

import com.galnodex.datamobilex.common.enums.PrinterTemplateType

data class PrinterTemplateEntity(
    var printerMac: String? = null,
    var templateName: String? = null,
    var templateType: PrinterTemplateType? = null,
)
