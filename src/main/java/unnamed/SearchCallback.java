/*
 * Search box hooks: schedule a lookup, submit a query, clear it.
 */
package unnamed;

public interface SearchCallback {
    void scheduleSearch(String query);

    void onSearchSubmit(String query);

    void clearSearch();
}
