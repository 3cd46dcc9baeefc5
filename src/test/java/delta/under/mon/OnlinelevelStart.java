/*
 * Opens the package's launcher activity under Robolectric and prints what it shows: the category
 * label with the selected spinner entry, the caption, then one line per list row. The activity
 * class comes from the launch intent instead of being named, and that intent is handed to the
 * build. Each row is flattened by texts, which walks the view tree depth first.
 */
package delta.under.mon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens the launcher activity on the levels of the JSON file named by -Dfirebase.database
 * and prints what the screen shows. Run it with
 * mvn -q test -Dtest=OnlinelevelStart -Dfirebase.database=levels.json
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinelevelStart {
	
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("delta.under.mon");
		// asSubclass throws ClassCastException if the launcher component is not an Activity.
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println(((TextView) screen.findViewById(R.id.textview2)).getText() + " " + ((Spinner) screen.findViewById(R.id.spinner1)).getSelectedItem());
		System.out.println(((TextView) screen.findViewById(R.id.textview1)).getText());
		ListView list = screen.findViewById(R.id.listview1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(list.getAdapter().getView(i, null, list), row);
			System.out.println(row.toString().trim());
		}
	}
	
	private static void texts(View view, StringBuilder row) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), row);
			}
		}
		else if (view instanceof TextView) {
			// CheckBox is itself a TextView, so its mark, [x] or [ ], is written before its own
			// label text.
			row.append(view instanceof CheckBox ? (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") : "").append(((TextView) view).getText()).append(' ');
		}
	}
}
