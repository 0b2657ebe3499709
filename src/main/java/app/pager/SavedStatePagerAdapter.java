/*
 * Fragment pager adapter that keeps its own map from page position to fragment and writes those
 * fragments into the adapter's saved state. getItem fills the map as pages are created, and
 * destroyItem removes entries as pages leave. saveState writes the current map through the
 * FragmentManager, and restoreState rebuilds it from the same keys. Subclasses only have to supply
 * createFragment.
 */
package app.pager;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter that also saves and restores the states of its fragments
 * in the adapter state
 */
public abstract class SavedStatePagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    /**
     * Sparse map from page position to the fragment last created for it. It holds only pages that
     * have not been destroyed yet.
     */
    private SparseArray<Fragment> fragments;

    public SavedStatePagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new SparseArray<>();
        this.fragmentManager = fm;
    }

    /**
     * create a new fragment
     */
    protected abstract Fragment createFragment(int position);

    /**
     * create a new key for page index
     */
    protected String pageIndexKey(int position) {
        return "pageIndex:" + position;
    }

    /**
     * create a new key for page/fragment
     */
    protected String pageKey(int position) {
        return "page:" + position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragments.indexOfKey(position) >= 0) {
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public void restoreState(Parcelable savedState, ClassLoader loader) {
        Bundle bundle = (Bundle) savedState;
        // Reads the layout saveState() writes; with no "pages" entry getInt gives 0 and nothing is
        // restored.
        int count = bundle.getInt("pages");
        if (count > 0 ) {
            for (int i = 0; i < count; i ++) {
                // Entry i holds a position, not a list index. For saved pages 0 and 2, this loop
                // reads positions 0 and 2 and looks up "page:0" and "page:2".
                int position = bundle.getInt(pageIndexKey(i));
                Fragment f = fragmentManager.getFragment(bundle, pageKey(position));
                fragments.put(position, f);
            }
        }
        super.restoreState(bundle.getParcelable("superState"), loader);
    }

    @Override
    public Parcelable saveState() {
        Parcelable superState = super.saveState();
        Bundle state = new Bundle();
        state.putParcelable("superState", superState);
        state.putInt("pages", fragments.size());
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i ++) {
                int position = fragments.keyAt(i);
                // Index keys run 0..size-1 by entry, while fragments are keyed by position. This
                // lets restoreState walk a dense range and still recover sparse positions.
                state.putInt(pageIndexKey(i), position);
                Fragment f = fragments.get(position);
                fragmentManager.putFragment(state, pageKey(position), f);
            }
        }
        return state;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = createFragment(position);
        fragments.put(position, f);
        return f;
    }
}
