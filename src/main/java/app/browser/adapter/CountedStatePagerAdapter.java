package app.browser.adapter;

import c.q.c.f0;
import c.q.c.k0;

/**
 * c() returns whatever count holds, which the constructor sets.
 */
public class CountedStatePagerAdapter extends k0 {
    public int count;

    public CountedStatePagerAdapter(f0 fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int c() {
        return count;
    }
}
