package com.galnodex.datamobilex.domain.interactors.load

/**
 * All flags start false, so an unset flag reads as not loaded.
 */
class LoadDataResult {

    /** Признак удачной загрузки пользователей */
    var isUsersWasLoaded: Boolean = false

    /** Признак удачной загрузки документов */
    var isDocsWasLoaded: Boolean = false

    /** Признак удачной загрузки настроек */
    var isSettingsWasLoaded: Boolean = false
}
