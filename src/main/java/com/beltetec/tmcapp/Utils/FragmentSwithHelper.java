/*
 * Wraps FragmentManager transactions to replace, stack or remove fragments and to show dialogs.
 * The overloads that take a Fragment or a FragmentHost resolve the manager and container
 * themselves. findFragmentHost checks the parent fragment and then the activity for a
 * FragmentHost. getFragmentManager then takes the support manager of an activity host or the child
 * manager of a fragment host. Most adds use the fragment's class name as both tag and back-stack
 * name, and throwOut depends on that name to pop back.
 */
package com.beltetec.tmcapp.Utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentSwithHelper {
    public FragmentSwithHelper() {
    }

    /**
     * replace removes whatever occupies the container, and the back-stack entry lets Back restore
     * it. commit throws IllegalStateException after the host's state is saved.
     * commitAllowingStateLoss does not throw, but the change can be lost on restore.
     */
    public static void showNextFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, boolean allowingStateLoss) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, fragment.getClass().getName());
        transaction.addToBackStack(fragment.getClass().getName());
        if (!allowingStateLoss) {
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }

    }

    public static void showFragmentAbove(FragmentManager fragmentManager, Fragment fragment, int containerId, boolean allowingStateLoss) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add leaves the current fragment in place underneath, and the new one is drawn on top.
        transaction.add(containerId, fragment, fragment.getClass().getName());
        transaction.addToBackStack(fragment.getClass().getName());
        if (!allowingStateLoss) {
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }

    }

    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This adds with no tag and no back-stack entry, so Back does not undo it and
        // findFragmentByTag cannot locate it.
        transaction.add(containerId, fragment);
        transaction.commit();
    }

    public static void correctShowDialogFragment(Fragment currentFragment, DialogFragment dialogFragment) {
        FragmentManager fmanager = currentFragment.getChildFragmentManager();
        String tag = dialogFragment.getClass().getName();
        FragmentTransaction ft = fmanager.beginTransaction();
        // Any earlier instance of the same dialog class is removed in the same transaction, so
        // only one is shown at a time.
        Fragment prev = fmanager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        // show adds the dialog under the tag and commits the transaction passed to it.
        dialogFragment.show(ft, tag);
    }

    public static void showDialogFragment(Fragment currentFragment, Fragment dialogFragment, int containerId) {
        // A detached host throws rather than committing into a manager that is no longer attached.
        if (currentFragment.isDetached()) {
            throw new IllegalStateException("host fragment is de-attached, it might be a mistake in arguments order.");
        } else {
            FragmentManager manager = currentFragment.getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(containerId, dialogFragment, dialogFragment.getClass().getName());
            transaction.addToBackStack(dialogFragment.getClass().getName());
            // This always allows state loss, so it does not throw after the state is saved.
            transaction.commitAllowingStateLoss();
        }
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment, boolean allowingLoss) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        if (!allowingLoss) {
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }

    }

    public static void showNextFragment(FragmentHost fragmentHost, Fragment nextFragment) {
        // Commits normally, so calling it after the state is saved throws.
        showNextFragment(getFragmentManager(fragmentHost), nextFragment, fragmentHost.getContainerID(), false);
    }

    public static void showNextFragment(Fragment currentFragment, Fragment nextFragment, boolean allowingLoss) {
        // Throws IllegalArgumentException when neither the parent fragment nor the activity is a
        // FragmentHost.
        FragmentHost fragmentHost = findFragmentHost(currentFragment);
        showNextFragment(getFragmentManager(fragmentHost), nextFragment, fragmentHost.getContainerID(), allowingLoss);
    }

    public static void showNextFragment(Fragment currentFragment, Fragment nextFragment) {
        showNextFragment(currentFragment, nextFragment, false);
    }

    public static void showFragmentAbove(FragmentHost fragmentHost, Fragment nextFragment) {
        showFragmentAbove(getFragmentManager(fragmentHost), nextFragment, fragmentHost.getContainerID(), false);
    }

    public static void showFragmentAbove(Fragment currentFragment, Fragment nextFragment, boolean allowingLoss) {
        FragmentHost fragmentHost = findFragmentHost(currentFragment);
        showFragmentAbove(getFragmentManager(fragmentHost), nextFragment, fragmentHost.getContainerID(), allowingLoss);
    }

    public static void showFragmentAbove(Fragment currentFragment, Fragment nextFragment) {
        showFragmentAbove(currentFragment, nextFragment, false);
    }

    public static void removeFragment(Fragment currentFragment, boolean allowingLoss) {
        FragmentHost fragmentHost = findFragmentHost(currentFragment);
        // Removes the current fragment through its host's manager.
        removeFragment(getFragmentManager(fragmentHost), currentFragment, allowingLoss);
    }

    public static void showFragment(FragmentHost fragmentHost, Fragment nextFragment) {
        showFragment(getFragmentManager(fragmentHost), nextFragment, fragmentHost.getContainerID());
    }

    public static void throwOut(Fragment currentFragment) {

        // Pops back through the entry named after this fragment's class, inclusive, so that
        // fragment and everything above it go. This matches only entries added by the methods here
        // that use the class name.
        currentFragment.getFragmentManager().popBackStack(currentFragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

    }


    public static void popup(Fragment currentFragment) {
        if (currentFragment != null) {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        Log.d("ContentValues", "onload finished : handler called. setting the fragment.");
                        currentFragment.getActivity().getFragmentManager().popBackStack();
                    }

                }
            };
        }
    }

    private static FragmentHost findFragmentHost(Fragment currentFragment) {
        // The parent fragment is checked first, so a nested fragment uses its nearest host's child
        // manager and not the activity's.
        if (currentFragment.getParentFragment() instanceof FragmentHost) {
            return (FragmentHost) currentFragment.getParentFragment();
        } else if (currentFragment.getActivity() instanceof FragmentHost) {
            return (FragmentHost) currentFragment.getActivity();
        } else {
            throw new IllegalArgumentException("Can't find FragmentHost for fragment: " + currentFragment + ", Activity: " + currentFragment.getActivity() + ", parent fragment: " + currentFragment.getParentFragment());
        }
    }

    private static FragmentManager getFragmentManager(FragmentHost fragmentHost) {
        // An activity host uses the support manager, and a fragment host uses its child manager.
        if (fragmentHost instanceof FragmentActivity) {
            return ((FragmentActivity) fragmentHost).getSupportFragmentManager();
        } else if (fragmentHost instanceof Fragment) {
            return ((Fragment) fragmentHost).getChildFragmentManager();
        } else {
            throw new IllegalArgumentException("Fragment host has to be a Fragment or FragmentActivity instance");
        }
    }

    /**
     * Implemented by an activity or fragment to give the id of the container view that fragments
     * are placed in.
     */
    public interface FragmentHost {
        int getContainerID();
    }

    private static final class FragmentSwitchHelperException extends RuntimeException {
        public FragmentSwitchHelperException(String msg) {
            super(msg);
        }
    }
}
