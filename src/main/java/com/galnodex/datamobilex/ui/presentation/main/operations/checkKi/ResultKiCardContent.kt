/*
 * Draws the body of a check-result card inside a Column. It shows the product name, a row with a
 * format chip and a status chip, then the producer, expiry and production dates, category, owner,
 * INN, extended status and the scanned code. Most blocks appear only when their value is non-null
 * or non-empty, and the producer and INN blocks are also hidden when the source is DEMO. Labels
 * come from ResourcesProvider. Each chip and the expiry date switch between negative and positive
 * styling according to markFormatStatus, the status's isWarningStatus and isDateExpired.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.enums.MarkFormatStatus
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult
import com.galnodex.datamobilex.theme.negativeValidationText
import com.galnodex.datamobilex.theme.positiveValidationText
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.negativeChipStyle
import com.galnodex.datamobilex.ui.base.view.positiveChipStyle
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.TitleText

/**
 * As a ColumnScope extension it must be called from inside a Column, and the weight modifiers
 * below rely on the enclosing Row. The caller computes isDateExpired, which may be null.
 */
@Composable
internal fun ColumnScope.ResultKiCardContent(
    crptResult: CrptResult,
    source: CheckKiSource,
    resourcesProvider: ResourcesProvider,
    barcode: String,
    markFormatStatus: MarkFormatStatus,
    isDateExpired: Boolean?
) {
    // Название
    if (crptResult.productName.orEmpty().isNotEmpty()) {
        // Null and empty product names are both skipped, because orEmpty turns null into an empty
        // string before the check.
        TitleText(
            text = crptResult.productName.orEmpty()
        )
        // The spacer is added only together with the title, so there is no extra gap above the
        // chip row when the name is missing.
        Spacer(modifier = Modifier.height(8.dp))
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Бирка
        if (markFormatStatus != MarkFormatStatus.NOT_CHECKED) {
            // Only NOT_VERIFIED gets the negative style, and every other status that has been
            // checked gets the positive one. NOT_CHECKED shows no chip at all.
            val chipStyle = if (markFormatStatus == MarkFormatStatus.NOT_VERIFIED)
                negativeChipStyle(size = ChipSize.SMALL)
            else positiveChipStyle(size = ChipSize.SMALL)
            Chip(
                text = markFormatStatus.getStatus(resourcesProvider),
                style = chipStyle
            )
        }

        // Статус КМ
        val kmStatus = crptResult.status
        // A missing status falls back to the unknown-status string instead of hiding the chip, so
        // the status chip is always drawn.
        val status = kmStatus?.getStatusDescription(resourcesProvider)
            ?: resourcesProvider.getString(R.string.enum_drug_status_unknown)
        Chip(
            text = status,
            style = if (kmStatus?.isWarningStatus == false) {
                // Only an explicit isWarningStatus of false is positive. For a null kmStatus the
                // expression is null == false, which is false, so a missing status is styled
                // negative just like a warning status.
                positiveChipStyle(size = ChipSize.SMALL)
            } else {
                negativeChipStyle(size = ChipSize.SMALL)
            }
        )
    }

    // Производитель
    if (source != CheckKiSource.DEMO) {
        // The producer is hidden for DEMO even when producerName is filled in.
        if (crptResult.producerName.orEmpty().isNotEmpty()) {
            TitleSubtitleView(
                modifier = Modifier.padding(top = 8.dp),
                title = resourcesProvider.getString(R.string.title_check_km_manufacturer),
                subtitle = crptResult.producerName.orEmpty()
            )
        }
    }

    // Дата производства и срок годности
    Row(modifier = Modifier, verticalAlignment = Alignment.Top) {
        // Expiry and production share one row, each weighted 1F, so when both are present they
        // split the row's width equally.
        crptResult.dateExpTimestamp?.let { expDate ->
            TitleSubtitleView(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .weight(1F),
                titleModifier = Modifier.padding(top = 2.dp),
                title = resourcesProvider.getString(R.string.title_check_km_expire_date),
                subtitle = expDate.toMaskString("dd.MM.yyyy"),
                subtitleColor = if (isDateExpired == true) {
                    // Only true is treated as expired. Both false and null give the positive
                    // color.
                    MaterialTheme.colors.negativeValidationText
                } else {
                    MaterialTheme.colors.positiveValidationText
                }
            )
        }

        // The production date always uses the default subtitle color, because it has no
        // expiry-style coloring.
        crptResult.dateProdTimestamp?.let { prodDate: Long ->
            TitleSubtitleView(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .weight(1F),
                titleModifier = Modifier.padding(top = 2.dp),
                title = resourcesProvider.getString(R.string.title_check_km_produced_date),
                subtitle = prodDate.toMaskString("dd.MM.yyyy")
            )
        }
    }

    // Категория маркировки
    crptResult.category?.let { kmCategory ->
        TitleSubtitleView(
            modifier = Modifier.padding(top = 8.dp),
            title = resourcesProvider.getString(R.string.title_check_km_category),
            subtitle = kmCategory.stringValue(resourcesProvider)
        )
    }

    // Владелец
    if (crptResult.ownerName.orEmpty().isNotEmpty()) {
        // Unlike the producer and INN, the owner is shown for every source, DEMO included.
        TitleSubtitleView(
            modifier = Modifier.padding(top = 8.dp),
            title = resourcesProvider.getString(R.string.title_check_km_owner),
            subtitle = crptResult.ownerName.orEmpty(),
        )
    }

    // ИНН
    if (source != CheckKiSource.DEMO) {
        // The INN follows the same DEMO rule as the producer.
        if (crptResult.inn.orEmpty().isNotEmpty()) {
            TitleSubtitleView(
                modifier = Modifier.padding(top = 8.dp),
                title = resourcesProvider.getString(R.string.title_check_km_inn),
                subtitle = crptResult.inn.orEmpty(),
            )
        }
    }

    // Расширенный статус
    if (crptResult.statusEx.orEmpty().isNotEmpty()) {
        // The extended status is shown as raw text, with no lookup through resourcesProvider.
        TitleSubtitleView(
            modifier = Modifier.padding(top = 8.dp),
            title = resourcesProvider.getString(R.string.title_check_km_extended_status),
            subtitle = crptResult.statusEx.orEmpty(),
        )
    }

    // barcode is a non-null String, so only the empty check is needed, and the code is shown
    // exactly as passed.
    if (barcode.isNotEmpty()) {
        TitleSubtitleView(
            modifier = Modifier.padding(top = 8.dp),
            title = resourcesProvider.getString(R.string.title_check_km_km),
            subtitle = barcode,
        )
    }
}
