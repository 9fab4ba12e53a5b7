/*
 * Holds prebuilt composable lambdas that render preview content for the exchange-profile settings
 * screen. lambda1 draws two groups of the same two profile cards: the first selected and
 * configured, the second not, with no-op callbacks. lambda2 places lambda1 in an AppCardBox, and
 * lambda3 places lambda2 in an AppCard, giving a card, box, column nesting. lambda4 renders the
 * whole screen in an AppScaffold from preview state and a preview view model.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.PreviewHelper.PreviewHelperData
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import kotlinx.coroutines.CoroutineScope

@Suppress("ktlint")
internal object ComposableSingletonsSettingsExchangeProfilesScreenKt {
  @JvmField
  val lambda1: @Composable() (ColumnScope.() -> Unit) = @Composable {
    // The first group shows both cards in their selected state, and the second card in its
    // configured state.
    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      AccountingExchangeProfileCard(
        data = PreviewHelper.getExchangeProfile("Профиль обмена для обмена с учетной системой"),
        isSelected = true,
        onItemClick = {},
        onRenameRequest = { _, _ -> },
      )
      Spacer(
        modifier = Modifier.height(AppSize.listSpacer),
      )
      // This card takes two profiles, one for unloading and one for filling, so it is built from
      // two separate sample profiles.
      UnloadSystemDataExchangeCard(
        unloadProfile = PreviewHelper.getExchangeProfile("Профиль обмена выгрузки данных"),
        fillProfile = PreviewHelper.getExchangeProfile("Профиль обмена для обновления"),
        isSelected = true,
        isConfigured = true,
        onItemClick = {},
        onRenameRequest = { _, _ -> },
      )
      Spacer(
        modifier = Modifier.height(AppSize.listSpacer),
      )
    }
    // This spacer separates the two groups so their states are visually distinct.
    Spacer(
      modifier = Modifier.height(AppSize.listSpacer),
    )
    // The second group repeats the same cards with isSelected and isConfigured set to false to
    // show the inactive look.
    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      AccountingExchangeProfileCard(
        data = PreviewHelper.getExchangeProfile("Профиль обмена для обмена с учетной системой"),
        isSelected = false,
        onItemClick = {},
        onRenameRequest = { _, _ -> },
      )
      Spacer(
        modifier = Modifier.height(AppSize.listSpacer),
      )
      UnloadSystemDataExchangeCard(
        unloadProfile = PreviewHelper.getExchangeProfile("Профиль обмена выгрузки данных"),
        fillProfile = PreviewHelper.getExchangeProfile("Профиль обмена для обновления"),
        isSelected = false,
        isConfigured = false,
        onItemClick = {},
        onRenameRequest = { _, _ -> },
      )
      Spacer(
        modifier = Modifier.height(AppSize.listSpacer),
      )
    }
  }

  @JvmField
  val lambda2: @Composable() (() -> Unit) = @Composable {
    AppCardBox(
      content = lambda1,
    )
  }

  @JvmField
  val lambda3: @Composable() (PreviewHelperData.() -> Unit) = @Composable {
    // The PreviewHelperData receiver is not used here; the lambda only adds the outer card around
    // lambda2.
    AppCard(
      content = lambda2,
    )
  }

  @JvmField
  val lambda4: @Composable() (PreviewHelperData.() -> Unit) = @Composable {
    AppScaffold(
      showTopBar = true,
    ) {
      // The preview state is derived from bottomSheetState, which is read from the receiver in
      // scope, as is navigator below.
      val state: SettingsExchangeProfilesScreenState = getStatePreview(bottomSheetState)
      val model: SettingsExchangeProfilesViewModel =  getPreviewViewModel()
      val navigator: Navigator = this.navigator
      // rememberCoroutineScope and rememberScrollState keep the same scope and scroll position
      // across recompositions of this preview.
      val coroutineScope: CoroutineScope = rememberCoroutineScope()
      val scrollState: ScrollState = rememberScrollState()
      ProfilesScreenContent(state, model, coroutineScope, scrollState, navigator)
    }
  }
}
