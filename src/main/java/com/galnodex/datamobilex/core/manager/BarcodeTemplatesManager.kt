/*
 * Declares the operations on barcode templates. These cover matching scanned barcodes, given as
 * BarcodeArgs or raw strings, against weight, pack/pallet/box and pallet patterns. They also cover
 * picking templates for a barcode, formatting a barcode or assembling one from a template's
 * fields, and storing, loading, refreshing, validating and deleting templates. Most lookups and
 * matchers take a BarcodeTemplateSettingsEntity as an argument.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.domain.entities.settings.BarcodeTemplateSettingsEntity

interface BarcodeTemplatesManager {

    /**
     * The document step state is nullable, so a match can be requested without any step state.
     */
    fun isMatchToWeightTemplate(
        barcodeArgs: BarcodeArgs,
        docState: DocStepState?,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity
    ): Boolean

    fun isMatchToPackPalletBoxTemplate(barcode: String, barcodeTemplate: BarcodeTemplate): Boolean

    /**
     * Returns one nullable template, unlike getBarcodeTemplatesBy below, which returns a list of
     * templates.
     */
    fun getBarcodeTemplateBy(
        barcodeArgs: BarcodeArgs,
        state: DocStepState?,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity
    ): BarcodeTemplate?

    fun getBarcodeTemplateBy(
        barcode: String,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity
    ): BarcodeTemplate?

    fun getBarcodeTemplatesBy(
        barcodeArgs: BarcodeArgs,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity
    ): List<BarcodeTemplate>

    /**
     * templateTypelist names the template types the barcode may be formatted against, and the
     * result is nullable.
     */
    fun formatBarcodeByTemplate(
        barcode: String,
        templateTypelist: List<BarcodeTemplateType>,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity
    ): String?

    fun convertTemplateToBarcode(
        bcTemplate: BarcodeTemplate,
        barcodeValue: String? = null,
        weightKg: String? = null,
        weightGm: String? = null,
        sn: String? = null,
        qty: String? = null,
        priceRub: String? = null,
        priceKop: String? = null
    ): String?

    fun getPriceBarcodeTemplateByArtBarcodeLength(
        barcode: String,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity
    ): BarcodeTemplate?

    fun save(barcodeTemplate: BarcodeTemplate)

    fun delete(barcodeTemplate: BarcodeTemplate)

    fun getById(id: Long): BarcodeTemplate?

    fun getAll(): List<BarcodeTemplate>

    /**
     * Unlike the other matchers, this one takes no settings entity and no template.
     */
    fun isMatchToPalletPattern(barcodeArgs: BarcodeArgs): Boolean

    fun refreshBarcodeTemplates()

    fun deleteAll()

    fun isValid(barcodeTemplate: BarcodeTemplate): Boolean

    fun isGroupPack(barcodeTemplate: BarcodeTemplate): Boolean

}
