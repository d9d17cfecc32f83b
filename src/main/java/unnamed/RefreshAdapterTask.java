/*
 * Runnable that calls notifyDataSetChanged on the session manager's adapter field when run.
 */
package unnamed;

class RefreshAdapterTask implements Runnable {
    final SessionManager store;

    RefreshAdapterTask(final SessionManager store) {
        this.store = store;
    }

    @Override
    public void run() {
        store.adapter.notifyDataSetChanged();
    }
}
