/*
 * Renders a demo column of two floating indicators, one below the other, for use as scaffold
 * content. Both indicators get the same localized title, icon and colour pair from the current
 * resources and theme. They differ only in their starting expanded flag, so the column shows the
 * collapsed and expanded looks together. Scrolling is always reported as not in progress, so
 * neither indicator reacts to scrolling here.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.reliefPrimaryVariant
import com.galnodex.datamobilex.theme.reliefVariant

internal object AppScaffoldDemoIndicatorsLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The set keeps both pairs because their second parts differ (false versus true), even
            // though the indicators are built from identical arguments. setOf keeps insertion
            // order, so the collapsed one is drawn first.
            setOf(
                Pair(
                    AppFloatingIndicator(
                        title = LocalResources.current.getString(R.string.title_using_demo_mode),
                        icon = R.drawable.icon_demo_indicator,
                        colors = ColorPair(MaterialTheme.colors.reliefPrimaryVariant, MaterialTheme.colors.reliefVariant)
                    ), false
                ),
                Pair(
                    AppFloatingIndicator(
                        title = LocalResources.current.getString(R.string.title_using_demo_mode),
                        icon = R.drawable.icon_demo_indicator,
                        colors = ColorPair(MaterialTheme.colors.reliefPrimaryVariant, MaterialTheme.colors.reliefVariant)
                    ), true
                )
            ).forEach {
                val (indicatorInfo, isExpandable) = it
                Indicator(
                    modifier = Modifier,
                    indicator = indicatorInfo,
                    isExpanded = mutableStateOf(isExpandable),
                    scrollInProgress = false,
                )
                // Adds 8 dp after every indicator, the last one included, so the column also ends
                // with a gap.
                Spacer(modifier = Modifier.size(8.dp))
            }
        }
    }
}
