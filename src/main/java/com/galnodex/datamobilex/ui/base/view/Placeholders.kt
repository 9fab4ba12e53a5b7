/*
 * Provides composable placeholder views for empty or waiting screens, each showing an illustration
 * with a title and an optional hint line. The scan, load and not-found variants only choose a
 * drawable and a default string from LocalResources, then hand off to AppPlaceholder or
 * AppHorizontalPlaceholder. Those two stack the icon and the text vertically and centre them.
 * HotkeyPlaceholder and PlaceholderWithTitleSubtitle instead place a 48dp icon to the left of the
 * text. The private placeholderIconSize at the end of the file sets the icon size for the vertical
 * layouts and WaitPlaceholder, so changing it resizes them all.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalResources

/**
 * The default text is read from LocalResources.current each time the function is composed, so it
 * follows whatever resources the caller's composition provides.
 */
@Composable
fun DoScanPlaceholder(
    modifier: Modifier = Modifier,
    text: String = LocalResources.current.getString(R.string.title_action_scan_barcode),
) {
    // This call resolves to the AppPlaceholder overload with a subtitle parameter, because it
    // passes neither size nor textStyle; subtitle stays null, so no hint line is drawn.
    AppPlaceholder(
        modifier = modifier,
        iconId = R.drawable.placeholder_do_scan_barcode,
        text = text,
    )
}

/**
 * Same layout as DoScanPlaceholder, with a different drawable and default string.
 */
@Composable
fun DoScanKiPlaceholder(
    modifier: Modifier = Modifier,
    text: String = LocalResources.current.getString(R.string.title_action_scan_km),
) {
    AppPlaceholder(
        modifier = modifier,
        iconId = R.drawable.placeholder_scan_ki,
        text = text,
    )
}

@Composable
fun DoLoadDataPlaceholder(
    modifier: Modifier = Modifier,
    text: String = LocalResources.current.getString(R.string.title_action_do_load_data),
) {
    AppPlaceholder(
        modifier = modifier,
        iconId = R.drawable.placeholder_do_load_data,
        text = text,
    )
}

@Composable
fun DataNotFoundPlaceholder(
    modifier: Modifier = Modifier,
    text:String = LocalResources.current.getString(R.string.title_action_do_load_data),
) {
    AppPlaceholder(
        modifier = modifier,
        iconId = R.drawable.placeholder_data_not_found,
        text = text,
    )
}

/**
 * Unlike the other defaults, subtitle is nullable: a caller passing null drops the hint line,
 * while omitting it shows the resource string.
 */
@Composable
fun HotkeyPlaceholder(
    modifier: Modifier = Modifier,
    text:String = LocalResources.current.getString(R.string.title_settings_hotkey_press_key),
    subtitle: String? = LocalResources.current.getString(R.string.subtitle_settings_hotkey_press_key)
) {
    // The row centres the icon and the text column on each other vertically, so a two-line text
    // block stays level with the 48dp icon.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ContentScale.Fit keeps the whole drawable inside the 48dp square, and TopCenter pins a
        // non-square image to the top of that square.
        Image(
            painter = painterResource(id = R.drawable.placeholder_hotkeys),
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Fit
        )
        // The gap here is 8dp, against 16dp in PlaceholderWithTitleSubtitle, so the two row
        // layouts are not interchangeable pixel for pixel.
        Spacer(modifier = Modifier.width(8.dp))
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleText(
                text = text,
                modifier = Modifier,
                color = MaterialTheme.colors.primary
            )
            // The hint line is composed only when a subtitle is given, so the title alone sets the
            // column height otherwise.
            if (subtitle != null) {
                HintSmallText(
                    text = subtitle,
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
        }
    }
}

/**
 * This is the generic form of HotkeyPlaceholder: the caller supplies the image and both texts, and
 * subtitle has no default, so it must be passed explicitly, even as null.
 */
@Composable
fun PlaceholderWithTitleSubtitle(
    modifier: Modifier = Modifier,
    @DrawableRes imageId: Int,
    title: String,
    subtitle: String?
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = imageId),
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title uses the h5 typography here, while HotkeyPlaceholder keeps TitleText's own
            // default style.
            TitleText(
                text = title,
                modifier = Modifier,
                style = MaterialTheme.typography.h5,
                color = MaterialTheme.colors.primary
            )
            if (subtitle != null) {
                HintSmallText(
                    text = subtitle,
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
        }
    }
}



/**
 * Unlike the other scan placeholders, this one goes through AppHorizontalPlaceholder, so the icon
 * width is fixed and its height follows the drawable.
 */
@Composable
fun DoScanEanPlaceholder(
    modifier: Modifier = Modifier,
    text: String = LocalResources.current.getString(R.string.title_doc_enter_ean_waiting_value),
) {
    AppHorizontalPlaceholder(
        modifier = modifier,
        iconId = R.drawable.placeholder_scan_ean,
        text = text,
    )
}

/**
 * This shows only an image with no text and no parameters besides the modifier.
 */
@Composable
fun WaitPlaceholder(
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // ContentScale.Inside only shrinks the drawable when it is larger than the 128dp box and
        // never enlarges a smaller one.
        Image(
            painter = painterResource(id = R.drawable.wait_dog),
            contentDescription = null,
            modifier = Modifier.size(placeholderIconSize),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Inside
        )
    }
}


/**
 * The icon and text are still stacked in a column. What differs from AppPlaceholder is how the
 * icon is sized.
 */
@Composable
fun AppHorizontalPlaceholder(
    modifier: Modifier = Modifier,
    @DrawableRes iconId: Int,
    text: String,
    subtitle: String? = null,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Width is fixed and height wraps, so FillWidth scales the drawable to the full width, and
        // its height comes from the aspect ratio. For example, a 2:1 drawable ends up about 128dp
        // by 64dp, with nothing cropped.
        Image(
            painter = painterResource(id = iconId),
            contentDescription = null,
            modifier = Modifier
                .width(placeholderIconSize)
                .wrapContentHeight(),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.FillWidth
        )
        TitleText(
            text = text,
            modifier = Modifier.padding(top = 16.dp),
            color = MaterialTheme.colors.primary
        )
        if (subtitle != null) {
            HintSmallText(
                text = subtitle,
                modifier = Modifier.padding(top = 2.dp),
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Vertical placeholder with a square icon of placeholderIconSize and an optional centred hint
 * below the title.
 */
@Composable
fun AppPlaceholder(
    modifier: Modifier = Modifier,
    @DrawableRes iconId: Int,
    text: String,
    subtitle: String? = null,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // ContentScale.Crop fills the whole square, so the edges of a non-square drawable are cut
        // off rather than letterboxed.
        Image(
            painter = painterResource(id = iconId),
            contentDescription = null,
            modifier = Modifier.size(placeholderIconSize),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Crop
        )
        TitleText(
            text = text,
            modifier = Modifier.padding(top = 16.dp),
            color = MaterialTheme.colors.primary
        )
        if (subtitle != null) {
            HintSmallText(
                text = subtitle,
                modifier = Modifier.padding(top = 2.dp),
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * This overload is chosen whenever size and textStyle are passed. It has no subtitle, and it lets
 * the caller set both the icon size and the title style.
 */
@Composable
fun AppPlaceholder(
    modifier: Modifier = Modifier,
    @DrawableRes iconId: Int,
    text: String,
    size: Dp,
    textStyle: TextStyle
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fit here keeps the whole drawable visible at the caller's size, unlike the cropping
        // overload above.
        Image(
            painter = painterResource(id = iconId),
            contentDescription = null,
            modifier = Modifier.size(size),
            contentScale = ContentScale.Fit
        )
        // fillMaxWidth together with TextAlign.Center centres title text that wraps onto several
        // lines across the full column width, not just within the text's own width.
        TitleText(
            text = text,
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth(),
            style = textStyle,
            color = MaterialTheme.colors.primary,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Each preview renders one variant with its default arguments inside AppThemePreview.
 */
@Preview(showBackground = true, name = "Do Scan")
@Composable
private fun DoScanPlaceholderPreview(
) {
    AppThemePreview {
        DoScanPlaceholder()
    }
}

@Preview(showBackground = true, name = "Wait")
@Composable
private fun WaitPlaceholderPreview(
) {
    AppThemePreview {
        WaitPlaceholder()
    }
}

@Preview(showBackground = true, name = "Do Load Data")
@Composable
private fun DoLoadDataPlaceholderPreview(
) {
    AppThemePreview {
        DoLoadDataPlaceholder()
    }
}

@Preview(showBackground = true, name = "Data Not Found")
@Composable
private fun DataNotFoundPlaceholderPreview(
) {
    AppThemePreview {
        DataNotFoundPlaceholder()
    }
}

@Preview(showBackground = true, name = "Hotkey Placeholder")
@Composable
private fun HotkeyPlaceholderPreview(
) {
    AppThemePreview {
        HotkeyPlaceholder()
    }
}

@Preview(showBackground = true, name = "Placeholder With Title Subtitle")
@Composable
private fun PlaceholderWithTitleSubtitlePreview(
) {
    AppThemePreview {
        // PlaceholderWithTitleSubtitle has no default texts, so the preview passes literal
        // strings.
        PlaceholderWithTitleSubtitle(
            imageId = R.drawable.placeholder_do_scan_barcode,
            title = "Title",
            subtitle = "Subtitle"
        )
    }
}

/**
 * Shared by AppPlaceholder, AppHorizontalPlaceholder and WaitPlaceholder; the two row layouts use
 * their own 48dp size instead.
 */
private val placeholderIconSize = 128.dp
