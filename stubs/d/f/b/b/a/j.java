package d.f.b.b.a;

import android.content.Context;
import android.widget.FrameLayout;

import d.f.b.b.g.a.mu;

/**
 * Stand-in for the ad SDK's BaseAdView: an empty view. It keeps its ad unit and size, and
 * loading, pausing or resuming shows nothing, as no ad is ever served.
 */
public class j extends FrameLayout {
    public String adUnitId;
    public f_2 adSize;
    public boolean paused;
    /** The ad manager behind the view; its service pauses this view. */
    public final mu n = new mu();

    public j(Context context) {
        super(context);
        n.i = () -> paused = true;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(f_2 adSize) {
        this.adSize = adSize;
    }

    /** loadAd: no ad is served, the view stays empty. */
    public void a(e_2 request) {
    }

    /** resume */
    public void b() {
        paused = false;
    }
}
