/*
 * One LinkText segment; it is styled as a link only when both tag and annotation are set, and a
 * null onClick ignores clicks.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.ui.text.AnnotatedString

data class LinkTextData(
    val text: String,
    val tag: String? = null,
    val annotation: String? = null,
    val onClick: ((AnnotatedString.Range<String>) -> Unit)? = null
)
