/*
 * Lists the levels stored under center/level/publish in a Firebase Realtime Database, filtered by
 * the category picked in a spinner, and starts a level when its row is tapped. A child listener
 * receives each level as a map and records it in testmap. It tests the level against the selected
 * filter and, on a match, inserts it at the top of levelload, the list the row adapter draws.
 * Changing the selection clears the lists, detaches and reattaches that listener so every stored
 * level is delivered again under the new filter, and runs one full read before the list is shown.
 * A tap copies the level's fields into the "battle" preferences, opens the battle screen for the
 * level's character and raises the level's play count; a long press opens the level settings
 * screen instead.
 */
package delta.under.mon;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Holds the lists, listener, preferences and Intent that all the handlers below share; Firebase
 * delivers its callbacks on the main thread, as do the view listeners.
 */
public class OnlinelevelActivity extends AppCompatActivity {
	
	
	private Toolbar _toolbar;
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	/**
	 * Assigned near the end of initialize; the selection handler detaches and reattaches this same
	 * instance, so it must stay the one object used for every add and remove.
	 */
	private ChildEventListener _publish_child_listener;
	
	/**
	 * Reused per tap to hold the single key sent to updateChildren, so only plays is written and
	 * the level's other fields stay as they are.
	 */
	private HashMap<String, Object> create = new HashMap<>();
	/**
	 * Count of children received since the last selection change, kept as a double and cast to int
	 * when used as an index into testmap.
	 */
	private double ins = 0;
	private boolean convert = false;
	/**
	 * Rows shown by the list; the adapter keeps this same instance, so it is only cleared and
	 * added to, never replaced, and each insert is followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> levelload = new ArrayList<>();
	/**
	 * Levels that passed the current filter; the single full read in the selection handler
	 * replaces it with every stored level.
	 */
	private ArrayList<HashMap<String, Object>> levelmap = new ArrayList<>();
	/**
	 * Spinner labels; a label's index is the position that the heading and filter code test.
	 */
	private ArrayList<String> options = new ArrayList<>();
	/**
	 * Every child received since the last selection change, in arrival order, whether it matched
	 * or not.
	 */
	private ArrayList<HashMap<String, Object>> testmap = new ArrayList<>();
	
	private TextView textview2;
	private Spinner spinner1;
	private TextView textview1;
	private ListView listview1;
	
	/**
	 * All reads, listeners and play-count writes in this screen go through this one reference.
	 */
	private DatabaseReference publish = _firebase.getReference("center/level/publish");
	/**
	 * The "battle" preferences, which carry the picked level's fields to the next screen.
	 */
	private SharedPreferences name;
	/**
	 * One Intent reused for every screen change; only its target class is set each time.
	 */
	private Intent in = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.onlinelevel);
		// initialize must run first: it finds the views and opens the preferences that
		// initializeLogic uses.
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);/// use this to show Home button
		// The toolbar's up arrow takes the same path as the back key, so both lead to the main
		// screen.
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					onBackPressed();
				}
			});
		
		textview2 = (TextView) findViewById(R.id.textview2);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		textview1 = (TextView) findViewById(R.id.textview1);
		listview1 = (ListView) findViewById(R.id.listview1);
		name = getSharedPreferences("battle", Activity.MODE_PRIVATE);
		
		// Each pick rebuilds the list from scratch: reset, relabel, listen again, then one full
		// read.
		spinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
					ins = 0;
					// The list stays hidden until the full read below returns.
					listview1.setVisibility(View.GONE);
					// This handler only runs after initialize has returned, so the listener field
					// is already set when it is removed here.
					publish.removeEventListener(_publish_child_listener);
					levelload.clear();
					levelmap.clear();
					// ins indexes testmap per received child, so both restart together
					testmap.clear();
					// The heading follows the spinner position; the same position picks the filter
					// in onChildAdded.
					if (_param3 == 0) {
						textview1.setText("Recent published levels:");
					}
					if (_param3 == 1) {
						textview1.setText("Recent Featured levels:");
					}
					if (_param3 == 2) {
						textview1.setText("Recent CHEATED levels:");
					}
					if (_param3 == 3) {
						textview1.setText("Recent levels with No Clears!:");
					}
					if (_param3 == 4) {
						textview1.setText("Recent levels with 80-100% Clear rate:");
					}
					if (_param3 == 5) {
						textview1.setText("Recent levels with 60-79% Clear rate:");
					}
					if (_param3 == 6) {
						textview1.setText("Recent levels with 50-59% Clear rate:");
					}
					if (_param3 == 7) {
						textview1.setText("Recent levels with 45-49% Clear rate:");
					}
					if (_param3 == 8) {
						textview1.setText("Recent levels with 40-44% Clear rate:");
					}
					// Positions 9 to 13 have labels but no filter in onChildAdded, so nothing is
					// added for them and the list stays empty.
					if (8 < _param3) {
						textview1.setText("not added yet please wait until next update");
					}
					// Attaching a child listener makes Firebase deliver every existing child to
					// onChildAdded, so reattaching replays the whole node through the new filter.
					publish.addChildEventListener(_publish_child_listener);
					// A one-time read of the same node: it reports once and then stops listening.
					publish.addListenerForSingleValueEvent(new ValueEventListener() {
							@Override
							public void onDataChange(DataSnapshot _param1) {
								// levelmap is replaced with every stored level, whatever the
								// filter; levelload, which the rows use, is left as the child
								// listener built it.
								levelmap=new ArrayList<HashMap<String,Object>>();
								try{
									GenericTypeIndicator<HashMap<String, Object>> t = new GenericTypeIndicator<HashMap<String, Object>>() {};
									// Each child is converted to a map; if one fails, the
									// exception ends the loop and the levels read so far are kept.
									for(DataSnapshot _data : _param1.getChildren()) {
										HashMap<String, Object> _map = _data.getValue(t);
										levelmap.add(_map);
									}
								}
								catch (Exception _e) {
									_e.printStackTrace();
								}
								// Reached even when conversion fails, so the list is shown either
								// way.
								listview1.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onCancelled(DatabaseError _param1) {
								
							}
						});
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> _param1) {
					
				}
			});
		
		// The row position is also the index in levelload, because the adapter draws that list.
		listview1.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
					// Each edit is committed on its own with commit, which updates the stored
					// values before returning.
					name.edit().putString("pubname", levelload.get(_param3).get("name").toString()).commit();
					name.edit().putString("pubdiff", levelload.get(_param3).get("difficulty").toString()).commit();
					name.edit().putString("death", "OUT OF LIVES....").commit();
					// Reads back the pubname value committed just above.
					name.edit().putString("name", name.getString("pubname", "")).commit();
					name.edit().putString("pubHP", levelload.get(_param3).get("HP").toString()).commit();
					name.edit().putString("pubSHP", levelload.get(_param3).get("SHP").toString()).commit();
					name.edit().putString("pubxp", levelload.get(_param3).get("xp").toString()).commit();
					name.edit().putString("pubfight", levelload.get(_param3).get("Fight").toString()).commit();
					name.edit().putString("pubact", levelload.get(_param3).get("Act").toString()).commit();
					name.edit().putString("pubitems", levelload.get(_param3).get("Items").toString()).commit();
					name.edit().putString("pubmercy", levelload.get(_param3).get("Mercy").toString()).commit();
					name.edit().putString("pubskip", levelload.get(_param3).get("Skip").toString()).commit();
					// Levels without "timer" get "0" and an empty "pubtime", as the row shows them
					// with the timer off.
					if (levelload.get(_param3).containsKey("timer")) {
						name.edit().putString("pubtimer", levelload.get(_param3).get("timer").toString()).commit();
						name.edit().putString("pubtime", levelload.get(_param3).get("time").toString()).commit();
					}
					else {
						name.edit().putString("pubtimer", "0").commit();
						name.edit().putString("pubtime", "").commit();
					}
					name.edit().putString("pubid", levelload.get(_param3).get("id").toString()).commit();
					// Like the timer pair, levels without "moves" get "0" and an empty "pubmove".
					if (levelload.get(_param3).containsKey("moves")) {
						name.edit().putString("pubmoves", levelload.get(_param3).get("moves").toString()).commit();
						name.edit().putString("pubmove", levelload.get(_param3).get("move").toString()).commit();
					}
					else {
						name.edit().putString("pubmoves", "0").commit();
						name.edit().putString("pubmove", "").commit();
					}
					// The row position, not the level id, is saved as pubnum.
					name.edit().putString("pubnum", String.valueOf(_param3)).commit();
					// Levels without a "v" key default to "1"; characters 3 and 4 below overwrite
					// it.
					if (levelload.get(_param3).containsKey("v")) {
						name.edit().putString("v", levelload.get(_param3).get("v").toString()).commit();
					}
					else {
						name.edit().putString("v", "1").commit();
					}
					// The character field, parsed as a number, picks the battle value: 0 gives
					// "1", 1 gives "-80", 2 gives "-5", and 3 and 4 both give "-1" with v set to
					// "1" or "2". The checks are separate ifs, but at most one can match. For any
					// other value no screen starts and this screen stays open.
					if (Double.parseDouble(levelload.get(_param3).get("character").toString()) == 0) {
						name.edit().putString("battle", "1").commit();
						in.setClass(getApplicationContext(), BattleActivity.class);
						startActivity(in);
						finish();
					}
					if (Double.parseDouble(levelload.get(_param3).get("character").toString()) == 1) {
						name.edit().putString("battle", "-80").commit();
						in.setClass(getApplicationContext(), BattleActivity.class);
						startActivity(in);
						finish();
					}
					if (Double.parseDouble(levelload.get(_param3).get("character").toString()) == 2) {
						name.edit().putString("battle", "-5").commit();
						in.setClass(getApplicationContext(), BattleActivity.class);
						startActivity(in);
						finish();
					}
					if (Double.parseDouble(levelload.get(_param3).get("character").toString()) == 3) {
						name.edit().putString("battle", "-1").commit();
						name.edit().putString("v", "1").commit();
						in.setClass(getApplicationContext(), BattleActivity.class);
						startActivity(in);
						finish();
					}
					if (Double.parseDouble(levelload.get(_param3).get("character").toString()) == 4) {
						name.edit().putString("v", "2").commit();
						name.edit().putString("battle", "-1").commit();
						in.setClass(getApplicationContext(), BattleActivity.class);
						startActivity(in);
						finish();
					}
					// The play count is raised after the screen change is requested, and also when
					// no character matched. For example, plays "12" is parsed to 12.0, raised to
					// 13.0 and written back as "13"; the write goes to the child named by the
					// level's id field.
					create = new HashMap<>();
					create.put("plays", String.valueOf((long)(Double.parseDouble(levelload.get(_param3).get("plays").toString()) + 1)));
					publish.child(levelload.get(_param3).get("id").toString()).updateChildren(create);
				}
			});
		
		// A long press saves only name, difficulty, xp and id, copies the level's "by" field to
		// the clipboard and opens the level settings screen. This screen is not finished, so it
		// stays in the back stack.
		listview1.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
					name.edit().putString("pubname", levelload.get(_param3).get("name").toString()).commit();
					name.edit().putString("pubdiff", levelload.get(_param3).get("difficulty").toString()).commit();
					name.edit().putString("pubxp", levelload.get(_param3).get("xp").toString()).commit();
					name.edit().putString("pubid", levelload.get(_param3).get("id").toString()).commit();
					((ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", levelload.get(_param3).get("by").toString()));
					in.setClass(getApplicationContext(), LevelsettingsActivity.class);
					startActivity(in);
					// Returning true consumes the long press, so the tap handler does not also
					// run.
					return true;
				}
			});
		
		// Handles one stored level at a time, on the first attach and on each reattach after a
		// selection change; only onChildAdded acts on the data.
		_publish_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				// testmap grows for every child, matched or not, which keeps its indices in step
				// with ins.
				testmap.add(_childValue);
				// Position 0 takes every level. Each case that matches adds the level to levelmap
				// and inserts it at index 0 of levelload, so the last level delivered ends up on
				// top.
				if (spinner1.getSelectedItemPosition() == 0) {
					levelmap.add(_childValue);
					if (levelmap.size() == 0) {
						SketchwareUtil.showMessage(getApplicationContext(), "no levels found");
					}
					else {
						levelload.add((int)0, _childValue);
						((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
					}
				}
				// Featured: the child must have a Featured key whose value is "1". A child whose
				// key holds any other value still goes into levelmap but is not shown.
				if (spinner1.getSelectedItemPosition() == 1) {
					if (testmap.get((int)ins).containsKey("Featured")) {
						levelmap.add(_childValue);
					}
					if (levelmap.size() == 0) {
						SketchwareUtil.showMessage(getApplicationContext(), "no levels found");
					}
					else {
						if (testmap.get((int)ins).containsKey("Featured")) {
							if (_childValue.get("Featured").toString().equals("1")) {
								levelload.add((int)0, _childValue);
								((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
							}
						}
					}
				}
				// Matches only this exact difficulty text.
				if (spinner1.getSelectedItemPosition() == 2) {
					if (_childValue.get("difficulty").toString().equals("IMPOSSIBLE(Report for cheating)")) {
						levelmap.add(_childValue);
						if (levelmap.size() == 0) {
							SketchwareUtil.showMessage(getApplicationContext(), "no levels found");
						}
						else {
							levelload.add((int)0, _childValue);
							((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
						}
					}
				}
				// Matches levels whose clears field is the text "0".
				if (spinner1.getSelectedItemPosition() == 3) {
					if (_childValue.get("clears").toString().equals("0")) {
						levelmap.add(_childValue);
						if (levelmap.size() == 0) {
							SketchwareUtil.showMessage(getApplicationContext(), "no levels found");
						}
						else {
							levelload.add((int)0, _childValue);
							((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
						}
					}
				}
				if (spinner1.getSelectedItemPosition() == 4) {
					// The clear rate is clears / plays * 100, truncated to a whole number. For
					// example, 3 clears in 4 plays gives 75, and 5 in 6 gives 83. The comparison
					// includes 80 itself. With 0 plays, 0/0 is NaN and casts to
					// 0, while any positive number over 0 casts to Long.MAX_VALUE.
					if (80 <= Double.parseDouble(String.valueOf((long)(Double.parseDouble(_childValue.get("clears").toString()) / Double.parseDouble(_childValue.get("plays").toString()) * 100)))) {
						levelmap.add(_childValue);
						if (levelmap.size() == 0) {
							SketchwareUtil.showMessage(getApplicationContext(), "no levels found");
						}
						else {
							levelload.add((int)0, _childValue);
							((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
						}
					}
				}
				if (spinner1.getSelectedItemPosition() == 5) {
					// Both bounds are included, so whole rates from 60 to 79 pass. The later
					// filters work the same way: 50–59, 45–49 and 40–44.
					if (60 <= Double.parseDouble(String.valueOf((long)(Double.parseDouble(_childValue.get("clears").toString()) / Double.parseDouble(_childValue.get("plays").toString()) * 100))) && Double.parseDouble(String.valueOf((long)(Double.parseDouble(_childValue.get("clears").toString()) / Double.parseDouble(_childValue.get("plays").toString()) * 100))) <= 79) {
						levelmap.add(_childValue);
						if (levelmap.size() == 0) {
							SketchwareUtil.showMessage(getApplicationContext(), "no levels found");
						}
						else {
							levelload.add((int)0, _childValue);
							((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
						}
					}
				}
				// Same whole-number rate as above, here 50 to 59; 1 clear in 2 plays gives exactly
				// 50, the lowest rate that passes.
				if (spinner1.getSelectedItemPosition() == 6) {
					if (50 <= Double.parseDouble(String.valueOf((long)(Double.parseDouble(_childValue.get("clears").toString()) / Double.parseDouble(_childValue.get("plays").toString()) * 100))) && Double.parseDouble(String.valueOf((long)(Double.parseDouble(_childValue.get("clears").toString()) / Double.parseDouble(_childValue.get("plays").toString()) * 100))) <= 59) {
						levelmap.add(_childValue);
						if (levelmap.size() == 0) {
							SketchwareUtil.showMessage(getApplicationContext(), "no levels found");
						}
						else {
							levelload.add((int)0, _childValue);
							((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
						}
					}
				}
				// Here 45 to 49; 15 clears in 32 plays gives 46.875, truncated to 46.
				if (spinner1.getSelectedItemPosition() == 7) {
					if (45 <= Double.parseDouble(String.valueOf((long)(Double.parseDouble(_childValue.get("clears").toString()) / Double.parseDouble(_childValue.get("plays").toString()) * 100))) && Double.parseDouble(String.valueOf((long)(Double.parseDouble(_childValue.get("clears").toString()) / Double.parseDouble(_childValue.get("plays").toString()) * 100))) <= 49) {
						levelmap.add(_childValue);
						if (levelmap.size() == 0) {
							SketchwareUtil.showMessage(getApplicationContext(), "no levels found");
						}
						else {
							levelload.add((int)0, _childValue);
							((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
						}
					}
				}
				// Here 40 to 44; 7 clears in 16 plays gives 43.75, truncated to 43.
				if (spinner1.getSelectedItemPosition() == 8) {
					if (40 <= Double.parseDouble(String.valueOf((long)(Double.parseDouble(_childValue.get("clears").toString()) / Double.parseDouble(_childValue.get("plays").toString()) * 100))) && Double.parseDouble(String.valueOf((long)(Double.parseDouble(_childValue.get("clears").toString()) / Double.parseDouble(_childValue.get("plays").toString()) * 100))) <= 44) {
						levelmap.add(_childValue);
						if (levelmap.size() == 0) {
							SketchwareUtil.showMessage(getApplicationContext(), "no levels found");
						}
						else {
							levelload.add((int)0, _childValue);
							((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
						}
					}
				}
				// Counted after the filters, so during the featured check ins still equals this
				// child's index in testmap.
				ins++;
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
				
			}
		};
		// Attached once here; the selection handler later detaches and reattaches the same
		// listener.
		publish.addChildEventListener(_publish_child_listener);
	}
	
	private void initializeLogic() {
		// GM is set to "ON" in the preferences each time this screen is created.
		name.edit().putString("GM", "ON").commit();
		// The adapter gets levelload itself, so the inserts in onChildAdded show up after each
		// notifyDataSetChanged.
		listview1.setAdapter(new Listview1Adapter(levelload));
		// Order matters: each label's index is the spinner position that the heading and filter
		// code test, so inserting a label shifts every filter after it.
		options.add("recent");
		options.add("Featured");
		options.add("Impossible(easier for me to see the admins work ;D)");
		options.add("No Clears");
		options.add("easy(80-100%)");
		options.add("normal(60-79%)");
		options.add("hard(50-59%)");
		options.add("harder(45-49%)");
		options.add("crazy(40-44%)");
		options.add("very hard(20-39%)");
		options.add("easy nightmare(15-19%)");
		options.add("normal nightmare(10-14%)");
		options.add("hard nightmare(2-9%)");
		options.add("the nightmare nightmare(1%)");
		// Setting the adapter selects position 0, which runs the selection handler and loads the
		// recent list.
		spinner1.setAdapter(new ArrayAdapter(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, options));
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		// Back starts the main screen and closes this one.
		in.setClass(getApplicationContext(), MainActivity.class);
		startActivity(in);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The child listener holds this screen, so it is detached once the screen is gone.
		publish.removeEventListener(_publish_child_listener);
	}
	
	private void _correction () {
	}
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Coordinates are relative to the window, not the screen.
	 */
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	/**
	 * Both ends are included: min 1 and max 6 gives nextInt(6) + 1, so 1 to 6. max must not be
	 * below min, as nextInt needs a positive bound.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * Returns only positions whose checked flag is true, as doubles, in ascending position order.
	 */
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	/**
	 * Converts dp to pixels with the screen density; at density 2.0, 10 dp gives 20 px.
	 */
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Draws each level map as one row; _data is the same list as levelload, and getView reads
	 * levelload directly.
	 */
	public class Listview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			// The row position doubles as the id.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			// A recycled row is reused as it is, and every text and the checkbox are set again
			// below, so no value from its previous level remains.
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				// Inflated with no parent; the list places the returned row itself.
				_view = _inflater.inflate(R.layout.level, null);
			}
			
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final LinearLayout linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
			final LinearLayout linear4 = (LinearLayout) _view.findViewById(R.id.linear4);
			final LinearLayout linear5 = (LinearLayout) _view.findViewById(R.id.linear5);
			final LinearLayout linear6 = (LinearLayout) _view.findViewById(R.id.linear6);
			final LinearLayout linear10 = (LinearLayout) _view.findViewById(R.id.linear10);
			final LinearLayout linear7 = (LinearLayout) _view.findViewById(R.id.linear7);
			final LinearLayout linear8 = (LinearLayout) _view.findViewById(R.id.linear8);
			final LinearLayout linear9 = (LinearLayout) _view.findViewById(R.id.linear9);
			final LinearLayout linear11 = (LinearLayout) _view.findViewById(R.id.linear11);
			final TextView textview1 = (TextView) _view.findViewById(R.id.textview1);
			final TextView textview2 = (TextView) _view.findViewById(R.id.textview2);
			final TextView textview3 = (TextView) _view.findViewById(R.id.textview3);
			final TextView textview4 = (TextView) _view.findViewById(R.id.textview4);
			final TextView textview5 = (TextView) _view.findViewById(R.id.textview5);
			final TextView textview6 = (TextView) _view.findViewById(R.id.textview6);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final TextView textview7 = (TextView) _view.findViewById(R.id.textview7);
			final ImageView imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
			final TextView textview8 = (TextView) _view.findViewById(R.id.textview8);
			final ImageView imageview3 = (ImageView) _view.findViewById(R.id.imageview3);
			final TextView textview9 = (TextView) _view.findViewById(R.id.textview9);
			final ImageView imageview4 = (ImageView) _view.findViewById(R.id.imageview4);
			final TextView textview10 = (TextView) _view.findViewById(R.id.textview10);
			final Button button1 = (Button) _view.findViewById(R.id.button1);
			final TextView textview11 = (TextView) _view.findViewById(R.id.textview11);
			final TextView textview20 = (TextView) _view.findViewById(R.id.textview20);
			final TextView textview21 = (TextView) _view.findViewById(R.id.textview21);
			final TextView textview22 = (TextView) _view.findViewById(R.id.textview22);
			final TextView textview23 = (TextView) _view.findViewById(R.id.textview23);
			final TextView textview12 = (TextView) _view.findViewById(R.id.textview12);
			final TextView textview13 = (TextView) _view.findViewById(R.id.textview13);
			final CheckBox checkbox3 = (CheckBox) _view.findViewById(R.id.checkbox3);
			final TextView textview14 = (TextView) _view.findViewById(R.id.textview14);
			final TextView textview15 = (TextView) _view.findViewById(R.id.textview15);
			final TextView textview16 = (TextView) _view.findViewById(R.id.textview16);
			final TextView textview17 = (TextView) _view.findViewById(R.id.textview17);
			final TextView textview18 = (TextView) _view.findViewById(R.id.textview18);
			final TextView textview19 = (TextView) _view.findViewById(R.id.textview19);
			final TextView textview24 = (TextView) _view.findViewById(R.id.textview24);
			final TextView textview25 = (TextView) _view.findViewById(R.id.textview25);
			final TextView textview26 = (TextView) _view.findViewById(R.id.textview26);
			final TextView textview27 = (TextView) _view.findViewById(R.id.textview27);
			final TextView textview28 = (TextView) _view.findViewById(R.id.textview28);
			final TextView textview29 = (TextView) _view.findViewById(R.id.textview29);
			
			textview2.setText(levelload.get(_position).get("name").toString());
			textview4.setText(levelload.get(_position).get("HP").toString());
			textview6.setText(levelload.get(_position).get("SHP").toString());
			// Each of the five menu flags shows "Shown" only for the exact text "1"; any other
			// value shows "Hidden".
			if (levelload.get(_position).get("Fight").toString().equals("1")) {
				textview7.setText("Shown");
			}
			else {
				textview7.setText("Hidden");
			}
			if (levelload.get(_position).get("Act").toString().equals("1")) {
				textview8.setText("Shown");
			}
			else {
				textview8.setText("Hidden");
			}
			if (levelload.get(_position).get("Items").toString().equals("1")) {
				textview9.setText("Shown");
			}
			else {
				textview9.setText("Hidden");
			}
			if (levelload.get(_position).get("Mercy").toString().equals("1")) {
				textview10.setText("Shown");
			}
			else {
				textview10.setText("Hidden");
			}
			if (levelload.get(_position).get("Skip").toString().equals("1")) {
				textview11.setText("Shown");
			}
			else {
				textview11.setText("Hidden");
			}
			// Levels without a "timer" key show the timer off and a toast.
			if (levelload.get(_position).containsKey("timer")) {
				// A timer value of "1" shows the stored time; any other value shows the timer as
				// off.
				if (levelload.get(_position).get("timer").toString().equals("1")) {
					textview21.setText("true");
					textview23.setText(levelload.get(_position).get("time").toString());
				}
				else {
					textview21.setText("false");
					textview23.setText("Disactivated");
				}
			}
			else {
				textview21.setText("false");
				textview23.setText("Disactivated");
				// This toast appears each time such a row is drawn, including when it scrolls back
				// into view.
				SketchwareUtil.showMessage(getApplicationContext(), "converting data(this data will be shown the next time you load this level in)");
			}
			textview13.setText(levelload.get(_position).get("characterN").toString());
			textview15.setText(levelload.get(_position).get("id").toString());
			textview17.setText(levelload.get(_position).get("difficulty").toString());
			textview19.setText(levelload.get(_position).get("by").toString());
			textview25.setText(levelload.get(_position).get("plays").toString());
			textview27.setText(levelload.get(_position).get("clears").toString());
			// Zero clears skip the division and show "No Clears!"; otherwise the rate is truncated
			// as in the filters, so 3 clears in 4 plays shows "75%".
			if (!levelload.get(_position).get("clears").toString().equals("0")) {
				textview29.setText(String.valueOf((long)(Double.parseDouble(levelload.get(_position).get("clears").toString()) / Double.parseDouble(levelload.get(_position).get("plays").toString()) * 100)).concat("%"));
			}
			else {
				textview29.setText("No Clears!");
			}
			// The checkbox is ticked only for a Featured value of "1"; a missing key leaves it
			// unticked.
			if (levelload.get(_position).containsKey("Featured")) {
				if (levelload.get(_position).get("Featured").toString().equals("1")) {
					checkbox3.setChecked(true);
				}
				else {
					checkbox3.setChecked(false);
				}
			}
			else {
				checkbox3.setChecked(false);
			}
			return _view;
		}
	}
}
