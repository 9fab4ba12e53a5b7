/*
 * Supplies Koin with an IsNeedMigratePushNotificationSettings built only from the application
 * Context, ignoring the parameters holder.
 */
package com.galnodex.datamobilex.core.di

import android.content.Context
import com.galnodex.datamobilex.domain.interactors.sharedSettings.IsNeedMigratePushNotificationSettings
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsNeedMigratePushNotificationSettingsFactory : (Scope, ParametersHolder) -> IsNeedMigratePushNotificationSettings {
    override fun invoke(scope: Scope, params: ParametersHolder): IsNeedMigratePushNotificationSettings {
        // androidApplication() throws unless Koin was started with an Android context. An
        // Application always passes the cast.
        return IsNeedMigratePushNotificationSettings(
            scope.androidApplication() as Context,
        )
    }

}
