package com.galnodex.datamobilex.ui.presentation.settings.general.content

/** Maps a list index to the key of the item at that index. */
fun itemKeyByIndex(key: (item: Any?) -> Any?, items: List<Any?>): (index: Int) -> Any? =
    { index -> key(items[index]) }
