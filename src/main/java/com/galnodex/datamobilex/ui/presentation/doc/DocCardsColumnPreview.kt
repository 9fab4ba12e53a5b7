/*
 * Stacks three cards in a column inside the preview theme, separated by 8 dp spacers. The first
 * card's DocCardData comes from DocCardDataMapper, built from a sample Doc and
 * PreviewHelper.docInfo. The second card gets hand-written DocCardData. The third holds the
 * document detail item preview. Placing the first two side by side contrasts mapped output with
 * fixed values.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppCard

@Composable
private fun DocCardsColumnPreview() = AppThemePreview {
    Column {
        AppCard {
            // LocalContext.current can only be read during composition, so the mapper is called
            // here rather than outside the composable.
            DocCardContent(
                data = DocCardDataMapper.toDocCardData(
                    appContext = LocalContext.current,
                    doc = Doc(
                        title = "Инвентаризация товаров",
                        docDatetime = "00:00 11.11.1111",
                    ),
                    docInfo = PreviewHelper.docInfo
                )
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Предрассчитанные данные
        AppCard {
            // Every field is a literal, so this card depends on neither the mapper nor docInfo.
            DocCardContent(
                data = DocCardData(
                    warehouseText = "Склад 1",
                    fileName = "ИНВ000467444.xml",
                    markerView = DocMarkerView.Type0,
                    userText = "Иванов",
                    warehouseToDepart = null,
                    docDatetime = "00:00 11.11.1111",
                    confirmModeText = "XXX",
                    qtyView = null,
                    errorProtocol = "(errorProtocol)"
                )
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        AppCard {
            // Reuses the detail item preview, which is internal rather than private so this file
            // can call it.
            DocDetailCardListItemPreview()
        }

    }
}
