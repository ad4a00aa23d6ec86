/*
 * Supplies the detail pager's three pages in a fixed order: details, videos, headlines. This order
 * matches the tab labels and badge indices the activity uses, and any other position throws.
 */
package com.dev.wolf.translatedmanga.ui.details.anime

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class AnimeDetailsAdapter(activity: FragmentActivity) :
	FragmentStateAdapter(activity.supportFragmentManager, activity.lifecycle) {
	override fun getItemCount(): Int = 3

	override fun createFragment(position: Int): Fragment =
		when (position) {
			0 -> AnimeDetailsFragment()
			1 -> AnimeVideosFragment()
			2 -> AnimeHeadlinesFragment()
			else -> throw IndexOutOfBoundsException("No fragment for position $position")
		}
}
