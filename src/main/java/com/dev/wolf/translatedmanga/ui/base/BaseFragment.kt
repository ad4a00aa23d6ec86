/*
 * Fragment base whose content layout comes from the constructor, with Moxy presenters and Koin
 * lookup.
 */
package com.dev.wolf.translatedmanga.ui.base

import androidx.annotation.LayoutRes
import moxy.MvpAppCompatFragment
import org.koin.core.component.KoinComponent

abstract class BaseFragment(@LayoutRes contentLayoutId: Int) : MvpAppCompatFragment(contentLayoutId), KoinComponent
