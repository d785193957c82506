// Stand-in for the appcompat support library's ActionBarActivity; the library is not available here.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
