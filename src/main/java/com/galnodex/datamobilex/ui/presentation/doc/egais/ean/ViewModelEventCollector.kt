/*
 * Turns the EAN entry view model's event flow into screen reactions. Each emitted event goes to
 * handleViewModelEvent together with every UI dependency captured at construction. The collector
 * keeps no state of its own and only forwards. The dependencies it passes, such as the bottom
 * sheet state, sound manager, notification bus and navigator, are what the handler has to act
 * with.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * All fields are read-only, so the button styles, docInfo and doc stay fixed for the life of this
 * collector.
 */
class ViewModelEventCollector(
    private val screenState: DocEgaisEnterEanScreenState,
    private val navigator: DocNavigator,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val docHandler: DocHandler,
    private val soundManager: SoundManager,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: DocEgaisEnterEanViewModel,
    private val createButtonStyle: ButtonStyle,
    private val bindButtonStyle: ButtonStyle,
    private val docInfo: DocInfo,
    private val doc: Doc,
) : FlowCollector<DocEgaisEnterEanViewModel.Event> {
    /**
     * The notificationManager field goes in as the handler's notificationBus parameter. Each emit
     * suspends until the handler returns, so events are handled one at a time in emission order.
     */
    override suspend fun emit(value: DocEgaisEnterEanViewModel.Event) {
        handleViewModelEvent(
            screenState = screenState,
            navigator = navigator,
            event = value,
            resourcesProvider = resourcesProvider,
            notificationBus = notificationManager,
            docHandler = docHandler,
            soundManager = soundManager,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            viewModel = viewModel,
            createButtonStyle = createButtonStyle,
            bindButtonStyle = bindButtonStyle,
            docInfo = docInfo,
            doc = doc,
        )
    }
}
