/*
 * Bundles a serial number with its article, a template string and a document filter.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.domain.entities.ArtEntity

data class SNDocFormatParams(
    val sn: String,
    val art: ArtEntity,
    val template: String,
    val filter: DMDocFilters
)
