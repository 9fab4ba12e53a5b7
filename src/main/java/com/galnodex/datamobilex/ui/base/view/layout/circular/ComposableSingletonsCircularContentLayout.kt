package com.galnodex.datamobilex.ui.base.view.layout.circular

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Объект предназначен для хранения одиночных экземпляров Composable функций. Он используется для оптимизации повторного
 * использования функций внутри нашего приложения. Он помогает избегать многократного создания новых экземпляров
 * функции Composable.
 */
object ComposableSingletonsCircularContentLayoutKt {

/**
 * Lambdas 1 to 4 pair each side with its opposite: Left/Right, Right/Left, Top/Bottom, Bottom/Top.
 */
internal var `lambda-1`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Left,
        end = CircularLayoutAngle.Right,
    ),
)}

internal var `lambda-2`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Right,
        end = CircularLayoutAngle.Left,
    ),
)}

internal var `lambda-3`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Top,
        end = CircularLayoutAngle.Bottom,
    ),
)}

internal var `lambda-4`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Bottom,
        end = CircularLayoutAngle.Top,
    ),
)}

/**
 * Lambdas 5 to 8 pair each start with the next side in the order Top, Right, Bottom, Left,
 * wrapping from Left back to Top.
 */
internal var `lambda-5`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Top,
        end = CircularLayoutAngle.Right,
    ),
)}

internal var `lambda-6`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Right,
        end = CircularLayoutAngle.Bottom,
    ),
)}

internal var `lambda-7`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Bottom,
        end = CircularLayoutAngle.Left,
    ),
)}

internal var `lambda-8`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Left,
        end = CircularLayoutAngle.Top,
    ),
)}

/**
 * Lambdas 9 to 12 use the same pairs as 5 to 8 with start and sweep swapped, so they step through
 * the sides in reverse order.
 */
internal var `lambda-9`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Top,
        end = CircularLayoutAngle.Left,
    ),
)}

internal var `lambda-10`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Left,
        end = CircularLayoutAngle.Bottom,
    ),
)}

internal var `lambda-11`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Bottom,
        end = CircularLayoutAngle.Right,
    ),
)}

internal var `lambda-12`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Right,
        end = CircularLayoutAngle.Top,
    ),
)}

/**
 * Start and sweep are the same value here, the only such case among the named sides.
 */
internal var `lambda-13`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Top,
        end = CircularLayoutAngle.Top,
    ),
)}

/**
 * Numeric angles; this pair and the next one swap 230 and 45 between start and sweep.
 */
internal var `lambda-14`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Angle(230),
        end = CircularLayoutAngle.Angle(45),
    ),
)}

internal var `lambda-15`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Angle(45),
        end = CircularLayoutAngle.Angle(230),
    ),
)}

/**
 * Both values are multiples of 45, as in the two numeric cases before it.
 */
internal var `lambda-16`: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Angle(45),
        end = CircularLayoutAngle.Angle(135),
    ),
)}

/**
 * Unlike the entries above, the receiver here is CircularLayoutScope rather than
 * PreviewHelperData.
 */
internal var `lambda-17`: @Composable CircularLayoutScope.() -> Unit =
    @Composable{CloseButtonPreview()}

/**
 * The Int argument is passed unchanged as the index to FavoriteActionButtonPreview.
 */
internal var `lambda-18`: @Composable CircularLayoutScope.(Int) -> Unit =
    @Composable { index -> FavoriteActionButtonPreview(index) }
}
