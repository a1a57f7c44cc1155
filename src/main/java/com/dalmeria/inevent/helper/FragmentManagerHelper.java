/*
 * Wraps FragmentManager calls so that each back-stack entry is named with the tag of the fragment
 * it replaced. The tag is later used to find and resume that fragment when the entry is popped.
 * The helper calls onPause and onResume directly, around replace and pop.
 */
package com.dalmeria.inevent.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Provides a more convenient and simple way to manipulate fragment transactions.
 * Lifecycle methods are also called in order to take action on suggested lifecycle.
 */

public class FragmentManagerHelper {

    /**
     * Returns the fragment tagged with the top entry's name, or null when the stack is empty or
     * the entry has no name.
     */
    public static Fragment peekBackStack(FragmentManager fragmentManager) {
        Fragment fragment = null;
        int fragmentCount = fragmentManager.getBackStackEntryCount();
        if (fragmentCount > 0) {
            FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(fragmentCount - 1);
            String str = backEntry.getName();
            if (str != null) {
                fragment = fragmentManager.findFragmentByTag(
                        backEntry.getName());
            }
        }
        return fragment;
    }

    public static void pushStackAndPause(Fragment fragment, FragmentManager fragmentManager, int layoutId,
                                         Fragment nextFragment, String nextFragmentTag) {
        // Naming the entry with the current fragment's tag is what lets peekBackStack find this
        // fragment again.
        fragmentManager.beginTransaction().replace(layoutId,
                nextFragment, nextFragmentTag)
                .addToBackStack(fragment.getTag()).commit();
        fragment.onPause();
    }

    public static void popBackStackAndResume(FragmentManager fragmentManager) {
        // The peek must run before the pop, because the pop removes the entry whose name
        // identifies the fragment to resume.
        Fragment fragment = peekBackStack(fragmentManager);
        fragmentManager.popBackStackImmediate();
        if (fragment != null)
            fragment.onResume();
    }

    public static void popBackStackAndResume(FragmentManager fragmentManager, int fragmentCount) {
        // Pops until at most fragmentCount entries remain. A target of zero or less empties the
        // stack.
        while (fragmentManager.getBackStackEntryCount() > fragmentCount &&
                fragmentManager.getBackStackEntryCount() > 0) {
            popBackStackAndResume(fragmentManager);
        }
    }
}
