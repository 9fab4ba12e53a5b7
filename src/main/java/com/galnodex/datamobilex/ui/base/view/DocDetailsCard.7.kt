package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.backgroundShapeColorSecond
import com.galnodex.datamobilex.theme.divider
import com.galnodex.datamobilex.theme.roundCornerShape

// Shows the unit coefficient card and, when the unit name is not empty, the unit name card.
@Composable
fun UnitDataView(isUseBasicCoef: Boolean, isCheckUnitTask: Boolean, coef: Float, unitName: String) {
    val resources = LocalResources.current
    // The basic coefficient forces 1 only outside a unit-check task. In a unit-check task the
    // passed coef is always shown.
    val coefficient = if (isUseBasicCoef && !isCheckUnitTask) 1f else coef
    // Whole values drop the decimal part, so 2.0 shows as "2" and 2.5 as "2.5". Values beyond Int
    // range saturate in toInt, fail the equality and keep Float formatting.
    val coefValue = if (coefficient.toInt().toFloat() == coefficient)
        coefficient.toInt().toString() else coefficient.toString()
    // Uses the same condition as the coefficient, so a forced 1 is always paired with the one-unit
    // string.
    val unit = if (isUseBasicCoef && !isCheckUnitTask) resources.getString(R.string.one_unit) else unitName
    val shapeColor = MaterialTheme.colors.divider

    Row(
        modifier = Modifier.wrapContentWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    )
    {
        Surface(
            shape = MaterialTheme.shapes.roundCornerShape,
            color = shapeColor,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                RoundIcon(
                    modifier = Modifier.size(36.dp),
                    iconResId = R.drawable.ic_package,
                    tintColor = MaterialTheme.colors.primary,
                    backgroundColor = MaterialTheme.colors.divider
                )
                Text(
                    text = coefValue,
                    modifier = Modifier.padding(end = 16.dp),
                    color = MaterialTheme.colors.primary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.h4
                )
            }
        }
        if (unit.isNotEmpty()) {
            // The -10dp offset shifts only drawing, not measured width. This card is drawn after
            // the first, so it overlaps the first card's 16dp end padding. Its 36dp height matches
            // the icon size.
            Surface(
                modifier = Modifier
                    .height(36.dp)
                    .offset(x = (-10).dp),
                shape = RoundedCornerShape(40.dp),
                color = MaterialTheme.colors.backgroundShapeColorSecond,
                contentColor = MaterialTheme.colors.onBackground,
                border = BorderStroke(1.dp, MaterialTheme.colors.divider)
            ) {
                Box(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    AppText(
                        text = unit,
                        modifier = Modifier,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
