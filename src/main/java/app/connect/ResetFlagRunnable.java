/*
 * Clears the exitPending flag of the HomeFragment reached through the given ResetHolder, setting
 * it back to false.
 */
package app.connect;

public final class ResetFlagRunnable implements Runnable {
    public final HomeFragment.ResetHolder holder;

    public ResetFlagRunnable(HomeFragment.ResetHolder resetHolder) {
        this.holder = resetHolder;
    }

    @Override
    public final void run() {
        this.holder.homeFragment.exitPending = false;
    }
}
