/*
 * Updates the main screen's UI state for every back stack entry emitted into it, so an instance is
 * meant to be passed to collect on a flow of NavBackStackEntry. For each entry it works out the
 * back arrow and profile menu from the route, resets the toolbar, hides the keyboard and both
 * dialogs, stores the destination, and sets bottom bar visibility. The destination and visibility
 * are written to MutableState holders. BottomBarSlot reads holders of the same types, so when one
 * pair of instances is given to both, navigation drives the bottom bar.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.view.MainToolbarState
import com.galnodex.datamobilex.ui.base.view.dialog.AppProgressDialogState
import com.galnodex.datamobilex.ui.base.view.dialog.AppUserHintDialogState
import kotlinx.coroutines.flow.FlowCollector

/** Сборщик навигационных записей для обновления состояния главного экрана */
class NavigationEntryCollector(
    private val toolbarState: MainToolbarState,
    private val keyboardController: SoftwareKeyboardController?,
    private val progressDialogState: AppProgressDialogState,
    private val hintDialogState: AppUserHintDialogState,
    private val currentDestination: MutableState<NavDestination?>,
    private val bottomBarVisibilityState: MutableState<Boolean>,
) : FlowCollector<NavBackStackEntry> {
    /**
     * All checks compare destination.route strings against fixed lists. Stub is in the
     * no-back-arrow list but not in the profile list, so it gets neither. Any route not in the
     * hidden-bar list shows the bottom bar, and that includes a null route, which also shows the
     * back arrow and has no profile menu. For example, Dashboard gives no back arrow, a profile
     * menu and a visible bar, while Operations.Scanner gives a back arrow, no profile menu and a
     * hidden bar. A new screen that should hide the bar must be added to that list. The keyboard
     * is hidden only when a controller was supplied.
     */
    override suspend fun emit(value: NavBackStackEntry) {
        // На этих экранах стрелка назад не отображается
        val showBackButton =
            value.destination.route !in listOf(
                MainDestinations.Dashboard.route,
                MainDestinations.Templates.route,
                MainDestinations.Operations.route,
                MainDestinations.Books.route,
                MainDestinations.Other.route,
                MainDestinations.Stub.route,
            )

        // На этих экранах доступно меню выбора профиля
        toolbarState.canChangeProfile =
            value.destination.route in
            listOf(
                MainDestinations.Dashboard.route,
                MainDestinations.Templates.route,
                MainDestinations.Operations.route,
                MainDestinations.Books.route,
                MainDestinations.Other.route,
            )

        // Обновляем состояние панели навигации на основе destination
        toolbarState.setupInitialState(isShowBack = showBackButton)
        // Сбрасываем текст пользовательской подсказки на верхней панели
        toolbarState.resetHint()
        // Скрываем клавиатуру при перемещении между экранами
        keyboardController?.hide()
        // Скрываем диалог прогресса
        progressDialogState.hide()
        // Скрываем диалог подсказки
        hintDialogState.hide()

        // Сохраняем текущий destination
        currentDestination.value = value.destination
        // Управляем видимостью нижней панели навигации
        bottomBarVisibilityState.value =
            when (value.destination.route) {
                // Экраны, на которых нижнее меню отсутствует
                MainDestinations.Other.LoadData.route,
                MainDestinations.Operations.Printing.route,
                MainDestinations.Operations.FastAccess.route,
                MainDestinations.Operations.CheckKi.route,
                MainDestinations.Operations.CheckKi.History.route,
                MainDestinations.Operations.Scanner.route,
                MainDestinations.Operations.RfidSearch.route,
                MainDestinations.Other.License.route,
                MainDestinations.Books.Arts.ArtCard.route,
                MainDestinations.Books.Arts.ArtCard.Barcodes.route,
                MainDestinations.Books.Arts.ArtCard.Attributes.route,
                MainDestinations.Books.Arts.ArtCard.Chars.route,
                MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails.route,
                MainDestinations.Templates.Documents.CreateNewDocForm.route,
                MainDestinations.Templates.Documents.Filter.route,
                MainDestinations.Books.Templates.Details.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Common.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Upl.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.MutliDoc.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Marking.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Egais.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.AdditionForms.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.Common.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.AddressStorage.Cells.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.SN.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select.Upl.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.Common.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.AddressStorage.Cells.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.SN.route,
                MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert.Upl.route,
                MainDestinations.ChooseArt.route,
                -> false

                else -> true
            }
    }
}
