/*
 * Builds SettingsNotificationItems for Koin from four dependencies resolved in one scope: the
 * resources provider, the license provider, the settings manager and an Android Context. That
 * Context must itself have a Koin definition reachable from the scope.
 */
package com.galnodex.datamobilex.core.di

import android.content.Context

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.notification.SettingsNotificationItems


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsNotificationItemsDefinition :
    Function2<Scope, ParametersHolder, SettingsNotificationItems> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): SettingsNotificationItems {
            // The order here is resources, license, settings, then Context. This differs from
            // SettingsIntegrationsItems, which takes the license provider last, so the order
            // follows this constructor only.
            return SettingsNotificationItems(
                scope.get<ResourcesProvider>(),
                scope.get<LicenseProvider>(),
                scope.get<SettingsManager>(),
                scope.get<Context>(),
            )
        }
    }
