/*
 * Supplies Koin with a MigratePushNotificationSettings built from the application Context and a
 * SettingsManager resolved from the requesting scope, in that order.
 */
package com.galnodex.datamobilex.core.di

import android.content.Context
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.sharedSettings.MigratePushNotificationSettings
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MigratePushNotificationSettingsFactory : (Scope, ParametersHolder) -> MigratePushNotificationSettings {
    override fun invoke(scope: Scope, params: ParametersHolder): MigratePushNotificationSettings {
        // The call throws if Koin has no Android context or no SettingsManager definition. The
        // parameters holder is never read.
        return MigratePushNotificationSettings(
            scope.androidApplication() as Context,
            scope.get(SettingsManager::class, null, null),
        )
    }

}
