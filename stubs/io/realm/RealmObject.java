/* Stand-in for Realm (io.realm), which is served but whose native code can't run on a JVM: the base
 * class of stored objects. */
package io.realm;

public abstract class RealmObject {
}
