// Stand-in for firebase's auth interop type, which no registry here serves. Nothing calls it.
package com.google.firebase.auth.internal;

public interface InternalAuthProvider {
}
