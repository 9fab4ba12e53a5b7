/*
 * Adapts a key function taking an index and a DMSn into the one-argument form a lazy list calls,
 * fetching the item from items.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.common.obj.DMSn
import kotlin.jvm.internal.Lambda

// --------------------------------------------------------------------------------------------
// SingleSnItemsKey - item key lambda for the single SN list in DocEnterSnContent
// --------------------------------------------------------------------------------------------
class SingleSnItemsKey(
    private val key: (index: Int, item: DMSn) -> Any,
    private val items: List<DMSn>,
) : Lambda<Any>(1), (Int) -> Any {
    /**
     * An index beyond items throws rather than producing a key.
     */
    override fun invoke(index: Int): Any {
        return key(
            index,
            items[index]
        )
    }
}
