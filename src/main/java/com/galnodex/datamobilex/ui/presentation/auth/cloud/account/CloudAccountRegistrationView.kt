/*
 * Renders the multi-step cloud account registration form: a tab strip with dashed connectors, a
 * three-page pager of input fields, and a footer with back and next buttons. The caller's
 * CloudAccountState drives everything. Its current registration page is pushed into the pager by
 * an effect, each field shows that state's value and error, and every edit or navigation click is
 * forwarded through callbacks rather than applied here. Tab index, pager page and
 * RegistrationStage id are treated as the same number throughout, so the tab enum, the pager count
 * and the stage ids must stay aligned. The pager ignores swipes, so page changes come only from
 * state updates.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.activeTabColor
import com.galnodex.datamobilex.theme.cardContentTop
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.inactiveTabColor
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.auth.cloud.account.CloudAccountViewModel.RegistrationStage
import kotlinx.coroutines.CoroutineScope

/**
 * Lays out the tabs at the top, the footer pinned to the bottom and the scrollable pager between
 * them. initialPage only seeds the remembered pager state on first composition; after that,
 * currentRegistrationPage alone decides the visible page. All field and stage callbacks are passed
 * straight down unchanged.
 */
@Composable
fun CloudAccountRegistrationContent(
    screenState: CloudAccountState,
    bottomSheetState: AppBottomSheetState,
    scrollState: ScrollState,
    coroutineScope: CoroutineScope,
    initialPage: Int = CloudAccountViewModel.RegistrationStage.Profile.id,

    onNameChanged: (String) -> Unit,
    onEmailChanged: (String) -> Unit,
    onCompanyChanged: (String) -> Unit,
    onPhoneChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onPasswordConfirmChanged: (String) -> Unit,
    onRegistrationPreviousStageClicked: () -> Unit,
    onRegistrationNextStageClicked: () -> Unit
) {
    // Resources come from a composition local and are handed explicitly to every child that needs
    // strings.
    val resourcesProvider = LocalResources.current
    // Remembered across recompositions, so a later change to initialPage has no effect; moving
    // between pages goes through the effect below.
    val pagerState = rememberPagerState(initialPage)
    // Keyed on the page number, this effect restarts whenever the state reports a new stage and
    // animates there, for example from page 0 to 1 after the next-stage callback updates the
    // state. A restart cancels any animation still running.
    LaunchedEffect(screenState.currentRegistrationPage) {
        pagerState.animateScrollToPage(screenState.currentRegistrationPage)
    }
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // The three references chain vertically: tabs above content, content above footer.
        val (tabs, content, footer) = createRefs()

        Box(
            modifier = Modifier
                .padding(AppPadding.content)
                .constrainAs(tabs) {
                    top.linkTo(parent.top)
                    bottom.linkTo(content.top)
                }
        ) {
            // A tab click never jumps directly. Any tab after the current stage asks for the next
            // stage and any tab before it asks for the previous one, so each click moves at most
            // one step, and clicking the current tab does nothing. The comparison uses the state's
            // page rather than the pager's, so it is not thrown off while an animation is in
            // flight.
            PagerTabs(
                pagerState = pagerState,
                resourcesProvider = resourcesProvider,
                onTabClicked = { index ->
                    if (index > screenState.currentRegistrationPage) onRegistrationNextStageClicked()
                    else if (index < screenState.currentRegistrationPage) onRegistrationPreviousStageClicked()
                }
            )
        }

        // The content box takes whatever height is left between tabs and footer
        // (fillToConstraints) and scrolls vertically within that space using the caller's scroll
        // state; the padding is applied inside the scroll area.
        Box(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
                .constrainAs(content) {
                    top.linkTo(tabs.bottom)
                    bottom.linkTo(footer.top)
                    height = Dimension.fillToConstraints
                }
        ) {
            PagerContent(
                pagerState,
                bottomSheetState,
                coroutineScope,
                resourcesProvider,
                screenState,
                onNameChanged = onNameChanged,
                onEmailChanged = onEmailChanged,
                onCompanyChanged = onCompanyChanged,
                onPhoneChanged = onPhoneChanged,
                onPasswordChanged = onPasswordChanged,
                onPasswordConfirmChanged = onPasswordConfirmChanged
            )
        }

        // Only the bottom is constrained, so the footer hugs the parent's bottom edge and the
        // content above shrinks to make room.
        Box(modifier = Modifier.constrainAs(footer) {
            bottom.linkTo(parent.bottom)
        }) {
            FooterContent(
                screenState,
                resourcesProvider,
                onRegistrationPreviousStageClicked,
                onRegistrationNextStageClicked,
            )
        }
    }
}

/**
 * Shows one tab per TabItem entry in declaration order and highlights the pager's current page.
 * Clicks are reported by index to the caller, which decides whether the stage changes.
 */
@Composable
private fun PagerTabs(
    pagerState: PagerState,
    resourcesProvider: ResourcesProvider,
    onTabClicked: (index: Int) -> Unit
) {
    // The connector canvas is composed before the TabRow, so it is drawn underneath it in the
    // enclosing Box.
    PagerTabsLines(pagerState)

    TabRow(
        selectedTabIndex = pagerState.currentPage,
        backgroundColor = Color.Transparent,
        contentColor = MaterialTheme.colors.background,
    ) {
        // Each entry's position doubles as its page index, so TabItem order must match the pager
        // page order and the RegistrationStage ids.
        TabItem.values().forEachIndexed { index, tab ->
            val selected = pagerState.currentPage == index
            // Tabs up to and including the current page are enabled and coloured active, while
            // later tabs are disabled and greyed. For example, at page 1 of three, tabs 0 and 1
            // are clickable and tab 2 is not.
            val enabled = pagerState.currentPage >= index
            // The same colour tints both the title and the icon, so they switch together.
            val textColor = if (enabled) MaterialTheme.colors.activeTabColor
            else MaterialTheme.colors.inactiveTabColor

            Tab(
                selected = selected,
                onClick = { onTabClicked(index) },
                enabled = enabled,
                text = {
                    Text(
                        text = resourcesProvider.getString(tab.titleId),
                        color = textColor
                    )
                },
                icon = {
                    Icon(
                        painter = painterResource(tab.iconId),
                        contentDescription = resourcesProvider.getString(tab.titleId),
                        tint = textColor
                    )
                }
            )
        }
    }
}

/**
 * Draws one dashed line between each neighbouring pair of tab centres, coloured active once the
 * pager has moved past the left tab of the pair.
 */
@Composable
@OptIn(ExperimentalPagerApi::class)
private fun PagerTabsLines(pagerState: PagerState) {
    val colors = mutableListOf<Color>()

    // Builds pageCount - 1 connector colours. With three pages, i runs over 0 and 1, and at
    // current page 1 the first connector is active and the second inactive. With fewer than two
    // pages the range is empty and nothing is drawn.
    for (i in 0 until pagerState.pageCount - 1) {
        val color = if (pagerState.currentPage > i) MaterialTheme.colors.activeTabColor
        else MaterialTheme.colors.inactiveTabColor
        colors.add(color)
    }
    // Dashes are 15 px long with 10 px gaps, starting at phase 0.
    val pathEffect = PathEffect.dashPathEffect(floatArrayOf(15f, 10f), 0f)

    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 20.dp
            )
    ) {
        // The width is split into 2 × pageCount slices so that tab i's centre sits at slice 2i+1.
        // With a width of 600 and three pages, splitSize is 100 and the centres fall at 100, 300
        // and 500.
        val splitSize = size.width / (pagerState.pageCount * 2)
        colors.forEachIndexed { index, color ->
            val start = Offset(x = splitSize * (index * 2 + 1), y = 0f)
            val end = Offset(
                x = start.x + splitSize * 2,
                y = 0f
            )
            drawLine(
                color = color,
                start = start,
                end = end,
                strokeWidth = 3f,
                pathEffect = pathEffect
            )
        }
    }
}

/**
 * Hosts the three stage pages inside a card. Each page turns its index into a RegistrationStage
 * and shows that stage's pair of fields, all reading the same screen state and forwarding edits
 * through the given callbacks.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    pagerState: PagerState,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    screenState: CloudAccountState,
    // Actions
    onNameChanged: (String) -> Unit,
    onEmailChanged: (String) -> Unit,
    onCompanyChanged: (String) -> Unit,
    onPhoneChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onPasswordConfirmChanged: (String) -> Unit
) {
    AppCard {
        AppCardBox {
            // count is fixed at 3 and user swiping is disabled, so the only way to change page is
            // the animateScrollToPage effect in CloudAccountRegistrationContent.
            HorizontalPager(
                count = 3,
                state = pagerState,
                userScrollEnabled = false
            ) { page ->

                val stage = RegistrationStage.fromId(page)

                // Any id that fromId maps to something other than the three handled stages renders
                // an empty page.
                when (stage) {
                    RegistrationStage.Profile -> {
                        ProfileRegistrationStageContent(
                            bottomSheetState = bottomSheetState,
                            coroutineScope = coroutineScope,
                            provider = resourcesProvider,
                            screenState = screenState,
                            onNameChanged = onNameChanged,
                            onEmailChanged = onEmailChanged
                        )
                    }

                    RegistrationStage.Company -> {
                        CompanyRegistrationStageContent(
                            bottomSheetState = bottomSheetState,
                            coroutineScope = coroutineScope,
                            provider = resourcesProvider,
                            screenState = screenState,
                            onCompanyChanged = onCompanyChanged,
                            onPhoneChanged = onPhoneChanged
                        )
                    }

                    RegistrationStage.Passwords -> {
                        PasswordsRegistrationStageContent(
                            bottomSheetState = bottomSheetState,
                            coroutineScope = coroutineScope,
                            provider = resourcesProvider,
                            screenState = screenState,
                            onPasswordChanged = onPasswordChanged,
                            onPasswordConfirmChanged = onPasswordConfirmChanged
                        )
                    }

                    else -> {}
                }
            }
        }
    }
}

/**
 * Profile stage: shows the name and email fields, each displaying the state's current value and
 * error and handing edits back through its callback.
 */
@Composable
internal fun ProfileRegistrationStageContent(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    provider: ResourcesProvider,
    screenState: CloudAccountState,

    onNameChanged: (String) -> Unit,
    onEmailChanged: (String) -> Unit
) {
    // The same state value fills both the displayed text and the text prefilled for input, so
    // editing starts from what is shown. The field is given the bottom sheet state and coroutine
    // scope it uses for that input.
    OutlinedEditValueButtonWithLabel(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = AppPadding.cardContentTop
            ),
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = provider,
        label = provider.getString(R.string.title_cloud_account_name),
        text = screenState.name.value,
        titleOnInput = provider.getString(R.string.hint_cloud_account_enter_name),
        textOnInput = screenState.name.value,
        error = screenState.name.error,
        placeholder = provider.getString(R.string.hint_cloud_account_enter_name),
        onTextChanged = { onNameChanged(it) }
    )
    OutlinedEditValueButtonWithLabel(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = AppPadding.cardContentTop
            ),
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = provider,
        label = provider.getString(R.string.title_cloud_account_email),
        text = screenState.email.value,
        titleOnInput = provider.getString(R.string.hint_cloud_account_enter_email),
        textOnInput = screenState.email.value,
        error = screenState.email.error,
        placeholder = provider.getString(R.string.hint_cloud_account_enter_email),
        onTextChanged = { onEmailChanged(it) }
    )
}

/**
 * Company stage: shows the company and phone fields, wired the same way as the profile stage.
 */
@Composable
internal fun CompanyRegistrationStageContent(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    provider: ResourcesProvider,
    screenState: CloudAccountState,

    onCompanyChanged: (String) -> Unit,
    onPhoneChanged: (String) -> Unit
) {
    OutlinedEditValueButtonWithLabel(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = AppPadding.cardContentTop
            ),
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = provider,
        label = provider.getString(R.string.title_cloud_account_company),
        text = screenState.company.value,
        titleOnInput = provider.getString(R.string.hint_cloud_account_enter_company),
        textOnInput = screenState.company.value,
        error = screenState.company.error,
        placeholder = provider.getString(R.string.hint_cloud_account_enter_company),
        onTextChanged = { onCompanyChanged(it) }
    )
    OutlinedEditValueButtonWithLabel(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = AppPadding.cardContentTop
            ),
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = provider,
        label = provider.getString(R.string.title_cloud_account_phone),
        text = screenState.phone.value,
        titleOnInput = provider.getString(R.string.hint_cloud_account_enter_phone),
        textOnInput = screenState.phone.value,
        error = screenState.phone.error,
        placeholder = provider.getString(R.string.hint_cloud_account_enter_phone),
        onTextChanged = { onPhoneChanged(it) }
    )
}

/**
 * Passwords stage: shows the password and confirmation fields, wired the same way. Both values
 * come straight from screenState, and no comparison between them is made here.
 */
@Composable
internal fun PasswordsRegistrationStageContent(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    provider: ResourcesProvider,
    screenState: CloudAccountState,

    onPasswordChanged: (String) -> Unit,
    onPasswordConfirmChanged: (String) -> Unit
) {
    OutlinedEditValueButtonWithLabel(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = AppPadding.cardContentTop
            ),
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = provider,
        label = provider.getString(R.string.title_cloud_account_password),
        text = screenState.password.value,
        titleOnInput = provider.getString(R.string.hint_cloud_account_enter_password),
        textOnInput = screenState.password.value,
        error = screenState.password.error,
        placeholder = provider.getString(R.string.hint_cloud_account_enter_password),
        onTextChanged = { onPasswordChanged(it) }
    )
    OutlinedEditValueButtonWithLabel(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = AppPadding.cardContentTop
            ),
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = provider,
        label = provider.getString(R.string.title_cloud_account_password_confirm),
        text = screenState.passwordConfirm.value,
        titleOnInput = provider.getString(R.string.hint_cloud_account_enter_password_confirm),
        textOnInput = screenState.passwordConfirm.value,
        error = screenState.passwordConfirm.error,
        placeholder = provider.getString(R.string.hint_cloud_account_enter_password_confirm),
        onTextChanged = { onPasswordConfirmChanged(it) }
    )
}


/**
 * Renders back and next buttons that share the row width equally with an 8 dp gap. On the
 * Passwords stage the next button becomes the registration action with the positive style; on
 * every other stage it reads next and uses the primary style.
 */
@Composable
fun FooterContent(
    screenState: CloudAccountState,
    resourcesProvider: ResourcesProvider,
    onPreviousClicked: () -> Unit,
    onNextClicked: () -> Unit
) {
    // The final stage is detected by comparing the page with the Passwords stage id, so this
    // footer treats Passwords as the last stage.
    val isLastStage =
        screenState.currentRegistrationPage == CloudAccountViewModel.RegistrationStage.Passwords.id

    val buttonText = resourcesProvider.getString(
        if (isLastStage) R.string.action_cloud_registration
        else R.string.action_next
    )
    val style = if (isLastStage) positiveFilledButtonStyle() else primaryFilledButtonStyle()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(AppPadding.content),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The back button is shown on every stage, including the first; what it does there is up
        // to onPreviousClicked.
        AppButton(
            modifier = Modifier.weight(1f),
            text = resourcesProvider.getString(R.string.action_back),
            onClick = onPreviousClicked
        )
        Spacer(Modifier.size(8.dp))
        // Both buttons only call their callbacks; advancing the stage or submitting happens in the
        // caller's handler.
        AppButton(
            modifier = Modifier.weight(1f),
            text = buttonText,
            onClick = onNextClicked,
            style = style
        )
    }
}

/**
 * Preview
 */
@Preview
@Composable
private fun CloudAccountRegistrationProfilePreview() {
    // Renders the shared screen preview at the Profile stage id; the Company and Passwords
    // previews below do the same for their stages.
    CloudAccountScreenPreview(RegistrationStage.Profile.id, false)
}

@Preview
@Composable
private fun CloudAccountRegistrationCompanyPreview() {
    CloudAccountScreenPreview(RegistrationStage.Company.id, false)
}

@Preview
@Composable
private fun CloudAccountRegistrationPasswordPreview() {
    CloudAccountScreenPreview(RegistrationStage.Passwords.id, false)
}
