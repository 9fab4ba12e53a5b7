/*
 * Shows one media item as a page, with the image loaded from its uri and its name as a title.
 * newInstance puts the item into the fragment arguments. onCreate reads it back into media, and
 * onViewCreated binds it to the inflated views. Create the page through newInstance: without
 * arguments, media stays uninitialised and onViewCreated throws.
 */
package com.galnodex.datamobilex.forms.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.domain.entities.MediaEntity

class PhotoPage : Fragment() {

    private lateinit var media: MediaEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The `!!` throws if arguments exist but hold no media under MEDIA_EXTRA.
            media = requireArguments().getParcelable(MEDIA_EXTRA)!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.photo_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val photoPageImg = view.findViewById<ImageView>(R.id.iv_photo_page)
        photoPageImg?.setImageURI(media.uri)
        val photoTitle = view.findViewById<TextView>(R.id.tv_photo_title)
        // A null name shows an empty title rather than the text "null".
        photoTitle?.text = media.name ?: ""

    }

    companion object {
        fun newInstance(media: MediaEntity): PhotoPage {
            return PhotoPage().apply {
                arguments = Bundle().apply {
                    putParcelable(MEDIA_EXTRA, media)
                }
            }
        }
        /**
         * This key must match in newInstance and onCreate.
         */
        const val MEDIA_EXTRA = "media_photo"
    }
}
