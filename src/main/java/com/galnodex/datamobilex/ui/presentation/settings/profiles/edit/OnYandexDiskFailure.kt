/*
 * Forwards a Yandex Disk check failure to sendYandexDiskCheckFailed inside a launchOnMain block.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.exception.Failure

internal fun SettingsEditExchangeProfileViewModelImpl.onYandexDiskFailure(failure: Failure) =
    launchOnMain {
        sendYandexDiskCheckFailed(failure)
    }
