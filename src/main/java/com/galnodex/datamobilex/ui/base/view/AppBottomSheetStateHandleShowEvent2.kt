package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Renders one shown sheet content. The sheet's builders return a composable for each content type,
 * and this class runs the one picked.
 */
internal class AppBottomSheetStateHandleShowEvent2(private val screenData: AppBottomSheetState.ScreenData.Show,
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
            is AppBottomSheetState.Content.Titled -> sheet.getTitled(screenData.content as AppBottomSheetState.Content.Titled)
            is AppBottomSheetState.Content.ToolbarMore -> sheet.getToolbarMore(screenData.content as AppBottomSheetState.Content.ToolbarMore)
            is AppBottomSheetState.Content.Usual -> sheet.getUsual(screenData.content as AppBottomSheetState.Content.Usual)
            is AppBottomSheetState.Content.Commit -> sheet.getCommitWithText(screenData.content as AppBottomSheetState.Content.Commit, clickState)
            is AppBottomSheetState.Content.CommitTextWithChips -> sheet.getCommitTextWithChips(screenData.content as AppBottomSheetState.Content.CommitTextWithChips, clickState)
            is AppBottomSheetState.Content.CommitWithContent -> sheet.getCommitWithContent(screenData.content as AppBottomSheetState.Content.CommitWithContent, clickState)
            is AppBottomSheetState.Content.CommitWithDetail -> sheet.getCommitWithDetail(screenData.content as AppBottomSheetState.Content.CommitWithDetail)
            is AppBottomSheetState.Content.EditText -> sheet.getEditText(screenData.content as AppBottomSheetState.Content.EditText)
            is AppBottomSheetState.Content.EditBoolean -> sheet.getEditBoolean(screenData.content as AppBottomSheetState.Content.EditBoolean)
            is AppBottomSheetState.Content.EditTextWithCalendar -> sheet.getEditTextWithCalendar(screenData.content as AppBottomSheetState.Content.EditTextWithCalendar)
            is AppBottomSheetState.Content.EditFloat -> sheet.getEditFloat(screenData.content as AppBottomSheetState.Content.EditFloat)
            is AppBottomSheetState.Content.EditFloatSlide -> sheet.getEditFloatSlide(screenData.content as AppBottomSheetState.Content.EditFloatSlide)
            is AppBottomSheetState.Content.EditInt -> sheet.getEditInt(screenData.content as AppBottomSheetState.Content.EditInt)
            is AppBottomSheetState.Content.EditIntSlide -> sheet.getEditIntSlide(screenData.content as AppBottomSheetState.Content.EditIntSlide)
            is AppBottomSheetState.Content.SelectStringFromList -> sheet.getSelectStringFromList(screenData.content as AppBottomSheetState.Content.SelectStringFromList)
            is AppBottomSheetState.Content.SelectFromChipGridList<*> -> sheet.getSelectFromChipGridList(screenData.content as AppBottomSheetState.Content.SelectFromChipGridList<*>)
            is AppBottomSheetState.Content.SelectFromFlowList<*> -> sheet.getSelectFromFlowList(screenData.content as AppBottomSheetState.Content.SelectFromFlowList<*>)
            is AppBottomSheetState.Content.SelectFromVerticalList<*> -> sheet.getSelectFromVerticalList(screenData.content as AppBottomSheetState.Content.SelectFromVerticalList<*>)
            is AppBottomSheetState.Content.MultiSelectFromFlowList<*> -> sheet.getMultiSelectFromFlowList(screenData.content as AppBottomSheetState.Content.MultiSelectFromFlowList<*>)
            is AppBottomSheetState.Content.SelectFromList<*> -> sheet.getSelectFromList(screenData.content as AppBottomSheetState.Content.SelectFromList<*>)
            is AppBottomSheetState.Content.SelectFromGridList -> sheet.getSelectFromGridList(screenData.content as AppBottomSheetState.Content.SelectFromGridList)
            is AppBottomSheetState.Content.Custom -> (screenData.content as AppBottomSheetState.Content.Custom).content
            is AppBottomSheetState.Content.FailureError -> sheet.getFailure(screenData.content as AppBottomSheetState.Content.FailureError)
            is AppBottomSheetState.Content.FailureResultError -> sheet.getFailureResult(screenData.content as AppBottomSheetState.Content.FailureResultError)
            is AppBottomSheetState.Content.ExceptionError -> sheet.getException(screenData.content as AppBottomSheetState.Content.ExceptionError)
            is AppBottomSheetState.Content.DatePicker -> sheet.getDatePicker(screenData.content as AppBottomSheetState.Content.DatePicker)
            is AppBottomSheetState.Content.EditRangeInt -> sheet.getEditRangeInt(screenData.content as AppBottomSheetState.Content.EditRangeInt)
            is AppBottomSheetState.Content.Hint -> sheet.getHint(screenData.content as AppBottomSheetState.Content.Hint)
        }.invoke()
    }

}
