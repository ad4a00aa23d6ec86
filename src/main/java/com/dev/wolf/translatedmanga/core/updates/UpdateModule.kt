/*
 * Koin module providing one shared UpdateRepository, its Context resolved through get().
 */
package com.dev.wolf.translatedmanga.core.updates

import org.koin.dsl.module

val updateModule = module {
	single { UpdateRepository(get()) }
}
