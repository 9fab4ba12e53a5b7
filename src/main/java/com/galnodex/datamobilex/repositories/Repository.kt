/*
 * Exposes a SettingsManager resolved lazily from Koin through a global object, and both the object
 * and its property are marked deprecated.
 */
package com.galnodex.datamobilex.repositories

import com.galnodex.datamobilex.core.manager.SettingsManager

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Deprecated("Use Koin")
object Repository : KoinComponent {

    @Deprecated("NOT USE")
    val settings: SettingsManager by inject()
}
