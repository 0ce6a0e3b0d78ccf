package com.garvivik.travel.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garvivik.travel.R
import com.garvivik.travel.util.BaseFragment

/**
 * The search tab: the map with its overlay (search sheet, POI sheet, bus card and buttons) on top.
 */
class MapTabFragment : BaseFragment() {

    companion object {

        fun newInstance(): MapTabFragment = MapTabFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_map_tab, container, false)
}
