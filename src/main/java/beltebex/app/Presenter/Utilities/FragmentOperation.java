/*
 * Static helpers that swap the fragments shown in the view with id fragment_container, using the
 * support FragmentManager. Methods that take a Context cast it to FragmentActivity. The rest,
 * including getVisibleFragment, use Home.mainActivityContext, so that field must hold a
 * FragmentActivity before they run. Every method overwrites the shared static fragmentManager and
 * fragmentTransaction fields, so one call can change the transaction another later commits. Some
 * calls replace the container and clear the back stack; replaceFragmentWithBundle instead adds
 * over a hidden fragment and records a back-stack entry.
 */
package beltebex.app.Presenter.Utilities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import beltebex.app.R;
import beltebex.app.View.Activities.Home;

public class FragmentOperation {

    /**
     * Shared by every method and reassigned on each call, so it always holds the transaction begun
     * most recently.
     */
    public static FragmentTransaction fragmentTransaction;
    public static FragmentManager fragmentManager;

    //Active fragment will be hidden first, frag will be shown depending on animation.
    public static void replaceFragment(Fragment frag, String tag,Context context) {
        // Any Context that is not a FragmentActivity makes this cast throw ClassCastException.
        fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
        fragmentTransaction.replace(R.id.fragment_container,frag, tag);
        // The visible fragment comes from Home's manager, not from the manager taken from context;
        // it is looked up again by its tag so the hide targets this manager's instance.
        Fragment active = fragmentManager.findFragmentByTag(getVisibleFragment().getTag());
        fragmentTransaction.hide(active);
        // No addToBackStack call is made here, so Back cannot undo this swap.
        fragmentTransaction.commit();

    }

    public static void AddFragment(Fragment frag, String tag,Context context) {
        fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes every fragment currently in the container before adding frag under tag.
        fragmentTransaction.replace(R.id.fragment_container,frag, tag);
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every back-stack entry. The pop is
        // queued, not run at once.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.commit();

    }

    //replace the current fragment and send data to the new one.
    public static void addFragmentWithBundle(Fragment frag, String tag, Bundle bundle, Context context) {
        fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The bundle is attached before the transaction commits, so the new fragment can read it
        // through getArguments when it is created.
        frag.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
        fragmentTransaction.replace(R.id.fragment_container,frag, tag);
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.commit();

    }

    public static void replaceFragmentWithBundle(Fragment frag, String tag, Bundle bundle, Context context) {

        fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        frag.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
        // The fragment is added rather than replacing anything, so the previously visible fragment
        // stays in the manager, only hidden.
        fragmentTransaction.add(R.id.fragment_container,frag, tag);
        Fragment active = fragmentManager.findFragmentByTag(getVisibleFragment().getTag());
        fragmentTransaction.hide(active);
        // Back pops this whole transaction, which removes frag and shows the hidden fragment
        // again.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }



    public static void reloadFragment(String TAG) {
        // TAG is looked up with Home's current manager.
        fragmentManager = ((FragmentActivity) Home.mainActivityContext).getSupportFragmentManager();
        android.support.v4.app.Fragment currentFragment = fragmentManager.findFragmentByTag(TAG);
        fragmentTransaction = fragmentManager.beginTransaction();
        // Detaching and then attaching in one transaction tears down and rebuilds the fragment's
        // view while keeping the same instance and its arguments.
        fragmentTransaction.detach(currentFragment);
        fragmentTransaction.attach(currentFragment);
        fragmentTransaction.commit();
    }

    public static Fragment getVisibleFragment(){
        fragmentManager = ((FragmentActivity) Home.mainActivityContext).getSupportFragmentManager();
        // The first visible non-null fragment in the manager's list order wins. The method returns
        // null when none is visible or the list is null.
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    public static void removeFragment(Fragment fragment) {
        fragmentManager = ((FragmentActivity) Home.mainActivityContext).getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
        // Beyond the remove, this also pops the top back-stack entry.
        fragmentManager.popBackStack();
    }
    public static void removeFragment2(Fragment fragment) {
        fragmentManager = ((FragmentActivity) Home.mainActivityContext).getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        // Pops the top back-stack entry.
        fragmentManager.popBackStack();

    }

    public static void refreshFragment(String fragmentTAG) {
        fragmentManager = ((FragmentActivity) Home.mainActivityContext).getSupportFragmentManager();
        // Behaves the same as reloadFragment(String): a detach and attach on the fragment found
        // under this tag.
        android.support.v4.app.Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentTAG);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.detach(currentFragment);
        fragmentTransaction.attach(currentFragment);
        fragmentTransaction.commit();
    }

    public static void reloadFragment(Fragment fragment, String fragmentTAG) {
        fragmentManager = ((FragmentActivity)Home.mainActivityContext).getSupportFragmentManager();
        fragmentManager.findFragmentByTag(fragmentTAG);
        fragmentTransaction = fragmentManager.beginTransaction();
        // removeFragment2 reassigns the static fragmentTransaction, so the commit below acts on
        // the transaction holding the remove, not the one begun just above.
        removeFragment2(fragment);
        // Together with the pop inside removeFragment2, this queues two back-stack pops.
        fragmentManager.popBackStack();
        fragmentTransaction.commit();
    }

}
