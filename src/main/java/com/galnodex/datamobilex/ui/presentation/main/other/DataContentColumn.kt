/*
 * Draws the device and user block at the top of a column: a title, the device id with a copy
 * action, an install-source hint, and a row holding a user avatar, the user name and an exit
 * button. Data comes from the parameters and from the app install source detector in the
 * composition. User actions go back out through the view model and the bottom sheet helper. The
 * copy action calls copyDeviceIdToClipboard. The exit button passes the sheet state, coroutine
 * scope, resources and view model to showBottomSheetWithExitRequire.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AppInstallSource
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.errorSecondaryVariant
import com.galnodex.datamobilex.theme.gray
import com.galnodex.datamobilex.theme.reliefPrimary
import com.galnodex.datamobilex.theme.reliefVariant
import com.galnodex.datamobilex.theme.LocalAppInstallSourceDetector
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.common.DeviceIdView

import kotlinx.coroutines.CoroutineScope

@Composable
fun ColumnScope.DataContentColumn(
    deviceName: String,
    deviceId: String,
    viewModel: OtherViewModel,
    resourcesProvider: ResourcesProvider,
    userName: String,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
) {
    // The detector comes from a composition local, so its source is read again on every
    // recomposition and not passed in by the caller.
    val detector = LocalAppInstallSourceDetector.current
    val source = detector.getSource()
    // An empty device name falls back to the id. For example, name "" and id "abc" shows "abc".
    // Long titles wrap to at most two lines, then end in an ellipsis.
    TitleText(
        if (deviceName.isEmpty()) deviceId else deviceName,
        overflow = TextOverflow.Ellipsis,
        softWrap = true,
        maxLines = 2
    )
    DeviceIdView(deviceId, onClickCopy = { viewModel.copyDeviceIdToClipboard() })
    // The hint is left out for the OTHER source, so no empty or generic label appears under the
    // id.
    if (source != AppInstallSource.OTHER) {
        HintSmallText(
            text = source.stringValue(resourcesProvider),
            color = MaterialTheme.colors.gray
        )
    }
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 36dp circle is the avatar backdrop. The image's 8dp padding leaves a 20dp area for
        // the tinted user icon.
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.reliefVariant, CircleShape)
                .size(36.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_user),
                contentDescription = resourcesProvider.getString(R.string.action_show_user_info),
                modifier = Modifier.padding(8.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colors.reliefPrimary)
            )
        }
        // weight(1f) gives the name all the width the avatar and button leave. This keeps the exit
        // button at the row's end, and long names wrap to two lines before the ellipsis.
        AppText(
            text = userName,
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 8.dp)
                .weight(1f),
            overflow = TextOverflow.Ellipsis,
            softWrap = true,
            maxLines = 2
        )
        // clip comes before background so the fill follows the shape. RoundedCornerShape(100)
        // means 100 percent corners, which makes the 36dp button a circle.
        IconButton(
            onClick = {
                showBottomSheetWithExitRequire(
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider,
                    viewModel
                )
            },
            modifier = Modifier
                .clip(RoundedCornerShape(100))
                .size(36.dp)
                .defaultMinSize(36.dp, 36.dp)
                .background(MaterialTheme.colors.errorSecondaryVariant)
        ) {
            // With a null content description, accessibility services have no label for this icon.
            Icon(painterResource(id = R.drawable.icon_exit), null)
        }
    }
}
