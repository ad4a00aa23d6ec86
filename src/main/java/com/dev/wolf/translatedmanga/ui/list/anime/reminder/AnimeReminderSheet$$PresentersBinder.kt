/*
 * Lets Moxy create AnimeReminderSheet's presenter and write it into the sheet's presenter field,
 * so the sheet does not build the presenter itself.
 */
package com.dev.wolf.translatedmanga.ui.list.anime.reminder

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * What Moxy's processor would generate for AnimeReminderSheet's @InjectPresenter field.
 */
internal class `AnimeReminderSheet$$PresentersBinder` : PresenterBinder<AnimeReminderSheet>() {

    override fun getPresenterFields(): List<PresenterField<in AnimeReminderSheet>> = listOf(PresenterFieldBinder())

    class PresenterFieldBinder : PresenterField<AnimeReminderSheet>("presenter", null, AnimeReminderListPresenter::class.java) {

        override fun bind(target: AnimeReminderSheet, presenter: MvpPresenter<*>) {
            target.presenter = presenter as AnimeReminderListPresenter
        }

        // Moxy calls this only when it has no presenter stored for this field, so the sheet keeps
        // its presenter across recreation.
        override fun providePresenter(delegated: AnimeReminderSheet): MvpPresenter<*> = AnimeReminderListPresenter()
    }
}
