package com.garvivik.travel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    @Test
    fun mainLayoutInflatesFromTheAaptBuiltApk() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val root = LayoutInflater.from(context).inflate(R.layout.activity_main, null)

        assertNotNull(root.findViewById<ViewGroup>(R.id.fragment_container))
        val navigation = root.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)!!
        assertEquals(context.getString(R.string.navigation_search), navigation.menu.findItem(R.id.navigation_search).title)
    }
}
