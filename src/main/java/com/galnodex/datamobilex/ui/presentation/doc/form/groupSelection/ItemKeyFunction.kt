package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

// Key function for mapping list items to unique keys
public class ItemKeyFunction(
    private val key: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must lie within items or the lookup throws. Keys must be unique, because lazy
     * lists reject duplicate keys.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
