/*
 * Wraps a Compose scroll state in the matching ScrollDescription: a plain ScrollState, a lazy list
 * or a lazy grid. Any other ScrollableState gives null. The function exposes the same result under
 * a distinct JVM name.
 */
package com.galnodex.datamobilex.common.extensions

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import com.galnodex.datamobilex.ui.base.LazyGridDescription
import com.galnodex.datamobilex.ui.base.LazyScrollDescription
import com.galnodex.datamobilex.ui.base.ScrollDescription
import com.galnodex.datamobilex.ui.base.UsualScrollDescription

val ScrollableState.description: ScrollDescription?
    get() = when (this) {
        is ScrollState -> UsualScrollDescription(this)
        is LazyListState -> LazyScrollDescription(this)
        is LazyGridState -> LazyGridDescription(this)
        else -> null
    }

/**
 * On the JVM the property getter is already named getDescription, so this function needs its own
 * name.
 */
@JvmName("getScrollDescription")
fun ScrollableState.getDescription(): ScrollDescription? = description
