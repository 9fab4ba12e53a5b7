package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Renders one shown sheet content. The sheet's builders return a composable for each content type,
 * and this class runs the one picked.
 */
internal class AppBottomSheetStateHandleShowEvent(private val screenData: AppBottomSheetState.ScreenData.Show,
                                                   private val sheet: AppBottomSheetState) {
    /**
     * Must run in composition, because it remembers the click state and invokes the chosen
     * composable.
     */
    @Composable
    fun invoke() {
        // A custom content may bring its own click state; otherwise a fresh one is kept per content
        val clickState: MutableState<AppBottomSheetState.BottomSheetSelectState> = remember(key1 = screenData.content) {
            (screenData.content as? AppBottomSheetState.Content.Custom)
                ?.clickState ?: mutableStateOf<AppBottomSheetState.BottomSheetSelectState>(value = AppBottomSheetState.BottomSheetSelectState.Commit.Neutral)
        }
        // Effects get the same click state object that the Commit, CommitTextWithChips and
        // CommitWithContent builders receive, so both share one chip selection.
        sheet.HandleEffects(screenData, clickState)
        // This when is used as an expression and has no else, so it must cover every Content type.
        // A new subtype needs a branch here. Each branch only picks a composable lambda, and the
        // single invoke() after the when runs it. Custom supplies its own lambda and skips the
        // sheet's builders.
        when (screenData.content) {
            is AppBottomSheetState.Content.Titled -> sheet.getTitled(screenData.content)
            is AppBottomSheetState.Content.ToolbarMore -> sheet.getToolbarMore(screenData.content)
            is AppBottomSheetState.Content.Usual -> sheet.getUsual(screenData.content)
            is AppBottomSheetState.Content.Commit -> sheet.getCommitWithText(screenData.content, clickState)
            is AppBottomSheetState.Content.CommitTextWithChips -> sheet.getCommitTextWithChips(screenData.content, clickState)
            is AppBottomSheetState.Content.CommitWithContent -> sheet.getCommitWithContent(screenData.content, clickState)
            is AppBottomSheetState.Content.CommitWithDetail -> sheet.getCommitWithDetail(screenData.content)
            is AppBottomSheetState.Content.EditText -> sheet.getEditText(screenData.content)
            is AppBottomSheetState.Content.EditBoolean -> sheet.getEditBoolean(screenData.content)
            is AppBottomSheetState.Content.EditTextWithCalendar -> sheet.getEditTextWithCalendar(screenData.content)
            is AppBottomSheetState.Content.EditFloat -> sheet.getEditFloat(screenData.content)
            is AppBottomSheetState.Content.EditFloatSlide -> sheet.getEditFloatSlide(screenData.content)
            is AppBottomSheetState.Content.EditInt -> sheet.getEditInt(screenData.content)
            is AppBottomSheetState.Content.EditIntSlide -> sheet.getEditIntSlide(screenData.content)
            is AppBottomSheetState.Content.SelectStringFromList -> sheet.getSelectStringFromList(screenData.content)
            is AppBottomSheetState.Content.SelectFromChipGridList<*> -> sheet.getSelectFromChipGridList(screenData.content)
            is AppBottomSheetState.Content.SelectFromFlowList<*> -> sheet.getSelectFromFlowList(screenData.content)
            is AppBottomSheetState.Content.SelectFromVerticalList<*> -> sheet.getSelectFromVerticalList(screenData.content)
            is AppBottomSheetState.Content.MultiSelectFromFlowList<*> -> sheet.getMultiSelectFromFlowList(screenData.content)
            is AppBottomSheetState.Content.SelectFromList<*> -> sheet.getSelectFromList(screenData.content)
            is AppBottomSheetState.Content.SelectFromGridList -> sheet.getSelectFromGridList(screenData.content)
            is AppBottomSheetState.Content.Custom -> screenData.content.content
            is AppBottomSheetState.Content.FailureError -> sheet.getFailure(screenData.content)
            is AppBottomSheetState.Content.FailureResultError -> sheet.getFailureResult(screenData.content)
            is AppBottomSheetState.Content.ExceptionError -> sheet.getException(screenData.content)
            is AppBottomSheetState.Content.DatePicker -> sheet.getDatePicker(screenData.content)
            is AppBottomSheetState.Content.EditRangeInt -> sheet.getEditRangeInt(screenData.content)
            is AppBottomSheetState.Content.Hint -> sheet.getHint(screenData.content)
        }.invoke()
    }

}
