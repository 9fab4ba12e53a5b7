/*
 * Reacts to each new navigation back-stack entry on the document screen by resetting shared screen
 * state and then loading data. Each emission collapses the inner bottom sheet, records the
 * destination, marks whether it is a document step, rebuilds the bottom bar and its unload button,
 * and sets whether the document number shows. Finally it either loads a child document passed back
 * through the entry's saved state or reloads the document's actions.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.bottom.inner.InnerBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import kotlinx.coroutines.flow.FlowCollector

internal class DocNavigationCollector(
    private val innerBottomSheetState: InnerBottomSheetState,
    private val currentDestination: MutableState<NavDestination?>,
    private val docScreenState: DocScreenState,
    private val docStepRoutes: MutableState<List<String>>,
    private val toolbarState: AppToolbarState,
    private val docBottomBarState: DocBottomBarState,
    private val isDocNumberVisible: MutableState<Boolean>,
    private val viewModel: DocViewModel,
    private val bottomSheetState: AppBottomSheetState,
    private val imeIsVisible: Boolean,
    private val keyboardController: SoftwareKeyboardController?
) : FlowCollector<NavBackStackEntry> {
    override suspend fun emit(value: NavBackStackEntry) {
        //  Очищаем BottomSheet
        innerBottomSheetState.clearContentAndCollapse()

        //  Получение текущего destination
        val destination = value.destination
        currentDestination.value = destination

        //  Признак шага документа
        docScreenState.setupDocStepRoute(docStepRoutes.value.contains(destination.route))

        //  Настройки Нижней панели
        docBottomBarState.reset()
        // The unload-on-main flag survives only a move to the filter destination; any other
        // destination clears it before the unload button is toggled below.
        if (destination.route != DocDestinations.Document.Filter.route) {
            docScreenState.resetShowUnloadOnMain()
        }
        // The flag is read after the possible reset above, so the button matches the new
        // destination; a click unloads the current document, passing true.
        toggleUnloadButton(
            docScreenState.isShowUnloadOnMain,
            docBottomBarState
        ) { viewModel.unloadDoc(docScreenState.doc, true) }

        //  Видимость номера документа
        isDocNumberVisible.value =
            docStepRoutes.value.contains(destination.route) && viewModel.isDocLoaded()

        //  Закрытие клавиатуры
        if (bottomSheetState.isVisible && imeIsVisible) keyboardController?.hide()

        //  Обработчик на выбор дочернего документа
        if (value.savedStateHandle.keys().contains("choose_child_doc")) {
            //  Получение результата и удаление результата из навигации
            val result =
                value.savedStateHandle.get<NavigatorResult.ChooseChildDoc>("choose_child_doc")
            // The key is removed after reading so the child document loads only once, not again on
            // a later emission for this same entry.
            value.savedStateHandle.remove<Any>("choose_child_doc")
            //  Загрузка дочернего документа
            viewModel.loadDoc(result!!.docOutId)
        } else {
            // Without a child-document result, only the document's actions are reloaded.
            viewModel.loadDocActions()
        }
    }
}
