/*
 * Defines the app's Material color palettes and a large set of named colors added to Material
 * Colors as extension properties. Two fixed palettes, one dark and one light, are handed out
 * through getter functions. The extension getters are composable, and most return fixed values, so
 * they give the same color whichever palette is active. A few take their value from the receiver's
 * Material slots or from MaterialTheme.colors, which chains them to other extensions in this file.
 * The doc status, doc priority and ColorPair helpers group related colors so callers can pick by
 * state.
 */
package com.galnodex.datamobilex.theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Each Color(Long) here is a packed ARGB value written in decimal. Primary, primaryVariant,
 * secondary, secondaryVariant and onPrimary are identical to LightColors, so switching theme
 * changes only background, surface, error and the remaining on-colors. Background and surface
 * share one value in this palette.
 */
private val DarkColors = darkColors(
    primary = Color(4283305310),
    primaryVariant = Color(2572029278),
    secondary = Color(4293644786),
    secondaryVariant = Color(4293846527),
    background = Color(4279768598),
    surface = Color(4279768598),
    error = Color(4288940308),
    onPrimary = Color.White,
    onSecondary = Color.Gray,
    onBackground = Color.Gray,
    onSurface = Color.Gray,
    onError = Color(4294632932)
)

/**
 * Unlike the dark palette, background and surface differ here. onBackground and onSurface reuse
 * the dark palette's background value, so text in the light theme has the color that fills the
 * dark theme.
 */
private val LightColors = lightColors(
    primary = Color(4283305310),
    primaryVariant = Color(2572029278),
    secondary = Color(4293644786),
    secondaryVariant = Color(4293846527),
    background = Color(4294309365),
    surface = Color.White,
    error = Color(4293397029),
    onPrimary = Color.White,
    onSecondary = Color.Black,
    onBackground = Color(4279768598),
    onSurface = Color(4279768598),
    onError = Color.White
)
/**
 * Both getters return the single instance held above on every call, and no new Colors is built.
 */
fun getDarkColors() = DarkColors
fun getLightColors() = LightColors

val Colors.shadowAmbientColor: Color
    @Composable get() = Color(0xff777777)
val Colors.shadowSpotColor: Color
    @Composable get() = Color(0xff777777)
val Colors.textVersionName: Color
    @Composable get() = Color(0xffa947c1)
val Colors.textPrimary: Color
    @Composable get() = Color(0xff181818)
val Colors.textPrimaryVariant: Color
    @Composable get() = Color(0xff4e0d5e)
val Colors.textHint: Color
    /**
     * Reads MaterialTheme.colors rather than the receiver, so the value comes from the palette
     * installed by the nearest MaterialTheme. Because hint is itself a fixed color, the result is
     * the same either way, and the same holds for textCaption.
     */
    @Composable get() = MaterialTheme.colors.hint
val Colors.textCaption: Color
    @Composable get() = MaterialTheme.colors.caption
val Colors.errorSecondary: Color
    @Composable get() = Color(0xfff9c2c9)
val Colors.errorSecondaryVariant: Color
    @Composable get() = Color(0xfff9c1c8)
val Colors.gray: Color
    @Composable get() = Color(0xff8f9294)
val Colors.backgroundSecondary: Color
    @Composable get() = Color(0xffffffff)
val Colors.reliefPrimaryVariant: Color
    @Composable get() = Color(0xffff9124)
val Colors.reliefVariant: Color
    @Composable get() = Color(0xffffefde)
val Colors.reliefPrimary: Color
    @Composable get() = Color(0xfff05a2a)
val Colors.reliefLight: Color
    @Composable get() = Color(0xfffdefea)
val Colors.reliefSecondaryVariant: Color
    @Composable get() = Color(0xfffacaba)
val Colors.reliefSecondary: Color
    @Composable get() = Color(0xffffd3a7)
val Colors.elementPrimary: Color
    @Composable get() = Color(0xffc012eb)
val Colors.elementPrimaryVariant: Color
    @Composable get() = Color(0xff8f18ac)
val Colors.hint: Color
    @Composable get() = Color(0xff7c8db5)
val Colors.caption: Color
    @Composable get() = Color(0xffc0b0e0)
val Colors.success: Color
    @Composable get() = Color(0xff00c787)
val Colors.disabled: Color
    @Composable get() = Color(0xff929292)
val Colors.successSecondary: Color
    @Composable get() = Color(0xffbfefe8)
val Colors.chipFilledBackground: Color
    /**
     * Unlike most entries, these three take the receiver's own secondary or secondaryVariant, so
     * they follow whichever palette they are called on. Both palettes currently set the same
     * secondary slots, but editing either palette changes these.
     */
    @Composable get() = secondary
val Colors.chipOutlineBorder: Color
    @Composable get() = secondaryVariant
val Colors.textFieldOutlineBorder: Color
    @Composable get() = secondaryVariant
val Colors.chipCheckedBackground: Color
    @Composable get() = Color(0xffebd1f2)
val Colors.chipUncheckedBackground: Color
    @Composable get() = Color(0xffFFFFFF)
val Colors.chipUsualContentColor: Color
    /**
     * Goes two steps: MaterialTheme.colors.elementPrimaryVariant resolves to the fixed value
     * defined above, so changing that extension recolors every getter that delegates to it.
     */
    @Composable get() = MaterialTheme.colors.elementPrimaryVariant
val Colors.chipUsualGreyColor: Color
    @Composable get() = Color(0xfff5f5f5)
val Colors.chipCheckedText: Color
    @Composable get() = MaterialTheme.colors.elementPrimaryVariant
val Colors.chipUncheckedText: Color
    @Composable get() = MaterialTheme.colors.caption
val Colors.chipUncheckedBorder: Color
    @Composable get() = Color(0xffeee5ff)
val Colors.positiveButtonText: Color
    @Composable get() = Color(0xffffffff)
/**
 * The gradient starts on the same value as success, so a success gradient begins at the plain
 * success color.
 */
val Colors.successStateGradientStart: Color
    @Composable get() = Color(0xff00c787)
val Colors.successStateGradientEnd: Color
    @Composable get() = Color(0xff00bea5)
val Colors.negativeStateGradientStart: Color
    @Composable get() = Color(0xffa40914)
val Colors.negativeStateGradientEnd: Color
    @Composable get() = Color(0xffbd1b27)
val Colors.tintColor: Color
    @Composable get() = Color.White
val Colors.textFieldBackgroundColor: Color
    /**
     * The alpha byte 0x21 makes this a mostly transparent white, so what lies behind the text
     * field shows through.
     */
    @Composable get() = Color(0x21ffffff)
val Colors.orangeButtonStart: Color
    @Composable get() = Color(0xffff9124)
val Colors.orangeButtonEnd: Color
    @Composable get() = Color(0xffe80a25)
val Colors.sliderStart: Color
    @Composable get() = Color(0xffe8c4f1)
val Colors.sliderCenter: Color
    @Composable get() = Color(0xffcd8cd0)
val Colors.sliderEnd: Color
    @Composable get() = Color(0xffeb8598)
val Colors.orangeText: Color
    @Composable get() = Color(0xffff9023)
val Colors.divider: Color
    @Composable get() = Color(0xfff5f5f5)
val Colors.nextArrow: Color
    @Composable get() = Color(0xff91919f)
val Colors.negativeButtonBorder: Color
    @Composable get() = Color(0xffe80a25)
val Colors.outlinedNegativeButtonBorder: Color
    @Composable get() = Color(0xfff9c1c8)
val Colors.outlinedNegativeButtonBackground: Color
    @Composable get() = Color(0xffffffff)
val Colors.outlinedNegativeButtonContent: Color
    @Composable get() = Color(0xffe80a25)
val Colors.outlinedButtonContentColor: Color
    @Composable get() = MaterialTheme.colors.elementPrimaryVariant
val Colors.outlinedBlueButtonContent: Color
    @Composable get() = Color(0xff006ee9)
val Colors.outlinedBlueButtonBorder: Color
    @Composable get() = Color(0xffa9cef8)
val Colors.card: Color
    @Composable get() = Color(0xffffffff)
val Colors.swipeCardItemDeleteBackground: Color
    @Composable get() = Color(0xfffcdade)
val Colors.loadDataEmptyIconBackground: Color
    /**
     * Alpha 0x40 over the same red as loadDataEmptyIconTint, so the icon's backing circle is a
     * faint version of the icon color. errorLicenseIconBackground repeats this pairing.
     */
    @Composable get() = Color(0x40e80a25)
val Colors.loadDataEmptyIconTint: Color
    @Composable get() = Color(0xffe80a25)
val Colors.positiveChipBackground: Color
    @Composable get() = Color(0xffbfefe8)
val Colors.negativeChipBackground: Color
    @Composable get() = Color(0xfffcdade)
val Colors.positiveChipText: Color
    @Composable get() = Color(0xff00c787)
val Colors.negativeChipText: Color
    @Composable get() = Color(0xffe80a25)
val Colors.titleTextBlack: Color
    @Composable get() = Color(0xff181616)
val Colors.templateWithNewDocsBackground: Color
    @Composable get() = Color(0xfffbcebf)
val Colors.docBottomBarIconColor: Color
    @Composable get() = Color(0xff8f9294)
val Colors.docBottomBarActionIconColor: Color
    @Composable get() = Color(0xffa216c4)
val Colors.circularProgressBarNegative: Color
    @Composable get() = Color(0xffff3d00)
val Colors.circularProgressBarNeutral: Color
    @Composable get() = Color(0xffffbb36)
val Colors.circularProgressBarPositive: Color
    @Composable get() = Color(0xff00c19e)
val Colors.circularProgressBarShadow: Color
    @Composable get() = Color(0x80737b84)
val Colors.errorLicenseIconBackground: Color
    @Composable get() = Color(0x40e80a25)
val Colors.errorLicenseIconColor: Color
    @Composable get() = Color(0xffe80a25)
val Colors.negativeValidationText: Color
    @Composable get() = Color(0xffe80a25)
val Colors.positiveValidationText: Color
    @Composable get() = Color(0xff00c787)
val Colors.activeTabColor: Color
    @Composable get() = Color(0xff00c787)
val Colors.inactiveTabColor: Color
    @Composable get() = Color(0xffbfefe8)
val Colors.chipLightBackground: Color
    @Composable get() = Color(0xffffffff)
val Colors.appHintTitle: Color
    @Composable get() = Color(0xffffffff)
val Colors.appHintActiveTabColor: Color
    @Composable get() = MaterialTheme.colors.elementPrimaryVariant
val Colors.appHintInactiveTabColor: Color
    /**
     * Goes through MaterialTheme.colors.secondary instead of the receiver, unlike
     * chipFilledBackground. Both agree when called as
     * MaterialTheme.colors.appHintInactiveTabColor, but they differ when invoked on another Colors
     * instance.
     */
    @Composable get() = MaterialTheme.colors.secondary

/**
 * A plain, non-composable function that ignores the receiver and builds a new DocStatusColors on
 * every call. Callers choose the field for a document's status and pair it with the same field
 * from getDocStatusContentColors.
 */
fun Colors.getDocStatusBackgroundColors(): DocStatusColors {
    return DocStatusColors(
        new = Color(0xfff9efcc),
        updated = Color(0xfff9c2c9),
        usual = Color(0xfff9d5ca),
        completed = Color(0xffcab6cf),
        postponed = Color(0xfff5f5f5),
        viewed = Color(0xffbfefe8),
        unloaded = Color(0xffcee5f6)
    )
}

/**
 * Several values repeat other extensions: updated matches the red of negativeButtonBorder, viewed
 * matches success, and usual matches elementPrimaryVariant. Status badges therefore match those
 * elements.
 */
fun Colors.getDocStatusContentColors(): DocStatusColors {
    return DocStatusColors(
        new = Color(0xffdab326),
        updated = Color(0xffe80a25),
        usual = Color(0xff8f18ac),
        completed = Color(0xff4e0d5e),
        postponed = Color(0xff7c8db5),
        viewed = Color(0xff00c787),
        unloaded = Color(0xff3a97db)
    )
}

/**
 * Ten named slots, one per priority level. priority0 and priority1 share a background, so those
 * two levels look alike.
 */
fun Colors.getDocPriorityBackgroundColors(): DocPriorityColors {
    return DocPriorityColors(
        priority0 = Color(0xfff5f5f5),
        priority1 = Color(0xfff5f5f5),
        priority2 = Color(0xffe0f1fb),
        priority3 = Color(0xff8ad1fb),
        priority4 = Color(0xff2661fb),
        priority5 = Color(0xff6500fe),
        priority6 = Color(0xff8e00fe),
        priority7 = Color(0xffc243fe),
        priority8 = Color(0xfffe43eb),
        priority9 = Color(0xffff3263)
    )
}

/**
 * Pairs with the backgrounds above, field by field. priority0 through priority2 use the same
 * hint-like content color, and from priority3 upward content is white, so changing a background at
 * that boundary may need a matching content change.
 */
fun Colors.getDocPriorityContentColors(): DocPriorityColors {
    return DocPriorityColors(
        priority0 = Color(0xff7c8db5),
        priority1 = Color(0xff7c8db5),
        priority2 = Color(0xff7c8db5),
        priority3 = Color(0xffffffff),
        priority4 = Color(0xffffffff),
        priority5 = Color(0xffffffff),
        priority6 = Color(0xffffffff),
        priority7 = Color(0xffffffff),
        priority8 = Color(0xffffffff),
        priority9 = Color(0xffffffff)
    )
}

/**
 * Each ColorPair gets the state color first and its secondary counterpart second, both read
 * through MaterialTheme.colors. docDetailItemSuccess and positiveMenuItem yield identical pairs,
 * as do docDetailItemInProcess and reliefMenuItem.
 */
val Colors.docDetailItemSuccess: ColorPair
    @Composable
    get() = ColorPair(MaterialTheme.colors.success, MaterialTheme.colors.successSecondary)
val Colors.docDetailItemInProcess: ColorPair
    @Composable get() =
        ColorPair(MaterialTheme.colors.reliefPrimaryVariant, MaterialTheme.colors.reliefVariant)
val Colors.docDetailItemError: ColorPair
    @Composable get() =
        ColorPair(MaterialTheme.colors.error, MaterialTheme.colors.errorSecondary)
/**
 * This is the only pair that changes with theme, because MaterialTheme.colors.background differs
 * between DarkColors and LightColors.
 */
val Colors.docDetailItemUsual: ColorPair
    @Composable get() =
        ColorPair(MaterialTheme.colors.hint, MaterialTheme.colors.background)
val Colors.basicMenuItem: ColorPair
    @Composable get() =
        ColorPair(MaterialTheme.colors.elementPrimaryVariant, MaterialTheme.colors.secondary)
val Colors.negativeMenuItem: ColorPair
    @Composable get() =
        ColorPair(MaterialTheme.colors.error, MaterialTheme.colors.errorSecondaryVariant)
val Colors.positiveMenuItem: ColorPair
    @Composable get() =
        ColorPair(MaterialTheme.colors.success, MaterialTheme.colors.successSecondary)
val Colors.reliefMenuItem: ColorPair
    @Composable get() =
        ColorPair(MaterialTheme.colors.reliefPrimaryVariant, MaterialTheme.colors.reliefVariant)
val Colors.circleTintOnPlaceHolder: Color
    @Composable get() = Color(0xffecf1f4)
val Colors.qrCodeTintOnPlaceHolder: Color
    @Composable get() = Color(0xffc8d0e4)
/**
 * SwitchDefaults.colors is itself composable, hence the composable getter. Track alphas of 1f draw
 * both tracks at full opacity. Both disabled states use the checked track color for the thumb and
 * the unchecked track color for the track, so a disabled switch looks the same whether it is on or
 * off.
 */
val Colors.appDefaultSwitchColors: SwitchColors
    @Composable get() =
        SwitchDefaults.colors(
            checkedThumbColor = Color(0xffffffff),
            checkedTrackColor = Color(0xff8f18ac),
            checkedTrackAlpha = 1f,
            uncheckedThumbColor = Color(0xfffcfcfc),
            uncheckedTrackColor = Color(0xffeee5ff),
            uncheckedTrackAlpha = 1f,
            disabledUncheckedThumbColor = Color(0xff8f18ac),
            disabledCheckedTrackColor = Color(0xffeee5ff),
            disabledCheckedThumbColor = Color(0xff8f18ac),
            disabledUncheckedTrackColor = Color(0xffeee5ff)
        )
val Colors.backgroundIndicatorColor: Color
    @Composable get() = Color(0xccf4f4f4)
val Colors.backgroundShapeColorFirst: Color
    @Composable get() = Color(0xffc4c4c4)
val Colors.backgroundShapeColorSecond: Color
    @Composable get() = Color(0xffffffff)
val Colors.circleBackgroundIcon: Color
    @Composable get() = Color(0xfff4e8f7)
val Colors.circleBackgroundIconVariant: Color
    @Composable get() = Color(0xfffde6df)
val Colors.circleBackgroundIconSocial: Color
    @Composable get() = Color(0xffe6e6e6)
val Colors.fastAccessContentItemChipText: Color
    @Composable get() = Color(0xff9e5fad)
val Colors.closeButtonBackground: Color
    @Composable get() = Color(0xfff5f5f5)
val Colors.closeButtonColor: Color
    @Composable get() = Color(0xff7c8db5)
val Colors.screenOverlayColor: Color
    /**
     * Alpha 0x55 over black gives a partly transparent dim layer drawn over screen content.
     */
    @Composable get() = Color(0x55000000)
/**
 * Pinned and unpinned return the same color, so this color alone does not show pin state.
 */
val Colors.docActionPinned: Color
    @Composable get() = Color(0xffff9124)
val Colors.docActionUnpinned: Color
    @Composable get() = Color(0xffff9124)
val Colors.docActionUnload: Color
    @Composable get() = Color(0xff00c787)
