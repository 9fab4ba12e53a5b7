package com.galnodex.datamobilex.ui.base.view

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewElement
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.formatUICountDecimal
import com.galnodex.datamobilex.common.extensions.orZero
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.getDocDetailItemError
import com.galnodex.datamobilex.theme.getDocDetailItemInProcess
import com.galnodex.datamobilex.theme.getDocDetailItemSuccess
import com.galnodex.datamobilex.theme.getDocDetailItemUsual
import com.galnodex.datamobilex.ui.presentation.doc.BodyContent

/**
 * Функция определения цвета записи документ
 *
 * @param docDetails позиция документа
 * @param filter текущий фильтр списка
 * @param useColors использовать ли другие цвета
 */
@Composable
fun getDocDetailsColors(docDetails: DocDetails, filter: DMDocFilters, useColors: Boolean): ColorPair {
    val isLostExist = remember(docDetails) {
        // Rows count as lost only when placeQty is set and is below logRowsCount, e.g. placeQty 3
        // with 5 log rows. A null placeQty never counts as lost.
        if (docDetails.placeQty != null) docDetails.placeQty!! < docDetails.logRowsCount else false
    }

    return when (filter) {
        // The SELECTED filter always uses the usual colours, whatever useColors is.
        DMDocFilters.SELECTED -> {
            getDocDetailItemUsual(MaterialTheme.colors)
        }
        else -> {
            if (useColors) {
                // Branch order decides the colour. A row with positive selectedQty inside
                // [minTaskQty, maxTaskQty], or a finished art, shows success even if it is
                // disabled or has lost rows. Disabled is checked before the error branch, so an
                // overfilled disabled row shows the usual colour. Example: min 5, max 10: selected
                // 7 gives success, 12 gives error, 3 gives in-process, 0 gives usual unless rows
                // are lost.
                when {
                    (docDetails.selectedQty > 0f && docDetails.minTaskQty <= docDetails.selectedQty && docDetails.selectedQty <= docDetails.maxTaskQty)
                            || (docDetails.art?.isFinished ?: false) -> {
                        getDocDetailItemSuccess(MaterialTheme.colors)
                    }
                    docDetails.isDisabled -> getDocDetailItemUsual(MaterialTheme.colors)
                    docDetails.maxTaskQty < docDetails.selectedQty || isLostExist -> {
                        getDocDetailItemError(MaterialTheme.colors)
                    }
                    (docDetails.selectedQty > 0f && docDetails.maxTaskQty > docDetails.selectedQty) ->
                        getDocDetailItemInProcess(MaterialTheme.colors)
                    else -> {
                        getDocDetailItemUsual(MaterialTheme.colors)
                    }
                }
            } else {
                getDocDetailItemUsual(MaterialTheme.colors)
            }
        }

    }
}

/**
 * Контент информации по записи документа
 *
 * @param modifier модификатор
 * @param doc документ
 * @param docDetail позиция документа
 * @param operationType тип операции
 * @param currentStep текущий шаг режима детального сканирования документа
 * @param docView настройки внешнего вида документа (с какими полями работает пользователь)
 * @param filter фильтр
 * @param currency обозначение валюты
 * @param attrsSettings настройки отображения характеристик артикула
 * @param viewMode режим отображения в смешанном фильтре
 * @param countDecimalSymbolsInQty количество знаков после запятой в количестве
 * @param snDocFormatUseCase Формат позиции СН
 * @param docLabel Этикетка для документа
 * @param viewElement элемент представления (строка или карточка)
 * @param isDocDetailsCard является ли функция вызванной в режиме просмотра детальной информации
 * @param isNeedUpdateArtRestAfterScan требуется ли обновление остатка артикула после сканирования
 */
@Composable
fun DocDetailsInfoContent(
    modifier: Modifier,
    doc: Doc,
    docDetail: DocDetails,
    operationType: OperationType,
    docView: DocViewEntity,
    filter: DMDocFilters,
    currency: String,
    attrsSettings: ArtAttrsSettingsEntity,
    viewMode: DocFilterViewModeInMix,
    countDecimalSymbolsInQty: Int,
    snDocFormatUseCase: SNDocFormatUseCase,
    docLabel: DocLabel,
    viewElement: DocFilterViewElement,
    currentStep: DocStep?,
    isDocDetailsCard: Boolean = false,
    isNeedUpdateArtRestAfterScan: Boolean
) {
    val docInfo = LocalDocInfo.current
    val resources = LocalResources.current

    // The list is rebuilt only when one of the listed keys changes.
    val items = remember(
        doc,
        docInfo,
        docDetail,
        operationType,
        docView,
        filter,
        currency,
        attrsSettings,
        viewMode,
        countDecimalSymbolsInQty,
        snDocFormatUseCase,
        docLabel,
        viewElement,
        currentStep,
        isDocDetailsCard
    ) {
        getItems(
            resourcesProvider = resources,
            doc = doc,
            docInfo = docInfo,
            docDetail = docDetail,
            operationType = operationType,
            docView = docView,
            filter = filter,
            currency = currency,
            attrsSettings = attrsSettings,
            viewMode = viewMode,
            countDecimalSymbolsInQty = countDecimalSymbolsInQty,
            snDocFormatUseCase = snDocFormatUseCase,
            docLabel = docLabel,
            viewElement = viewElement,
            currentStep = currentStep,
            isDocDetailsCard = isDocDetailsCard,
            isNeedUpdateArtRestAfterScan = isNeedUpdateArtRestAfterScan
        )
    }

    // An empty list renders nothing, not an empty body.
    if (items.isNotEmpty()) BodyContent(modifier, items)
}

/**
 * Функция получения записей для подробного отображения позиции документа
 *
 * @param resourcesProvider провайдер ресурсов
 * @param doc документ
 * @param docInfo настройки документа
 * @param docDetail позиция документа
 * @param operationType тип операции
 * @param docView настройки внешнего вида документа (с какими полями работает пользователь)
 * @param filter фильтр
 * @param currency обозначение валюты
 * @param attrsSettings настройки отображения характеристик артикула
 * @param viewMode режим отображения в смешанном фильтре
 * @param countDecimalSymbolsInQty количество знаков после запятой в количестве
 * @param snDocFormatUseCase Формат позиции СН
 * @param docLabel Этикетка для документа
 * @param viewElement элемент представления (строка или карточка)
 * @param isDocDetailsCard является ли функция вызванной в режиме просмотра детальной информации
 * @param isNeedUpdateArtRestAfterScan требуется ли обновление остатка артикула после сканирования
 *
 * @return список записей данных
 */
private fun getItems(
    resourcesProvider: ResourcesProvider,
    doc: Doc,
    docInfo: DocInfo,
    docDetail: DocDetails,
    operationType: OperationType,
    docView: DocViewEntity,
    filter: DMDocFilters,
    currency: String,
    attrsSettings: ArtAttrsSettingsEntity,
    viewMode: DocFilterViewModeInMix,
    countDecimalSymbolsInQty: Int,
    snDocFormatUseCase: SNDocFormatUseCase,
    docLabel: DocLabel,
    viewElement: DocFilterViewElement,
    currentStep: DocStep?,
    isDocDetailsCard: Boolean = false,
    isNeedUpdateArtRestAfterScan: Boolean
): List<Pair<String, String>> {
    // Pairs are title to value, and the order of appends is the order shown on screen.
    val items = mutableListOf<Pair<String, String>>()

    if (isNeedShowBarcode(docDetail, docView, filter, currentStep)) {
        items.add(
            resourcesProvider.getString(R.string.title_doc_detail_item_barcode) to docDetail.barcode.barcode
        )
    }

    if (isNeedShowPrice(docView, docDetail)) {
        items.fillPrice(resourcesProvider, docDetail, filter, currency)
    }

    if (isNeedShowSumOfAll(docView, docDetail)) {
        items.fillSumOfAll(resourcesProvider, docDetail, filter, currency)
    }

    // In CELLS mix mode, the SELECTED filter or card view always shows the cell, bypassing the
    // docView check in isNeedShowCell.
    if (viewMode == DocFilterViewModeInMix.CELLS
        && (filter == DMDocFilters.SELECTED || viewElement == DocFilterViewElement.CARD)
    ) {
        items.add(
            resourcesProvider.getString(R.string.title_doc_current_cell) to docDetail.cell.name
        )
    } else {
        if (isNeedShowCell(docView, docDetail, operationType, doc.template, filter))
            items.add(resourcesProvider.getString(R.string.title_doc_current_cell) to docDetail.cell.name)
    }

    // Tare, KI and quantity in pack appear only in the SELECTED filter or card view, never in
    // plain list rows.
    if (filter == DMDocFilters.SELECTED || viewElement == DocFilterViewElement.CARD) {
        if (isNeedShowTare(docDetail)) {
            items.add(resourcesProvider.getString(R.string.title_doc_current_tare) to docDetail.tare.name)
        }

        if (isNeedShowKi(doc, docDetail, docView))
            // Only MarkType.USUAL gets the barcode title. Any other mark type, or a null art, is
            // labelled as KIZ.
            items.add((if (docDetail.art?.markType == MarkType.USUAL)
                            resourcesProvider.getString(R.string.title_doc_detail_item_barcode)
                       else
                            resourcesProvider.getString(R.string.title_doc_detail_item_kiz)) to docDetail.kiz.fullBarcode
            )
        if (isNeedShowMarkingQtyInPack(doc, docDetail, currentStep)) {
            items.add(
                resourcesProvider.getString(R.string.title_doc_detail_item_qty_in_pack) to
                        docDetail.qtyInPack.toString()
            )
        }
    }

    if (isNeedShowLostSelect(docDetail, docView, filter)) {
        items.add(
            resourcesProvider.getString(R.string.title_doc_detail_item_lost_select) to
                    docDetail.lostSelect
                        .formatUICountDecimal(countDecimalSymbolsInQty)
        )
    }

    if (isNeedShowSelected(docView, filter)) {
        // A null result from getLogForDocDetailQtyIndicator adds no row at all, not a zero value.
        getLogForDocDetailQtyIndicator(
            unitQty = docDetail.log.unitQty,
            rowQty = docDetail.qty,
            isCheckUnitTask = doc.template.isCheckUnitTask
        )
            ?.let {
                items.add(
                    resourcesProvider.getString(R.string.title_doc_detail_item_task_of_selected_without_data) to
                            it.formatUICountDecimal(countDecimalSymbolsInQty)
                )
            }
    }

    if (isNeedShowLimit(
            docView = docView,
            docDetail = docDetail,
            operationType = operationType,
            doc = doc,
            isDocDetailsCard = isDocDetailsCard
        )
    ) {
        // When the rest must be refreshed after a scan, the art rest is shown instead of limitQty.
        // A missing art or rest shows as zero.
        val value = when (isNeedUpdateArtRestAfterScan) {
            true -> docDetail.art?.rest.orZero()
            else -> docDetail.limitQty
        }.formatUICountDecimal(countDecimalSymbolsInQty)

        items.add(
            resourcesProvider.getString(R.string.title_doc_detail_item_art_limit) to value
        )
    }

    // Serial numbers are not listed for marking arts.
    if (!isMarkingArt(docDetail)) {
        if (isNeedShowSn(doc, docView, operationType, filter, docDetail)) {
            items.fillSn(
                resourcesProvider,
                doc,
                snDocFormatUseCase,
                docLabel,
                docDetail,
                currentStep,
                filter,
            )
        }
    }

    if (isNeedShowPack(docView, docDetail)) {
        items.add(
            resourcesProvider.getString(R.string.title_doc_current_pack) to docDetail.pack
        )
    }

    if (isNeedShowGroupPack(docView, filter, docDetail)) {
        items.add(
            resourcesProvider.getString(R.string.title_settings_doc_view_box) to docDetail.boxPack
        )
    }

    if (isNeedShowComment(docView, docDetail)) {
        items.add(
            resourcesProvider.getString(R.string.title_doc_detail_item_task_comment) to docDetail.taskComment
        )
    }

    // Art attributes are skipped for marking arts, as serial numbers are above.
    if (!isMarkingArt(docDetail)) {
        items.fillArtAttrs(attrsSettings, docView, docDetail)
    }

    // EGAIS fields are added only for templates that use EGAIS.
    if (doc.template.isUseEgais) {
        items.fillEgaisData(resourcesProvider, docDetail, docView)
    }

    if (isNeedShowPlaceQty(docView, filter)) {
        items.fillPlaceQty(resourcesProvider, docDetail, filter)
    }

    if (isNeedShowDocFormRowAttributes(docDetail)) {
        // A null attributes map adds nothing. Rows follow the map's value iteration order.
        docDetail.attributes?.let { attributes ->
            for (attribute in attributes.values) {
                items.fillDocFormAttribute(attribute, docInfo, docView)
            }
        }
    }

    return items
}
