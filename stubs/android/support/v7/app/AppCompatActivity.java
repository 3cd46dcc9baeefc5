// Stand-in for the support library's AppCompatActivity: the framework's Activity does the work.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
	
	public void setSupportActionBar(Toolbar _toolbar) {
		setActionBar(_toolbar);
	}
	
	/**
	 * Framework ActionBar here, unlike the support library's own ActionBar.
	 */
	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
