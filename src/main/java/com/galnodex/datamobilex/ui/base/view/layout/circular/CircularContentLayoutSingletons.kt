/*
 * Keeps one shared, module-internal lambda for each preview case, so callers reuse the same
 * function value instead of building a new one. Most entries take a
 * PreviewHelper.PreviewHelperData receiver and call CircularLayoutPreview with a fixed
 * CircularLayoutRange. Named sides and numeric CircularLayoutAngle.Angle values are used as
 * endpoints. The last two entries take a CircularLayoutScope receiver instead and render single
 * child previews. Each property is a var, so assigning a new lambda changes what every later
 * reader of that property gets.
 */
package com.galnodex.datamobilex.ui.base.view.layout.circular

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Объект предназначен для хранения одиночных экземпляров Composable функций. Он используется для оптимизации повторного
 * использования функций внутри нашего приложения. Он помогает избегать многократного создания новых экземпляров
 * функции Composable.
 */
object CircularContentLayoutSingletons {

/**
 * The first four pair each side with its opposite: Left/Right, Right/Left, Top/Bottom, Bottom/Top.
 */
internal var leftRight: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Left,
        end = CircularLayoutAngle.Right,
    ),
)}

/**
 * Uses the same two sides as leftRight, with start and end swapped. Showing both lets the two
 * directions be compared.
 */
internal var rightLeft: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Right,
        end = CircularLayoutAngle.Left,
    ),
)}

/**
 * Vertical counterpart of leftRight, running from the top side to the bottom side.
 */
internal var topBottom: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Top,
        end = CircularLayoutAngle.Bottom,
    ),
)}

/**
 * Mirror of topBottom, with the endpoints reversed in the same way that rightLeft reverses
 * leftRight.
 */
internal var bottomTop: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Bottom,
        end = CircularLayoutAngle.Top,
    ),
)}

/**
 * These four pair each start with the next side in the order Top, Right, Bottom, Left,
 * wrapping from Left back to Top.
 */
internal var topRight: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Top,
        end = CircularLayoutAngle.Right,
    ),
)}

/**
 * Second step of the order given above: Right is followed by Bottom.
 */
internal var rightBottom: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Right,
        end = CircularLayoutAngle.Bottom,
    ),
)}

/**
 * Third step of that order: Bottom is followed by Left.
 */
internal var bottomLeft: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Bottom,
        end = CircularLayoutAngle.Left,
    ),
)}

/**
 * Closes the cycle. Left is followed by Top, so the four entries together cover every side once as
 * a start.
 */
internal var leftTop: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Left,
        end = CircularLayoutAngle.Top,
    ),
)}

/**
 * These four use the same pairs as the four before with start and sweep swapped, so they step through
 * the sides in reverse order.
 */
internal var topLeft: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Top,
        end = CircularLayoutAngle.Left,
    ),
)}

/**
 * Reverse of bottomLeft.
 */
internal var leftBottom: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Left,
        end = CircularLayoutAngle.Bottom,
    ),
)}

/**
 * Reverse of rightBottom.
 */
internal var bottomRight: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Bottom,
        end = CircularLayoutAngle.Right,
    ),
)}

/**
 * Reverse of topRight, which completes the reversed set.
 */
internal var rightTop: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Right,
        end = CircularLayoutAngle.Top,
    ),
)}

/**
 * Start and end are the same angle. This is the only entry whose range has equal endpoints.
 */
internal var topTop: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Top,
        end = CircularLayoutAngle.Top,
    ),
)}

/**
 * Uses numeric angles rather than named sides. Start 230 is greater than end 45, so the range runs
 * from a larger value to a smaller one.
 */
internal var angle230To45: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Angle(230),
        end = CircularLayoutAngle.Angle(45),
    ),
)}

/**
 * Same two numbers as angle230To45 with start and end swapped, so here start is the smaller value.
 */
internal var angle45To230: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Angle(45),
        end = CircularLayoutAngle.Angle(230),
    ),
)}

/**
 * The only numeric pair with no mirrored entry. Its endpoints are 135 - 45 = 90 apart.
 */
internal var angle45To135: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    @Composable{CircularLayoutPreview(
    CircularLayoutRange(
        start = CircularLayoutAngle.Angle(45),
        end = CircularLayoutAngle.Angle(135),
    ),
)}

/**
 * The receiver is CircularLayoutScope, so this lambda can only be invoked inside that scope, and
 * it takes no arguments.
 */
internal var closeButton: @Composable CircularLayoutScope.() -> Unit =
    @Composable{CloseButtonPreview()}

/**
 * The Int parameter is passed unchanged to FavoriteActionButtonPreview, so each call can render a
 * button for a different index.
 */
internal var favoriteActionButton: @Composable CircularLayoutScope.(Int) -> Unit =
    @Composable { index -> FavoriteActionButtonPreview(index) }
}
