// Stand-in for Firebase Realtime Database's @IgnoreExtraProperties (firebase-database is not served).
// The stand-in's getValue(Class) skips children that a class has no setter or field for anyway.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
