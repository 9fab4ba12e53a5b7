/*
 * Wraps a Boolean callback that stores the new switch position in the general settings'
 * canUnloadOfflineDocManyTimes value. It does nothing besides that write.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

/** Разрешение повторной выгрузки оффлайн-документа. */
internal fun interface CanUnloadOfflineDocManyTimesChanged : (Boolean) -> Unit

internal fun CanUnloadOfflineDocManyTimesChanged(
    inputDataGeneral: SettingsEditExchangeProfileData.InputDataGeneralSettings
): CanUnloadOfflineDocManyTimesChanged = CanUnloadOfflineDocManyTimesChanged {
    inputDataGeneral.canUnloadOfflineDocManyTimes.value = it
}
