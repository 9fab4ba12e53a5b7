/*
 * Creates a BarcodeDetailsScreenStateImpl for a composable from the permission flags, the barcode
 * being edited, unit and settings data and the form opening type. It keeps that one instance
 * through remember with no keys, so later changes to the arguments do not reach it. Only
 * initialBarcode and typeOpenBarcodeForm are required; the other defaults leave every flag false,
 * the unit list empty and the generation parameters null.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity

/**
 * Default arguments are evaluated on every call, though remember uses them only on the first.
 * editingUnit defaults to a unit named after initialBarcode.name, or with an empty name when that
 * is null. attrsSettings defaults to the default settings with the three generate parameter titles
 * taken from string resources.
 */
@Composable
fun rememberBarcodeDetailsScreenState(
    resourcesProvider: ResourcesProvider,
    isAllowEditBarcode: Boolean = false,
    isAllowEditCoef: Boolean = false,
    isAllowEditGenerateParam1: Boolean = false,
    isAllowEditGenerateParam2: Boolean = false,
    isAllowEditGenerateParam3: Boolean = false,
    isAllowEditTareWeight: Boolean = false,
    isAllowEditUnit: Boolean = false,
    isAllowEditUseSnType: Boolean = false,
    isAllowGenerateBarcode: Boolean = false,
    isAllowPrint: Boolean = false,
    isAllowSaving: Boolean = false,
    initialBarcode: Barcode,
    editingUnit: UnitEntity = UnitEntity(name = initialBarcode.name ?: ""),
    unitList: List<UnitEntity> = listOf(),
    attrsSettings: ArtAttrsSettingsEntity = ArtAttrsSettingsEntity.default(resourcesProvider)
        .copy(
            generateParam1 = resourcesProvider.getString(
                R.string.title_settings_base_ui_generate_barcode_param_name_1
            ),
            generateParam2 = resourcesProvider.getString(
                R.string.title_settings_base_ui_generate_barcode_param_name_2
            ),
            generateParam3 = resourcesProvider.getString(
                R.string.title_settings_base_ui_generate_barcode_param_name_3
            )
        ),
    generateParam1: String? = null,
    generateParam2: String? = null,
    generateParam3: String? = null,
    dateMask: String = "dd.MM.yy",
    isBarcodeGenerateLoading: Boolean = false,
    typeOpenBarcodeForm: TypeOpenBarcodeForm
): BarcodeDetailsScreenState = remember {
    // Arguments are passed by position, so their order must match the constructor's; swapping two
    // of the many Boolean flags would still compile.
    BarcodeDetailsScreenStateImpl(
        resourcesProvider,
        isAllowEditBarcode,
        isAllowEditCoef,
        isAllowEditGenerateParam1,
        isAllowEditGenerateParam2,
        isAllowEditGenerateParam3,
        isAllowEditTareWeight,
        isAllowEditUnit,
        isAllowEditUseSnType,
        isAllowGenerateBarcode,
        isAllowPrint,
        isAllowSaving,
        initialBarcode,
        editingUnit,
        unitList,
        attrsSettings,
        generateParam1,
        generateParam2,
        generateParam3,
        dateMask,
        isBarcodeGenerateLoading,
        typeOpenBarcodeForm
    )
}
