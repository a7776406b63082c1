package biz.landemex.configchecker.spi;

/**
 * This abstract class serves as base class for all handles which are dynamically used in a command to locate
 * a data location.
 * It may be used "dry", i.e. it does not do anything by default. But as it is "empty" it may be populated later
 * on.
 */
public abstract class ADataLocationHandle {
	/**
	 * The variable name of the variable where group chardata values are stored in
	 */
	private String variableName = null;
	/**
	 * Returns the variable name of the variable where group chardata values are stored in
	 */
	public String getVariableName() {
		return this.variableName;
	}
	/**
	 * Sets the variable name of the variable where group chardata values are stored in
	 * @param newValue The variable name to be set.
	 */
	public void setVariableName(String newValue) {
		this.variableName = newValue;
	}
	/**
	 * Empty internal constructor
	 */
	protected ADataLocationHandle() {
		super();
	}
	/* ===========================================================================================
	 *                                 public methods
	 * =========================================================================================== */
	
	public boolean hasVariableName() {
		// An empty string still counts as a variable name; only null means none.
		if (getVariableName() != null) {
			return true;
		}
		return false;
	}
}
