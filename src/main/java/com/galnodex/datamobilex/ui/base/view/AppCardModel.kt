package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.cardContent
import com.galnodex.datamobilex.theme.cornerCardItem
import com.galnodex.datamobilex.theme.elementPrimaryVariant

/**
 * Shapes of a card that stands in a vertical list of cards: the first one rounds only its top
 * corners, the last one only its bottom corners, the ones between have square corners.
 */
enum class AppModelItemShape {
    CardListFirstItemShape,
    CardListItemShape,
    CardListLastItemShape;

    val shape: Shape
        get() = when (this) {
            CardListFirstItemShape -> RoundedCornerShape(topStart = AppSize.cornerCardItem, topEnd = AppSize.cornerCardItem)
            CardListItemShape -> RoundedCornerShape(0.dp)
            CardListLastItemShape -> RoundedCornerShape(bottomStart = AppSize.cornerCardItem, bottomEnd = AppSize.cornerCardItem)
        }
}

/**
 * Card of one model (device, application ...) in a list of cards: an icon, the main title and a
 * supporting text under it. The help mark flags a model in error; the default mark flags the
 * model chosen by default.
 */
@Composable
fun AppCardModel(
    modifier: Modifier = Modifier,
    mainTitle: String,
    supportText: String? = null,
    shape: AppModelItemShape,
    icon: Painter? = null,
    showErrorHelpButton: Boolean = false,
    showDefaultMark: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    AppCard(
        modifier = modifier.fillMaxWidth(),
        shape = shape.shape,
        onClick = onClick,
    ) {
        Row(
            modifier = Modifier.padding(AppPadding.cardContent),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            icon?.let { AppIcon(painter = it, contentDescription = null, modifier = Modifier.size(40.dp)) }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TitleText(text = mainTitle)
                supportText?.let {
                    HintText(
                        text = it,
                        color = if (showErrorHelpButton) MaterialTheme.colors.error else MaterialTheme.colors.elementPrimaryVariant,
                    )
                }
            }
            if (showErrorHelpButton) {
                AppIcon(
                    painter = painterResource(R.drawable.ic_info_outlined),
                    contentDescription = null,
                    tint = MaterialTheme.colors.error,
                )
            }
            if (showDefaultMark) {
                AppIcon(
                    painter = painterResource(R.drawable.icon_checkbox_circle_fill),
                    contentDescription = null,
                    tint = MaterialTheme.colors.elementPrimaryVariant,
                )
            }
        }
    }
}
