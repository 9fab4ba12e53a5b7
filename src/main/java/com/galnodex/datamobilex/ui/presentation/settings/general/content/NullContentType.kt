package com.galnodex.datamobilex.ui.presentation.settings.general.content

/** Content type used for list items when none is given. */
val nullContentType: (item: Any?) -> Nothing? = { _ -> null }
