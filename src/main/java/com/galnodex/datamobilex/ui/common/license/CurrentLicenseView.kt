/*
 * Renders the current-license block with Jetpack Compose. LicenseMainInfo shows the device title,
 * the device id and the install source. It adds a cloud account row when the license is a Cloud
 * variant, a merchant id is present and the mode is not Demo. When isBottomSheetView is true it
 * also embeds LicenseModulesInfo, which turns a License into a headline chip and two wrapping rows
 * of chips whose positive or negative style follows the license's expire states. Three private
 * chip composables format an optional timestamp with the "dd.MM.yy" mask and pick their text by
 * state. Every composable here except CloudAccountCard reads strings through
 * LocalResources.current, so it needs a theme that provides it, and the previews wrap their
 * content in AppThemePreview.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AppInstallSource
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseExpireState
import com.galnodex.datamobilex.core.licensing.LicenseModules
import com.galnodex.datamobilex.core.licensing.LicenseOfflineModeType
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.licensing.OfflineExpireState
import com.galnodex.datamobilex.core.licensing.SupportExpireState
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.chipCheckedText
import com.galnodex.datamobilex.theme.gray
import com.galnodex.datamobilex.theme.negativeChipBackground
import com.galnodex.datamobilex.theme.reliefPrimary
import com.galnodex.datamobilex.theme.reliefVariant
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle
import com.galnodex.datamobilex.ui.base.view.negativeChipStyle
import com.galnodex.datamobilex.ui.base.view.positiveChipStyle
import com.galnodex.datamobilex.ui.base.view.reliefChipStyle
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.common.DeviceIdView

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Компоненты для вывода информации о текущей лицензии
 */

@Composable
fun LicenseMainInfo(
    modifier: Modifier = Modifier,
    deviceId: String,
    deviceName: String? = null,
    licenseWorkMode: LicenseWorkMode,
    license: License,
    isBanned: Boolean,
    merchantId: String?,
    appInstallSource: AppInstallSource,
    isBottomSheetView: Boolean = false,
    onCopyDeviceIdToClipboardClick: (() -> Unit)?,
    onExitCloudClick: (() -> Unit)?,
    onDeleteCloudClick: (() -> Unit)?,
    canDeleteCloudUserAccount: Boolean
) {
    // Remembered with deviceName and deviceId as keys, so the title is recomputed when either
    // changes. An empty or null name falls back to
    // the device id.
    val title = remember(deviceName, deviceId) { if (deviceName.isNullOrEmpty()) deviceId else deviceName }
    // Strings come from the ResourcesProvider held in the composition local, and this same
    // instance is handed to CloudAccountCard as a parameter.
    val resources = LocalResources.current

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the title all the width left after the delete button. A long device
        // name is therefore cut with an ellipsis after two lines instead of pushing the button off
        // the row.
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TitleText(
                modifier = Modifier
                    .padding(end = 8.dp)
                    .weight(1f),
                text = title,
                overflow = TextOverflow.Ellipsis,
                softWrap = true,
                maxLines = 2
            )

            // The delete button animates in and out with canDeleteCloudUserAccount. The click is
            // forwarded only through a safe call, so a null onDeleteCloudClick leaves a visible
            // button that does nothing.
            AnimatedVisibility(canDeleteCloudUserAccount) {
                // clip comes before background so the error-colored fill is drawn inside the
                // shape. RoundedCornerShape(100) is a percentage of the size, which turns the 24
                // dp square into a circle.
                IconButton(
                    onClick = {
                        onDeleteCloudClick?.invoke()
                    },
                    modifier = Modifier
                        .clip(RoundedCornerShape(100))
                        .size(24.dp)
                        .defaultMinSize(24.dp, 24.dp)
                        .background(MaterialTheme.colors.error)
                ) {}
            }
        }

        // The copy callback is passed through unchanged, including when it is null.
        DeviceIdView(
            deviceId = deviceId,
            onClickCopy = onCopyDeviceIdToClipboardClick
        )

        // OTHER shows no install-source hint. Every other AppInstallSource value prints its
        // localized name in gray.
        if (appInstallSource != AppInstallSource.OTHER) {
            HintSmallText(
                text = appInstallSource.stringValue(resources),
                color = MaterialTheme.colors.gray,
            )
        }

        // All three conditions must hold: a Cloud variant, a merchantId that is neither null nor
        // empty, and a work mode other than Demo. The NoLicense preview passes merchantId = null,
        // so no row appears there even though its variant is Cloud.
        if (license.variant == LicenseVariant.Cloud
            && !merchantId.isNullOrEmpty()
            && licenseWorkMode != LicenseWorkMode.Demo
        ) {
            // The 12 dp gap sits inside the condition, so the column gets no stray space when the
            // account row is hidden.
            Spacer(Modifier.height(12.dp))
            CloudAccountCard(
                resources,
                merchantId,
                onExitCloudClick
            )
        }

        // The compact view stops before this point. isBanned is read nowhere else in this
        // composable, so the banned flag only has an effect when isBottomSheetView is true.
        if (isBottomSheetView) {
            Spacer(Modifier.height(16.dp))

            LicenseModulesInfo(
                license = license,
                licenseWorkMode = licenseWorkMode,
                isBanned = isBanned
            )
        }
    }
}

/**
 * Shows a header row with the license-type title and one state chip. For a license whose type is
 * not NONE and whose mode is not Demo, it adds two chip rows below. The modifier applies only to
 * the outer Column, and LicenseMainInfo calls this without one.
 */
@Composable
fun LicenseModulesInfo(
    modifier: Modifier = Modifier,
    license: License,
    licenseWorkMode: LicenseWorkMode,
    isBanned: Boolean
) {
    val resources = LocalResources.current
    // Computed once for each distinct supportExpiredAt value and reused across recompositions.
    // Both the lifetime chip color and the support chip read this cached state.
    val supportExpireState = remember(license.supportExpiredAt) { license.supportExpireState() }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.Top,
        ) {
            // The weight keeps the title on the left and pushes the state chip to the row's end.
            TitleText(
                modifier = Modifier
                    .weight(1f),
                text = resources.getString(R.string.title_license_type)
            )

            // Order of precedence: Demo work mode wins over the license type, then a NONE type
            // gets a negative chip, and only otherwise is the expiry chip used. A NONE license in
            // Demo mode therefore shows the Demo chip, as in the DemoLicense preview.
            if (licenseWorkMode == LicenseWorkMode.Demo) {
                Chip(
                    text = licenseWorkMode.stringValue(resources),
                    style = reliefChipStyle(size = ChipSize.SMALL)
                )
            } else if (license.type == LicenseType.NONE) {
                Chip(
                    text = license.type.stringValue(resources),
                    style = negativeChipStyle(),
                )
            } else {
                // The third argument selects the no-end-date text for NFR licenses, except offline
                // cloud ones, which still get state-based text. The chip color follows the state
                // in both cases.
                LicenseExpiredAtChip(
                    license.licenseExpireState(),
                    license.licenseExpiredAt,
                    !license.isOfflineCloud() && license.isNFR
                )
            }
        }

        // These are the same two tests as the header branches, so the chip rows appear exactly
        // when the header shows LicenseExpiredAtChip.
        if (license.type != LicenseType.NONE && licenseWorkMode != LicenseWorkMode.Demo) {
            // FlowRow wraps chips onto new lines with 8 dp between them on both axes.
            // SizeMode.Expand makes the row take the full available width.
            FlowRow(
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 4.dp),
                mainAxisSize = SizeMode.Expand,
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = 8.dp,
                crossAxisSpacing = 8.dp,
            ) {
                val modules = license.modules

                // When isAnyLifetime() is true, the first chip is the lifetime label, green only
                // while support is OK and red for any other support state. Otherwise it is the
                // cloud label, which is always green.
                if (license.isAnyLifetime()) {
                    Chip(
                        text = resources.getString(R.string.title_license_lifetime),
                        style = if (supportExpireState == SupportExpireState.OK) {
                            positiveChipStyle(size = ChipSize.SMALL)
                        } else {
                            negativeChipStyle(size = ChipSize.SMALL)
                        }
                    )
                } else {
                    Chip(
                        text = resources.getString(R.string.title_license_cloud),
                        style = positiveChipStyle(ChipSize.SMALL)
                    )
                }
                // The type chip uses the unchecked checkable style recolored with a reliefPrimary
                // border and text. This sets it apart from the module chips that follow, which use
                // chipCheckedText.
                Chip(
                    text = license.type.stringValue(resources),
                    style = checkableChipStyle(false, ChipSize.SMALL).copy(
                        border = BorderStroke(1.dp, MaterialTheme.colors.reliefPrimary),
                        contentColor = MaterialTheme.colors.reliefPrimary
                    )
                )

                // Module names are mapped to localized strings once for each modules value. One
                // chip is emitted per entry, in list order, and duplicates are kept.
                val mds = remember(modules) { modules.map { it.stringValue(resources) } }
                for (md in mds) {
                    Chip(
                        text = md,
                        style = checkableChipStyle(false, ChipSize.SMALL).copy(
                            border = BorderStroke(1.dp, MaterialTheme.colors.chipCheckedText),
                            contentColor = MaterialTheme.colors.chipCheckedText
                        )
                    )
                }
            }

            // The second row holds the warning and date flags. Every chip in it except the offline
            // one gets 2 dp of bottom padding.
            FlowRow(
                modifier = Modifier
                    .padding(top = 4.dp),
                mainAxisSize = SizeMode.Expand,
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = 8.dp,
                crossAxisSpacing = 8.dp,
            ) {
                // Флаг NFR показываем всегда
                if (license.isNFR) {
                    Chip(
                        text = resources.getString(R.string.state_license_type_nfr),
                        style = negativeChipStyle(),
                        modifier = Modifier.padding(bottom = 2.dp)
                    )
                }
                // Флаг дублирования показываем всегда
                if (license.isDuplicate) {
                    Chip(
                        text = resources.getString(R.string.state_license_is_duplicate),
                        style = negativeChipStyle(),
                        modifier = Modifier.padding(bottom = 2.dp)
                    )
                }
                // Забанена показываем всегда
                if (isBanned) {
                    Chip(
                        text = resources.getString(R.string.state_license_is_banned),
                        style = negativeChipStyle(),
                        modifier = Modifier.padding(bottom = 2.dp)
                    )
                }
                // An UNKNOWN support state hides this chip, so SupportExpiredAtChip's own UNKNOWN
                // branch is not reached from this call.
                if (supportExpireState != SupportExpireState.UNKNOWN) {
                    SupportExpiredAtChip(
                        modifier = Modifier.padding(bottom = 2.dp),
                        supportExpireState,
                        license.supportExpiredAt
                    )
                }

                // The offline chip needs three things: an offline cloud license, the USER offline
                // mode type and a non-null offlineExpiredAt. If any one is missing, nothing is
                // drawn.
                if (license.isOfflineCloud()
                    && license.offlineModeType == LicenseOfflineModeType.USER
                ) {
                    // let runs only for a non-null value, so the chip always receives a timestamp
                    // here, even though its parameter is nullable.
                    license.offlineExpiredAt?.let {
                        OfflineExpiredAtChip(
                            license.offlineExpireState(),
                            it
                        )
                    }
                }
            }
        }
    }
}

/**
 * The text is the offline end-date string with the formatted date inserted. The chip is red when
 * the state is EXPIRED and green for every other state.
 */
@Composable
private fun OfflineExpiredAtChip(
    state: OfflineExpireState,
    expiredAt: Long?
) {
    val resources = LocalResources.current

    // A null timestamp gives a null date, and orEmpty turns it into an empty argument for the
    // format string.
    val expiredAtDate = expiredAt?.toMaskString("dd.MM.yy")
    val text = resources.getString(
        R.string.title_license_offline_expired_at_date_end_with_data,
        expiredAtDate.orEmpty()
    )

    Chip(
        text = text,
        style = if (state == OfflineExpireState.EXPIRED) {
            negativeChipStyle()
        } else {
            positiveChipStyle()
        }
    )
}

/**
 * Text is chosen first by isNFR and then by state, but the color depends only on state. An NFR
 * license whose state is EXPIRED therefore shows the no-end-date text on a negative chip.
 */
@Composable
private fun LicenseExpiredAtChip(
    state: LicenseExpireState,
    expiredAt: Long?,
    isNFR: Boolean
) {
    val resources = LocalResources.current

    val expiredAtDate = expiredAt?.toMaskString("dd.MM.yy")

    // Example: a non-NFR license in any state other than UNKNOWN or EXPIRED goes to the else
    // branch. There the day.month.year date is inserted into the with-data string and the whole
    // result is lowercased.
    val text = if (isNFR) {
        resources.getString(R.string.title_license_without_expire_at_date_end)
    } else {
        when (state) {
            LicenseExpireState.UNKNOWN -> {
                resources.getString(R.string.title_license_without_expire_at_date_end)
            }

            // The expired text takes no date argument, so expiredAtDate is only used by the else
            // branch.
            LicenseExpireState.EXPIRED -> {
                resources.getString(R.string.title_license_was_expired_by_date)
            }

            else -> {
                // lowercase() applies to the whole formatted string, including the inserted date.
                resources.getString(
                    R.string.title_license_expire_at_date_end_with_data,
                    expiredAtDate.orEmpty()
                ).lowercase()
            }
        }
    }

    Chip(
        text = text,
        style = if (state == LicenseExpireState.EXPIRED) {
            negativeChipStyle()
        } else {
            positiveChipStyle()
        }
    )
}

/**
 * Unlike the other two chips, this one is green only for OK and red for every other state, UNKNOWN
 * included. A missing timestamp becomes an empty string through the elvis operator.
 */
@Composable
private fun SupportExpiredAtChip(modifier: Modifier, state: SupportExpireState, expiredAt: Long?) {
    val resources = LocalResources.current

    val expiredAtDate = expiredAt?.toMaskString("dd.MM.yy") ?: ""
    val text = when (state) {
        SupportExpireState.UNKNOWN -> {
            resources.getString(R.string.title_support_expire_at_is_unknown)
        }

        SupportExpireState.EXPIRED -> {
            // The expired text keeps the date argument. The branch for all other states also
            // inserts the date and then lowercases its result, as LicenseExpiredAtChip does.
            resources.getString(R.string.title_support_was_expired_by_date, expiredAtDate)
        }

        else -> {
            resources.getString(R.string.title_support_date_end_with_data, expiredAtDate)
                .lowercase()
        }
    }

    Chip(
        modifier = modifier,
        text = text,
        style = if (state == SupportExpireState.OK) {
            positiveChipStyle()
        } else {
            negativeChipStyle()
        }
    )
}

/**
 * Builds a row with a user icon, the account title with the merchant id, and an optional logout
 * button. The caller passes resources in rather than having this read the composition local.
 */
@Composable
private fun CloudAccountCard(
    resources: ResourcesProvider,
    merchantId: String,
    onExitCloudClick: (() -> Unit)?
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The background is a 36 dp circle. The 8 dp padding on the image leaves a 20 dp area for
        // the icon inside it.
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.reliefVariant, CircleShape)
                .size(36.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(R.drawable.icon_user),
                contentDescription = resources.getString(R.string.action_show_user_info),
                modifier = Modifier
                    .padding(8.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colors.reliefPrimary)
            )
        }

        // String.format inserts merchantId into the account-title template. weight(1f) keeps the
        // title between the two icons, and it is cut with an ellipsis after two lines.
        TitleText(
            text = String.format(
                resources.getString(R.string.title_license_cloud_account), merchantId
            ),
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 8.dp)
                .weight(1f),
            overflow = TextOverflow.Ellipsis,
            softWrap = true,
            maxLines = 2
        )

        // The logout button is drawn only when a callback is given, so passing null removes it
        // rather than disabling it.
        if (onExitCloudClick != null) {
            Box(
                modifier = Modifier
                    .background(MaterialTheme.colors.negativeChipBackground, CircleShape)
                    .size(36.dp)
                    .clickable { onExitCloudClick() },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.icon_logout),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.error)
                )
            }
        }
    }
}

/**
 * Preview
 */

@Preview(name = "FullNfr")
@Composable
private fun FullNfrPreview() {
    // The NFR license comes from the License factory with a Cloud variant and online settings.
    // This preview shows it twice, compact and then expanded, so the two layouts can be compared.
    val license = License.getFullNFR(
        variant = LicenseVariant.Cloud, source = LicenseSource.Virtual,
        isOffline = false, subscriptionType = null, offlineModeType = null
    )
    AppThemePreview {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppCard {
                // The work mode is the first LicenseWorkMode constant other than Demo. A non-empty
                // merchant id together with the Cloud variant makes the cloud account row appear.
                LicenseMainInfo(
                    deviceId = "0000-0000-0000-0000",
                    licenseWorkMode = LicenseWorkMode.values().first { it != LicenseWorkMode.Demo },
                    license = license,
                    isBanned = false,
                    merchantId = "sample-merchant",
                    appInstallSource = AppInstallSource.OTHER,
                    onCopyDeviceIdToClipboardClick = {},
                    onExitCloudClick = {},
                    onDeleteCloudClick = {},
                    canDeleteCloudUserAccount = false
                )
            }

            Spacer(Modifier.height(4.dp))

            // Расширеннное состояние
            AppCard {
                // The same inputs with isBottomSheetView = true, which adds LicenseModulesInfo
                // under the header.
                LicenseMainInfo(
                    deviceId = "0000-0000-0000-0000",
                    licenseWorkMode = LicenseWorkMode.values().first { it != LicenseWorkMode.Demo },
                    license = license,
                    isBanned = false,
                    merchantId = "sample-merchant",
                    appInstallSource = AppInstallSource.OTHER,
                    isBottomSheetView = true,
                    onCopyDeviceIdToClipboardClick = {},
                    onExitCloudClick = {},
                    onDeleteCloudClick = {},
                    canDeleteCloudUserAccount = false
                )
            }
        }
    }
}

@Preview(name = "NoLicense")
@Composable
private fun NoLicensePreview() {
    // merchantId is null in both cards, so the cloud account row stays hidden whatever this
    // license's variant is.
    val license = License.getNone(variant = LicenseVariant.Cloud, LicenseSource.File)

    AppThemePreview {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppCard {
                LicenseMainInfo(
                    deviceId = "0000-0000-0000-0000",
                    licenseWorkMode = LicenseWorkMode.values().first { it != LicenseWorkMode.Demo },
                    license = license,
                    isBanned = false,
                    merchantId = null,
                    appInstallSource = AppInstallSource.OTHER,
                    onCopyDeviceIdToClipboardClick = {},
                    onExitCloudClick = {},
                    onDeleteCloudClick = {},
                    canDeleteCloudUserAccount = false
                )
            }

            Spacer(Modifier.height(4.dp))

            // Расширеннное состояние
            AppCard {
                LicenseMainInfo(
                    deviceId = "0000-0000-0000-0000",
                    licenseWorkMode = LicenseWorkMode.values().first { it != LicenseWorkMode.Demo },
                    license = license,
                    isBanned = false,
                    merchantId = null,
                    appInstallSource = AppInstallSource.OTHER,
                    isBottomSheetView = true,
                    onCopyDeviceIdToClipboardClick = {},
                    onExitCloudClick = {},
                    onDeleteCloudClick = {},
                    canDeleteCloudUserAccount = false
                )
            }
        }
    }
}

@Preview(name = "DemoLicense")
@Composable
private fun DemoLicensePreview() {
    // The license is built as in NoLicensePreview, but the mode is LicenseWorkMode.Demo. The
    // header chip therefore shows the work mode, and the expanded card skips both chip rows.
    val license = License.getNone(variant = LicenseVariant.Cloud, LicenseSource.File)

    AppThemePreview {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppCard {
                LicenseMainInfo(
                    deviceId = "0000-0000-0000-0000",
                    licenseWorkMode = LicenseWorkMode.Demo,
                    license = license,
                    isBanned = false,
                    merchantId = null,
                    appInstallSource = AppInstallSource.OTHER,
                    onCopyDeviceIdToClipboardClick = {},
                    onExitCloudClick = {},
                    onDeleteCloudClick = {},
                    canDeleteCloudUserAccount = false
                )
            }

            Spacer(Modifier.height(4.dp))

            // Расширеннное состояние
            AppCard {
                LicenseMainInfo(
                    deviceId = "0000-0000-0000-0000",
                    licenseWorkMode = LicenseWorkMode.Demo,
                    license = license,
                    isBanned = false,
                    merchantId = null,
                    appInstallSource = AppInstallSource.OTHER,
                    isBottomSheetView = true,
                    onCopyDeviceIdToClipboardClick = {},
                    onExitCloudClick = {},
                    onDeleteCloudClick = {},
                    canDeleteCloudUserAccount = false
                )
            }
        }
    }
}

@Preview(name = "Online banned banner bs")
@Composable
private fun OnlineBannedBottomSheetPreview() {
    // A lifetime-file online license with all modules, marked as duplicate. Timestamps are current
    // milliseconds plus an offset, divided by 1000. The one-day offset adds 86,400,000 ms, which
    // becomes 86,400 after division, and the license date is ten days out.
    val license = License.getOnline(
        variant = LicenseVariant.LifetimeFile,
        source = LicenseSource.File,
        modules = LicenseModules.all(),
        isNFR = false,
        isDuplicate = true,
        supportExpiredAt = (Date().time + TimeUnit.DAYS.toMillis(1)) / 1000,
        licenseExpiredAt = (Date().time + TimeUnit.DAYS.toMillis(10)) / 1000,
        isOffline = false,
        subscriptionType = null,
        offlineModeType = null
    )

    AppThemePreview {
        AppCard {
            // isBanned = true together with isDuplicate puts both negative flags in the second
            // chip row, and a null merchantId leaves out the cloud account row.
            LicenseMainInfo(
                deviceId = "0000-0000-0000-0000",
                licenseWorkMode = LicenseWorkMode.values().first { it != LicenseWorkMode.Demo },
                license = license,
                isBanned = true,
                merchantId = null,
                appInstallSource = AppInstallSource.OTHER,
                isBottomSheetView = true,
                onCopyDeviceIdToClipboardClick = {},
                onExitCloudClick = {},
                onDeleteCloudClick = {},
                canDeleteCloudUserAccount = false
            )
        }
    }
}

@Preview(name = "Full NFR bs")
@Composable
private fun FullNfrBottomSheetPreview() {
    // Expanded-only version of FullNfrPreview: the cloud account row and the modules block appear
    // together in one card.
    val license = License.getFullNFR(
        variant = LicenseVariant.Cloud, source = LicenseSource.Virtual,
        isOffline = false, subscriptionType = null, offlineModeType = null
    )

    AppThemePreview {
        AppCard {
            LicenseMainInfo(
                deviceId = "0000-0000-0000-0000",
                licenseWorkMode = LicenseWorkMode.values().first { it != LicenseWorkMode.Demo },
                license = license,
                isBanned = false,
                merchantId = "sample-merchant",
                appInstallSource = AppInstallSource.OTHER,
                isBottomSheetView = true,
                onCopyDeviceIdToClipboardClick = {},
                onExitCloudClick = {},
                onDeleteCloudClick = {},
                canDeleteCloudUserAccount = false
            )
        }
    }
}
