/*
 * Declares an empty public class with no members of its own.
 */
package com.google.firebase.storage.network.connection;

public class a_2 {
}
