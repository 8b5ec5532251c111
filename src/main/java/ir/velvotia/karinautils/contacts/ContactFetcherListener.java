/*
 * Callbacks for a contact fetch: one before it starts, one receiving the collected list.
 */
package ir.velvotia.karinautils.contacts;

import java.util.ArrayList;

public interface ContactFetcherListener {
    void beforeStart();
    void onFetched(ArrayList<ContactObject> lst);
}
