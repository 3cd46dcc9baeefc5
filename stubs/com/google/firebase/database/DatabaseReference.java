// Stand-in for the realtime database client's reference to one node of FirebaseDatabase's tree.
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference {
	
	private final FirebaseDatabase database;
	private final String path;
	
	DatabaseReference(FirebaseDatabase _database, String _path) {
		database = _database;
		path = _path;
	}
	
	public DatabaseReference child(String _key) {
		return new DatabaseReference(database, path + "/" + _key);
	}
	
	/** Replaces each named child of this node by its value; a null value removes the child. */
	public void updateChildren(Map<String, Object> _update) {
		for (Map.Entry<String, Object> _entry : _update.entrySet()) {
			// One write and event round per entry; Firebase applies the update atomically.
			database.write(path + "/" + _entry.getKey(), _entry.getValue());
		}
	}
	
	/** Delivers every existing child at once, in key order, then each later change. */
	public void addChildEventListener(ChildEventListener _listener) {
		database.listeners.put(_listener, path);
		String _previous = null;
		for (DataSnapshot _child : database.snapshot(path).getChildren()) {
			_listener.onChildAdded(_child, _previous);
			_previous = _child.getKey();
		}
	}
	
	public void removeEventListener(ChildEventListener _listener) {
		database.listeners.remove(_listener);
	}
	
	public void addListenerForSingleValueEvent(ValueEventListener _listener) {
		_listener.onDataChange(database.snapshot(path));
	}
}
