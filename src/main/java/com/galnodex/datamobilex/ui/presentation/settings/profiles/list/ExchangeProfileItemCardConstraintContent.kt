/*
 * Lays out the content of one exchange-profile card and must run inside a ConstraintLayout, since
 * it extends ConstraintLayoutScope. A next arrow is pinned to the card's end and centred
 * vertically. The profile name sits above a row of chips, and the two form a vertical chain
 * between the parent's top and bottom. Both end at a barrier on the arrow's start, so they never
 * run under the arrow.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.nextArrow
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.grayChipStyle
import com.galnodex.datamobilex.ui.base.view.reliefChipStyle

@Composable
fun ConstraintLayoutScope.ExchangeProfileItemCardConstraintContent(
    profile: ExchangeProfile,
) {
    val (profileNameRef, arrowIcon, typeAndDefaultRef) = createRefs()
    // A start barrier takes the arrow's start edge, so the name and chip row end at the arrow
    // whatever width it has.
    val maxEndBarrier = createStartBarrier(arrowIcon)

    Box(
        modifier = Modifier.constrainAs(arrowIcon) {
            // Linking both sides with bias 1f pushes the arrow against the parent's end.
            linkTo(start = parent.start, end = parent.end, bias = 1f)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    ) {
        Image(
            painter = painterResource(R.drawable.ic_next_arrow),
            contentDescription = null,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.nextArrow)
        )
    }

    Box(
        modifier = Modifier.constrainAs(profileNameRef) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            // The name's bottom links to the row's top, and the row's top links back to the name's
            // bottom, which chains the pair vertically.
            bottom.linkTo(typeAndDefaultRef.top)
            end.linkTo(maxEndBarrier)
        }
    ) {
        TitleText(
            text = profile.profileName,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Start
        )
    }

    Row(
        modifier = Modifier
            .constrainAs(typeAndDefaultRef) {
                start.linkTo(parent.start)
                top.linkTo(profileNameRef.bottom)
                bottom.linkTo(parent.bottom)
                end.linkTo(maxEndBarrier)
            }
            .padding(top = 8.dp)
    ) {
        Chip(
            label = profile.profileType.stringValue(LocalResources.current),
            chipStyle = reliefChipStyle(chipSize = ChipSize.SMALL)
        )

        // The spacer is added only together with the default chip, so a non-default profile has no
        // trailing gap after the type chip.
        if (profile.isDefault) {
            Spacer(modifier = Modifier.width(8.dp))
            Chip(
                label = LocalResources.current.getString(R.string.title_settings_profile_edit_is_default),
                chipStyle = grayChipStyle(chipSize = ChipSize.SMALL)
            )
        }
    }
}
