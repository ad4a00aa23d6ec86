/*
 * Tests the remote anime list. It is opened from the home anime button, starts empty, and reloads
 * and retitles after a season and type are chosen in SeasonSelectDialog. The choice must survive
 * the view being detached and reattached, and a dialog left open across activity recreation must
 * still work. Tapping a row opens details, and reused row holders must clear fields the next anime
 * lacks. choose drives the dialog as a user would, optionally going through the year NumberPicker
 * in a nested AlertDialog. The dialog must be attached to the fragment's child manager before its
 * views can be found.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import androidx.core.view.isVisible
import com.dev.wolf.translatedmanga.AppTest
import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.model.anime.Anime
import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource
import com.dev.wolf.translatedmanga.ui.MainHomeActivity
import com.dev.wolf.translatedmanga.ui.details.anime.AnimeDetailsActivity
import com.dev.wolf.translatedmanga.ui.list.MainActivity
import kotlinx.android.synthetic.main.activity_main_home.*
import kotlinx.android.synthetic.main.dialog_anime_season.view.*
import kotlinx.android.synthetic.main.fragment_anime_list.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AnimeListTest : AppTest() {

	/**
	 * The list fragment is hosted in R.id.container of MainActivity.
	 */
	private fun openList(intent: Intent): AnimeRemoteListFragment {
		val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
		return main.supportFragmentManager.findFragmentById(R.id.container) as AnimeRemoteListFragment
	}

	/** Opens the season dialog from the menu, picks [season], [type] and (through the year picker) [year], and submits. */
	private fun AnimeRemoteListFragment.choose(season: Int, type: Int, year: Int? = null, open: Boolean = true) {
		// Pass open = false when the dialog is already showing, for example after recreation
		// restored it.
		if (open) shadowOf(requireActivity()).clickMenuItem(R.id.action_select_season)
		// The dialog is added through a transaction, so pending ones are executed before
		// findFragmentByTag and requireView can succeed.
		childFragmentManager.executePendingTransactions()
		val view = (childFragmentManager.findFragmentByTag("SeasonSelectDialog") as SeasonSelectDialog).requireView()
		view.findViewById<RadioButton>(season).isChecked = true
		view.findViewById<RadioButton>(type).isChecked = true
		if (year != null) {
			view.btn_select_year.performClick()
			val picker = ShadowDialog.getLatestDialog() as AlertDialog
			(picker.findViewById<FrameLayout>(android.R.id.custom).getChildAt(0) as NumberPicker).value = year
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
			// Idling the main looper lets the picked year reach the season dialog before its label
			// is checked.
			shadowOf(Looper.getMainLooper()).idle()
			assertEquals("$year", view.txt_selected_year.text)
		}
		view.btn_submit.performClick()
	}

	@Test
	fun animeButtonOpensCurrentSeasonDialogReloadsAndTapOpensDetails() {
		val home = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
		home.btn_anime_news.performClick()
		val list = openList(shadowOf(home).nextStartedActivity)
		assertEquals(AnimeSource.ANIME_ENGLISH_API, list.requireArguments().getParcelable<AnimeSource>("provider"))
		// Until a season is chosen, the list is empty and shows the anime_list_empty text.
		waitUntil { list.textView_holder.isVisible }
		assertEquals(app.getString(R.string.anime_list_empty), list.textView_holder.text)

		list.choose(R.id.rd_summer, R.id.rd_tv, 2024)
		// Summer 2024 TV has two titles, Star Rail Days and Summer Spell.
		waitUntil { list.recyclerView.adapter!!.itemCount == 2 }
		assertEquals("Summer 2024 [TV]", list.requireActivity().title)
		assertTrue(screenText(list.recyclerView).containsAll(listOf("Star Rail Days", "Summer Spell")))
		// Detaching and reattaching recreates the fragment's view. The title and list are expected
		// to keep the chosen season rather than fall back to the empty state.
		list.parentFragmentManager.beginTransaction().detach(list).commitNow()
		list.parentFragmentManager.beginTransaction().attach(list).commitNow()
		waitUntil { !list.progressBar.isVisible }
		assertEquals("Summer 2024 [TV]", list.requireActivity().title)
		// No year is given here, so 2024 carries over and only the type changes. Movies holds one
		// title.
		list.choose(R.id.rd_summer, R.id.rd_mvs)
		waitUntil { list.recyclerView.adapter!!.itemCount == 1 }
		assertEquals("Summer 2024 [Movies]", list.requireActivity().title)

		list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
		val details = shadowOf(list.requireActivity()).nextStartedActivity
		assertEquals(AnimeDetailsActivity::class.java.name, details.component?.className)
		// The tapped anime is passed whole as the parcelable "anime" extra.
		assertEquals("last-harbor", details.getParcelableExtra<Anime>("anime")!!.slug)
	}

	@Test
	fun seasonDialogOpenWhileTheScreenIsRecreatedReloadsTheNewList() {
		val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("selected", "ANIME")).setup()
		shadowOf(controller.get()).clickMenuItem(R.id.action_select_season)
		// Recreating while the dialog is open checks that the restored dialog sends its choice to
		// the new fragment instance.
		controller.recreate()
		val list = controller.get().supportFragmentManager.findFragmentById(R.id.container) as AnimeRemoteListFragment
		list.choose(R.id.rd_summer, R.id.rd_tv, 2024, open = false)
		waitUntil { list.recyclerView.adapter!!.itemCount == 2 }
		assertEquals("Summer 2024 [TV]", list.requireActivity().title)
	}

	@Test
	fun reboundRowsHideWhatTheNextAnimeLacks() {
		val full = runBlocking { AnimeSource.ANIME_ENGLISH_API.repository.getList("summer-2024", "tv") }.first()
		// Blanks every optional field, leaving the title as the only text a holder should show.
		val bare = full.copy(next_show = "", next_episode = "", type = "", studios = emptySet())
		val root = FrameLayout(app)
		Robolectric.buildActivity(MainActivity::class.java).setup().get().setContentView(root)
		// Each holder kind is bound full, then bare, then full again. The last bind must restore
		// exactly the first text, so nothing hidden for the bare anime stays hidden.
		for (holder in listOf(AnimeGridHolder(root), AnimeListHolder(root), AnimeListDetailsHolder(root))) {
			root.addView(holder.itemView)
			holder.onBind(full, null)
			val shown = screenText(holder.itemView)
			holder.onBind(bare, null)
			assertEquals(listOf(full.title), screenText(holder.itemView))
			holder.onBind(full, null)
			assertEquals(shown, screenText(holder.itemView))
		}
	}
}
