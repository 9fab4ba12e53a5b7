/*
 * Immutable settings choosing a CheckKiSource, DEMO by default, with an optional token that
 * defaults to null.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.CheckKiSource

data class CheckKiSettingsEntity(
    val source: CheckKiSource = CheckKiSource.DEMO,
    val trueApiToken: String? = null
)
