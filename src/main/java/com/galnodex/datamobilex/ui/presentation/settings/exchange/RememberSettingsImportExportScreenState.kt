@file:JvmName("SettingsImportExportScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType

/**
 * Creates a [SettingsImportExportScreenStateImpl] object
 *
 * @param screenState The initial state of the screen
 * @param localPath The initial local path
 * @param merchantId The initial merchantId
 * @param exchangeType The initial exchange type
 */
@Composable
fun rememberSettingsImportExportScreenState(
    screenState: SettingsImportExportScreenState.ScreenState,
    localPath: String? = null,
    merchantId: String? = null,
    exchangeType: AppSettingsExchangeType = AppSettingsExchangeType.BY_SETTINGS,
): SettingsImportExportScreenState = remember {
    // remember has no keys, so the arguments are read only on the first composition. Later changes
    // to screenState, localPath, merchantId or exchangeType never reach this state object.
    SettingsImportExportScreenStateImpl(
        initialScreenState = screenState,
        initialLocalPath = localPath,
        initialExchangeType = exchangeType,
        initialMerchantId = merchantId
    )
}
