/*
 * Robolectric tests that drive OnlinelevelActivity against the levels stored under
 * center/level/publish. Each test writes its levels through publish, which also records them in
 * published so that removeLevels can delete them afterwards and no level carries over into the
 * next test. The screen is read without layout: rows come straight from the list adapter's
 * getView, categories are picked by spinner position, and taps go through the ListView's item
 * click. Effects are checked in the "battle" shared preferences, in the next started activity and,
 * for play counts, in the stored level itself.
 */
package delta.under.mon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlinelevelActivityTest {
	
	private final DatabaseReference publish = FirebaseDatabase.getInstance().getReference("center/level/publish");
	/**
	 * Every level this test published, keyed by id, kept only so removeLevels knows which children
	 * to delete.
	 */
	private final HashMap<String, Object> published = new HashMap<>();
	
	@After
	public void removeLevels() {
		// Putting a value over an existing key is not a structural change, so editing the map
		// while walking its keySet does not throw ConcurrentModificationException.
		for (String id : published.keySet()) {
			published.put(id, null);
		}
		// In an updateChildren map a null value deletes that child, so one call removes all of
		// this test's levels and leaves other children alone.
		publish.updateChildren(published);
	}
	
	/** Publishes a complete level; each name and value in pairs sets a field, and a null value leaves it out. */
	private void publish(String id, String... pairs) {
		// Defaults for every field, numbers included, stored as strings; for publish("7", "by",
		// "tori") the pass over pairs runs second and overwrites by with "tori".
		String[] base = {"id", id, "name", "level " + id, "by", "maker " + id, "difficulty", "HARD", "HP", "20", "SHP", "30", "xp", "5",
			"Fight", "1", "Act", "0", "Items", "1", "Mercy", "0", "Skip", "1", "timer", "1", "time", "60",
			"character", "0", "characterN", "Frisk", "plays", "3", "clears", "2"};
		HashMap<String, Object> level = new HashMap<>();
		for (String[] fields : new String[][] {base, pairs}) {
			// Names and values alternate, so pairs needs an even length; an odd one reads past the
			// end and throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < fields.length; i += 2) {
				level.put(fields[i], fields[i + 1]);
			}
		}
		level.values().remove(null);
		HashMap<String, Object> update = new HashMap<>();
		// Wrapping the level under its id makes updateChildren write only that one child of the
		// publish node.
		update.put(id, level);
		publish.updateChildren(update);
		published.put(id, level);
	}
	
	private static Activity open() {
		return Robolectric.buildActivity(OnlinelevelActivity.class).setup().get();
	}
	
	private static String caption(Activity screen) {
		return ((TextView) screen.findViewById(R.id.textview1)).getText().toString();
	}
	
	/**
	 * Builds a row through the adapter with the list as parent; passing an earlier row as recycled
	 * shows how a reused view is refilled.
	 */
	private static View row(Activity screen, int position, View recycled) {
		ListView list = screen.findViewById(R.id.listview1);
		return list.getAdapter().getView(position, recycled, list);
	}
	
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
	
	/** The names of the listed levels, top first. */
	private static List<String> rows(Activity screen) {
		ListView list = screen.findViewById(R.id.listview1);
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Inside a row textview2 holds the level name; it is looked up in the row, not the
			// screen, whose own textview2 is the category label.
			names.add(text(row(screen, i, null), R.id.textview2));
		}
		return names;
	}
	
	private static void pick(Activity screen, int position) {
		((Spinner) screen.findViewById(R.id.spinner1)).setSelection(position);
	}
	
	private static void tap(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.listview1);
		list.performItemClick(null, position, position);
	}
	
	private static SharedPreferences battle(Activity screen) {
		return screen.getSharedPreferences("battle", Context.MODE_PRIVATE);
	}
	
	private static String started(Activity screen) {
		// Robolectric hands out each started intent once, so a second call gives null unless
		// another activity was started in between.
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}
	
	/**
	 * The anonymous listener cannot assign a local, hence the one-element holder; since value[0]
	 * is returned right after the call, the field is seen only if onDataChange ran before the call
	 * returned, else null.
	 */
	private Object stored(String id, String key) {
		Object[] value = new Object[1];
		publish.child(id).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				// Fields come back as published, as strings, so a play count reads as "13", not a
				// number.
				value[0] = snapshot.getValue(new GenericTypeIndicator<HashMap<String, Object>>() {}).get(key);
			}
			
			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
		return value[0];
	}
	
	@Test
	public void opensAsLauncherListingEveryLevelLastDeliveredOnTop() {
		// Levels arrive in key order 1, 2, 3 and are expected listed in reverse, the last
		// delivered on top.
		publish("1");
		publish("2");
		publish("3");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("delta.under.mon");
		assertEquals(OnlinelevelActivity.class.getName(), launch.getComponent().getClassName());
		Activity screen = open();
		assertNotNull(((Toolbar) screen.findViewById(R.id._toolbar)).getNavigationIcon());
		assertEquals("Category:", ((TextView) screen.findViewById(R.id.textview2)).getText().toString());
		Spinner spinner = screen.findViewById(R.id.spinner1);
		assertEquals(14, spinner.getCount());
		assertEquals("recent", spinner.getItemAtPosition(0));
		assertEquals("the nightmare nightmare(1%)", spinner.getItemAtPosition(13));
		assertEquals("ON", battle(screen).getString("GM", null));
		assertEquals("Recent published levels:", caption(screen));
		assertEquals(Arrays.asList("level 3", "level 2", "level 1"), rows(screen));
	}
	
	@Test
	public void rowShowsTheLevel() {
		publish("7", "Act", "1", "Featured", "1", "by", "tori", "characterN", "Sans", "difficulty", "EASY");
		View row = row(open(), 0, null);
		assertEquals("level 7", text(row, R.id.textview2));
		assertEquals("20", text(row, R.id.textview4));
		assertEquals("30", text(row, R.id.textview6));
		// The flags map "1" to Shown and "0" to Hidden: Fight 1, Act 1, Items 1, Mercy 0, Skip 1.
		assertEquals(Arrays.asList("Shown", "Shown", "Shown", "Hidden", "Shown"), Arrays.asList(text(row, R.id.textview7),
			text(row, R.id.textview8), text(row, R.id.textview9), text(row, R.id.textview10), text(row, R.id.textview11)));
		assertEquals("true", text(row, R.id.textview21));
		assertEquals("60", text(row, R.id.textview23));
		assertEquals("Sans", text(row, R.id.textview13));
		assertEquals("7", text(row, R.id.textview15));
		assertEquals("EASY", text(row, R.id.textview17));
		assertEquals("tori", text(row, R.id.textview19));
		assertEquals("3", text(row, R.id.textview25));
		assertEquals("2", text(row, R.id.textview27));
		// Clear rate is clears over plays cut to a whole percent: 2 of 3 is 66.6, shown as 66%.
		assertEquals("66%", text(row, R.id.textview29));
		assertTrue(((CheckBox) row.findViewById(R.id.checkbox3)).isChecked());
	}
	
	@Test
	public void pickingACategoryListsOnlyItsLevelsOnce() {
		publish("1");
		publish("2", "difficulty", "IMPOSSIBLE(Report for cheating)");
		Activity screen = open();
		pick(screen, 2);
		assertEquals("Recent CHEATED levels:", caption(screen));
		assertEquals(Arrays.asList("level 2"), rows(screen));
		// Back on recent, each level must appear exactly once, so switching categories may not
		// pile rows up.
		pick(screen, 0);
		assertEquals(Arrays.asList("level 2", "level 1"), rows(screen));
	}
	
	@Test
	public void levelPublishedWhileOpenAppearsOnTop() {
		publish("1");
		Activity screen = open();
		// Published after opening, so the list must follow live additions, newest on top.
		publish("2");
		assertEquals(Arrays.asList("level 2", "level 1"), rows(screen));
	}
	
	@Test
	public void tapOpensTheBattleAndCountsThePlay() {
		publish("5", "character", "2", "plays", "12", "moves", "3", "move", "slam", "v", "2");
		ActivityController<OnlinelevelActivity> controller = Robolectric.buildActivity(OnlinelevelActivity.class).setup();
		Activity screen = controller.get();
		tap(screen, 0);
		SharedPreferences battle = battle(screen);
		String[][] expected = {{"pubname", "level 5"}, {"name", "level 5"}, {"pubdiff", "HARD"}, {"death", "OUT OF LIVES...."},
			{"pubHP", "20"}, {"pubSHP", "30"}, {"pubxp", "5"}, {"pubfight", "1"}, {"pubact", "0"}, {"pubitems", "1"},
			{"pubmercy", "0"}, {"pubskip", "1"}, {"pubtimer", "1"}, {"pubtime", "60"}, {"pubid", "5"}, {"pubmoves", "3"},
			{"pubmove", "slam"}, {"pubnum", "0"}, {"v", "2"}, {"battle", "-5"}};
		for (String[] pair : expected) {
			assertEquals(pair[0], pair[1], battle.getString(pair[0], null));
		}
		assertEquals(BattleActivity.class.getName(), started(screen));
		assertTrue(screen.isFinishing());
		// The tap must also raise the stored play count by one, from 12 to 13.
		assertEquals("13", stored("5", "plays"));
		// After destroy a new level must not reach the adapter, so the count stays at the single
		// level 5.
		controller.destroy();
		publish("6");
		assertEquals(1, ((ListView) screen.findViewById(R.id.listview1)).getAdapter().getCount());
	}
	
	@Test
	public void longPressOpensLevelSettingsAndCopiesTheMaker() {
		publish("4", "by", "papy", "xp", "40");
		Activity screen = open();
		ListView list = screen.findViewById(R.id.listview1);
		// A true return means the long press is consumed.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		SharedPreferences battle = battle(screen);
		assertEquals("level 4", battle.getString("pubname", null));
		assertEquals("HARD", battle.getString("pubdiff", null));
		assertEquals("40", battle.getString("pubxp", null));
		assertEquals("4", battle.getString("pubid", null));
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("papy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(LevelsettingsActivity.class.getName(), started(screen));
		assertFalse(screen.isFinishing());
	}
	
	@Test
	public void backByKeyOrToolbarArrowReturnsToMain() {
		Activity byKey = open();
		byKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		byKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), started(byKey));
		assertTrue(byKey.isFinishing());
		Activity byArrow = open();
		ViewGroup toolbar = byArrow.findViewById(R.id._toolbar);
		// The navigation arrow is an ImageButton child of the Toolbar; clicking every such child
		// reaches it without knowing its index.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertEquals(MainActivity.class.getName(), started(byArrow));
		assertTrue(byArrow.isFinishing());
	}
	
	@Test
	public void filtersFollowTheirRules() {
		// Level 1 is featured with 0 of 0 clears, level 2 has 61 of 100 (61%), and level 3, with
		// no Featured field, has 3 of 5 (60%).
		publish("1", "Featured", "1", "clears", "0", "plays", "0");
		publish("2", "Featured", "0", "clears", "61", "plays", "100");
		publish("3", "clears", "3", "plays", "5");
		Activity screen = open();
		pick(screen, 1);
		assertEquals(Arrays.asList("level 1"), rows(screen));
		pick(screen, 3);
		assertEquals("Recent levels with No Clears!:", caption(screen));
		assertEquals(Arrays.asList("level 1"), rows(screen));
		// Level 3 at exactly 60% falls inside the 60-79% band, while level 1 with no plays is left
		// out.
		pick(screen, 5);
		assertEquals("Recent levels with 60-79% Clear rate:", caption(screen));
		assertEquals(Arrays.asList("level 3", "level 2"), rows(screen));
		pick(screen, 9);
		assertEquals("not added yet please wait until next update", caption(screen));
		assertEquals(Arrays.asList(), rows(screen));
	}
	
	@Test
	public void tapWritesTheBattleOfEachCharacter() {
		// Each row gives character, the v to publish (null leaves it out), then the battle and v
		// expected after a tap; character 3 publishes v 2 yet expects 1.
		String[][] levels = {{"0", null, "1", "1"}, {"1", "3", "-80", "3"}, {"2", null, "-5", "1"}, {"3", "2", "-1", "1"}, {"4", "1", "-1", "2"}};
		for (String[] level : levels) {
			publish(level[0], "character", level[0], "v", level[1]);
		}
		publish("5", "character", "7", "timer", null, "time", null);
		Activity screen = open();
		for (String[] level : levels) {
			// Six levels list newest first, so level n sits at position 5 - n; level 0 is at the
			// bottom.
			tap(screen, 5 - Integer.parseInt(level[0]));
			assertEquals(level[2], battle(screen).getString("battle", null));
			assertEquals(level[3], battle(screen).getString("v", null));
			// None of these levels has moves or move, so a tap is expected to write "0" and an
			// empty string.
			assertEquals("0", battle(screen).getString("pubmoves", null));
			assertEquals("", battle(screen).getString("pubmove", null));
			assertEquals(BattleActivity.class.getName(), started(screen));
		}
		// Level 5, with character 7 and timer and time passed as null, starts no activity yet
		// still counts the play, 3 to 4.
		tap(screen, 0);
		assertEquals("0", battle(screen).getString("pubtimer", null));
		assertEquals("", battle(screen).getString("pubtime", null));
		assertNull(started(screen));
		assertEquals("4", stored("5", "plays"));
	}
	
	@Test
	public void rowShowsNoClearsTheTimerOffAndTheFeaturedBoxOfItsOwnLevel() {
		publish("1", "clears", "0", "timer", "0", "Featured", "1");
		publish("2", "timer", null);
		Activity screen = open();
		// Level 2 is on top, so position 1 is level 1 with 0 clears, timer 0 and Featured 1.
		View row = row(screen, 1, null);
		assertEquals("No Clears!", text(row, R.id.textview29));
		assertEquals("false", text(row, R.id.textview21));
		assertEquals("Disactivated", text(row, R.id.textview23));
		assertTrue(((CheckBox) row.findViewById(R.id.checkbox3)).isChecked());
		// Refilling the same view for level 2, which has no Featured field, must clear the box
		// level 1 left checked.
		row(screen, 0, row);
		assertFalse(((CheckBox) row.findViewById(R.id.checkbox3)).isChecked());
		assertEquals("converting data(this data will be shown the next time you load this level in)", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void levelPublishedUnderAFilterAppearsOnlyWhenItPasses() {
		Activity screen = open();
		// The Featured filter is picked before any level exists, so it must also hold for levels
		// arriving while open.
		pick(screen, 1);
		publish("1");
		publish("2", "Featured", "1");
		assertEquals(Arrays.asList("level 2"), rows(screen));
	}
}
