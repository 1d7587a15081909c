// Stand-in for the support-v4 FragmentManager: wraps the platform FragmentManager, whose fragments host the support ones.
package android.support.v4.app;

/**
 * Concrete and built on a platform manager, unlike the support library's abstract class, so
 * separate wrappers of one platform manager are different objects.
 */
public class FragmentManager {

    final android.app.FragmentManager mPlatform;

    public FragmentManager(android.app.FragmentManager platform) {
        mPlatform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mPlatform.beginTransaction());
    }

    public boolean executePendingTransactions() {
        return mPlatform.executePendingTransactions();
    }

    public Fragment findFragmentByTag(String tag) {
        return guestOf(mPlatform.findFragmentByTag(tag));
    }

    public Fragment findFragmentById(int id) {
        return guestOf(mPlatform.findFragmentById(id));
    }

    public void popBackStack() {
        mPlatform.popBackStack();
    }

    public boolean popBackStackImmediate() {
        return mPlatform.popBackStackImmediate();
    }

    public int getBackStackEntryCount() {
        return mPlatform.getBackStackEntryCount();
    }

    public java.util.List<Fragment> getFragments() {
        java.util.List<Fragment> fragments = new java.util.ArrayList<>();
        for (android.app.Fragment f : mPlatform.getFragments()) {
            if (guestOf(f) != null) {
                fragments.add(guestOf(f));
            }
        }
        return fragments;
    }

    private static Fragment guestOf(android.app.Fragment f) {
        return f instanceof HostFragment ? ((HostFragment) f).guest() : null;
    }
}
