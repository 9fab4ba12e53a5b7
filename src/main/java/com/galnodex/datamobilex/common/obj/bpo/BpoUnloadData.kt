package com.galnodex.datamobilex.common.obj.bpo

import com.galnodex.datamobilex.domain.entities.LogEntityOfflineArtData

/**
 * Класс содержит данные для выгрузки в БПО.
 */
data class BpoUnloadData(
    var arts: List<LogEntityOfflineArtData> = listOf(),
)
