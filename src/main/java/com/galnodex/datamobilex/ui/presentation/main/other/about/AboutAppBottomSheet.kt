/*
 * Builds the "About app" bottom sheet: the app logo, a version label, a divider, buttons for the
 * change log and the other-services store, and a row of contact buttons. getAboutAppBottomSheet
 * wraps the composable content in a custom sheet content so the caller can put it into an
 * AppBottomSheetState. The same bottomSheetState, coroutine scope and notification bus are passed
 * down to every action that needs them. Both the change-log button and a failed contact link hide
 * this sheet first, and only then show a new sheet or a snackbar.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.about

import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.chipUncheckedText
import com.galnodex.datamobilex.theme.chipUsualGreyColor
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.SnackbarStyle
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.Contacts
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.showChangeLogBottomSheet
import com.galnodex.datamobilex.ui.presentation.ChangeLogComponent
import com.galnodex.datamobilex.ui.presentation.main.other.OtherCategoryButton
import com.galnodex.datamobilex.ui.presentation.main.other.OtherScreenComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Returns only the content description; showing it through bottomSheetState is left to the caller,
 * and the same state is later reused by the sheet's own actions.
 */
fun getAboutAppBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
) = AppBottomSheetState.Content.Custom {
    AppBottomSheetContent(bottomSheetState, coroutineScope, notificationBus)
}

private fun showChangeLog(
    coroutineScope: CoroutineScope,
    component: ChangeLogComponent,
    bottomSheetState: AppBottomSheetState,
    notificationBus: NotificationBus,
) {
    // Runs on the main dispatcher so both sheet calls happen in order in one coroutine: this sheet
    // is hidden first, then the change-log sheet is shown through the same bottomSheetState.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.hide()
        showChangeLogBottomSheet(bottomSheetState, component, notificationBus)
    }
}

@Composable
private fun AppBottomSheetContent(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
) {
    val resources = LocalResources.current
    val context = LocalContext.current
    val soundManager = LocalSoundManager.current
    val uriHandler = LocalUriHandler.current
    // Reads the same LocalSoundManager value that soundManager already holds.
    val changeLogComponent = ChangeLogComponent(context, LocalSoundManager.current)

    val scrollState = rememberScrollState()
    // Provides the handler for the other-services button below.
    val otherComponent = OtherScreenComponent(context, soundManager)

    // verticalScroll lets the column scroll when its content is taller than the sheet.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The app name doubles as the logo's content description for accessibility services.
        val description = resources.getString(R.string.app_name)
        Image(
            painter = painterResource(R.drawable.logo),
            contentDescription = description,
            modifier = Modifier.width(300.dp),
            contentScale = ContentScale.FillWidth,
        )
        // The version label is a fixed literal, not read from build data.
        AppText(
            text = "v.3.8.11",
            color = MaterialTheme.colors.chipUncheckedText
        )

        // Padding is applied before height and background, so the spacer takes 16 + 1 + 16 = 33 dp
        // of height but only the inner 1 dp strip (inset 16 dp at each side) is painted grey,
        // giving a thin divider.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp)
                .height(1.dp)
                .background(MaterialTheme.colors.chipUsualGreyColor)
        )

        // Показать список изменений
        OtherCategoryButton(
            modifier = Modifier.align(Alignment.Start),
            title = resources.getString(R.string.title_news),
            subtitle = resources.getString(R.string.subtitle_news),
            icon = R.drawable.icon_news_b,
            onClick = { showChangeLog(coroutineScope, changeLogComponent, bottomSheetState, notificationBus) },
            withSeparator = true
        )

        // Показать список сервисов
        OtherCategoryButton(
            modifier = Modifier.fillMaxWidth().align(Alignment.Start),
            title = resources.getString(R.string.title_other_services),
            subtitle = resources.getString(R.string.subtitle_other_services),
            icon = R.drawable.icon_app_b,
            onClick = otherComponent::openApplicationsStore,
            withSeparator = true
        )

        // Adds an 8 dp gap between the last category button and the contacts block.
        Spacer(Modifier.height(8.dp))

        // Блок кнопок с контактами
        Contacts(
            uriHandler = uriHandler,
            onOpenAppFail = {
                coroutineScope.launch {
                    // Launched without an explicit dispatcher, so it runs on coroutineScope's own
                    // context, unlike showChangeLog.
                    bottomSheetState.hide()
                    notificationBus.showSnackbar(
                        SnackbarParams(
                            message = resources.getString(R.string.warning_no_app_for_action_title),
                            style = SnackbarStyle.WARNING
                        )
                    )
                }
            }
        )
    }
}

@Composable
@Preview
private fun AboutAppBottomSheetPreview() {
    // The preview builds its own sheet state and scope on Dispatchers.Default and takes the
    // notification bus from the preview data, so the content can render without a real host
    // screen.
    AppThemePreview { previewData ->
        AppBottomSheetContent(
            rememberAppBottomSheetState(CoroutineScope(Dispatchers.Default)), CoroutineScope(Dispatchers.Default),
            previewData.notificationBus
        )
    }
}
