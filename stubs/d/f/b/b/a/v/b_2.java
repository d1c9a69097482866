package d.f.b.b.a.v;

/**
 * Stand-in for the ad SDK's InitializationStatus: the status of a finished initialization,
 * which holds no ad adapters here.
 */
public final class b_2 {
}
