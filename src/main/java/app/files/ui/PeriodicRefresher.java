/*
 * Reschedules itself on the host's handler every 1000 ms while host.polling is true, redrawing
 * only when sentTasks is not empty; setting polling to false ends the chain after its next run.
 */
package app.files.ui;

//Send periodic update notification to the adapter while polling
public class PeriodicRefresher implements Runnable {
    public final FileBrowserFragment host;

    public PeriodicRefresher(FileBrowserFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.polling) {
            if(host.fileStoreProvider.sentTasks.size()!=0) {
                host.adapter.notifyDataSetChanged();
            }
            host.handler.postDelayed(new PeriodicRefresher(host), 1000);
        }
    }
}
