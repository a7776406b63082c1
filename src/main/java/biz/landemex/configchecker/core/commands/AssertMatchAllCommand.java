package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.CommonFunctions;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.AAssertionCommand;

import java.util.Iterator;

import org.pf.six.Element;
import org.pf.text.StringPattern;
import org.pf.text.StringPatternCollection;

/**
 * Assertion that every value matches all of the specified patterns.
 * 
 * With the not attribute, no value may match any of the specified patterns.
 */
public class AssertMatchAllCommand extends AAssertionCommand {
  public static final String ENUM_VALUE_TAG = "Value";

  public AssertMatchAllCommand() {
    super();
  }

  @Override
  public String getVendor() {
    return "Example Software Co.";
  }

  @Override
  public String getVersion() {
    return "1.0";
  }

  @Override
  protected boolean executeAssertion(DataSourceAdapterExecutionData data) {
    // Every value must match all patterns; with not, no value may match any pattern. Negation
    // changes the test instead of flipping the result, so having no data values fails in both
    // modes.
    boolean success = false;

    boolean negate = isNot(data);

    //
    // Sanity check: we need DataValues to perform this instruction...
    //
    if (data.hasDataValues()) {
      //
      // Do the comparison and set the result flag
      //
      boolean caseSensitive = isCaseSensitive(data);

      MatchPatternCollection patternCollection = getMatchPatterns(data, caseSensitive);

      //
      // Bail if we have no match patterns, this is an error
      //
      if (patternCollection.isEmpty()) {
        // Returns before any failure report, so an instruction without Value patterns fails
        // regardless of not.
        reportError(
            IGlobalConstants.ERR_NO_PATTERN_VALUE,
            "No pattern value(s) for " + data.getInstructionName() + " specified",
            data);
        return false;
      }

      String[] values = data.getDataValues();

      if (str().isNullOrEmpty(values)) {
        // Saves detection of anything that does not have values (null or length 0)
        success = false;
      } else {
        //
        // Make the assumption we're successful unless proven otherwise...
        //
        success = true;

        //
        // Do the comparisons and update the result flag
        //
        for (int i = 0; success && i < values.length; i++) {
          // The first failing value ends the loop; later values are not checked.
          if (negate) {
            // Reverse the logic
            if (patternCollection.matchesAny(values[i])) {
              success = false;
              break;
            }
          } else {
            if (!patternCollection.matchesAll(values[i])) {
              success = false;
              break;
            }
          }
        }
      }
    }

    if (!success) {
      if (negate) {
        reportAssertionFailure(
            IGlobalConstants.FAILURE_MATCHES_SOME,
            "Value of '<elementName>' matches at least one of the specified patterns",
            data);
      } else {
        reportAssertionFailure(
            IGlobalConstants.FAILURE_MATCHES_NOT_ALL,
            "Value of '<elementName>' does not match all of the specified patterns",
            data);
      }
    }

    return success;
  }

  protected boolean matchesAll(StringPatternCollection patternCollection, String string) {
    return false;
  }

  protected MatchPatternCollection getMatchPatterns(
      DataSourceAdapterExecutionData data,
      boolean caseSensitive) {
    // Only Value children become patterns, in document order. Variables are replaced before the
    // text is read.
    MatchPatternCollection patternCollection = new MatchPatternCollection();

    //
    // Get the <Value> element from the instruction
    //
    if (data.getInstructionElement().hasChildren()) {
      Element[] valueElements = data.getInstructionElement().getChildren();

      for (int i = 0; i < valueElements.length; i++) {
        if (ENUM_VALUE_TAG.equals(valueElements[i].getName())) {
          //
          // Handle any variable substitutions the value element contains
          //
          CommonFunctions.replaceVariables(getContext(), valueElements[i]);

          if (valueElements[i].hasText()) {
            // Patterns ignore case unless the instruction is case sensitive.
            patternCollection.add(StringPattern.create(valueElements[i].getText(), !caseSensitive));
          } else {
            patternCollection.add("");
          }
        }
      }

      return patternCollection;
    }

    return patternCollection;
  }

  private static class MatchPatternCollection extends StringPatternCollection {
    MatchPatternCollection() {
    }

    /**
     * Every pattern must match the probe. An empty collection yields true, but executeAssertion
     * rejects empty collections before reaching this.
     */
    public boolean matchesAll(String probe) {
      for (Iterator iter = getPatterns().iterator(); iter.hasNext();) {
        StringPattern pattern = (StringPattern)iter.next();

        if (!pattern.matches(probe)) {
          return false;
        }
      }

      return true;
    }
  }
}
