/*
 * Moves push notification values from the private general_settings preferences into the general
 * settings entity held by SettingsManager. The polling_interval key is both trigger and marker:
 * when present, its values are read, the key is removed and a new PushNotificationsSettings is
 * saved through saveGeneral. When it is absent, nothing is read or written and the run still
 * succeeds.
 */
package com.galnodex.datamobilex.domain.interactors.sharedSettings

import android.content.Context
import android.content.SharedPreferences

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.PushNotificationsSettings

class MigratePushNotificationSettings(
  private val context: Context,
  private val settingsManager: SettingsManager
) : UseCase<UseCase.None, MigratePushNotificationSettings.Params>() {

  object Params

  suspend fun run(): Either<Failure, UseCase.None> = run(Params)

  override suspend fun run(params: Params): Either<Failure, UseCase.None> {
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("general_settings", Context.MODE_PRIVATE)

    // Legacy preferences are moved into the general settings entity
    if (sharedPreferences.contains("polling_interval")) {
      // The defaults 40 and false only cover absent keys; polling_interval is known to be present
      // here.
      val pollingInterval = sharedPreferences.getInt("polling_interval", 40)
      val pollingIntervalSecond = sharedPreferences.getInt("polling_interval", 40)

      val isUseNotification = sharedPreferences.getBoolean("is_use_notification", false)
      val isUseNotificationSecond = sharedPreferences.getBoolean("is_use_notification", false)

      val editor = sharedPreferences.edit()
      editor.remove("polling_interval")
      // apply writes to disk asynchronously, but the in-memory preferences drop the key at once,
      // so a second call skips this block.
      editor.apply()

      val settings = settingsManager.general()
      settings.pushNotificationsSettings = PushNotificationsSettings(
        isUseNotification,
        pollingInterval,
        isUseNotificationSecond,
        pollingIntervalSecond
      )
      settingsManager.saveGeneral(settings)

    }

    return UseCase.None.toRight()
  }
}
