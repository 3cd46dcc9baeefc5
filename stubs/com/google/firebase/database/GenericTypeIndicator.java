// Stand-in for the realtime database client's GenericTypeIndicator: names the type that getValue returns.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
