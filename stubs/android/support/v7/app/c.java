// Stand-in for the activity base that MA extends under an obfuscated support-library name, which no
// published jar holds. It keeps the framework's own action bar.
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {

    /** The action bar. */
    public a g() {
        return new a(getActionBar());
    }
}
