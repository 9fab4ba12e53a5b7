/*
 * Backs the abstract state with two Compose mutable states, so composables that read art or
 * isCanEditAttributes recompose when either value changes. Updates come only through handleEvent.
 * A new Art replaces the stored one and asks for the sheet to collapse, a rights event replaces
 * the edit flag, and a failure is forwarded as a notification.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

import androidx.compose.runtime.mutableStateOf

import com.galnodex.datamobilex.common.obj.Art

class ArtAttributesScreenStateImpl(
    initialArt: Art,
    initialIsCanEditAttributes: Boolean,
) : ArtAttributesScreenState() {
    private val artState = mutableStateOf(initialArt)
    private val isCanEditAttributesState = mutableStateOf(initialIsCanEditAttributes)
    override val art: Art
        get() = artState.value

    override val isCanEditAttributes: Boolean
        get() = isCanEditAttributesState.value

    private fun setArt(art: Art) {
        artState.value = art
    }

    fun setCanEditAttributes(isCanEditAttributes: Boolean) {
        isCanEditAttributesState.value = isCanEditAttributes
    }

    override suspend fun handleEvent(
        event: AttributesViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Any other event type goes to the else branch and changes nothing.
        when (event) {
            is AttributesViewModel.Event.ArtUpdated -> {
                // The art is stored before the collapse notification, so the receiver already sees
                // the new value.
                setArt(event.art)
                notificationEvent(NotificationEvent.CollapseSheet)
            }

            is AttributesViewModel.Event.UserRightsUpdated -> {
                setCanEditAttributes(event.isCanEditAttributes)
            }

            is AttributesViewModel.Event.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            else -> {}
        }
    }
}
