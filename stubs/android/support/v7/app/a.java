// Stand-in for the support-library action bar under its obfuscated name: it hands on to the
// framework ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {

    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Icon. */
    public void a(int resId) {
        actionBar.setIcon(resId);
    }

    /** Title. */
    public void a(CharSequence title) {
        actionBar.setTitle(title);
    }

    /** Show home. */
    public void a(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    /** Use logo. */
    public void b(boolean useLogo) {
        actionBar.setDisplayUseLogoEnabled(useLogo);
    }
}
