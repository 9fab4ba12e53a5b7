/*
 * Suspends until the shared bottom sheet state has finished hiding the pallet-limit prompt. It
 * keeps no other state and returns nothing.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * **描述(Description)**: 托盘限制超出提示的底部视图关闭操作。
 *
 * **功能(Functionality)**:
 * - 隐藏底部视图。
 */
internal class CommitLimitPalletExceedHideLambda(
    private val bottomSheetState: AppBottomSheetState
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
