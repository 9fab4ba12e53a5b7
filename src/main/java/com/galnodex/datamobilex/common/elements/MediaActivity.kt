/*
 * Full-screen viewer that reads a parcelable list of MediaEntity and a starting index from its
 * intent. It hands the list to FullMediaPagerAdapter on a ViewPager and links a TabLayout to the
 * pager. It closes itself when the list is missing or empty, and when the close button is tapped.
 */
package com.galnodex.datamobilex.common.elements

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.adapters.FullMediaPagerAdapter
import com.galnodex.datamobilex.domain.entities.MediaEntity
import com.galnodex.datamobilex.ui.base.DMBaseFragmentActivity

class MediaActivity : DMBaseFragmentActivity() {

    companion object {
        const val MEDIA_LIST_EXTRA = "media_list"
        const val SELECTED_PAGE_EXTRA = "selected_page"
    }

    private var medias = mutableListOf<MediaEntity>()
    private lateinit var mediaAdapter: FullMediaPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, or Android throws, so this must
        // stay above the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_media)
        if (intent == null) {
            finish()
            return
        }
        // A missing extra keeps the empty initial list, which the emptiness check below turns into
        // finish.
        intent.getParcelableArrayListExtra<MediaEntity>(MEDIA_LIST_EXTRA)?.let {
            medias = it
        }
        if (medias.isEmpty()) {
            finish()
            return
        }
        val close = findViewById<ImageButton>(R.id.iv_close_media_page)!!
        val pager = findViewById<ViewPager>(R.id.vp_media_page)!!
        val tabLayout = findViewById<TabLayout>(R.id.tl_media_page)!!

        close.setOnClickListener {
            finish()
        }

        // Defaults to the first page; an out-of-range index makes getTabAt return null, so no tab
        // is selected.
        val selectedPage = intent.getIntExtra(SELECTED_PAGE_EXTRA, 0)
        // Setup pager adapter
        mediaAdapter = FullMediaPagerAdapter(supportFragmentManager, medias)
        pager.adapter = mediaAdapter
        // Setup tab layout
        tabLayout.setupWithViewPager(pager)
        // Select tab
        tabLayout.getTabAt(selectedPage)?.select()
        // Hide navigation bar if there is one or none photos
        if (medias.isEmpty() || medias.size == 1) {
            // With a single item the tab strip is hidden, but INVISIBLE still keeps its space in
            // the layout.
            tabLayout.visibility = View.INVISIBLE
        }

    }

}
