/*
 * Builds the bottom-sheet state for the "system info" screen, pairing a title and an "unload into
 * file" button with a composable body listing device details. getAboutDeviceSystemBottomSheet
 * collects the strings, button style and click callback into a CommitWithContent state, and defers
 * the body to DeviceSystemInfoBottomSheetContent. That composable filters the entity's fields into
 * label/value pairs and lays them out in a two-column grid.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.about

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DeviceSystemInfoEntity
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonIcon
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView

/**
 * Title and button label come from resourcesProvider at build time, while the body's labels are
 * read later, when the content lambda is composed.
 */
fun getAboutDeviceSystemBottomSheet(
    resourcesProvider: ResourcesProvider,
    positiveButtonStyle: ButtonStyle,
    deviceSystemInfo: DeviceSystemInfoEntity,
    onUnloadSystemInfoClick: () -> Unit
): AppBottomSheetState.Content.CommitWithContent {
    // The data state is created already set to SUCCESS. The button's lambda only forwards to
    // onUnloadSystemInfoClick, so the caller decides what unloading does.
    return AppBottomSheetState.Content.CommitWithContent(
        dataState = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS)),
        title = resourcesProvider.getString(R.string.title_system_info),
        positive = resourcesProvider.getString(R.string.action_unload_into_file) to { onUnloadSystemInfoClick() },
        positiveButtonStyle = positiveButtonStyle,
        positiveButtonIcon = { ButtonIcon(
            iconId = R.drawable.icon_upload_b,
            contentColor = positiveButtonStyle.iconColor,
            iconBackground = positiveButtonStyle.iconBackground,
            size = positiveButtonStyle.size
        ) },
        content = { DeviceSystemInfoBottomSheetContent(deviceSystemInfo) }
    )
}

@Composable
private fun DeviceSystemInfoBottomSheetContent(
    entity: DeviceSystemInfoEntity
) {
    // Reads resources from the composition local, because this runs inside composition rather than
    // with the provider passed to the builder.
    val resources = LocalResources.current
    // Insertion order here is display order. A field is skipped when it is null or empty, so an
    // entity with only brand and model yields two pairs.
    val keyValuePairs = buildList {
        entity.deviceBrand?.takeIf { it.isNotEmpty() }?.let { add(resources.getString(R.string.title_system_info_device_brand) to it) }
        entity.deviceModel?.takeIf { it.isNotEmpty() }?.let { add(resources.getString(R.string.title_system_info_device_model) to it) }
        entity.androidVersion?.takeIf { it.isNotEmpty() }?.let { add(resources.getString(R.string.title_system_info_android_version) to it) }
        entity.androidCore?.takeIf { it.isNotEmpty() }?.let { add(resources.getString(R.string.title_system_info_android_core) to it) }
        entity.androidBuild?.takeIf { it.isNotEmpty() }?.let { add(resources.getString(R.string.title_system_info_android_build) to it) }
        entity.androidVersionCode?.takeIf { it.isNotEmpty() }?.let { add(resources.getString(R.string.title_system_info_android_version_code) to it) }
        entity.firmwareVersion?.takeIf { it.isNotEmpty() }?.let { add(resources.getString(R.string.title_system_info_firmware_version) to it) }
        entity.appVersion?.takeIf { it.isNotEmpty() }?.let { add(resources.getString(R.string.title_system_info_app_version) to it) }
        // deviceId is read without a safe call, so only the emptiness check can drop it.
        entity.deviceId.takeIf { it.isNotEmpty() }?.let { add(resources.getString(R.string.title_system_info_device_id) to it) }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Pairs are grouped two per row. For example, 5 pairs give rows of 2, 2 and 1.
        keyValuePairs.chunked(2).forEach { rowPairs ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each item has weight 1, so items in a full row split the width equally. The lone
                // item in a one-pair row takes the whole width.
                rowPairs.forEach { (key, value) ->
                    TitleSubtitleView(
                        modifier = Modifier
                            .padding(vertical = 4.dp)
                            .weight(1f),
                        title = key,
                        subtitle = value
                    )
                }
            }
        }
    }
}

@Composable
@Preview
fun AboutDeviceSystemInfoBottomSheetPreview() {
    AppThemePreview {

    }
}
