/*
 * Reports a successful Yandex Disk check by calling sendYandexDiskCheckSuccess inside a
 * launchOnMain block.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.interactor.UseCase

internal fun SettingsEditExchangeProfileViewModelImpl.onYandexDiskSuccess(it: UseCase.None) =
    launchOnMain {
        sendYandexDiskCheckSuccess()
    }
