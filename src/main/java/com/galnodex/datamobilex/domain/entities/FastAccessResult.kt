/*
 * Title and value entry that can nest further FastAccessResult entries in content, forming a tree.
 */
package com.galnodex.datamobilex.domain.entities

data class FastAccessResult(
    var title: String = "",
    var value: String = "",
    var content: List<FastAccessResult>? = null,
)
