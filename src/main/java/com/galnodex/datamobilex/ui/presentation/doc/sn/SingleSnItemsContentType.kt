package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.common.obj.DMSn
import kotlin.jvm.internal.Lambda

// --------------------------------------------------------------------------------------------
// SingleSnItemsContentType - content type lambda for the single SN list in DocEnterSnContent
// --------------------------------------------------------------------------------------------
class SingleSnItemsContentType(private val items: List<DMSn>) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * Every row reports the same null content type, so any slot can be reused. The lookup still
     * throws on an out-of-range index.
     */
    override fun invoke(index: Int): Any? {
        items[index]; return null
    }
}
