// Stand-in for the realtime database client and its server: one tree of keyed children, held in
// memory for the whole process. When the system property firebase.database names a JSON file, the
// tree starts with that file's contents; otherwise it starts empty. Events are delivered at once, on
// the caller's thread.
package com.google.firebase.database;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;

public class FirebaseDatabase {
	
	private static FirebaseDatabase instance;
	private Object root;
	/** Each attached child listener, with the path of the node it listens to. */
	final HashMap<ChildEventListener, String> listeners = new HashMap<>();
	
	/**
	 * Needs no FirebaseApp here; Firebase throws until the default app is initialized.
	 */
	public static synchronized FirebaseDatabase getInstance() {
		if (instance == null) {
			instance = new FirebaseDatabase();
			String _file = System.getProperty("firebase.database");
			if (_file != null) {
				try {
					instance.root = fromJson(new JSONObject(new String(Files.readAllBytes(Paths.get(_file)), StandardCharsets.UTF_8)));
				}
				catch (Exception _e) {
					throw new IllegalStateException("cannot read " + _file, _e);
				}
			}
		}
		return instance;
	}
	
	public DatabaseReference getReference(String _path) {
		return new DatabaseReference(this, _path);
	}
	
	DataSnapshot snapshot(String _path) {
		Object _node = root;
		for (String _key : keys(_path)) {
			_node = _node instanceof Map ? ((Map<?, ?>) _node).get(_key) : null;
		}
		return new DataSnapshot(_path.substring(_path.lastIndexOf('/') + 1), _node);
	}
	
	/** Writes _value at _path (null removes it) and tells each child listener what changed below its node. */
	void write(String _path, Object _value) {
		HashMap<ChildEventListener, DataSnapshot> _before = new HashMap<>();
		for (Map.Entry<ChildEventListener, String> _entry : listeners.entrySet()) {
			_before.put(_entry.getKey(), snapshot(_entry.getValue()));
		}
		root = with(root, keys(_path), 0, _value);
		for (Map.Entry<ChildEventListener, DataSnapshot> _entry : _before.entrySet()) {
			ChildEventListener _listener = _entry.getKey();
			Map<String, Object> _old = _entry.getValue().children();
			Map<String, Object> _now = snapshot(listeners.get(_listener)).children();
			TreeSet<String> _keys = new TreeSet<>(_old.keySet());
			_keys.addAll(_now.keySet());
			String _previous = null;
			for (String _key : _keys) {
				if (!_now.containsKey(_key)) {
					_listener.onChildRemoved(new DataSnapshot(_key, _old.get(_key)));
					continue;
				}
				if (!_old.containsKey(_key)) {
					_listener.onChildAdded(new DataSnapshot(_key, _now.get(_key)), _previous);
				}
				else if (!_old.get(_key).equals(_now.get(_key))) {
					_listener.onChildChanged(new DataSnapshot(_key, _now.get(_key)), _previous);
				}
				_previous = _key;
			}
		}
	}
	
	/** Returns _node with _value written at _keys from _index on, or null where nothing is left. */
	@SuppressWarnings("unchecked")
	private static Object with(Object _node, String[] _keys, int _index, Object _value) {
		if (_index == _keys.length) {
			return copy(_value);
		}
		HashMap<String, Object> _map = _node instanceof HashMap ? (HashMap<String, Object>) _node : new HashMap<>();
		Object _child = with(_map.get(_keys[_index]), _keys, _index + 1, _value);
		if (_child == null) {
			_map.remove(_keys[_index]);
		}
		else {
			_map.put(_keys[_index], _child);
		}
		return _map.isEmpty() ? null : _map;
	}
	
	private static String[] keys(String _path) {
		return Arrays.stream(_path.split("/")).filter(_key -> !_key.isEmpty()).toArray(String[]::new);
	}
	
	/** A deep copy in which every map is a HashMap, so no caller shares the stored tree. */
	static Object copy(Object _value) {
		if (!(_value instanceof Map)) {
			return _value;
		}
		HashMap<String, Object> _map = new HashMap<>();
		for (Map.Entry<?, ?> _entry : ((Map<?, ?>) _value).entrySet()) {
			_map.put(_entry.getKey().toString(), copy(_entry.getValue()));
		}
		return _map;
	}
	
	private static Object fromJson(Object _value) {
		if (!(_value instanceof JSONObject)) {
			return _value;
		}
		JSONObject _object = (JSONObject) _value;
		HashMap<String, Object> _map = new HashMap<>();
		for (Iterator<String> _keys = _object.keys(); _keys.hasNext();) {
			String _key = _keys.next();
			// A JSON null stays as JSONObject.NULL, unlike Firebase, where null means no child.
			_map.put(_key, fromJson(_object.opt(_key)));
		}
		return _map;
	}
}
