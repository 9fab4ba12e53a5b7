/*
 * Builds a composable block with the BPO response timeout title and a small outlined button whose
 * label is the current timeout in seconds. Tapping the button runs BpoResponseTimeoutClick. That
 * handler gets the screen state, coroutine scope, resources provider and BPO input data captured
 * by this factory.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText

import kotlinx.coroutines.CoroutineScope

/** Настройка таймаута ответа BPO. */
internal fun interface BpoResponseTimeoutContent {
    @Composable
    operator fun invoke(columnScope: ColumnScope)
}

@Suppress("ComplexCondition")
internal fun BpoResponseTimeoutContent(
    resourcesProvider: ResourcesProvider,
    inputDataBpo: SettingsEditExchangeProfileData.InputDataBpoSettings,
    screenState: SettingsEditExchangeProfileScreenState,
    coroutineScope: CoroutineScope
): BpoResponseTimeoutContent = BpoResponseTimeoutContent {
    TitleText(text = resourcesProvider.getString(R.string.title_settings_exchange_bpo_response_timeout))
    // The label comes from a string resource with the timeout turned into text, so a value of 30
    // is passed as "30". The value is read during composition. The 4dp top padding separates the
    // button from the title above it.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = resourcesProvider.getString(
            R.string.title_sec_with_data, inputDataBpo.responseTimeoutSec.value.toString()
        ),
        size = ButtonSize.SMALL,
        onClick = BpoResponseTimeoutClick(
            screenState = screenState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            inputDataBpo = inputDataBpo
        )
    )
}
