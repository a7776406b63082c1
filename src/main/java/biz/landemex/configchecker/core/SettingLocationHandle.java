package biz.landemex.configchecker.core;

import biz.landemex.configchecker.spi.ADataLocationHandle;

/**
 * A location handle that is used by commands, which change
 * settings in an instruction file.
 */
public class SettingLocationHandle extends ADataLocationHandle {

	// ========================================================================
	// Instance Data
	// ========================================================================

	private String category = null;
   	/**
   	 * Both values are plain holders that stay null until set. This class neither checks nor
   	 * interprets them.
   	 */
   	public String getCategory(){
		return category;
	}
	public void setCategory(String newValue){
		category = newValue;
	}

	private String elementPattern = null;
	public String getElementPattern(){
		return elementPattern;
	}
	public void setElementPattern(String newValue){
		elementPattern = newValue;
	}
}
