package app.browser.adapter;

import c.q.c.f0;
import c.q.c.n0;

/**
 * c() returns whatever count holds, which the constructor sets.
 */
public class CountedPagerAdapter extends n0 {
    public int count;

    public CountedPagerAdapter(f0 fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int c() {
        return count;
    }
}
