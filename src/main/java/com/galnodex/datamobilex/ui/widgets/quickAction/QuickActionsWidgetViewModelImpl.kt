/*
 * Builds the dashboard widget's visible quick actions from its saved parameters and the license
 * mode, and turns clicks into navigation events. initWidget sends InProcess, builds and sorts the
 * list inside withIo, then sends Finished with that list. handleQuickActionAction maps a clicked
 * type to its event.
 */
package com.galnodex.datamobilex.ui.widgets.quickAction

import com.galnodex.datamobilex.common.enums.DashboardQuickActionsType
import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement
import com.galnodex.datamobilex.common.obj.dashboard.widget.QuickActionsWidget
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.licensing.LicenseProvider

class QuickActionsWidgetViewModelImpl(
    private val widget: QuickActionsWidget,
    private val licenseProvider: LicenseProvider,
) : QuickActionsWidgetViewModel() {

    /**
     * Initializes the quick actions widget view model.
     */
    override fun initWidget() {
        launchOnMain {
            // Sent before the withIo block, so the UI can show loading while the list is built.
            sendEvent(Event.Load.InProcess)
            val either = withIo {
                // Builds the visible quick actions from the widget settings, ordered by position.
                val loadData = widget.params.loadData
                // Only LOAD_DATA is built, and demo mode hides it even when its setting says
                // visible. Example: setting visible and isDemoMode() true gives isVisible false,
                // so the filter drops it and Finished carries an empty list.
                listOf(
                    QuickActionsBlockElement(
                        type = DashboardQuickActionsType.LOAD_DATA,
                        positionIndex = loadData.positionIndex,
                        isVisible = loadData.isVisible && !licenseProvider.isDemoMode()
                    )
                ).filter { it.isVisible }
                    .sortedBy { it.positionIndex }.toRight()
            }
            // Only a Right result leads to a Finished event.
            if (either is Either.Right) {
                sendEvent(Event.Load.Finished(either.b))
            }
        }
    }

    /**
     * Handles quick action click.
     */
    override fun handleQuickActionAction(quickActionElement: DashboardQuickActionsType) {
        launchOnMain {
            // Only LOAD_DATA maps to an event; any other type sends nothing.
            when (quickActionElement) {
                DashboardQuickActionsType.LOAD_DATA -> {
                    sendEvent(Event.NavigateToQuickAction.LoadData)
                }

                else -> {
                    /* Empty */
                }
            }
        }
    }
}
