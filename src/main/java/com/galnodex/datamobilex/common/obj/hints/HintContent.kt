/*
 * Holds a hint's title and its ordered lines of text.
 */
package com.galnodex.datamobilex.common.obj.hints

data class HintContent(
    val title: String,
    val hintTexts: List<String>
)
