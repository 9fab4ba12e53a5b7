package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.domain.interactors.FailureResult
import java.util.Date
import kotlin.ranges.ClosedRange
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * remember has no keys, so the state is created once per call site. Later scope or density values
 * are ignored.
 */
@Composable
fun rememberAppBottomSheetState(coroutineScope: CoroutineScope, density: Density = LocalDensity.current)
        = remember { AppBottomSheetState(coroutineScope, density) }

/**
 * Глобальный класс отображения модальным диалогом с различным контентом как [BottomSheetContent]
 */
@OptIn(ExperimentalMaterialApi::class)
class AppBottomSheetState(
    val coroutineScope: CoroutineScope,
    val density: Density,
) {

    /**
     * Holds only the latest hide launched by hideBottom, so a following Show can cancel it. An
     * earlier hide job is no longer reachable once this is replaced.
     */
    private var hideJob: Job? = null
    /**
     * Set by hideBottom and cleared by each Show, so a close asked for through hide (as the
     * sheets' buttons do) is told apart from one the user makes (swipe, tap outside). Only the
     * latter is reported to the Show's onClosed.
     */
    private var isHideRequested = false
    /**
     * Created with no replay and no buffer. emit suspends until every current collector has taken
     * the event, and an event emitted while nothing collects is dropped rather than kept for a
     * later collector.
     */
    private val _stateFlow: MutableSharedFlow<ScreenData> = MutableSharedFlow()
    /**
     * Read-only view of the show/hide events. A collector sees only events emitted after it starts
     * collecting.
     */
    val stateFlow: SharedFlow<ScreenData> = _stateFlow.asSharedFlow()

    /**
     * Возможно ли закрыть BottomSheet каким-либо образом
     */
    var isCancelable: Boolean by mutableStateOf(true)

    /**
     * Состояние модального диалога [modalBottomSheetState]
     */
    var modalBottomSheetState: ModalBottomSheetState = ModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        density = density,
        confirmValueChange = {
            it == ModalBottomSheetValue.Expanded ||
                    isCancelable ||
                    isClosing()
        },
        isSkipHalfExpanded = true,
    )

    /**
     * Данные формируемого контента передаваемые в [modalBottomSheetState]
     */
    var sheetContent: MutableState<(@Composable () -> Unit)?> = mutableStateOf(null)

    /**
     * Сейчас ли закрывается BottomSheet
     */
    private fun isClosing(): Boolean {
        // True only while the target is Hidden and progress reports 1f. confirmValueChange uses
        // this to let a move toward Hidden through even when isCancelable is false, so a
        // non-cancelable sheet can still be hidden this way.
        return modalBottomSheetState.targetValue == ModalBottomSheetValue.Hidden
                && modalBottomSheetState.progress == 1f
    }

    /**
     * Needs both the sheet to report visible and some content to be set. A visible sheet with null
     * content counts as not visible.
     */
    val isVisible: Boolean get() = modalBottomSheetState.isVisible && sheetContent.value != null

    /**
     * Показать BottomSheet
     *
     * @param content Данные контента для формирования
     * @param onCancel Коллбэк срабатывающий когда диалог закрывается вручную
     * @param onDismiss Коллбэк срабатывающий когда диалог закрывается
     */
    suspend fun show(
        content: Content,
        onCancel: () -> Unit = {},
        onDismiss: (() -> Unit)? = null,
    ) =_stateFlow.emit(ScreenData.Show(content, onCancel, onDismiss))

    /**
     * Скрыть BottomSheet
     */
    suspend fun hide() = _stateFlow.emit(ScreenData.Hide)

    /**
     * Обработать события до/после показа BottomSheet
     */
    suspend fun handleEvent(event: ScreenData) {
        // Show and Hide are the only events. Show cancels any pending hide first, while Hide only
        // starts one.
        when (event) {
            is ScreenData.Show -> {
                // Отменить незавершённое скрытие перед показом
                hideJob?.cancel()
                // The pending hide is cancelled before the new content is set and shown. Without
                // that, an unfinished hide could keep animating toward Hidden after the new
                // content is already in place.
                handleShowEvent(event)
            }
            is ScreenData.Hide -> {
                // Returns as soon as the hide is launched, before the sheet reaches Hidden.
                handleHideEvent()
            }
        }
    }

    /**
     * Обработать событие показа BottomSheet
     */
    private suspend fun handleShowEvent(screenData: ScreenData.Show) {
        // Set before modalBottomSheetState.show() so that confirmValueChange already reads the new
        // content's flag during the show animation and any drag that follows.
        isCancelable = screenData.content.isCancelable
        isHideRequested = false
        // A new lambda is built for every Show. It captures this ScreenData.Show, so callbacks and
        // button results always refer to the content that was shown with it.
        sheetContent.value = @Composable {
            // Keyed on this Show: the sheet stays composed between openings, so without the key a
            // new content would take over the remembered fields of the last one.
            key(screenData) {
            // Starts as Neutral, so a close with no button recorded is handled by the Neutral
            // branch in HandleEffects. Content kinds that are not given this state (Titled, Usual,
            // Custom, ToolbarMore, edits, selects) always close through Neutral.
            val state = remember { mutableStateOf<BottomSheetSelectState>(BottomSheetSelectState.Commit.Neutral) }
            // Composed ahead of the content on every show, so the disposal callbacks exist for
            // every content kind, not only the Commit ones.
            HandleEffects(show = screenData, state = state)
            // Exhaustive over the sealed Content class. A new Content subclass will not compile
            // until it gets a branch here.
            when (val content = screenData.content) {
                is Content.Usual -> getUsual(content).invoke()
                is Content.Titled -> getTitled(content).invoke()
                is Content.Hint -> getHint(content).invoke()
                is Content.Custom -> content.content.invoke()
                is Content.FailureResultError -> getFailureResult(content).invoke()
                is Content.FailureError -> getFailure(content).invoke()
                is Content.ExceptionError -> getException(content).invoke()
                is Content.Commit -> getCommitWithText(content, state).invoke()
                is Content.CommitTextWithChips -> getCommitTextWithChips(content, state).invoke()
                is Content.CommitWithContent -> getCommitWithContent(content, state).invoke()
                is Content.CommitWithDetail -> getCommitWithDetail(content).invoke()
                is Content.EditText -> getEditText(content).invoke()
                is Content.EditBoolean -> getEditBoolean(content).invoke()
                is Content.EditTextWithCalendar -> getEditTextWithCalendar(content).invoke()
                is Content.EditFloat -> getEditFloat(content).invoke()
                is Content.EditFloatSlide -> getEditFloatSlide(content).invoke()
                is Content.EditInt -> getEditInt(content).invoke()
                is Content.EditIntSlide ->  getEditIntSlide(content).invoke()
                is Content.EditRangeInt -> getEditRangeInt(content).invoke()
                is Content.SelectStringFromList -> getSelectStringFromList(content).invoke()
                is Content.SelectFromChipGridList<*> -> getSelectFromChipGridList(content).invoke()
                is Content.SelectFromList<*> -> getSelectFromList(content).invoke()
                is Content.SelectFromFlowList<*> -> getSelectFromFlowList(content).invoke()
                is Content.SelectFromVerticalList<*> -> getSelectFromVerticalList(content).invoke()
                is Content.MultiSelectFromFlowList<*> -> getMultiSelectFromFlowList(content).invoke()
                is Content.SelectFromGridList -> getSelectFromGridList(content).invoke()
                is Content.DatePicker -> getDatePicker(content).invoke()
                is Content.ToolbarMore -> getToolbarMore(content).invoke()
            }
            }
        }
        // Runs after sheetContent is set so the sheet expands with the new content already in it.
        // It suspends until the show animation finishes or is interrupted, so the caller of
        // handleEvent waits that long.
        modalBottomSheetState.show()
    }

    /**
     * Обработать событие закрытия BottomSheet
     */
    private suspend fun handleHideEvent() {
        // The hide is launched rather than awaited. See hideBottom.
        hideBottom()
    }

    /**
     * Suspend in signature only: it launches and returns at once, without waiting for the sheet to
     * reach Hidden.
     */
    internal suspend fun hideBottom() {
        // The hide runs in its own job instead of being awaited, so handleEvent returns before the
        // animation ends. A Show that cancels this job interrupts the animation, and the resulting
        // CancellationException lands in the catch below, where it is printed and not rethrown.
        // A hide still running is stopped first: it is out of reach once replaced, and it would
        // take down a Show that follows.
        hideJob?.cancel()
        isHideRequested = true
        hideJob = coroutineScope.launch {
            try {
                // Any exception from the hide animation, cancellation included, stops here and
                // does not reach the caller of hide or handleEvent.
                modalBottomSheetState.hide()
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Sends the result of a closed sheet to the content's callbacks. The DisposableEffect below is
     * disposed whenever isVisible, currentValue or targetValue changes, and when this content
     * leaves composition. Each disposal checks where the sheet currently is and acts only when it
     * is Hidden.
     */
    @Composable
    internal fun HandleEffects(show: ScreenData.Show, state: MutableState<BottomSheetSelectState>) {
        val softwareKeyboardController = LocalSoftwareKeyboardController.current
        val onBackFromTextFieldHandler = remember(softwareKeyboardController) {
            {
            }
        }
        ChangedEffect(value = sheetContent) { onBackFromTextFieldHandler() }
        // Обработка событий при закрытии/открытии BottomSheet
        DisposableEffect(
            key1 = modalBottomSheetState.isVisible,
            key2 = modalBottomSheetState.currentValue,
            key3 = modalBottomSheetState.targetValue,
            effect = {
                // The close is handled once, by the disposal that lands at Hidden; later ones while
                // the sheet stays hidden (the next sheet opening) leave the recorded button alone.
                val keyedValue = modalBottomSheetState.currentValue
                onDispose {
                    // Reads currentValue at the moment of disposal, not the value the effect was
                    // keyed with. A disposal triggered while the sheet is still open or opening
                    // therefore does nothing.
                    when (modalBottomSheetState.currentValue.takeIf { it != keyedValue }) {
                        // Состояние при закрытии
                        ModalBottomSheetValue.Hidden -> {
                            when (state.value) {
                                // Positive and Negative are recorded only by the buttons built in
                                // getCommitWithText, getCommitTextWithChips and getCommitWithContent,
                                // which run their callback when pressed: nothing is left to do here.
                                BottomSheetSelectState.Commit.Positive,
                                BottomSheetSelectState.Commit.Negative -> Unit
                                // Neutral is also the starting value, so this branch handles every
                                // close where no button was recorded. EditBoolean runs its
                                // negative callback here. CommitTextWithChips and
                                // CommitWithContent have no neutral pair and fall to else, so
                                // closing them without a press runs no callback.
                                BottomSheetSelectState.Commit.Neutral -> {
                                    when (show.content) {
                                        is Content.Commit -> show.content.neutral?.second?.invoke()
                                        is Content.CommitWithDetail -> show.content.neutral?.second?.invoke()
                                        is Content.EditBoolean -> show.content.negative?.second?.invoke()
                                        is Content.Titled -> {show.onCancel?.invoke()}
                                        is Content.Custom -> {show.onCancel?.invoke()}
                                        is Content.Usual -> {show.onCancel?.invoke()}
                                        is Content.ToolbarMore -> {show.onCancel?.invoke()}
                                        else -> Unit
                                    }
                                }
                            }
                            // A close the user made, not one asked for through hide, is reported
                            // as the dismissal, once.
                            if (!isHideRequested) show.onClosed?.invoke()
                        }
                        else -> {} // Состояние при открытии
                    }
                }
            }
        )
    }

    /**
     * Нажатая в диалоге кнопка
     */
    sealed class BottomSheetSelectState {
        /**
         * The button that closed the sheet. HandleEffects matches on these three values, so a new
         * one needs a branch there as well.
         */
        sealed class Commit : BottomSheetSelectState() {
            data object Positive : Commit()
            data object Neutral : Commit()
            data object Negative : Commit()
        }
    }

    /**
     * Text input with a calendar. The content's question is shown as the title and its title as
     * the label.
     */
    @Suppress("FunctionName")
    internal fun getEditTextWithCalendar(data: Content.EditTextWithCalendar): (@Composable () -> Unit) = {
        EditTextWithCalendarContent(data)()
    }

    /**
     * Date input. currentValue is the starting date text, and question is shown as the label.
     * dateRange defaults from Date(0) to Date(Long.MAX_VALUE), so without an explicit range any
     * date from the epoch on passes the range check.
     */
    @Suppress("FunctionName")
    internal fun getDatePicker(data: Content.DatePicker): (@Composable () -> Unit) = {
        AppBottomSheetStateGetDatePicker(data)()
    }

    /**
     * Сформировать контент с заголовком
     */
    @Suppress("FunctionName")
    internal fun getTitled(data: Content.Titled): (@Composable () -> Unit) = {
        AppBottomSheetStateGetTitled(data)()
    }

    /**
     * Сформировать меню
     */
    @Suppress("FunctionName")
    internal fun getToolbarMore(data: Content.ToolbarMore): (@Composable () -> Unit) = {
        AppBottomSheetStateGetToolbarMore(data)()
    }

    /**
     * Сформировать обычный контент
     */
    @Suppress("FunctionName")
    internal fun getUsual(data: Content.Usual): (@Composable () -> Unit) = {
        AppBottomSheetStateGetUsual(data)()
    }

    /**
     * Error content for a FailureResult. When onCloseClicked is null, closing falls back to hiding
     * the sheet.
     */
    @Suppress("FunctionName")
    internal fun getFailureResult(data: Content.FailureResultError): (@Composable () -> Unit) = {
        FailureResultTitleContent(data, this@AppBottomSheetState)()
    }

    /**
     * Error content for a Failure. The close handler is passed through as is, and nothing here
     * hides the sheet.
     */
    @Suppress("FunctionName")
    internal fun getFailure(data: Content.FailureError): (@Composable () -> Unit) = {
        FailureTitleContent(data)()
    }

    /**
     * Error content for an Exception. The close handler is passed through as is, and nothing here
     * hides the sheet.
     */
    @Suppress("FunctionName")
    internal fun getException(data: Content.ExceptionError): (@Composable () -> Unit) = {
        ExceptionTitleContent(data)()
    }

    /**
     * Сформировать контент с кнопками и текстом
     */
    @Suppress("FunctionName")
    internal fun getCommitWithText(
        data: Content.Commit,
        clickState: MutableState<BottomSheetSelectState>
    ): (@Composable () -> Unit) = {
        AppBottomSheetStateGetCommitWithText(data, clickState)()
    }

    /**
     * Confirmation with chips. Buttons only record Positive or Negative, and the callbacks run
     * after the sheet is Hidden. With no neutral button, a close without a press runs nothing.
     */
    @Suppress("FunctionName")
    internal fun getCommitTextWithChips(
        data: Content.CommitTextWithChips,
        clickState: MutableState<BottomSheetSelectState>
    ): (@Composable () -> Unit) = {
        CommitTextWithChipsContent(data, clickState)()
    }

    /**
     * Сформировать контент с двумя кнопками и собственным контентом
     */
    @Suppress("FunctionName")
    internal fun getCommitWithContent(
        data: Content.CommitWithContent,
        clickState: MutableState<BottomSheetSelectState>
    ): (@Composable () -> Unit) = {
        CommitWithContentContent(data, clickState)()
    }

    /**
     * Сформировать контент с тремя кнопками и текстом
     */
    @Suppress("FunctionName")
    internal fun getCommitWithDetail(data: Content.CommitWithDetail): (@Composable () -> Unit) = {
        CommitWithDetailContent(data)()
    }

    /**
     * Сформировать контент ввода текста
     */
    @Suppress("FunctionName")
    internal fun getEditText(data: Content.EditText): (@Composable () -> Unit) = {
        EditTextContent(data)()
    }

    /**
     * Сформировать контент ввода true/false
     */
    @Suppress("FunctionName")
    internal fun getEditBoolean(data: Content.EditBoolean): (@Composable () -> Unit) = {
        AppBottomSheetStateGetEditBoolean(data)()
    }

    /**
     * Сформировать контент ввода числа с дробной частью
     */
    @Suppress("FunctionName")
    internal fun getEditFloat(data: Content.EditFloat): (@Composable () -> Unit) = {
        AppBottomSheetStateGetEditFloat(data)()
    }

    /**
     * Сформировать контент ввода числа с дробной частью c ползунком
     */
    @Suppress("FunctionName")
    internal fun getEditFloatSlide(data: Content.EditFloatSlide): (@Composable () -> Unit) = {
        AppBottomSheetStateGetEditFloatSlide(data)()
    }

    /**
     * Сформировать контент ввода целого числа
     */
    @Suppress("FunctionName")
    internal fun getEditInt(data: Content.EditInt): (@Composable () -> Unit) = {
        AppBottomSheetStateGetEditInt(data)()
    }

    /**
     * Сформировать контент ввода целого числа c ползунком
     */
    @Suppress("FunctionName")
    internal fun getEditIntSlide(data: Content.EditIntSlide): (@Composable () -> Unit) = {
        AppBottomSheetStateGetEditIntSlide(data)()
    }

    /**
     * Сформировать контент ввода диапазона целых чисел
     */
    @Suppress("FunctionName")
    internal fun getEditRangeInt(data: Content.EditRangeInt): (@Composable () -> Unit) = {
        AppBottomSheetStateGetEditRangeInt(data)()
    }

    /**
     * Builds the string list picker. The starting index is turned into a value with getOrNull, so
     * an index outside values (for example -1) starts with nothing selected. After each
     * composition the current value is written back to selectedValueState as an index.
     */
    @Suppress("FunctionName")
    internal fun getSelectStringFromList(data: Content.SelectStringFromList): (@Composable () -> Unit) = {
        AppBottomSheetStateGetSelectStringFromList(data)()
    }

    /**
     * Сформировать контент выбора значения из грид сетки
     */
    @Suppress("FunctionName")
    internal fun <T> getSelectFromChipGridList(data: Content.SelectFromChipGridList<T>): (@Composable () -> Unit) = {
        AppBottomSheetStateGetSelectFromChipGridList(data)()
    }

    /** Сформировать контент выбора значения из флоу сетки
     * @see [SelectFromFlowList]
     **/
    @Suppress("FunctionName")
    internal fun <T> getSelectFromFlowList(data: Content.SelectFromFlowList<T>): (@Composable () -> Unit) = {
        AppBottomSheetStateGetSelectFromFlowList(data)()
    }

    /**
     * Vertical list picker. The starting index is resolved with getOrNull, so an out-of-range
     * index starts empty. A pick is copied back as an index only when selectedValueState is not
     * null.
     */
    @Suppress("FunctionName")
    internal fun <T> getSelectFromVerticalList(data: Content.SelectFromVerticalList<T>): (@Composable () -> Unit) = {
        AppBottomSheetStateGetSelectFromVerticalList(data)()
    }

    /**
     * Plain list picker. Search is always shown and items are always clickable, whatever the
     * content says; the rest follows the vertical list.
     */
    @Suppress("FunctionName")
    internal fun <T> getSelectFromList(data: Content.SelectFromList<T>): (@Composable () -> Unit) = {
        AppBottomSheetStateGetSelectFromList(data)()
    }

    /**
     * Multi-select over the flow list. Starting indices become values with getOrNull, so
     * out-of-range indices become null entries, and a null selectedValueState starts with no
     * selection.
     */
    @Suppress("FunctionName")
    internal fun <T> getMultiSelectFromFlowList(data: Content.MultiSelectFromFlowList<T>): (@Composable () -> Unit) = {
        AppBottomSheetStateGetMultiSelectFromFlowList(data)()
    }

    /**
     * Grid picker over BottomSheetGridItem. selectedValueState is required here, so the pick is
     * always written back. An out-of-range starting index starts with nothing selected.
     */
    @Suppress("FunctionName")
    internal fun getSelectFromGridList(data: Content.SelectFromGridList): (@Composable () -> Unit) = {
        AppBottomSheetStateGetSelectFromGridList(data)()
    }

    /**
     * Сформировать простой контент
     */
    @Suppress("FunctionName")
    internal fun getHint(data: Content.Hint): (@Composable () -> Unit) = {
        AppBottomSheetStateGetHint(data)()
    }

    /**
     * Принимаемый фрагментом данные для отображения диалога
     */
    sealed class ScreenData {

        /**
         * Скрыть диалог
         */
        object Hide : ScreenData()

        /**
         * Показать диалог
         *
         * @param content контент диалога
         * @param onCancel событие закрытия диалога крестиком
         * @param onClosed событие закрытия диалога
         */
        data class Show(
            val content: Content,
            val onCancel: (() -> Unit)? = null,
            val onClosed: (() -> Unit)? = null,
        ) : ScreenData()
    }

    /**
     * Данные для формирования внутреннего контента диалога
     *
     * @property isCancelable Возможно ли принудительно закрыть диалог
     *
     */
    sealed class Content(open val isCancelable: Boolean) {

        /**
         * Данные для формирования контента со стандартным набором кнопок подтверждения/отмены
         *
         * @property isCancelable Возможно ли принудительно закрыть диалог
         * @property title Заголовок и основной текст сообщения
         * @property text Текст сообщения
         * @property question Текст вопроса
         * @property positive Подпись и коллбэк на успешный результат
         * @property neutral Подпись и коллбэк на дополнительный результат
         * @property negative Подпись и коллбэк на отмену
         * @property positiveButtonStyle Вариант отображения кнопки положительного результата
         * @property neutralButtonStyle Вариант отображения кнопки дополнительного результата
         * @property negativeButtonStyle Вариант отображения кнопки отмены
         * @property positiveButtonIcon Иконка на кнопке положительного результата
         * @property neutralButtonIcon Иконка на кнопке дополнительного результата
         * @property negativeButtonIcon Иконка на кнопке отмены
         * @property isNeedListenKeysForButtonActions Обрабатывать ли горячие клавиши для нажатий на кнопки отмены и продолжения
         */
        class Commit(
            val title: String,
            val text: String,
            val question: String? = null,
            override val isCancelable: Boolean = false,
            val positive: Pair<String, () -> Unit>? = null,
            val neutral: Pair<String, () -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val positiveButtonStyle: ButtonStyle? = null,
            val neutralButtonStyle: ButtonStyle? = null,
            val negativeButtonStyle: ButtonStyle? = null,
            val positiveButtonIcon: (@Composable () -> Unit)? = null,
            val neutralButtonIcon: (@Composable () -> Unit)? = null,
            val negativeButtonIcon: (@Composable () -> Unit)? = null,
            val isNeedListenKeysForButtonActions: Boolean = false,
        ) : Content(isCancelable = isCancelable)

        /**
         * Данные для формирования контента со стандартным набором кнопок подтверждения/отмены
         *
         * @property isCancelable Возможно ли принудительно закрыть диалог
         * @property title Заголовок и основной текст сообщения
         * @property text Текст сообщения
         * @property question Текст вопроса
         * @property positive Подпись и коллбэк на успешный результат
         * @property negative Подпись и коллбэк на отмену
         * @property positiveButtonStyle Вариант отображения кнопки положительного результата
         * @property negativeButtonStyle Вариант отображения кнопки отмены
         * @property positiveButtonIcon Иконка на кнопке положительного результата
         * @property negativeButtonIcon Иконка на кнопке отмены
         */
        class CommitTextWithChips(
            val title: String,
            val text: String,
            val textValues: List<String>,
            val question: String? = null,
            override val isCancelable: Boolean = false,
            val positive: Pair<String, () -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val positiveButtonStyle: ButtonStyle? = null,
            val negativeButtonStyle: ButtonStyle? = null,
            val orientationButtonBlock: OrientationButtonBlock = OrientationButtonBlock.HORIZONTAL,
            val positiveButtonIcon: (@Composable () -> Unit)? = null,
            val negativeButtonIcon: (@Composable () -> Unit)? = null,
        ) : Content(isCancelable = isCancelable)

        /**
         * Данные для формирования контента со стандартным набором кнопок подтверждения/отмены
         *
         * @property isCancelable Возможно ли принудительно закрыть диалог
         * @property title Заголовок и основной текст сообщения
         * @property question Текст вопроса
         * @property positive Подпись и коллбэк на успешный результат
         * @property negative Подпись и коллбэк на отмену
         * @property positiveButtonStyle Вариант отображения кнопки положительного результата
         * @property negativeButtonStyle Вариант отображения кнопки отмены
         * @property positiveButtonIcon Иконка на кнопке положительного результата
         * @property negativeButtonIcon Иконка на кнопке отмены
         * @property content Контент
         */
        class CommitWithContent(
            val dataState: MutableState<BottomSheetData>,
            val title: String,
            val question: String? = null,
            val icon: (@Composable () -> Unit)? = null,
            override val isCancelable: Boolean = false,
            val positive: Pair<String, () -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val positiveButtonStyle: ButtonStyle? = null,
            val negativeButtonStyle: ButtonStyle? = null,
            val orientationButtonBlock: OrientationButtonBlock = OrientationButtonBlock.HORIZONTAL,
            val positiveButtonIcon: (@Composable () -> Unit)? = null,
            val negativeButtonIcon: (@Composable () -> Unit)? = null,
            val content: @Composable () -> Unit,
        ) : Content(isCancelable = isCancelable)

        /**
         * Данные для формирования контента с тремя кнопками поддтверждения/отмены и подробным текстом
         *
         * @property isCancelable Возможно ли принудительно закрыть диалог
         * @property title Заголовок и основной текст сообщения
         * @property text Текст сообщения
         * @property detail Текст подробной информации сообщения
         * @property question Текст вопроса
         * @property positive Подпись и коллбэк на успешный результат
         * @property neutral Подпись и коллбэк на дополнительный результат
         * @property negative Подпись и коллбэк на отмену
         * @property positiveButtonStyle Вариант отображения кнопки положительного результата
         * @property neutralButtonStyle Вариант отображения кнопки дополнительного результата
         * @property negativeButtonStyle Вариант отображения кнопки отмены
         * @property positiveButtonIcon Иконка на кнопке положительного результата
         * @property neutralButtonIcon Иконка на кнопке дополнительного результата
         * @property negativeButtonIcon Иконка на кнопке отмены
         * @property isNeedListenKeysForButtonActions Обрабатывать ли горячие клавиши для нажатий на кнопки отмены и продолжения
         */
        class CommitWithDetail(
            val title: String,
            val text: String,
            val detail: String,
            val question: String? = null,
            override val isCancelable: Boolean = false,
            val positive: Pair<String, () -> Unit>? = null,
            val neutral: Pair<String, () -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val positiveButtonStyle: ButtonStyle? = null,
            val neutralButtonStyle: ButtonStyle? = null,
            val negativeButtonStyle: ButtonStyle? = null,
            val positiveButtonIcon: (@Composable () -> Unit)? = null,
            val neutralButtonIcon: (@Composable () -> Unit)? = null,
            val negativeButtonIcon: (@Composable () -> Unit)? = null,
            val isNeedListenKeysForButtonActions: Boolean = false,
        ) : Content(isCancelable = isCancelable)

        /**
         * Данные для формирования контента с внешним заголовком и собственным контентом
         *
         * @property scrollState Состояние прокрутки элементов
         * @property title Текст заголовка контента
         * @property isCancelable Возможно ли принудительно закрыть диалог
         * @property bottomContent Конетент нижних кнопок
         * @property content Контент
         */
        class Titled(
            val scrollState: ScrollableState? = null,
            val title: String,
            override val isCancelable: Boolean = true,
            val bottomContent: @Composable (() -> Unit)? = null,
            val content: @Composable () -> Unit,
        ) : Content(isCancelable = isCancelable)

        /**
         * Данные для формирования контента с заголовком и собственным контентом
         *
         * @property title Считаем что не нужно, только заголовок
         * @property content Контент
         */
        class ToolbarMore(
            val title: String,
            val content: @Composable () -> Unit,
        ) : Content(isCancelable = true) {
            data class Item(
                val title: String,
                val onClick: () -> Unit,
            )
        }

        /**
         * Данные для формирования контента с собственным контентом
         *
         * @property scrollState Состояние прокрутки элементов
         * @property topContent Контент верхней части
         * @property bottomContent Конетент нижних кнопок
         * @property dataContent Контент
         */
        class Usual(
            val scrollState: ScrollableState? = null,
            override val isCancelable: Boolean = true,
            val topContent: @Composable (() -> Unit)? = null,
            val bottomContent: @Composable (() -> Unit)? = null,
            val dataContent: @Composable (() -> Unit)? = null,
        ) : Content(isCancelable = isCancelable)

        /**
         * Данные для формирования контента с собственным контентом
         *
         * @property isCancelable Возможно ли принудительно закрыть диалог
         * @property content Контент
         */
        class Custom(
            override val isCancelable: Boolean = true,
            val clickState: MutableState<BottomSheetSelectState>? = null,
            val content: @Composable () -> Unit,
        ) : Content(isCancelable = isCancelable)

        /**
         * Данные для формирования контента ошибки
         */
        class FailureResultError(
            val title: String? = null,
            override val isCancelable: Boolean = true,
            val failureResult: FailureResult,
            val onCloseClicked: (() -> Unit)?,
        ) : Content(isCancelable = isCancelable)

        /**
         * Данные для формирования контента ошибки
         */
        class FailureError(
            val title: String? = null,
            override val isCancelable: Boolean = true,
            val failure: Failure,
            val onCloseClicked: () -> Unit,
        ) : Content(isCancelable = isCancelable)

        /**
         * Данные для формирования контента ошибки
         */
        class ExceptionError(
            val title: String? = null,
            override val isCancelable: Boolean = true,
            val exception: Exception,
            val onCloseClicked: () -> Unit,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем изменение типизированного значения
         *
         * @property dataState Состояние данных
         * @property isShowKeyboard Надо ли показывать клавиатуру по умолчанию
         * @property valueState Состояние изменяемого значения
         * @property title Заголовок поля
         * @property placeholder Заполнитель отсутствующего значения
         * @property question Текст вопроса
         * @property positive Подпись и коллбэк на успешный результат. Блокируется при ошибке валидации
         * @property negative Подпись и коллбэк на отмену
         * @property onValueChange Слушатель изменения поля - можно подменить вводимое значение вернув новое фактическим значением
         * @property negativeButtonStyle Вариант отображения кнопки отмены
         * @property negativeButtonIcon Иконка на кнопке отмены
         * @property validators Проверки значения
         * @property keyboardType Тип клавиатуры
         * @property singleLine Вводить ли значение в одну строку
         * @property maxLines Максимальное количество строк при вводе значения
         * @property maxLength Максимальная длина значения
         * @property isCommitOnSoftEnterPress Выполнять ли действие при нажатии "Enter" на клавиатуре
         * @property isCancelable Можно ли закыть принудительно диалог
         * @property topContent Контент в верхней части экрана
         * @property isCanScan Можно ли ввести значение сканированием
         * @property orientationButtonBlock Положение кнопок относительно поля ввода
         */
        class EditText(
            val dataState: MutableState<BottomSheetData>,
            val isShowKeyboard: Boolean = true,
            val valueState: MutableState<String>,
            val title: String,
            val placeholder: String? = null,
            val question: String? = null,
            val positive: Pair<String, (String) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val onValueChange: ((String) -> String)? = null,
            val negativeButtonStyle: ButtonStyle? = null,
            val negativeButtonIcon: (@Composable () -> Unit)? = null,
            val validators: List<Validator<String>>? = null,
            val keyboardType: KeyboardType = KeyboardType.Text,
            val singleLine: Boolean = false,
            val maxLines: Int = Int.MAX_VALUE,
            val maxLength: Int? = null,
            val isCommitOnSoftEnterPress: Boolean = true,
            override val isCancelable: Boolean = true,
            val topContent: (@Composable () -> Unit)? = null,
            val isCanScan: Boolean = false,
            val orientationButtonBlock: OrientationButtonBlock = OrientationButtonBlock.HORIZONTAL,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем изменение логического значения
         */
        class EditBoolean(
            val dataState: MutableState<BottomSheetData>,
            val valueState: MutableState<Boolean>,
            val title: String,
            val question: String? = null,
            val positive: Pair<String, (Boolean) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val onValueChange: ((Boolean) -> Boolean)? = null,
            val negativeButtonStyle: ButtonStyle? = null,
            val negativeButtonIcon: (@Composable () -> Unit)? = null,
            override val isCancelable: Boolean = true,
            val topContent: (@Composable () -> Unit)? = null,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем изменение дробного числа
         *
         * @property dataState Состояние данных
         * @property isShowKeyboard Надо ли показывать клавиатуру по умолчанию
         * @property valueState Состояние изменяемого значения
         * @property step Шаг изменения значения
         * @property minValue Минимальное значение
         * @property maxValue Максимальное значение
         * @property default Значение по умолчанию
         * @property title Заголовок поля
         * @property question Текст вопроса
         * @property positive Подпись и коллбэк на успешный результат
         * @property negative Подпись и коллбэк на отмену
         * @property validators Проверки значения
         * @property isCancelable Можно ли закыть принудительно диалог
         * @property keyboardCorrector Корзина описания цифр вводимых с клавиатуры
         */
        class EditFloat(
            val dataState: MutableState<BottomSheetData>,
            val isShowKeyboard: Boolean = true,
            val valueState: MutableState<Float>,
            val title: String,
            val step: Float = 1f,
            val minValue: Float = 0f,
            val maxValue: Float = Float.MAX_VALUE,
            val default: Float = 0F,
            val question: String? = null,
            val positive: Pair<String, (Float) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val validators: List<Validator<Float>>? = null,
            override val isCancelable: Boolean = true,
            val keyboardCorrector: KeyboardCorrector,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем изменение дробного числа с ползунком
         *
         * @property dataState Состояние данных
         * @property isShowKeyboard Надо ли показывать клавиатуру по умолчанию
         * @property valueState Состояние изменяемого значения
         * @property step Шаг изменения значения
         * @property minValue Минимальное значение
         * @property maxValue Максимальное значение
         * @property title Заголовок поля
         * @property question Текст вопроса
         * @property positive Подпись и коллбэк на успешный результат
         * @property negative Подпись и коллбэк на отмену
         * @property validators Проверки значения
         * @property isCancelable Можно ли закыть принудительно диалог
         *
         */
        class EditFloatSlide(
            val dataState: MutableState<BottomSheetData>,
            val isShowKeyboard: Boolean = true,
            val valueState: MutableState<Float>,
            val title: String,
            val step: Float = 1f,
            val minValue: Float,
            val maxValue: Float,
            val question: String? = null,
            val positive: Pair<String, (Float) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val validators: List<Validator<Float>>? = null,
            override val isCancelable: Boolean = true,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем изменение целого числа
         *
         * @property dataState Состояние данных
         * @property isShowKeyboard Надо ли показывать клавиатуру по умолчанию
         * @property valueState Состояние изменяемого значения
         * @property step Шаг изменения значения
         * @property minValue Минимальное значение
         * @property maxValue Максимальное значение
         * @property title Заголовок поля
         * @property question Текст вопроса
         * @property positive Подпись и коллбэк на успешный результат
         * @property negative Подпись и коллбэк на отмену
         * @property validators Проверки значения
         * @property isCancelable Можно ли закыть принудительно диалог
         * @property keyboardCorrector Корзина описания цифр вводимых с клавиатуры
         */
        class EditInt(
            val dataState: MutableState<BottomSheetData>,
            val isShowKeyboard: Boolean = true,
            val valueState: MutableState<Int>,
            val title: String,
            val step: Int = 1,
            val minValue: Int = 0,
            val maxValue: Int = Int.MAX_VALUE,
            val question: String? = null,
            val positive: Pair<String, (Int) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val validators: List<Validator<Int>>? = null,
            override val isCancelable: Boolean = true,
            val keyboardCorrector: KeyboardCorrector,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем изменение целого числа
         *
         * @property dataState Состояние данных
         * @property isShowKeyboard Надо ли показывать клавиатуру по умолчанию
         * @property valueState Состояние изменяемого значения
         * @property step Шаг изменения значения
         * @property minValue Минимальное значение
         * @property maxValue Максимальное значение
         * @property title Заголовок поля
         * @property question Текст вопроса
         * @property positive Подпись и коллбэк на успешный результат
         * @property negative Подпись и коллбэк на отмену
         * @property validators Проверки значения
         * @property isCancelable Можно ли закыть принудительно диалог
         */
        class EditIntSlide(
            val dataState: MutableState<BottomSheetData>,
            val isShowKeyboard: Boolean = true,
            val valueState: MutableState<Int>,
            val title: String,
            val step: Int = 1,
            val minValue: Int,
            val maxValue: Int,
            val question: String? = null,
            val positive: Pair<String, (Int) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val validators: List<Validator<Int>>? = null,
            override val isCancelable: Boolean = true,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем изменение диапазона целого числа
         *
         * @property dataState Состояние данных
         * @property startState Состояние начала диапазона
         * @property endState Состояние конца диапазона
         * @property step Шаг изменения значения
         * @property title Заголовок поля
         * @property question Текст вопроса
         * @property positive Подпись и коллбэк на успешный результат
         * @property negative Подпись и коллбэк на отмену
         * @property validators Проверки значения
         * @property isCancelable Можно ли закыть принудительно диалог
         */
        class EditRangeInt(
            val dataState: MutableState<BottomSheetData>,
            val startState: MutableState<Int>,
            val endState: MutableState<Int>,
            val title: String,
            val step: Int = 1,
            val question: String? = null,
            val positive: Pair<String, (Pair<Int, Int>) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val validators: List<Validator<Pair<Int, Int>>>? = null,
            override val isCancelable: Boolean = true,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляет ввод даты через клавиатуру и календарь
         */
        data class DatePicker(
            val dataState: MutableState<BottomSheetData>,
            val isShowKeyboard: Boolean = true,
            val title: String = "",
            val keyboardType: KeyboardType = KeyboardType.Text,
            val question: String? = null,
            val currentValue: String,
            val mask: String = "dd.MM.yy",
            val dateRange: ClosedRange<Date> = Date(0)..Date(Long.MAX_VALUE),
            val validators: List<Validator<String>>? = null,
            val positive: Pair<String, (String) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            override val isCancelable: Boolean = true,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем ввод текста с выбором даты из календаря
         */
        class EditTextWithCalendar(
            val dataState: MutableState<BottomSheetData>,
            val isShowKeyboard: Boolean = true,
            val valueState: MutableState<String>,
            val title: String,
            val placeholder: String? = null,
            val question: String? = null,
            val positive: Pair<String, (String) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val onValueChange: ((String) -> String)? = null,
            val validators: List<Validator<String>>? = null,
            val keyboardType: KeyboardType = KeyboardType.Text,
            val singleLine: Boolean = false,
            val maxLines: Int = Int.MAX_VALUE,
            val dateRange: ClosedRange<Date>,
            val mask: String,
            override val isCancelable: Boolean = true,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем выбор строки определённой/неопределённой длины
         *
         * @property dataState Состояние данных
         * @property selectedValueState Состояние выбранной строки
         * @property isHasSearch Показывать ли поиск
         * @property title Заголовок списка
         * @property values Данные отображаемая модель. Переданный порядок будет сохранён
         * @property onSelect Слушатель долгого нажатия строки
         * @property question Текст вопроса
         * @property validators Проверки значения
         * @property positive Коллбэк на успешный результат. Блокируется при ошибке валидации
         * @property negative Коллбэк на отмену
         * @property isCancelable Можно ли закыть принудительно диалог
         */
        class SelectStringFromList(
            val dataState: MutableState<BottomSheetData> = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS)),
            val selectedValueState: MutableState<Int>,
            val isHasSearch: Boolean = true,
            val title: String,
            val values: List<String>,
            val onSelect: ((Int, String) -> Unit)? = null,
            val question: String? = null,
            val validators: List<Validator<String>>? = null,
            val positive: Pair<String, (Int, String) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            override val isCancelable: Boolean = true,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем выбор значения из грид сетки
         *
         * @property dataState Состояние данных
         * @property selectedValueState Состояние выбранной строки
         * @property title Заголовок списка
         * @property columnCount Количество столбцов
         * @property values Данные отображаемая модель. Переданный порядок будет сохранён
         * @property textItem Подпись в строке
         * @property onSelect Слушатель долгого нажатия строки
         * @property question Текст вопроса
         * @property validators Проверки значения
         * @property positive Коллбэк на успешный результат. Блокируется при ошибке валидации
         * @property negative Коллбэк на отмену
         * @property isCancelable Можно ли закыть принудительно диалог
         */
        class SelectFromChipGridList<T>(
            val dataState: MutableState<BottomSheetData> = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS)),
            val selectedValueState: MutableState<Int>? = null,
            val isItemsClickable: Boolean = true,
            val title: String,
            val columnCount: Int,
            val values: List<T>,
            val canBeEmpty: Boolean = false,
            val textItem: (Int, T) -> String,
            val itemTrailingContent: ((Int, T) -> (@Composable () -> Unit))? = null,
            val onSelect: ((Int, T) -> Unit)? = null,
            val question: String? = null,
            val validators: List<Validator<T>>? = null,
            val positive: Pair<String, (Int, T) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val topContent: (@Composable () -> Unit)? = null,
            val bottomContent: (@Composable () -> Unit)? = null,
            override val isCancelable: Boolean = true,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем выбор значения из флоу сетки
         *
         * @property dataState Состояние данных
         * @property selectedValueState Состояние выбранной строки
         * @property isHasSearch Показывать ли поиск
         * @property title Заголовок списка
         * @property values Данные отображаемая модель. Переданный порядок будет сохранён
         * @property textItem Подпись в строке
         * @property onSelect Слушатель долгого нажатия строки
         * @property question Текст вопроса
         * @property validators Проверки значения
         * @property positive Коллбэк на успешный результат. Блокируется при ошибке валидации
         * @property negative Коллбэк на отмену
         * @property isCancelable Можно ли закыть принудительно диалог
         */
        class SelectFromFlowList<T>(
            val dataState: MutableState<BottomSheetData>,
            val selectedValueState: MutableState<Int>? = null,
            val isItemsClickable: Boolean = true,
            val isHasSearch: Boolean = true,
            val title: String,
            val values: List<T>,
            val canBeEmpty: Boolean = false,
            val scrollState: ScrollState? = null,
            val onSelect: ((Int, T) -> Unit)? = null,
            val question: String? = null,
            val validators: List<Validator<T>>? = null,
            val textItem: (Int, T) -> String,
            val positive: Pair<String, (Int, T) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val topContent: (@Composable () -> Unit)? = null,
            override val isCancelable: Boolean = true,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем выбор значения из вертикального списка
         *
         * @property dataState Состояние данных
         * @property selectedValueState Состояние выбранной строки
         * @property isHasSearch Показывать ли поиск
         * @property isItemsClickable Можно ли выбирать значения
         * @property title Заголовок списка
         * @property values Данные отображаемая модель. Переданный порядок будет сохранён
         * @property textItem Подпись в строке
         * @property onSelect Слушатель долгого нажатия строки
         * @property question Текст вопроса
         * @property validators Проверки значения
         * @property positive Коллбэк на успешный результат. Блокируется при ошибке валидации
         * @property negative Коллбэк на отмену
         * @property isCancelable Можно ли закыть принудительно диалог
         */
        class SelectFromVerticalList<T>(
            val dataState: MutableState<BottomSheetData>,
            val selectedValueState: MutableState<Int>? = null,
            val isHasSearch: Boolean = true,
            val isItemsClickable: Boolean = true,
            val title: String,
            val values: List<T>,
            val canBeEmpty: Boolean = false,
            val onSelect: ((Int, T) -> Unit)? = null,
            val question: String? = null,
            val validators: List<Validator<T>>? = null,
            val textItem: (Int, T) -> String,
            val positive: Pair<String, (Int, T) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val topContent: (@Composable () -> Unit)? = null,
            override val isCancelable: Boolean = true,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем выбор значения из списка
         *
         * @property dataState Состояние данных
         * @property selectedValueState Состояние выбранной строки
         * @property title Заголовок списка
         * @property values Данные отображаемая модель. Переданный порядок будет сохранён
         * @property textItem Подпись в строке
         * @property onSelect Слушатель долгого нажатия строки
         * @property question Текст вопроса
         * @property validators Проверки значения
         * @property positive Коллбэк на успешный результат. Блокируется при ошибке валидации
         * @property negative Коллбэк на отмену
         * @property isCancelable Можно ли закыть принудительно диалог
         */
        class SelectFromList<T>(
            val dataState: MutableState<BottomSheetData>,
            val selectedValueState: MutableState<Int>? = null,
            val title: String,
            val values: List<T>,
            val onSelect: ((Int, T) -> Unit)? = null,
            val question: String? = null,
            val validators: List<Validator<T>>? = null,
            val textItem: (Int, T) -> String,
            val positive: Pair<String, (Int, T) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            override val isCancelable: Boolean = true,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем выбор нескольких значений из флоу сетки
         *
         * @property dataState Состояние данных
         * @property selectedValueState Несколько выбранных значений
         * @property title Заголовок списка
         * @property values Данные отображаемая модель. Переданный порядок будет сохранён
         * @property textItem Подпись в строке
         * @property onSelect Слушатель долгого нажатия строки
         * @property question Текст вопроса
         * @property validators Проверки значения
         * @property positive Коллбэк на успешный результат. Блокируется при ошибке валидации
         * @property negative Коллбэк на отмену
         * @property isCancelable Можно ли закыть принудительно диалог
         */
        class MultiSelectFromFlowList<T>(
            val dataState: MutableState<BottomSheetData>,
            val selectedValueState: SnapshotStateList<Int>?,
            val isHasSearch: Boolean = true,
            val title: String,
            val values: List<T>,
            val onSelect: ((Int, T) -> Unit)? = null,
            val question: String? = null,
            val validators: List<Validator<T>>? = null,
            val textItem: (Int, T) -> String,
            val positive: Pair<String, (List<Int>, List<T>, List<T>) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val topContent: (@Composable () -> Unit)? = null,
            override val isCancelable: Boolean = true,
        ) : Content(isCancelable = isCancelable)

        /**
         * Предоставляем выбор значения из грид сетки
         *
         * @property dataState Состояние данных
         * @property selectedValueState Состояние выбранной строки
         * @property title Заголовок списка
         * @property columnCount Количество столбцов
         * @property values Данные отображаемая модель. Переданный порядок будет сохранён
         * @property onSelect Слушатель долгого нажатия строки
         * @property onDrawItem Отображение строки (некоторые свойства строки управляются из вне)
         * @property question Текст вопроса
         * @property validators Проверки значения
         * @property positive Коллбэк на успешный результат. Блокируется при ошибке валидации
         * @property negative Коллбэк на отмену
         * @property isCancelable Можно ли закыть принудительно диалог
         */
        class SelectFromGridList(
            val dataState: MutableState<BottomSheetData>,
            val selectedValueState: MutableState<Int>,
            val title: String,
            val icon: (@Composable () -> Unit)? = null,
            val columnCount: Int,
            val values: List<BottomSheetGridItem>,
            val onSelect: ((Int, BottomSheetGridItem) -> Unit)? = null,
            val onDrawItem: (@Composable (Int, BottomSheetGridItem) -> BottomSheetGridItemDetails)? = null,
            val question: String? = null,
            val validators: List<Validator<BottomSheetGridItem>>? = null,
            val positive: Pair<String, (Int, BottomSheetGridItem) -> Unit>? = null,
            val negative: Pair<String, () -> Unit>? = null,
            val topContent: (@Composable () -> Unit)? = null,
            val bottomContent: (@Composable () -> Unit)? = null,
            override val isCancelable: Boolean = true,
        ) : Content(isCancelable = isCancelable)

        /**
         * Данные для формирования простого контента
         */
        class Hint(
            val title: String,
            val hint: String,
            override val isCancelable: Boolean = true,
        ) : Content(isCancelable = isCancelable)

    }
}
