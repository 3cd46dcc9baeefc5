// Stand-in for the realtime database client's snapshot: a copy of one node of FirebaseDatabase's tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
	
	private final String key;
	private final Object value;
	
	DataSnapshot(String _key, Object _value) {
		key = _key;
		value = FirebaseDatabase.copy(_value);
	}
	
	public String getKey() {
		return key;
	}
	
	/** The children of this node, in key order. */
	public Iterable<DataSnapshot> getChildren() {
		ArrayList<DataSnapshot> _children = new ArrayList<>();
		// String order puts "10" before "2"; Firebase orders integer keys numerically.
		for (Map.Entry<String, Object> _entry : new TreeMap<>(children()).entrySet()) {
			_children.add(new DataSnapshot(_entry.getKey(), _entry.getValue()));
		}
		return _children;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getValue(GenericTypeIndicator<T> _type) {
		return (T) FirebaseDatabase.copy(value);
	}
	
	@SuppressWarnings("unchecked")
	Map<String, Object> children() {
		return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
	}
}
