/*
 * Supplies a ViewPager with one page fragment per media item, built by PhotoPage.newInstance
 * whatever the item's type. The list is fixed at construction and getCount follows its size, so
 * each position indexes the list directly.
 */
package com.galnodex.datamobilex.common.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.galnodex.datamobilex.common.enums.MediaType
import com.galnodex.datamobilex.domain.entities.MediaEntity
import com.galnodex.datamobilex.forms.fragments.PhotoPage

class FullMediaPagerAdapter(
    fm: FragmentManager,
    private val mediaList: List<MediaEntity>
) : FragmentStatePagerAdapter(fm) {
    
    override fun getCount(): Int = mediaList.size

    override fun getItem(position: Int): Fragment {
        return if (mediaList[position].type == MediaType.IMAGE) {
            // Fragment photo page
            PhotoPage.newInstance(mediaList[position])
        } else {
            PhotoPage.newInstance(mediaList[position])
        }
    }

    /**
     * Returning no title leaves the tabs bound to this pager without text.
     */
    override fun getPageTitle(position: Int): CharSequence? = null

}
