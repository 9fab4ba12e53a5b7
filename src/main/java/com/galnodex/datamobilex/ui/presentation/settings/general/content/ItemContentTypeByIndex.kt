/*
 * Turns a per-item content-type function into a per-index lookup over the given list.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

fun itemContentTypeByIndex(contentType: (item: Any?) -> Any?, items: List<Any?>): (index: Int) -> Any? =
    { index ->
        contentType(
            items[index]
        )
    }
