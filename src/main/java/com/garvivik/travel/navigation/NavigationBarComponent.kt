package com.garvivik.travel.navigation

import com.melsanor.apputils.common.dagger.ActivityScope
import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.main.MainActivity
import dagger.Component

/**
 * One component is built per MainActivity. AppComponent supplies the app-wide dependencies.
 */
@ActivityScope
@Component(
        modules = [
            NavigationBarModule::class
        ],
        dependencies = [
            AppComponent::class
        ]
)
interface NavigationBarComponent {

    fun inject(activity: MainActivity)
}
