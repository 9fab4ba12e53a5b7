package com.galnodex.datamobilex.domain.interactors.sharedSettings

/**
 * ### Параметры для экспорта настроек в json-файлы
 */
data class ExportSettingsAsJsonParams (val localPathFolder: String)
