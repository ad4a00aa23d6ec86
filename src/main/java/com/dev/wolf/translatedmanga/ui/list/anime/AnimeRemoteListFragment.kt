/*
 * Lists remote anime for one season, year and show type, starting from today's date and reloading
 * whenever the user picks other values. The fields season, year and typeShow are the shared state:
 * getTitle and setOptionMenuIcon read them, onSeasonSelected overwrites them, and each list
 * request sends them to the presenter. The season menu item copies them into SeasonSelectDialog's
 * companion object before showing the dialog as a child fragment, and the dialog reports the new
 * choice back through onSeasonSelected.
 */
package com.dev.wolf.translatedmanga.ui.list.anime

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import com.dev.wolf.translatedmanga.R
import com.dev.wolf.translatedmanga.core.model.anime.AnimeSource
import com.dev.wolf.translatedmanga.utils.ext.parcelableArgument

import java.util.Calendar
import java.util.Locale

import moxy.ktx.moxyPresenter

class AnimeRemoteListFragment : AnimeListFragment<Unit>(), OnSeasonSelectedListener {

    /**
     * Built by moxyPresenter with the AnimeListPresenter constructor as factory; every loadList
     * call in this class goes through it.
     */
    private val presenter by moxyPresenter(factory = ::AnimeListPresenter)

    /**
     * Read from the "provider" argument and passed unchanged to each load.
     */
    private val source by parcelableArgument<AnimeSource>("provider")

    // Indexed by Calendar.MONTH
    private val seasons = arrayOf(
        "winter",
        "winter",
        "spring",
        "spring",
        "spring",
        "summer",
        "summer",
        "summer",
        "fall",
        "fall",
        "fall",
        "fall",
        "fall"
    )

    val c: Calendar = Calendar.getInstance(Locale.getDefault())
    var year: Int = c.get(Calendar.YEAR)
    /**
     * Two months map to winter, three to spring, three to summer and the rest to fall, so a
     * Calendar.MONTH of 5 (June) starts the screen on "summer".
     */
    var season: String = seasons[c.get(Calendar.MONTH)]
    var typeShow: String = "tv"

    /**
     * Known keys are turned into string resources and unknown ones are shown raw, so season "fall"
     * with typeShow "movies" gives the fall string, the year and the movies string in brackets. It
     * also refreshes the menu icon, so each title request keeps the icon in step with the season.
     */
    override fun getTitle(): CharSequence {
        setOptionMenuIcon()
        val type =
            when (typeShow) {
                "ovas" -> getString(R.string.ovas)
                "movies" -> getString(R.string.movies)
                "tv" -> getString(R.string.television)
                else -> typeShow
            }
        val selectedSeason =
            when (season) {
                "fall" -> getString(R.string.fall)
                "spring" -> getString(R.string.spring)
                "summer" -> getString(R.string.summer)
                "winter" -> getString(R.string.winter)
                else -> season
            }
        return "$selectedSeason $year [$type]"
    }

    /**
     * Stays null until onCreateOptionsMenu runs, so setOptionMenuIcon does nothing before then.
     */
    var myMenu: Menu? = null
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.opt_anime_season, menu)
        myMenu = menu
        // Sets the icon right after inflation because season may already differ from the month
        // default.
        setOptionMenuIcon()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_select_season -> {
                SeasonSelectDialog.c = c
                SeasonSelectDialog.season = season
                SeasonSelectDialog.show = typeShow
                SeasonSelectDialog.year = year
                SeasonSelectDialog().show(childFragmentManager, "SeasonSelectDialog")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestMoreItems(page: Int, perPageCount: Int) {
        // Page and page size are not used; each call asks for the whole season, keyed as season
        // and year joined by a dash, such as "spring-" followed by the year.
        presenter.loadList(source, "$season-$year", typeShow)
        setOptionMenuIcon()
    }

    /**
     * Called by SeasonSelectDialog on submit. The choice is stored first so that setOptionMenuIcon
     * and later onRequestMoreItems see it; then the title is rebuilt with the same mapping as
     * getTitle and the list reloads at once.
     */
    override fun onSeasonSelected(_season: String, year: Int, _show: String) {
        this.season = _season
        this.year = year
        this.typeShow = _show

        val type =
            when (_show) {
                "ovas" -> getString(R.string.ovas)
                "movies" -> getString(R.string.movies)
                "tv" -> getString(R.string.television)
                else -> _show
            }
        val selectedSeason =
            when (_season) {
                "fall" -> getString(R.string.fall)
                "spring" -> getString(R.string.spring)
                "summer" -> getString(R.string.summer)
                "winter" -> getString(R.string.winter)
                else -> _season
            }
        setTitle("$selectedSeason $year [$type]")
        setOptionMenuIcon()
        presenter.loadList(source, "$_season-$year", _show)
    }

    /**
     * Chooses the icon by season ignoring case, with the calendar icon for any other key;
     * requireContext throws if the fragment is not attached.
     */
    fun setOptionMenuIcon() {
        myMenu?.findItem(R.id.action_select_season)?.let {
            val ic =
                when (season.lowercase()) {
                    "fall" -> requireContext().getDrawable(R.drawable.ic_fall)
                    "spring" -> requireContext().getDrawable(R.drawable.ic_spring)
                    "summer" -> requireContext().getDrawable(R.drawable.ic_summer)
                    "winter" -> requireContext().getDrawable(R.drawable.ic_winter)
                    else -> requireContext().getDrawable(R.drawable.ic_season_calendar)
                }
            it.icon = ic
        }
    }
}
