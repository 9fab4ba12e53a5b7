package com.galnodex.datamobilex.ui.presentation.doc.sn

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.DocDetailHeadQtyIndicatorHorizontal
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.presentation.doc.BodyContent

/**
 * Card content for a multi-part SN item.
 *
 * Renders the first SN type name + its part (if not empty), plus a quantity indicator,
 * and, when both lists have more than one entry and the same size, a [BodyContent] grid
 * of the remaining (type, part) pairs.
 *
 * @param multiSnPartsList Parts of the SN.
 * @param requredSnTypes SN types matching the parts.
 * @param snData Current SN data (used for the qty indicator).
 * @param colorPair Qty indicator colour pair.
 */
private class MultiSnItemColumnContent(
    private val multiSnPartsList: List<String>,
    private val requredSnTypes: List<SnTypeEntity>,
    private val snData: DMSn,
    private val colorPair: ColorPair,
) {

    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // first() throws on an empty list, so multiSnPartsList must hold at least one
                // entry. An empty first part hides the title, but the quantity indicator still
                // shows.
                if (multiSnPartsList.first().isNotEmpty()) {
                    TitleSubtitleView(
                        title = requredSnTypes.first().name,
                        subtitle = multiSnPartsList.first(),
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .weight(1f),
                    )
                }
                DocDetailHeadQtyIndicatorHorizontal(
                    modifier = Modifier
                        .padding(vertical = 8.dp),
                    colors = colorPair,
                    countDecimalSymbolsInQty = LocalSettingsManager.current.docs().countDecimalSymbolsInQty,
                    logQty = snData.qtyLog,
                    taskQty = snData.qtyTask,
                )
            }
            // The grid needs matching sizes; if the lists differ, only the first pair is shown and
            // the rest are dropped.
            if (multiSnPartsList.size > 1 && requredSnTypes.size > 1 &&
                multiSnPartsList.size == requredSnTypes.size
            ) {
                // Pairs by position after the first entry. For example, types [A, B, C] and parts
                // [p1, p2, p3] give [(B, p2), (C, p3)].
                val bodyList = requredSnTypes.subList(1, requredSnTypes.size).mapIndexed { index, snType ->
                    snType.name to multiSnPartsList.subList(1, multiSnPartsList.size)[index]
                }
                BodyContent(
                    Modifier.fillMaxWidth(),
                    items = bodyList,
                )
            }
        }
    }
}
