// Stand-in for the realtime database client's ValueEventListener.
package com.google.firebase.database;

public interface ValueEventListener {
	
	void onDataChange(DataSnapshot _snapshot);
	
	void onCancelled(DatabaseError _error);
}
