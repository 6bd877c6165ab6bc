package com.assaabloy.accentra.access.ui.access

import androidx.fragment.app.Fragment
import com.assaabloy.accentra.access.R

/** The registration screen (accessFragment): the mobile-credential and remote-access cards. */
class AccessFragment : Fragment(R.layout.fragment_access)
