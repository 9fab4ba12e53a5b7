/*
 * Defines the templates screen state and the rememberSaveable wiring that keeps it across
 * recreation, together with the NotificationEvent types the state uses to report outcomes.
 * rememberTemplatesScreenState builds a TemplatesScreenStateImpl once, and the saver stores five
 * plain values and rebuilds the state from them. On restore, the ResourcesProvider passed to saver
 * is reused. handleEvent receives ViewModel events along with the screen component and reports
 * results only through its suspend callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.mapSaver
import androidx.compose.runtime.saveable.rememberSaveable
import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.common.enums.TemplatesMode
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.BaseScreenState


/**
 * The initial arguments take effect only when no saved instance exists, because later compositions
 * get back the remembered or restored state. initialIsLoadingInProcess is forwarded as
 * initialIsLoadingFromServerInProcess.
 */
@Composable
fun rememberTemplatesScreenState(
    resourcesProvider: ResourcesProvider,
    initialTemplateGroupingType: TemplateGroupingType,
    initialTemplatesMode: TemplatesMode = TemplatesMode.Templates,
    initialIsLoadingInProcess: Boolean = false,
    initialSelectedTemplateName: String? = null,
    isMainHintVisible: Boolean = false,
): TemplatesScreenState {
    // No key inputs are passed, so changed parameters on recomposition do not recreate the state.
    return rememberSaveable(
        saver = TemplatesScreenState.Companion.saver(resourcesProvider)
    ) {
        TemplatesScreenStateImpl(
            resourcesProvider = resourcesProvider,
            initialTemplateGroupingType = initialTemplateGroupingType,
            initialTemplatesMode = initialTemplatesMode,
            initialIsLoadingFromServerInProcess = initialIsLoadingInProcess,
            initialSelectedTemplateName = initialSelectedTemplateName,
            initialIsMainHintVisible = isMainHintVisible,
        )
    }
}

abstract class TemplatesScreenState : BaseScreenState() {

    /**
     * The nested sealed groups let a when branch match a whole family, such as UnloadDocs, or a
     * single member of it.
     */
    sealed class NotificationEvent {
        object BarcodeScanLoading : NotificationEvent()
        object FindDocsLoading : NotificationEvent()
        object ApplyFilterLoading : NotificationEvent()
        object ReauthorizationLoading : NotificationEvent()
        object LicenseChecking : NotificationEvent()
        object HideLoading : NotificationEvent()
        sealed class UnloadSystemData : NotificationEvent() {
            object Unloading : UnloadSystemData()
            object Finished : UnloadSystemData()
        }
        sealed class UnloadDocs : NotificationEvent() {
            object Loading : UnloadDocs()
            object Success : UnloadDocs()
            object Failed : UnloadDocs()
        }
        sealed class LoadDocs : NotificationEvent() {
            data class FoundNew(val hasImportant : Boolean) : LoadDocs()
            object Deleted : LoadDocs()
        }
        data class ShowLicenseWarning(val failure : Failure?) : NotificationEvent()
        data class FailedResult(val failureResult: FailureResult) : NotificationEvent()
        data class Failed(val failure: Failure) : NotificationEvent()
        data class NavigateToDocs(
            val template: Template,
            val parentDocOutId: String?,
            val warehouseId: String?,
            val clientId: String?
        ) : NotificationEvent()
        data class NavigateToDoc(val docOutId: String) : NotificationEvent()
        data class IndicateSelectedPosition(val position: Int) : NotificationEvent()
        data class UserChanged(val userName: String) : NotificationEvent()
        sealed class Hints : NotificationEvent() {
            data class ShowContent(val hints : List<AppUserHint>) : Hints()
        }
    }

    /**
     * Only the loading flag and the selected name have setters declared here.
     */
    abstract val isLoadingFromServerInProcess: Boolean
    abstract val templateGroupingType: TemplateGroupingType?
    abstract val templatesMode: TemplatesMode
    abstract val selectedTemplateName : String?
    abstract val isMainHintVisible: Boolean
    /**
     * hints is not part of the saved map below, so the restored instance must rebuild it on its
     * own.
     */
    abstract val hints : Map<AppHintType, HintContent>

    abstract fun setIsLoadingFromServerInProcess(isLoadingFromServerInProcess: Boolean)

    abstract fun updateSelectedTemplateName(templateItem: TemplateItem)

    /**
     * The callback is suspend, so handleEvent can suspend while a notification is being delivered.
     */
    abstract suspend fun handleEvent(
        event: TemplatesViewModel.Event,
        screenComponent: TemplatesScreenComponent,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    companion object {
        // The saver is typed to TemplatesScreenStateImpl, which is why the remember lambda above
        // builds that class directly. The grouping type is stored as its nullable id, while
        // templatesMode is stored as the object itself, so it must be a type the saved-state
        // Bundle can hold.
        fun saver(resourcesProvider: ResourcesProvider) : Saver<TemplatesScreenStateImpl,Any> = mapSaver(
            save = { mapOf(
                "templateGroupingType" to it.templateGroupingType?.id,
                "templatesMode" to it.templatesMode,
                "isLoadingFromServerInProcess" to it.isLoadingFromServerInProcess,
                "selectedTemplateName" to it.selectedTemplateName,
                "isMainHintVisible" to it.isMainHintVisible,
            ) },
            restore = { it.run {
                // Example: a saved id of 2 becomes "2", then 2, then
                // TemplateGroupingType.getById(2). A missing or non-numeric id gives a null
                // grouping type. The two flags are parsed from their strings, so "true" gives true
                // and a missing value gives false. The templatesMode entry is cast to a non-null
                // type, so it has to be present.
                TemplatesScreenStateImpl(
                    resourcesProvider = resourcesProvider,
                    initialTemplateGroupingType = (get("templateGroupingType")?.toString()?.toIntOrNull())
                        ?.run { TemplateGroupingType.getById(this) },
                    initialTemplatesMode = get("templatesMode") as TemplatesMode,
                    initialIsLoadingFromServerInProcess = get("isLoadingFromServerInProcess")?.toString()?.toBoolean() ?: false,
                    initialSelectedTemplateName = get("selectedTemplateName") as String?,
                    initialIsMainHintVisible = get("isMainHintVisible")?.toString()?.toBoolean() ?: false,
                )
            } }
        )
    }
}
