/*
 * Adapts an index-and-item key function to an index-only one, reading items[index] at each call.
 */
package com.galnodex.datamobilex.ui.base.view

internal val ItemKeyLambda: (
    key: (Int, Any?) -> Any,
    items: List<Any?>,
) -> (Int) -> Any = { key, items ->
    { index -> key(index, items[index]) }
}
