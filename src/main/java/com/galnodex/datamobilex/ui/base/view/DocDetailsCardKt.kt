package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.formatUICountDecimal
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.chipUsualGreyColor
import com.galnodex.datamobilex.theme.divider
import com.galnodex.datamobilex.theme.roundCornerShape
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.extensions.formatUIRound2
import com.galnodex.datamobilex.common.extensions.toArtEntity
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.ArtEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatParams
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import kotlinx.coroutines.runBlocking

// Lays out the rest indicator, the quantity indicator and a column with the
// additional text and the unit chip.
@Composable
private fun LimitTaskMeasureView(
    modifier: Modifier = Modifier,
    isShowRest: Boolean,
    limitQty: Float,
    unit: String?,
    additionalText: String,
    colors: ColorPair,
    logQty: Float?,
    countDecimalSymbolsInQty: Int,
    taskForDocDetailQty: Float?
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        // Rest
        if (isShowRest) {
            // Formatting is redone only when the quantity or the number of decimal places changes,
            // not on every recomposition.
            val formattedQty = remember(limitQty, countDecimalSymbolsInQty) {
                limitQty.formatUICountDecimal(
                    countDecimalSymbols = countDecimalSymbolsInQty
                )
            }

            IconWithValueVerticalView(
                modifier = Modifier,
                icon = R.drawable.icon_art_rest,
                value = formattedQty
            )
        }

        // Always shown, unlike the rest indicator, which depends on isShowRest.
        DocDetailHeadQtyIndicatorVertical(
            modifier = Modifier,
            colors = colors,
            countDecimalSymbolsInQty = countDecimalSymbolsInQty,
            logQty = logQty,
            taskForDocDetailQty = taskForDocDetailQty
        )

        // Negative spacing of 10 dp pulls the unit chip up under the package surface, so the two
        // overlap by 10 dp instead of stacking apart.
        Column(
            modifier = Modifier.wrapContentSize(),
            verticalArrangement = Arrangement.spacedBy((-10).dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // zIndex 1 draws this surface over the unit chip; without it the chip, as the later
            // sibling, would paint on top of the overlapping strip.
            Surface(
                modifier = Modifier.zIndex(1f),
                shape = MaterialTheme.shapes.roundCornerShape,
                color = MaterialTheme.colors.divider
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // The background matches the surface colour, so the icon blends into the
                    // surface rather than showing its own circle.
                    RoundIcon(
                        modifier = Modifier
                            .padding(start = 2.dp)
                            .size(34.dp),
                        iconResource = R.drawable.ic_package,
                        color = MaterialTheme.colors.primary,
                        iconBackground = MaterialTheme.colors.divider
                    )
                    // With empty text only the icon remains, so the surface shrinks to the icon's
                    // width.
                    if (additionalText.isNotEmpty()) {
                        Text(
                            text = additionalText,
                            modifier = Modifier.padding(end = 8.dp),
                            color = MaterialTheme.colors.primary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
            // Unit
            if (!unit.isNullOrEmpty()) {
                // Skipped when unit is null or empty, leaving the package surface alone in the
                // column.
                Surface(
                    modifier = Modifier
                        .height(36.dp)
                        .zIndex(0f),
                    shape = RoundedCornerShape(40.dp),
                    color = MaterialTheme.colors.backgroundSecondary,
                    contentColor = MaterialTheme.colors.onBackground,
                    border = BorderStroke(1.dp, MaterialTheme.colors.chipUsualGreyColor)
                ) {
                    Box(
                        modifier = Modifier.padding(horizontal = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        AppText(text = unit, maxLines = 1)
                    }
                }

            }

        }
    }
}

private fun MutableList<Pair<String, String>>.fillSn(
    resourcesProvider: ResourcesProvider,
    doc: Doc,
    snDocFormatUseCase: SNDocFormatUseCase,
    docLabel: DocLabel,
    docDetail: DocDetails,
    currentStep: DocStep?,
    filter: DMDocFilters
) {
    val template = resourcesProvider.getString(R.string.title_doc_value_of_value_with_data)
    // When the label has no SN title, a resource string is used as the title instead.
    val snTitle = docLabel.snString.ifEmpty {
        resourcesProvider.getString(R.string.demo_data_serial_number_serial_name)
    }
    // The `art!!` here requires a non-null article whenever the template uses multi-SN logic. The
    // else branch below reads no article data.
    if (doc.template.isMultiSnLogic && docDetail.art!!.snTypes.isNotEmpty()) {
        // Split the serial number into titled parts by the article's SN types
        runBlocking {
            // Any Throwable from the use case is caught and printed, and then no SN row is added
            // at all.
            try {
                // The SELECTED filter formats the full serial number; every other filter formats
                // the short one.
                val snValue =
                    if (filter == DMDocFilters.SELECTED) docDetail.snFull else docDetail.sn
                val snResult = snDocFormatUseCase.run(
                    SNDocFormatParams(
                        snValue,
                        docDetail.art?.toArtEntity() ?: ArtEntity(),
                        template,
                        filter
                    )
                )
                when (snResult) {
                    is Either.Left -> {
                        // If formatting fails, fall back to one row with the unsplit value under
                        // the SN label title, or add nothing when the value is empty.
                        if (snValue.isNotEmpty()) this@fillSn.add(Pair(snTitle, snValue))
                    }

                    is Either.Right -> {
                        val titledValues = snResult.b
                        // An empty successful result adds no SN row and does not fall back to the
                        // unsplit value.
                        if (titledValues.isNotEmpty()) {
                            titledValues.forEach { titledValue ->
                                this@fillSn.add(
                                    Pair(
                                        titledValue.title,
                                        titledValue.value ?: ""
                                    )
                                )
                            }
                        }
                    }
                }
                // The Unit and null values only end each block; the result of runBlocking is
                // discarded.
                Unit
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    } else {
        // Outside multi-SN logic, the SN row is hidden while the current step is waiting for an
        // SN.
        if (docDetail.sn.isNotEmpty() && currentStep?.state != DocStepState.WAIT_SN)
            this.add(Pair(snTitle, docDetail.sn))
    }
}

private fun MutableList<Pair<String, String>>.fillArtAttrs(
    attrsSettings: ArtAttrsSettingsEntity,
    docView: DocViewEntity,
    docDetail: DocDetails
) {
    val art = docDetail.art
    if (art != null) {
        val artAttrsValues = listOf<Pair<Boolean, Pair<String?, String?>>>(
            Pair(
                docView.isShowArtAdditionalPrice1,
                Pair(attrsSettings.additionalPrice1, art.additionalPrices?.price1?.formatUI(true))
            ),
            Pair(
                docView.isShowArtAdditionalPrice2,
                Pair(attrsSettings.additionalPrice2, art.additionalPrices?.price2?.formatUI(true))
            ),
            Pair(
                docView.isShowArtAdditionalPrice3,
                Pair(attrsSettings.additionalPrice3, art.additionalPrices?.price3?.formatUI(true))
            ),
            Pair(docView.isShowAttr1, Pair(attrsSettings.attr1, art.attr1)),
            Pair(docView.isShowAttr2, Pair(attrsSettings.attr2, art.attr2)),
            Pair(docView.isShowAttr3, Pair(attrsSettings.attr3, art.attr3)),
            Pair(docView.isShowAttr4, Pair(attrsSettings.attr4, art.attr4)),
            Pair(docView.isShowAttr5, Pair(attrsSettings.attr5, art.attr5)),
            Pair(docView.isShowAttr6, Pair(attrsSettings.attr6, art.attr6)),
            Pair(docView.isShowAttr7, Pair(attrsSettings.attr7, art.attr7)),
            Pair(docView.isShowAttr8, Pair(attrsSettings.attr8, art.attr8)),
            Pair(docView.isShowAttr9, Pair(attrsSettings.attr9, art.attr9)),
            Pair(docView.isShowAttr10, Pair(attrsSettings.attr10, art.attr10))
        )

        artAttrsValues.forEach { pair ->
            val isNeed = pair.first
            val title = pair.second.first
            val value = pair.second.second
            // A row needs its show flag, a configured title and a value. Rows keep the fixed order
            // of the list above.
            if (isNeed && !title.isNullOrEmpty() && !value.isNullOrEmpty())
                this.add(Pair(title, value))
        }
    }
}

private fun MutableList<Pair<String, String>>.fillEgaisData(
    resourcesProvider: ResourcesProvider,
    docDetail: DocDetails,
    docView: DocViewEntity
) {
    // Each EGAIS row is gated by its own helper and added in this fixed order.
    if (isNeedShowEgaisManufacturer(docView, docDetail))
        this.add(Pair(resourcesProvider.getString(R.string.title_settings_doc_view_egais_manufacturer), docDetail.egaisArt.manufacturer))

    if (isNeedShowEgaisImporter(docView, docDetail))
        this.add(Pair(resourcesProvider.getString(R.string.title_settings_doc_view_egais_importer), docDetail.egaisArt.importer))

    if (isNeedShowEgaisAlcocode(docView, docDetail))
        this.add(Pair(resourcesProvider.getString(R.string.title_settings_doc_view_egais_alcocode), docDetail.egaisArt.alcocode))

    if (isNeedShowEgaisCapacity(docView, docDetail))
        this.add(Pair(resourcesProvider.getString(R.string.title_settings_doc_view_egais_capacity), docDetail.egaisArt.capacity.formatUI()))

    if (isNeedShowEgaisPercentAlco(docView, docDetail))
        this.add(Pair(resourcesProvider.getString(R.string.title_settings_doc_view_egais_percent_alco), docDetail.egaisArt.percentAlco.formatUI()))

    if (isNeedShowEgaisTypeAlco(docView, docDetail))
        this.add(Pair(resourcesProvider.getString(R.string.title_settings_doc_view_egais_type_alco), docDetail.egaisArt.typeAlco))
}

private fun MutableList<Pair<String, String>>.fillPrice(
    resourcesProvider: ResourcesProvider,
    docDetail: DocDetails,
    filter: DMDocFilters,
    currency: String
) {
    val actualPrice = docDetail.priceForAdditionalInfo
    when {
        // A changed price wins only under the SELECTED filter, when it is nonzero and differs from
        // the actual price. Otherwise the actual price is shown only when it is positive, so a
        // zero price adds no row.
        filter == DMDocFilters.SELECTED && docDetail.changedPrice != 0F && docDetail.changedPrice != actualPrice ->
            this.add(
                Pair(
                    resourcesProvider.getString(R.string.title_doc_detail_item_price_changed_new),
                    "${docDetail.changedPrice.formatUI(true)} $currency"
                )
            )

        actualPrice > 0F ->
            this.add(
                Pair(
                    resourcesProvider.getString(R.string.title_doc_detail_item_price_new),
                    "${actualPrice.formatUI(true)} $currency"
                )
            )
    }
}

private fun MutableList<Pair<String, String>>.fillSumOfAll(
    resourcesProvider: ResourcesProvider,
    docDetail: DocDetails,
    filter: DMDocFilters,
    currency: String
) {
    val actualPrice = docDetail.priceForAdditionalInfo
    val value = when {
        // This uses the same price choice as fillPrice. For example, qty 3 with changed price 12.5
        // gives 37.5 followed by the currency. This row is always added, even when the sum is
        // zero.
        filter == DMDocFilters.SELECTED && docDetail.changedPrice != 0F && docDetail.changedPrice != actualPrice -> "${(docDetail.qty * docDetail.changedPrice).formatUIRound2()} $currency"
        else -> "${(docDetail.qty * actualPrice).formatUIRound2()} $currency"
    }

    this.add(
        Pair(
            resourcesProvider.getString(R.string.title_doc_detail_item_sum),
            value
        )
    )
}

private fun MutableList<Pair<String, String>>.fillPlaceQty(
    resourcesProvider: ResourcesProvider,
    docDetail: DocDetails,
    filter: DMDocFilters
) {
    // Outside SELECTED this reads like "5 of 10" when placeQty is set, and just "5" when it is
    // null. SELECTED always shows the bare count.
    val value = if (filter != DMDocFilters.SELECTED) {
        buildString {
            append("${docDetail.logRowsCount}")
            if (docDetail.placeQty != null) {
                append(" ")
                append(resourcesProvider.getString(R.string.of))
                append(" ")
                append("${docDetail.placeQty}")
            }
        }
    } else {
        "${docDetail.logRowsCount}"
    }

    this.add(
        Pair(
            resourcesProvider.getString(R.string.title_doc_detail_item_log_rows_count),
            value
        )
    )
}

private fun MutableList<Pair<String, String>>.fillDocFormAttribute(
    attribute: DocFormAttributeEntity,
    docInfo: DocInfo,
    docView: DocViewEntity
) {
    // Because of lazy and the `&&` below, this is evaluated only when formId is non-empty.
    val isEnabledByNumber by lazy {
        attribute.number == DocFormAttributeNumber.ATTRIBUTE_1 && docView.isShowRowAttr1 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_2 && docView.isShowRowAttr2 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_3 && docView.isShowRowAttr3 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_4 && docView.isShowRowAttr4 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_5 && docView.isShowRowAttr5 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_6 && docView.isShowRowAttr6 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_7 && docView.isShowRowAttr7 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_8 && docView.isShowRowAttr8 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_9 && docView.isShowRowAttr9 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_10 && docView.isShowRowAttr10
    }
    val formId = attribute.formId
    if (formId.isNullOrEmpty().not() && isEnabledByNumber) {
        val formTitle = docInfo.formTitlesMap?.get(formId)
        // The search over row forms runs only when neither the form title map nor the attribute
        // supplies a title.
        val docRowFormTitle by lazy {
            docInfo.docRowFormsMap?.values?.find { it.formId == formId }?.title
        }
        // The title precedence is: the docInfo form title, then the attribute's own title, then
        // the matching row form's title.
        val formTitleForProcess = formTitle ?: attribute.title ?: docRowFormTitle
        // The display name is preferred; the raw value is used when the name is null or empty.
        val dataValue = attribute.valueName.let {
            if (it.isNullOrEmpty())
                attribute.value
            else
                it
        }
        if (!formTitleForProcess.isNullOrEmpty() && !dataValue.isNullOrEmpty())
            this.add(Pair(formTitleForProcess, dataValue))
    }
}
