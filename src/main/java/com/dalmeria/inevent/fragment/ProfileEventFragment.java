/*
 * Declares an empty fragment with no views or behavior of its own.
 */
package com.dalmeria.inevent.fragment;

import androidx.fragment.app.Fragment;

public class ProfileEventFragment extends Fragment {}
