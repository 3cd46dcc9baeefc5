// Stand-in for the realtime database client's ChildEventListener.
package com.google.firebase.database;

public interface ChildEventListener {
	
	void onChildAdded(DataSnapshot _snapshot, String _previousChildName);
	
	void onChildChanged(DataSnapshot _snapshot, String _previousChildName);
	
	void onChildRemoved(DataSnapshot _snapshot);
	
	void onChildMoved(DataSnapshot _snapshot, String _previousChildName);
	
	void onCancelled(DatabaseError _error);
}
