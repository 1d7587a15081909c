// Stand-in for the support-v4 FragmentTransaction: wraps a platform transaction over the hosts of the support fragments.
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction mPlatform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        mPlatform = platform;
    }

    private static HostFragment host(Fragment f) {
        HostFragment h = f.host();
        h.rememberGuest();
        return h;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        mPlatform.add(host(fragment), tag);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        mPlatform.add(containerViewId, host(fragment));
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mPlatform.add(containerViewId, host(fragment), tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mPlatform.replace(containerViewId, host(fragment));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mPlatform.replace(containerViewId, host(fragment), tag);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mPlatform.remove(host(fragment));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mPlatform.hide(host(fragment));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mPlatform.show(host(fragment));
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mPlatform.attach(host(fragment));
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mPlatform.detach(host(fragment));
        return this;
    }

    /**
     * The support library plays view animations (res/anim) here, which the platform transaction
     * (animators only) cannot load; the change itself happens without the transition.
     */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    /**
     * All four animations are ignored too, so popping the back stack also runs without a
     * transition.
     */
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mPlatform.addToBackStack(name);
        return this;
    }

    public int commit() {
        return mPlatform.commit();
    }

    public int commitAllowingStateLoss() {
        return mPlatform.commitAllowingStateLoss();
    }

    public void commitNow() {
        mPlatform.commitNow();
    }

    public void commitNowAllowingStateLoss() {
        mPlatform.commitNowAllowingStateLoss();
    }
}
