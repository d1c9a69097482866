package d.f.b.b.g.a;

/**
 * Stand-in for the ad SDK's internal ad manager behind a banner: it only holds the ad service
 * that the banner's pause goes to.
 */
public final class mu {
    /** The ad service; null until the banner sets it. */
    public ts i;
}
