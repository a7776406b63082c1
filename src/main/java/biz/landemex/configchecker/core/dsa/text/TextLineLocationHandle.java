package biz.landemex.configchecker.core.dsa.text;

import biz.landemex.configchecker.spi.ADataLocationHandle;

import org.pf.text.StringFilter;

/**
 * A LocationHandle contains the instruction what must be processed
 * from the data store. For the special purpouses regarding text lines
 * in text files this can be:
 *
 * <ol>
 *   <li>Determine the line end characters
 *   <li>Lines must be found by filtering with a filter
 * </ol>
 *
 */
public class TextLineLocationHandle extends ADataLocationHandle {


    /** Indicator for the mode: filter lines */
    public static final int MODE_FILTER = 0;
    /** Indicator for the mode: get line end characters */
	public static final int MODE_EOL = 1;
    /**
     * Defaults to MODE_FILTER, so a new handle filters lines unless it is set to MODE_EOL.
     */
    private int _mode = MODE_FILTER;
    protected int getMode() {
        return _mode;
    }
    protected void setMode(int newValue) {
        _mode = newValue;
    }

    private StringFilter _filter = null;
    /** The filter (if MODE_FILTER) */
    protected StringFilter getFilter() {
        return _filter;
    }


    public TextLineLocationHandle() {
        super();
    }

    public TextLineLocationHandle(int mode) {
        this();
        setMode(mode);
    }

    public TextLineLocationHandle(StringFilter stringFilter) {
        this();
        setFilter(stringFilter);
    }

    /**
     * Indicates whether the line end characters should be retrieved.
     */
    public boolean wantsLineEndChars() {
        if (getMode() == MODE_EOL)
            return true;
        else
            return false;
    }


    // Verdrahtet das Filter-Objekt
    protected void setFilter(StringFilter newValue) {
        // Setting a filter always switches back to filter mode, even after setMode(MODE_EOL).
        _filter = newValue;
        setMode(MODE_FILTER);
    }
}
