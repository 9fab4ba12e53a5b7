package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.formatUICountDecimal
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.ColorPair

// Task quantity is shown only when task checking is allowed and selected, and never for the marking art.
fun getTaskForDocDetailQtyIndicator(
	docDetail: DocDetails,
	isUnitQty: Boolean,
	isAllowsTaskCheck: Boolean,
	isShowTaskSelected: Boolean
) = if ((!isAllowsTaskCheck || !isShowTaskSelected || docDetail.art?.id == Constants.MARKING_ART_ID)) {
	null
} else if (isUnitQty) {
	// Unit mode reads the quantity from the task itself rather than the row's taskQty.
	docDetail.task.unitQty
} else {
	docDetail.taskQty
}

/**
 * In unit mode the result is unitQty and may be null, in which case nothing is shown for the log.
 */
fun getLogForDocDetailQtyIndicator(
	unitQty: Float?,
	rowQty: Float,
	isUnitQty: Boolean
) = if (isUnitQty) unitQty else rowQty

@Composable
fun DocDetailHeadQtyIndicatorHorizontal(
	modifier: Modifier = Modifier,
	colors: ColorPair,
	countDecimalSymbolsInQty: Int,
	logQty: Float?,
	taskQty: Float? = null
) {
	// Null when logQty is null; with no task either, only the icon is drawn.
	val countStr = if (taskQty == null) {
		logQty?.formatUICountDecimal(countDecimalSymbolsInQty, autoDecimalsCount = true)
	} else {
		logQty?.formatUICountDecimal(countDecimalSymbolsInQty, autoDecimalsCount = true)
	}
	// A task quantity of zero counts as no task, so the pill then shows only the logged quantity
	// and no separator.
	val taskStr = if (taskQty == null || taskQty == 0.0f) null else {
		taskQty.formatUICountDecimal(countDecimalSymbolsInQty, autoDecimalsCount = true)
	}

	Row(
		modifier = modifier.heightIn(max = 72.dp),
		horizontalArrangement = Arrangement.Center,
		verticalAlignment = Alignment.CenterVertically
	) {
		RoundIcon(
			modifier = Modifier
				.size(36.dp)
				.zIndex(1f),
			iconPadding = PaddingValues(4.dp),
			drawableRes = R.drawable.icon_doc_item_qty_indicator,
			background = colors.primary,
			iconColor = Color.White,
			borderColor = colors.secondary
		)
		// Without any value only the icon is drawn
		if (countStr.isNullOrEmpty() && taskStr.isNullOrEmpty()) return@Row
		// The pill is shifted 10dp left and drawn at zIndex 0, so its left edge slides under the
		// icon (zIndex 1) and the two read as one shape.
		Surface(
			modifier = Modifier
				.height(36.dp)
				.offset(x = (-10).dp)
				.zIndex(0f),
			shape = RoundedCornerShape(40.dp),
			color = colors.secondary,
			contentColor = MaterialTheme.colors.onBackground,
		) {
			Row(
				modifier = Modifier.padding(horizontal = 12.dp),
				horizontalArrangement = Arrangement.Center,
				verticalAlignment = Alignment.CenterVertically
			) {
				val upperNotEmpty = !countStr.isNullOrEmpty()
				val lowerNotEmpty = !taskStr.isNullOrEmpty()
				if (upperNotEmpty) {
					AppText(
						text = countStr.toString(),
						style = MaterialTheme.typography.h4,
						maxLines = 1
					)
				}
				// The dot separator appears only when both quantities are shown.
				if (upperNotEmpty && lowerNotEmpty) {
					Spacer(
						modifier = Modifier
							.padding(horizontal = 6.dp)
							.clip(RoundedCornerShape(50))
							.background(colors.primary)
							.size(6.dp)
					)
				}
				if (lowerNotEmpty) {
					AppText(
						text = taskStr.toString(),
						style = MaterialTheme.typography.h4,
						maxLines = 1
					)
				}
			}
		}
	}
}
