/*
 * Labels a WebProtocol list entry with its enum constant name; the index argument is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.WebProtocol

object WebCertificateProtocolLabel : (Int, WebProtocol) -> String {
    override fun invoke(index: Int, item: WebProtocol): String {
        return item.name
    }
}
