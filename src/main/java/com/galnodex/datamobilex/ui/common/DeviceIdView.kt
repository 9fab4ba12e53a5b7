/*
 * Shows a device identifier as small gray text in a full-width row, with an optional round copy
 * button after it; the caller supplies the copy action and decides whether the button appears.
 */
package com.galnodex.datamobilex.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.theme.gray
import com.galnodex.datamobilex.ui.base.view.HintSmallText

@Composable
fun DeviceIdView(deviceId: String, onClickCopy: (() -> Unit)? = null) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        HintSmallText(
            text = deviceId,
            modifier = Modifier.weight(1f, false),
            color = MaterialTheme.colors.gray,
            softWrap = true,
            maxLines = 2,
        )
        // No callback means no button at all, not a disabled one.
        if (onClickCopy != null) {
            IconButton(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .clip(RoundedCornerShape(100))
                    .size(24.dp)
                    .defaultMinSize(24.dp, 24.dp)
                    .background(MaterialTheme.colors.secondary),
                onClick = { onClickCopy() },
                content = {
                    Image(
                        painter = painterResource(id = R.drawable.icon_copy),
                        contentDescription = LocalResources.current.getString(R.string.action_copy_device_id),
                        modifier = Modifier.padding(5.dp),
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.elementPrimaryVariant)
                    )
                }
            )
        }
    }
}
