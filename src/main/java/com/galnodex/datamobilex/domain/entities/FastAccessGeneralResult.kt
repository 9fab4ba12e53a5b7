/*
 * Result holder that pairs a responseContentType, TEXT by default, with optional text and a
 * FastAccessResult list.
 */
package com.galnodex.datamobilex.domain.entities

data class FastAccessGeneralResult(
    var responseContentType: ResponseContentType = ResponseContentType.TEXT,
    var text: String? = null,
    var json: List<FastAccessResult>? = null,
)
