/*
 * Groups optional progress values; every field defaults to null, and action pairs a string with a
 * callback.
 */
package com.galnodex.datamobilex.ui.base

import com.galnodex.datamobilex.common.enums.ProgressOperation

data class ProgressParams(
    val operation: ProgressOperation? = null,
    val title: String? = null,
    val text: String? = null,
    val action: Pair<String, () -> Unit>? = null,
    val progress: Float? = null
)
