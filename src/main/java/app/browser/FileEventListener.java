package app.browser;

/**
 * Callback handed to SendAdapter by the fragment that shows the sent list; the adapter's cancel
 * button reaches that fragment's transfer list through it.
 */
public interface FileEventListener {
}
