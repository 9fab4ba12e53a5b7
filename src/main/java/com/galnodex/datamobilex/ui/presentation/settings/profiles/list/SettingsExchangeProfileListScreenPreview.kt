/*
 * Renders the real list screen bound to a preview view model.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import androidx.compose.runtime.Composable

@Composable
fun SettingsExchangeProfileListScreenPreview() =
    SettingsExchangeProfileListScreen(model = getPreviewViewModel())
