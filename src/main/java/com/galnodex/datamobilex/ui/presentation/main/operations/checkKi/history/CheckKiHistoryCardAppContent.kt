/*
 * Renders one check-KI history entry as a card body inside a Compose column, reading every value
 * from the given CheckKiHistoryItem and resolving labels through ResourcesProvider. Rows appear
 * top to bottom in a fixed order: product name, status chips, manufacturer, dates, category,
 * owner, INN, extended status and barcode. Each optional row is left out when its value is null or
 * empty. The caller supplies isDateExpired, which only affects the colour of the expiry date.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.enums.MarkFormatStatus
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.crpt.CheckKiHistoryItem
import com.galnodex.datamobilex.theme.negativeValidationText
import com.galnodex.datamobilex.theme.positiveValidationText
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.negativeChipStyle
import com.galnodex.datamobilex.ui.base.view.positiveChipStyle

/**
 * Content of the check KI history card.
 */
internal class CheckKiHistoryCardAppContent(
    private val checkKiHistoryItem: CheckKiHistoryItem,
    private val resourcesProvider: ResourcesProvider,
    private val isDateExpired: Boolean?,
) {

    /**
     * Declared as a ColumnScope extension, so it can only be called inside a Column, and each
     * block below is added as a vertical child in source order.
     */
    @Composable
    fun ColumnScope.Content() {
        // isNullOrEmpty lets the following call pass productName as non-null, and the spacer is
        // added only together with the title.
        if (!checkKiHistoryItem.productName.isNullOrEmpty()) {
            TitleText(text = checkKiHistoryItem.productName)
            Spacer(modifier = Modifier.height(8.dp))
        }

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The format chip is hidden only for NOT_CHECKED. NOT_VERIFIED gets the negative style
            // and every other value the positive one. A null markFormatStatus is not equal to
            // NOT_CHECKED, so the chip is still added, with a null text from the safe call and the
            // positive style.
            if (checkKiHistoryItem.markFormatStatus != MarkFormatStatus.NOT_CHECKED) {
                Chip(
                    modifier = Modifier,
                    text = checkKiHistoryItem.markFormatStatus?.getStatus(resourcesProvider),
                    style = if (checkKiHistoryItem.markFormatStatus == MarkFormatStatus.NOT_VERIFIED)
                        negativeChipStyle(size = ChipSize.SMALL)
                    else positiveChipStyle(size = ChipSize.SMALL),
                )
            }
            // The status chip is always shown. A null status falls back to the "unknown" string
            // and the negative style, because the positive branch needs a non-null status that is
            // not a warning status.
            Chip(
                modifier = Modifier,
                text = checkKiHistoryItem.status?.getStatusDescription(resourcesProvider)
                    ?: resourcesProvider.getString(R.string.enum_drug_status_unknown),
                style = if (checkKiHistoryItem.status != null && !checkKiHistoryItem.status.isWarningStatus) {
                    positiveChipStyle(
                        size = ChipSize.SMALL,
                    )
                } else {
                    negativeChipStyle(size = ChipSize.SMALL)
                },
            )
        }

        // Entries from the DEMO source never show the manufacturer, even when producerName is
        // filled. The INN row below follows the same rule.
        if (checkKiHistoryItem.source != CheckKiSource.DEMO && !checkKiHistoryItem.producerName.isNullOrEmpty()) {
            TitleSubtitleView(
                modifier = Modifier.padding(top = 8.dp),
                title = resourcesProvider.getString(R.string.title_check_km_manufacturer),
                subtitle = checkKiHistoryItem.producerName,
            )
        }
        // Both date cells use weight(1f). When both dates exist, they share the row width equally.
        // When only one exists, it takes the whole width.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Only isDateExpired == true gives the negative colour; false and null both give the
            // positive one.
            if (checkKiHistoryItem.dateExpirationTimestamp != null) {
                TitleSubtitleView(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .weight(1f),
                    titleModifier = Modifier.padding(top = 2.dp),
                    title = resourcesProvider.getString(R.string.title_check_km_expire_date),
                    subtitle = checkKiHistoryItem.dateExpirationTimestamp.toMaskString("dd.MM.yyyy"),
                    subtitleColor = if (isDateExpired == true)
                        MaterialTheme.colors.negativeValidationText
                    else MaterialTheme.colors.positiveValidationText
                )
            }
            if (checkKiHistoryItem.dateProductionTimestamp != null) {
                TitleSubtitleView(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .weight(1f),
                    titleModifier = Modifier.padding(top = 2.dp),
                    title = resourcesProvider.getString(R.string.title_check_km_produced_date),
                    subtitle = checkKiHistoryItem.dateProductionTimestamp.toMaskString("dd.MM.yyyy"),
                )
            }
        }

        // The category text comes from the category's own stringValue with the resources provider,
        // not from a fixed string.
        if (checkKiHistoryItem.category != null) {
            TitleSubtitleView(
                modifier = Modifier.padding(top = 8.dp),
                title = resourcesProvider.getString(R.string.title_check_km_category),
                subtitle = checkKiHistoryItem.category.stringValue(resourcesProvider),
            )
        }

        if (!checkKiHistoryItem.ownerName.isNullOrEmpty()) {
            TitleSubtitleView(
                modifier = Modifier.padding(top = 8.dp),
                title = resourcesProvider.getString(R.string.title_check_km_owner),
                subtitle = checkKiHistoryItem.ownerName,
            )
        }
        if (checkKiHistoryItem.source != CheckKiSource.DEMO && !checkKiHistoryItem.inn.isNullOrEmpty()) {
            TitleSubtitleView(
                modifier = Modifier.padding(top = 8.dp),
                title = resourcesProvider.getString(R.string.title_check_km_inn),
                subtitle = checkKiHistoryItem.inn,
            )
        }

        if (!checkKiHistoryItem.statusExtended.isNullOrEmpty()) {
            TitleSubtitleView(
                modifier = Modifier.padding(top = 8.dp),
                title = resourcesProvider.getString(R.string.title_check_km_extended_status),
                subtitle = checkKiHistoryItem.statusExtended,
            )
        }

        // barcode is checked only for emptiness, with no null check, and it is always the last row
        // of the card.
        if (checkKiHistoryItem.barcode.isNotEmpty()) {
            TitleSubtitleView(
                modifier = Modifier.padding(top = 8.dp),
                title = resourcesProvider.getString(R.string.title_check_km_km),
                subtitle = checkKiHistoryItem.barcode,
            )
        }

    }
}
