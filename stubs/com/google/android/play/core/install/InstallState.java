package com.google.android.play.core.install;

/**
 * Stand-in for Play in-app update's InstallState (11 = downloaded). The update stand-in never
 * installs anything, so it never reports one.
 */
public final class InstallState {
    /**
     * Only the status is kept; no byte counts or error code.
     */
    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    /** installStatus */
    public int c() {
        return installStatus;
    }
}
