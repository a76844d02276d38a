/* Stand-in for Realm (io.realm): the objects of one class, as a list. Changes made to it inside a
 * transaction are written when the transaction commits. */
package io.realm;

import java.util.ArrayList;

/**
 * This list takes adds, unlike Realm's results, whose add throws.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    public boolean load() {
        return true;
    }
}
