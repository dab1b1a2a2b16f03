package com.cynovik.bikeometer.fragments;

import androidx.fragment.app.Fragment;

/**
 * Parent of the drawer's fragment screens (settings, statistics, rate us).
 */
public class BaseFragment extends Fragment {
}
