package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppTheme
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.appcalendar.AppCalendar
import com.galnodex.datamobilex.ui.base.view.appcalendar.CalendarConfig
import com.galnodex.datamobilex.ui.base.view.appcalendar.CalendarStyle
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.ranges.ClosedRange

/**
 * Returns true when SimpleDateFormat, built with the default locale, can parse a date from the
 * start of text. Empty text throws ParseException and gives false. Parsing is lenient by default,
 * so out-of-range day or month values roll over instead of failing, and characters after a parsed
 * date are ignored. Only ParseException is caught, so a malformed pattern still throws
 * IllegalArgumentException from the constructor.
 */
private fun TextFieldValue.isDateFormatValid(format: String): Boolean {
    try {
        val sdf = SimpleDateFormat(format)
        sdf.parse(text)
    } catch (e: ParseException) {
        return false
    }
    return true
}

/**
 * Thin wrapper over AppCalendar. When date is omitted it defaults to the current moment, evaluated
 * again on every call.
 */
@Composable
fun Calendar(
    modifier: Modifier,
    dateRange: ClosedRange<Date>,
    onCurrentDateClicked: (Date) -> Unit,
    calendarStyle: CalendarStyle,
    date: Date = Date(),
    scrollState: ScrollableState
) {
    // remember has no key, so the config is built from the first dateRange only. A different range
    // passed on recomposition is not applied until this call leaves composition.
    var calendarConfig by remember { mutableStateOf(CalendarConfig(dateRange)) }
    // The click lambda forwards each picked day to the caller unchanged.
    AppCalendar(
        modifier = modifier,
        calendarConfig = calendarConfig,
        calendarStyle = calendarStyle,
        selectedDate = date,
        scrollableState = scrollState,
        onCurrentDateClicked = { currentDate -> onCurrentDateClicked(currentDate) }
    )
}

/**
 * Design-time previews only. Each one centres its dialog in a Box under a theme wrapper and passes
 * no-op callbacks.
 */
@Composable
@Preview(showBackground = false)
private fun NegativeCommitBottomSheetPreview() {
    AppTheme {
        Box(contentAlignment = Alignment.Center) {
            NegativeCommitBottomSheetDialog(stringResource(R.string.message_error_load_parcel_lov), {}, {})
        }
    }
}

@Composable
@Preview(showBackground = false)
private fun PositiveNegativeCommitBottomSheetPreview() {
    AppTheme {
        Box(contentAlignment = Alignment.Center) {
            PositiveNegativeCommitBottomSheetDialog(
                stringResource(R.string.message_data_loading),
                AppIcons.question,
                stringResource(R.string.label_no),
                stringResource(R.string.label_yes),
                {},
                {}
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
private fun EditTextSettingSheetPreview() {
    AppThemePreview {
        Box(contentAlignment = Alignment.Center) {
            EditTextSettingBottomSheetDialog(
                title = "Setting Value 1",
                setting = Setting.TextSetting(
                    "Setting Value 1",
                    "Description value",
                    "Value"
                ),
                onAccept = { _, _ -> },
                onCancel = {},
                onSuccess = {},
                onError = {}
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
private fun EditBooleanSettingSheetPreview() {
    AppThemePreview {
        Box(contentAlignment = Alignment.Center) {
            EditBooleanSettingBottomSheetDialog(
                title = "Setting Value 2",
                setting = Setting.BooleanSetting(
                    "Setting Value 2",
                    "Description value",
                    true
                ),
                onAccept = { _, _ -> },
                onCancel = {},
                onSuccess = {},
                onError = {}
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
private fun EditValueSettingSheetPreview() {
    AppThemePreview {
        Box(contentAlignment = Alignment.Center) {
            EditIntegerSettingBottomSheetDialog(
                title = "Setting Value 2",
                setting = Setting.IntegerSetting(
                    "Setting Value 2",
                    "Description Integer value",
                    7
                ),
                onAccept = { _, _ -> },
                onCancel = {},
                onSuccess = {},
                onError = {}
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
private fun ListSettingSheetPreview() {
    AppThemePreview {
        Box(contentAlignment = Alignment.Center) {
            EditListSettingBottomSheetDialog(
                title = "Setting Value 2",
                setting = Setting.ListSetting(
                    "Setting Value 2",
                    "Description Integer value",
                    1,
                    2,
                    listOf(
                        Setting.ListSetting.AvailableOption("Option 1", 1),
                        Setting.ListSetting.AvailableOption("Option 2", 2),
                        Setting.ListSetting.AvailableOption("Option 3", 3)
                    )
                ),
                onAccept = { _, _ -> },
                onCancel = {},
                onSuccess = {},
                onError = {}
            )
        }
    }
}

/**
 * Same list dialog as the one above but with no available options, so it shows the empty state.
 */
@Composable
@Preview(showBackground = false)
private fun EmptyListSheetPreview() {
    AppThemePreview {
        Box(contentAlignment = Alignment.Center) {
            EditListSettingBottomSheetDialog(
                title = "Setting Value 2",
                setting = Setting.ListSetting(
                    "Setting Value 2",
                    "Description Integer value",
                    1,
                    2,
                    listOf()
                ),
                onAccept = { _, _ -> },
                onCancel = {},
                onSuccess = {},
                onError = {}
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
private fun ChipListGridBottomSheetPreview() {
    AppThemePreview {
        // Ten chips, each labelled with its own number, passed with selected and both colours left
        // null.
        val data = (1..10).toList()
        Box(contentAlignment = Alignment.Center) {
            ChipListGridBottomSheetDialog(
                title = "Setting Value 2",
                data = data,
                selected = null,
                label = { "$it" },
                selectedColor = null,
                unselectedColor = null,
                onAccept = {},
                onCancel = {},
                onSuccess = {},
                onError = {}
            )
        }
    }
}
