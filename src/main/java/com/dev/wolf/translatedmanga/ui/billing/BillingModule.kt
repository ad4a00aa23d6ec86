/*
 * Declares the Koin graph for billing: the data sources, the billing client wrapper and the
 * repository are singletons, while each view model request builds a new instance from them.
 */
package com.dev.wolf.translatedmanga.ui.billing

import com.dev.wolf.translatedmanga.ui.billing.data.DataRepository
import com.dev.wolf.translatedmanga.ui.billing.data.LocalDataSource
import com.dev.wolf.translatedmanga.ui.billing.data.WebDataSource
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val billingModule = module {
    //Data source
    single { LocalDataSource(get()) }
    single { WebDataSource() }
    single { BillingClientLifecycle(get()) }
    single {
        DataRepository(
            get(),
            get(),
            get()
        )
    }

    //View model
    factory { BillingViewModel(androidApplication(), get(), get()) }
    factory { SubscriptionStatusViewModel(androidApplication(), get()) }
}
