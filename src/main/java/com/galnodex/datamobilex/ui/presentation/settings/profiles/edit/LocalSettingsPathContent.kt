/*
 * Draws the local exchange path section inside a Column: a title above a small outlined button
 * that shows the current localPath value. Tapping the button runs a LocalSettingsPathClick built
 * from the same dependencies this class holds.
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

/**
 * Implements a composable ColumnScope extension lambda, so a caller can drop it straight into a
 * Column body; the scope arrives as the invoke parameter.
 */
internal class LocalSettingsPathContent(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataLocal: SettingsEditExchangeProfileData.InputDataLocalSettings,
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope
) : @Composable ColumnScope.() -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // A new LocalSettingsPathClick is created on every composition rather than remembered, and
        // the 8 dp and 4 dp top paddings space the title and the button apart.
        TitleText(
            modifier = Modifier.padding(top = 8.dp),
            text = resourcesProvider.getString(R.string.title_settings_exchange_path)
        )

        // Путь обмена данными
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = inputDataLocal.localPath.value,
            size = ButtonSize.SMALL,
            onClick = LocalSettingsPathClick(
                screenState,
                resourcesProvider,
                inputDataLocal,
                coroutineScope
            )
        )
    }
}
