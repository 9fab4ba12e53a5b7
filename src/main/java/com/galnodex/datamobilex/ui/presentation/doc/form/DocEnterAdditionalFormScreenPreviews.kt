/*
 * Provides a fixed screen state and a view model whose overrides do nothing, for Compose previews
 * of the additional form screen. The state always reports USUAL and carries a chosen form, entered
 * value, attribute list and content data, with defaults set so that a caller only has to pass the
 * art attribute settings. The view model takes its scan manager from the caller and its SN format
 * use case from PreviewHelper. Its initialize, scan and commit overrides have empty bodies, so no
 * document loads and no value is stored. Nothing in either object changes after construction, so a
 * preview renders the same every time.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.presentation.doc.form.DocEnterAdditionalFormScreenState.ScreenState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.docDetailItemError
import com.galnodex.datamobilex.theme.docDetailItemInProcess
import com.galnodex.datamobilex.theme.docDetailItemSuccess
import com.galnodex.datamobilex.theme.docDetailItemUsual
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailsCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.text.style.TextAlign
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.common.enums.FormDataType
import com.galnodex.datamobilex.data.validator.DateMaskValidator
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Builds a fixed, non-interactive state for Compose previews. By default it uses a manually
 * entered form holding a text value and no attributes, so only the settings must be supplied.
 */
private fun getPreviewScreenState(
    settings: ArtAttrsSettingsEntity,
    formEntity: DocFormEntity = DocFormEntity(enterMode = DocFormEnterMode.MANUALLY),
    formValue: DocFormValue = DocFormValue.Text(value = "text"),
    attributeList: List<DocFormAttributesEntity> = emptyList()
): DocEnterAdditionalFormScreenState = object : DocEnterAdditionalFormScreenState {
    // Always reports USUAL, so previews render the normal layout.
    override val state: DocEnterAdditionalFormScreenState.ScreenState
        get() = DocEnterAdditionalFormScreenState.ScreenState.USUAL
    // Taken from the parameter, which defaults to an empty list, so a preview shows attributes
    // only when it supplies them.
    override val attributes: List<DocFormAttributesEntity> = attributeList
    // Defaults to a form in MANUALLY enter mode. A preview can pass another form to render a
    // different entry mode.
    override val docForm: DocFormEntity = formEntity
    // Defaults to a Text value. Other DocFormValue kinds can be passed to render the matching
    // input.
    override val enteredValue: DocFormValue = formValue
    // Built once when the object is created, so every read returns the same content. The book
    // filter is ALL_DATA, there is no grid data, the selected book entry is an art with a fixed
    // name, the card manager is shown and every CardFastOperation is offered in declaration order.
    // Only settings comes from the caller.
    override val contentData: DocEnterAdditionalFormScreenState.ContentData =
        DocEnterAdditionalFormScreenState.ContentData(
            attrsSettings = DocViewEntity(),
            label = DocLabel(),
            currentBookFilter = DMDocFilters.ALL_DATA,
            gridData = null,
            selectedBookData = DocDetails(art = Art().apply { name = "Сосиски сочные" }),
            settings = settings,
            isCardManagerVisible = true,
            fastOperations = DocDetailCardViewData.CardFastOperation.values().toList()
        )

    override fun applyTextFormValue(value: String) {
        throw Exception("Not yet implemented")
    }

    override fun applyBooleanFormValue(value: Boolean) {
        throw Exception("Not yet implemented")
    }

    override fun applyDateFormValue(value: String, dateMask: String) {
        throw Exception("Not yet implemented")
    }

    override fun applyNumberFormValue(value: String) {
        throw Exception("Not yet implemented")
    }

    override fun applyBookFormValue(value: FormContentEntity, formContents: List<FormContentEntity>) {
        throw Exception("Not yet implemented")
    }

    override suspend fun handleScreenEvent(
        event: DocEnterAdditionalFormViewModel.Event,
        notificationEvent: suspend (event: DocEnterAdditionalFormScreenState.NotificationEvent) -> Unit
    ) {
        throw Exception("Not yet implemented")
    }
}

/**
 * Возвращает превью ViewModel
 */
private fun getPreviewViewModel(manager: ScanManager) =

    object : DocEnterAdditionalFormViewModel() {
        // The scan manager comes from the caller, so each preview can supply its own.
        override val scanManager: ScanManager = manager
        // Unlike the scan manager, this use case is not passed in; every preview view model gets
        // the same PreviewHelper value.
        override val snDocFormatUseCase: SNDocFormatUseCase = PreviewHelper.SNDocFormatUseCase

        // Left empty, so no document is loaded and state stays at the base class defaults.
        override fun initialize(
            doc: Doc,
            docInfo: DocInfo,
            scanInfo: ScanInfo?,
            docFormNavigationData: DocFormNavigationData?,
            docDetails: DocDetails,
            isFromBackStack: Boolean
        ) {
        }

        // Sequence scanning is always reported as off in the preview.
        override fun isUseSequenceScan(): Boolean {
            return false
        }

        // Scanner input is ignored in the preview.
        override fun onRfidScanned(rfidArgs: RFIDArgs?) {
        }

        // Barcode scans are dropped the same way as RFID scans, so a scan in a preview never
        // reaches checkAndCommitValue.
        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        }

        // Checks and commits do nothing, so preview edits are never stored.
        override fun checkAndCommitValue(enterValue: DocFormValue, fromSingleValue: Boolean) {
        }

        // Choosing an attribute from a list goes nowhere, so the selected attribute is never
        // checked or applied.
        override fun checkAndSelectValue(attribute: DocFormAttributeEntity, fromSingleValue: Boolean) {
        }

        // Because commitValue does nothing, the value shown in a preview always stays as the state
        // built it.
        override fun commitValue(enterValue: DocFormValue) {
        }
    }
