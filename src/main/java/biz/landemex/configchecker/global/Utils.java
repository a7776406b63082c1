package biz.landemex.configchecker.global;

import java.lang.reflect.Array;

import org.pf.text.StringUtil;
import org.pf.util.NamedText;

/**
 * This class contains some additional utility methods
 */
public class Utils {
	/**
	 * Standard prefix to an entry's KEY
	 */
	public static final String KEY_START = "[";
	/**
	 * Standard suffix to an entry's KEY
	 */
	public static final String KEY_END = "]";
	/**
	 * Standard string separating KEY from element name
	 */
	public static final String ELEMENT_SEPARATOR = "/";
	/**
	 * The one and only reusable instance of this class
	 */
	private static Utils soleInstance = new Utils();
	/**
	 * Static method returning the one and only instance
	 * @return
	 */
	public static Utils instance() {
		return soleInstance;
	}
	/**
	 * Convenience method to split a full name into key and element using the standard delimiters
	 * @return
	 */
	public static NamedText splitKeyAndElement(String fullName) {
		return instance().splitKeyAndElement(fullName, KEY_START, KEY_END, ELEMENT_SEPARATOR);
	}
	/**
	 * Copies an array of Objects from a start point
	 * @return
	 */
	public static Object[] copyArray(Object[] array, int startingFrom) {
		// A start at or beyond the end yields an empty array. A negative start makes newLength
		// exceed the array length, and System.arraycopy throws IndexOutOfBoundsException.
		int newLength = Math.max(0, array.length - startingFrom);
		// Keeps the runtime component type, so a String[] passed in comes back as a String[].
		Object newArray[] = (Object[]) Array.newInstance(array.getClass().getComponentType(), newLength);
		if (newLength > 0) {
			System.arraycopy(array, startingFrom, newArray, 0, newLength);
		}
		return newArray;
	}
	
	/**
	 * Converts a byte[] array into a single int, treating the bytes as unsigned
	 * and the first byte as the most significant one
	 * @param array
	 * @return
	 */
	public static int byteArray2Int(byte array[]) {
		int value = 0;
		for (int i = 0; i < array.length; i++) {
			// Maps signed bytes to 0..255, e.g. (byte)0xFF becomes 255.
			int iByte = (array[i] < 0) ? (256 + array[i]) : array[i];
			if (i == 0) {
				value = iByte;
			} else {
				// Big-endian: {0x01, 0xFF} gives 1*256+255 = 511. Only the last four bytes survive
				// the shifts. In a four-byte array, a first byte of 0x80 or more gives a negative
				// int. An empty array gives 0.
				value  = (value << 8) + iByte;
			}
		}
		return value;
	}
	
	/**
	 * Must be accessed via static methods only...
	 */
	private Utils() {
		super();
	}
	/**
	 * Convenience method if different token are used
	 * @param fullName
	 * @param keyStart
	 * @param keyEnd
	 * @param elementSeparator
	 * @return
	 */
	public NamedText splitKeyAndElement(String fullName, String keyStart, String keyEnd, String elementSeparator) {

		String keyName = "";
		String elementName = "";
		String keyElementSeparator = keyEnd+elementSeparator;

		// With the standard tokens, "[k]/e" gives key k and element e, while "[k" and "e" give
		// only an element. Both parts default to the empty string, never null.
		if (fullName.startsWith(keyStart)) {
			int index = fullName.indexOf(keyElementSeparator);
			if (index > 0) {
				// the separator between KEY and element name exists
				keyName = fullName.substring(keyStart.length(), index);
				elementName = fullName.substring(index+keyElementSeparator.length());
			} else {
				if (fullName.endsWith(keyEnd)) {
					// only key with no element name there
					keyName = str().getDelimitedSubstring(fullName, keyStart, keyEnd);
				} else {
					// there is no key - just a plain element name
					elementName = fullName;
				}
			}
		} else {
			// there is no key - just a plain element name
			elementName = fullName;
		}
		NamedText keyAndElement = new NamedText(keyName, elementName);
		
		return keyAndElement;
	}
	protected StringUtil str() {
		return StringUtil.current();
	}

}
