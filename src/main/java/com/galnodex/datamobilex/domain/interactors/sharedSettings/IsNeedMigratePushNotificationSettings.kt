/*
 * Reports whether a push notification settings migration is pending by checking for the
 * polling_interval key in the private general_settings preferences;
 * MigratePushNotificationSettings removes that key, so once it has run this reports false.
 */
package com.galnodex.datamobilex.domain.interactors.sharedSettings

import android.content.Context
import android.content.SharedPreferences

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

class IsNeedMigratePushNotificationSettings(
  private val context: Context
) : UseCase<Boolean, IsNeedMigratePushNotificationSettings.Params>() {

  object Params

  /**
   * Convenience overload that supplies the singleton Params.
   */
  suspend fun run(): Either<Failure, Boolean> = run(Params)

  override suspend fun run(params: Params): Either<Failure, Boolean> {
    val sharedPreferences: SharedPreferences =
      context.getSharedPreferences("general_settings", Context.MODE_PRIVATE)

    return sharedPreferences.contains("polling_interval").toRight()
  }
}
