/*
 * Shows the libraries layout as a view-binding fragment with no logic of its own.
 */
package com.calvodex.pingapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvodex.pingapp.databinding.FragmentLibrariesBinding

class Libraries : BaseFragment() {
    private lateinit var fragmentLibrariesBinding: FragmentLibrariesBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        // Passes false because the fragment manager attaches the returned root itself.
        fragmentLibrariesBinding = FragmentLibrariesBinding.inflate(layoutInflater, container, false)
        return fragmentLibrariesBinding.root
    }
}
