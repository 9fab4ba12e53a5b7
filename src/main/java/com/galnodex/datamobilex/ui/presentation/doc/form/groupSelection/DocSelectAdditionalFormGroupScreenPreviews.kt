/*
 * Two Compose previews draw DocEnterAdditionalFormScreenContent. Each uses a preview view model
 * whose fake scan manager stubs scanning, and a screen state of six attribute entries, indexes 0
 * to 5, all under parent 1. The first preview shows the plain entries. The second also fills one
 * entry's attributes and shifts the order numbers, so the two states can be compared side by side.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Index 2 is the only entry marked as a group, so the list mixes one group row with ordinary
 * entries.
 */
@Preview(name = "Group selection mode")
@Composable
private fun GroupSelectionModePreview() {
    AppThemePreview {
        // Each preview builds its own lazy list state, so the list starts scrolled to the top.
        DocEnterAdditionalFormScreenContent(
            model = getPreviewViewModel(
                manager = object : PreviewHelper.FakeScanManager {
                    // The stub scan is on and the scan service counts as started, while every
                    // hardware scanner flag is false. The screen therefore sees a running scanner
                    // without any device SDK.
                    override val isNeedStubScan = true
                    override val isScanServiceStarted = true
                    override val isHasDataWedge = false
                    override val isHasMLKitScanner = false
                    override val isHasHCSDKScanner = false
                    override val isHasZebraSDKScanner = false
                }
            ),
            screenState = getPreviewScreenState(
                attributes = (0..5).map {
                    // Each index gets its own fake entity, and copy then overrides only parentId
                    // and isGroup.
                    DocFormAttributesEntity.fake(it).copy(
                        parentId = 1,
                        isGroup = it == 2
                    )
                }
            ),
            listState = rememberLazyListState()
        )
    }
}

/**
 * This preview differs from the first one only in the screen state. Its scan manager flags are
 * identical.
 */
@Preview(name = "Manual enter mode")
@Composable
private fun ManualEnterModePreview() {
    AppThemePreview {
        // The same content composable as the first preview, given a richer attribute list.
        DocEnterAdditionalFormScreenContent(
            model = getPreviewViewModel(
                manager = object : PreviewHelper.FakeScanManager {
                    override val isNeedStubScan = true
                    override val isScanServiceStarted = true
                    override val isHasDataWedge = false
                    override val isHasMLKitScanner = false
                    override val isHasHCSDKScanner = false
                    override val isHasZebraSDKScanner = false
                }
            ),
            screenState = getPreviewScreenState(
                attributes = (0..5).map {
                    // Only index 3 gets filled attributes, eight of them, so a card with a long
                    // attribute list can be seen. orderNum is shifted by 4, giving 4 to 9.
                    DocFormAttributesEntity.fake(it).copy(
                        parentId = 1,
                        isGroup = it == 2,
                        filledAttributes = if (it == 3)
                            DocFormAttributeEntity.fakeList(1..8)
                        else emptyList(),
                        orderNum = it + 4
                    )
                }
            ),
            listState = rememberLazyListState()
        )
    }
}
