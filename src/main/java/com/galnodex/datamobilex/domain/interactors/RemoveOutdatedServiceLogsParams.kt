package com.galnodex.datamobilex.domain.interactors

/**
 * Параметры удаления устаревших записей сервисных логов: days - количество дней
 */

data class RemoveOutdatedServiceLogsParams(
    val days: Int
)
