package ir.velvotia.karinautils.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that can tell whether it shows its last page and step to the next one.
 */
public class SlowViewPager extends ViewPager {

    public SlowViewPager(Context context) {
        super(context);
    }

    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLast() {
        // False with no adapter. With an empty adapter, count - 1 is -1, so the result is false as
        // well.
        return getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1;
    }

    public void moveNext() {
        // The move is animated.
        setCurrentItem(getCurrentItem() + 1, true);
    }
}
