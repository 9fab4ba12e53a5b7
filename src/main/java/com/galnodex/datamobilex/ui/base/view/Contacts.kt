package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.chipUsualGreyColor
import com.galnodex.datamobilex.theme.circleBackgroundIcon
import com.galnodex.datamobilex.theme.circleBackgroundIconVariant
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.theme.gray
import com.galnodex.datamobilex.theme.reliefPrimary

@Composable
fun Contacts(
    uriHandler: UriHandler,
    onOpenAppFail: () -> Unit
) {
    // Despite the name, this holds the resources object from the theme's composition local.
    // Reading it during composition means the strings below follow the current resources.
    val context = LocalResources.current
    val siteText = context.getString(R.string.site)
    val emailText = context.getString(R.string.scanport_support_email)
    val phoneText = context.getString(R.string.contact_phone)
    val privacyPolicyText = context.getString(R.string.privacy_policy)
    // The site, email and phone rows keep ContactBlock's default text colour and icon background.
    ContactBlock(
        text = siteText,
        iconId = R.drawable.icon_welcome_web,
        annotation = "https://site.example/?utm_source=app&utm_medium=url&utm_campaign=example",
        tag = "site",
        uriHandler = uriHandler,
        onOpenAppFail = onOpenAppFail
    )
    ContactBlock(
        text = emailText,
        iconId = R.drawable.icon_welcome_mail,
        annotation = "mailto:support@site.example",
        tag = "email",
        uriHandler = uriHandler,
        onOpenAppFail = onOpenAppFail
    )
    ContactBlock(
        text = phoneText,
        iconId = R.drawable.icon_welcome_phone,
        annotation = "tel:+1(555)010-00-00",
        tag = "phone",
        uriHandler = uriHandler,
        onOpenAppFail = onOpenAppFail
    )
    // This is the only row that overrides both colours, so the privacy link looks different from
    // the three contact rows above it.
    ContactBlock(
        text = privacyPolicyText,
        color = MaterialTheme.colors.reliefPrimary,
        iconBackground = MaterialTheme.colors.circleBackgroundIconVariant,
        iconId = R.drawable.icon_privacy_policy,
        annotation = "https://lk.site.example/privacy.html",
        tag = "privacy",
        uriHandler = uriHandler,
        onOpenAppFail = onOpenAppFail
    )
    LineDivider(paddingValues = PaddingValues(10.dp))
    HintSmallText(
        context.getString(R.string.copyright_with_data, "2024"),
        modifier = Modifier.padding(bottom = 4.dp),
        color = MaterialTheme.colors.gray
    )
    Spacer(modifier = Modifier.height(8.dp))
    // spacedBy puts a fixed 16dp gap between the three buttons, with no gap before the first or
    // after the last.
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        ContactAppSocialButton(
            "https://t.me/example_channel",
            R.drawable.icon_welcome_telegram,
            context.getString(R.string.title_telegram),
            uriHandler,
            onOpenAppFail
        )
        ContactAppSocialButton(
            "https://www.youtube.com/example_channel",
            R.drawable.icon_welcome_youtube,
            context.getString(R.string.title_youtube),
            uriHandler,
            onOpenAppFail
        )
        ContactAppSocialButton(
            "https://vk.com/example_channel",
            R.drawable.icon_welcome_vkontakte,
            context.getString(R.string.title_vkontakte),
            uriHandler,
            onOpenAppFail
        )
    }
}

/**
 * Draws one contact row: a 24dp round icon followed by link text. The colour defaults are read
 * from MaterialTheme at each call, so they follow the current theme.
 */
@Composable
private fun ContactBlock(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = MaterialTheme.colors.elementPrimaryVariant,
    iconBackground: Color = MaterialTheme.colors.circleBackgroundIcon,
    iconId: Int,
    annotation: String,
    tag: String,
    uriHandler: UriHandler,
    onOpenAppFail: () -> Unit
) {
    // Padding comes before clip in the chain, so the clipped area lies inside the padding.
    // RoundedCornerShape(50) means 50 percent corners, which gives a pill shape at any row height.
    Row(
        modifier = modifier
            .padding(start = 8.dp, top = 12.dp, end = 8.dp)
            .clip(RoundedCornerShape(50)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        RoundIcon(
            modifier = Modifier.size(size = 24.dp),
            iconId = iconId,
            iconBackground = iconBackground
        )
        ContactAppLinkText(
            modifier = Modifier.padding(start = 8.dp),
            text = text,
            annotation = annotation,
            tag = tag,
            color = color,
            uriHandler = uriHandler,
            onOpenAppFail = onOpenAppFail
        )
    }
}

@Composable
private fun ContactAppLinkText(
    modifier: Modifier = Modifier,
    text: String,
    annotation: String,
    tag: String,
    color: Color,
    uriHandler: UriHandler,
    onOpenAppFail: () -> Unit
) {
    // LinkText takes a list, so a single-element list makes the whole text one clickable link.
    val socialLinks = listOf(
        LinkTextData(
            text = text,
            tag = tag,
            annotation = annotation,
            onClick = { link ->
                try {
                    // The handler receives the clicked link's item, not the text parameter. On
                    // Android, the platform handler starts an activity, which throws when nothing
                    // can handle the URI.
                    uriHandler.openUri(link.item)
                } catch (e: Exception) {
                    // No app could open the link
                    onOpenAppFail()
                }
            }
        )
    )
    // TextDecoration.None drops the usual link underline, and the h3 font size keeps these rows in
    // line with the theme's typography.
    LinkText(
        linkTextData = socialLinks,
        modifier = modifier,
        color = color,
        textDecoration = TextDecoration.None,
        fontSize = MaterialTheme.typography.h3.fontSize
    )
}

/**
 * Draws a 32dp grey round icon that opens a fixed URI when tapped. Its contentDescription gives
 * accessibility services a label, since the button has no visible text.
 */
@Composable
private fun ContactAppSocialButton(
    uri: String,
    iconId: Int,
    contentDescription: String,
    uriHandler: UriHandler,
    onOpenAppFail: () -> Unit
) {
    RoundIcon(
        modifier = Modifier.size(size = 32.dp),
        iconId = iconId,
        iconBackground = MaterialTheme.colors.chipUsualGreyColor,
        contentDescription = contentDescription,
        onClick = {
            try {
                // This uses the same failure path as the text links. Catching Exception broadly
                // also sends any other error from openUri to onOpenAppFail.
                uriHandler.openUri(uri)
            } catch (e: Exception) {
                // No app could open the link
                onOpenAppFail()
            }
        }
    )
}
