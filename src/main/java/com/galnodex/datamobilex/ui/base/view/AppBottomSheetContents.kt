package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.cardContentEnd
import com.galnodex.datamobilex.theme.cardContentStart

// Lays out a title row with an icon above a scrollable hint text inside a padded column.
@Composable fun HintContent(
    title: String,
    hint: String,
) {
    Column(
        modifier = Modifier
            .padding(
                PaddingValues(
                    start = AppPadding.cardContentStart,
                    end = AppPadding.cardContentEnd
                )
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1f gives the title only the width left after the fixed 46dp icon, so a long
            // title wraps instead of pushing the icon out.
            TitleText(
                title,
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 12.dp)
                    .weight(1f)
            )

            // A null description marks the icon as decorative for accessibility services.
            Image(
                painter = painterResource(id = R.drawable.icon_hint_dog),
                contentDescription = null,
                modifier = Modifier.size(46.dp)
            )
        }

        // Weight with fill = false lets the hint take at most the height left under the title row
        // without stretching short text; longer hints scroll here while the title and icon stay in
        // view.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .weight(1f, fill = false),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HintText(hint)
        }
    }
}
