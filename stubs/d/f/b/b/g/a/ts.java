package d.f.b.b.g.a;

import android.os.RemoteException;

/**
 * Stand-in for the ad SDK's internal ad service of a banner.
 */
public interface ts {
    /** pause */
    void H() throws RemoteException;
}
