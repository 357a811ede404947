package filter;

import androidx.annotation.DrawableRes;

import com.ralvafen.beauty.bean.TiFilterEnum;

/**
 * One cell of the beauty panel's filter list: its icon, the colour lookup image the filter applies
 * (0 for none) and the filter it stands for.
 */
public class FilterBean {

    private final int icon;
    private final int filterSrc;
    private final TiFilterEnum filter;
    private final int index;
    /**
     * The only field that can change after construction, through setChecked.
     */
    private boolean checked;

    /**
     * Shorthand for a cell with index 0 that starts unselected.
     */
    public FilterBean(@DrawableRes int icon, @DrawableRes int filterSrc, TiFilterEnum filter) {
        this(icon, filterSrc, filter, 0, false);
    }

    /**
     * @param index   the cell's number as the caller gives it
     * @param checked whether the cell starts selected
     */
    public FilterBean(@DrawableRes int icon, @DrawableRes int filterSrc, TiFilterEnum filter, int index, boolean checked) {
        this.icon = icon;
        this.filterSrc = filterSrc;
        this.filter = filter;
        this.index = index;
        this.checked = checked;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * The lookup image resource, or 0 when the cell clears the filter.
     */
    public int getFilterSrc() {
        return filterSrc;
    }

    public TiFilterEnum getFilter() {
        return filter;
    }

    public int getIndex() {
        return index;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
