/*
 * Base for the app's fragments, adding stacked navigation inside the fragment container and a
 * back-press hook.
 */
package com.bradefen.liveportrait.views;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bradefen.liveportrait.R;

public class BaseFragment extends Fragment {

    /**
     * Adds rather than replaces, so the current fragment stays underneath. The back stack entry is
     * named after the calling class, and a fragment with no manager does nothing.
     */
    public void pushFragment(Fragment fragment) {

        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null)
            fragmentManager.beginTransaction()
                    .add(R.id.fragment, fragment)
                    .addToBackStack(getClass().getName())
                    .commitAllowingStateLoss();

    }

    /**
     * Returns false by default; subclasses override it to report that they handled the back press.
     */
    public boolean onBackPressed() {

        return false;

    }

}
