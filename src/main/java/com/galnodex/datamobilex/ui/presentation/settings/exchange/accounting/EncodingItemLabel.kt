package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.Encoding

/** Maps an [Encoding] item to its display string for the encoding picker. */
internal object EncodingItemLabel : (Int, Encoding) -> String {
    /**
     * Label depends only on the item; the index is ignored.
     */
    override fun invoke(index: Int, item: Encoding): String = item.stringValue()
}
