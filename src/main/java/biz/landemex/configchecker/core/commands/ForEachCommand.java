package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommandContainerCommand;
import biz.landemex.configchecker.spi.ACommandExecutionData;

import org.pf.six.Element;

/**
 * Implementation of the <b>&lt;foreach /&gt;</b> command.
 * <p>
 * XML definition:
 * <pre>
 *    &lt;foreach [name="..."] [values="..."]  [separator="..."] &gt;
 *       .. contained commands ..
 *    &lt;/foreach&gt;   
 * </pre>
 * <p>
 * All attributes are optional. If the <code>values</code> attribute
 * is not specified or empty, then the body of the
 * <code>&lt;foreach /&gt;</code> element is skipped.
 * <p>
 * The optional attribute <b>name</b> specifies the name of the variable
 * that holds the <em>current element</em> during each iteration.
 * If the variable name is empty (or no name is specified at all), then
 * a default name (<code>_EACH_</code>) is used.
 * <p>
 * The <b>values</b> attribute must contain a comma separated list
 * of arbitrary strings that will be used as the <em>current element</em>
 * for each iteration:
 * <pre>
 *    &lt;foreach name="..." values="Value1,Value With Spaces,Value3" &gt;
 *       .. contained commands ..
 *    &lt;/foreach&gt;   
 * </pre>   
 * In the above example, the body of the <b><tt>&lt;foreach&gt;</tt></b>
 * element will be executed three times. In the first run, the value of
 * "Value1" will be stored in the <em>current value</em> variable,
 * for the second run, the <em>current value</em> variable will contain
 * "Value With Spaces" and in the last run the variable will contain
 * "Value3"
 * <p>
 * If you need a different separater character than a comma (e.g. for
 * values that contain commas), you may specifiy the attribute
 * <b>separator</b> as follows:
 * <pre>
 *    &lt;foreach separator=";" values="..." &gt;
 *       .. contained commands ..
 *    &lt;/foreach&gt;   
 * </pre>
 * Note that the <b>separator</b> attribute must be a single character.
 * If the attribute is not specified or empty, a comma is used instead.
 * </p>
 * The commands contained within the <b>&lt;foreach /&gt;</b> block are
 * executed in a new scope, i.e. the current element variable as well
 * as all other variables created within the block are only available
 * within the block.  
 */
public class ForEachCommand extends ACommandContainerCommand
{
   /** The default name to use for the variable that stores the element */
   protected static final String DEFAULT_VARNAME = "_EACH_";
   
   /** The name of the attribute that defines the variable name for this loop */
   protected static final String ATTR_VARNAME = "name";

   /** The name of the attribute that holds the values to loop for */
   protected static final String ATTR_VALUES = "values";
   
   /** The name of the attribute that defines the character that separates the list of elements */ 
   protected static final String ATTR_SEPARATOR = "separator";
   
   
   // biz.landemex.configchecker.spi.ACommand implementation
   
   /**
    * <p>
    * Executes this command.</p>
    * <p>
    * The commands contained in the body of the instruction element
    * are executed once for each value to iterate.</p>
    * <p>
    * You may use the <code>&lt;continue /&gt;</code> command to 
    * continue with the next loop item and you may use the
    * <code>&lt;break /&gt;</code> command to break out of the loop.</p>  
    *
    * @see biz.landemex.configchecker.spi.ACommand#execute(biz.landemex.configchecker.spi.ACommandExecutionData)
    */
   public void execute(ACommandExecutionData data)
   {
      // Cleared when one execution of the body returns false; the loop then skips all remaining
      // values.
      boolean goOn = true;
      
      Element instruction = data.getInstructionElement();
      
      String varName = getVarName(instruction);
      // An absent name attribute already yields _EACH_ in getVarName. Only a name that is present
      // but empty gets here, and it is reported as SERR005 before falling back to the default.
      if (varName.length() == 0)
      {
         reportEmptyAttributeError(ATTR_VARNAME, DEFAULT_VARNAME, data);
         varName = DEFAULT_VARNAME;
      }   
      
      // Same rule as for the name. A missing separator quietly means a comma, while an empty one
      // is reported and then replaced by a comma. The default is assigned first so that the
      // message names "," as the value used.
      String separator = getSeparator(instruction);
      if (separator.length() == 0)
      {
         separator = IGlobalConstants.DEFAULT_VALUE_SEPARATOR;
         reportEmptyAttributeError(ATTR_SEPARATOR, separator, data);
      }
      
      // Without child elements there is nothing to run. The values are then not parsed and the
      // loop variable is never set.
      if (instruction.hasChildren())
      {
         String[] values = getVarValues(instruction, separator);
         // Null means the values attribute is absent or blank. The body is then skipped without
         // reporting an error.
         if (null != values)
         {
            for (int i = 0; goOn && i < values.length; i++)
            {
               // The variable is written before the body copy is taken, so each run sees the value
               // of its own iteration. Its scope follows data.inGlobalScope().
               getContext().setVariable(varName, values[i], data.inGlobalScope());
               
               // Use a local copy of the instruction element.
               // This is necessary, because otherwise, the child nodes are only
               // appended to the context node and only the first iteration is 
               // performed.
               Element copy = instruction.deepCopy();
               
               // A false result ends the loop after this iteration.
               goOn = getExecutor().execute(copy.getChildren());
            }
         }   
      }
   }

   /**
    * Returns the vendor of this command.
    * @return <code>Caprica Limited</code>
    */
   public String getVendor()
   {
      return "Caprica Limited";
   }

   /**
    * Returns the version of this command.
    * @return <code>1.1</code>
    */
   public String getVersion()
   {
      return "1.1";
   }

   /**
    * Returns the type of this command.
    * @return <code>ControlCommand</code>
    */
   public String getType()
   {
      return IGlobalConstants.PCT_CONTROL;
   }

   // Implementation methods
   
   /**
    * Retrieves the name of the variable that stores the iteration item
    * from the instruction element. Returns <code>_EACH_</code> if the
    * attribute is not present.
    * @param instruction the instruction element 
    * @return the name of the variable
    */   
   protected String getVarName(Element instruction)
   {
      // Null means the attribute is absent. An empty string is returned unchanged so that execute
      // can report it.
      String varName = instruction.getAttribute(ATTR_VARNAME);
      if (null == varName)
      {
         return DEFAULT_VARNAME;
      } 
      else 
      {
         return varName;
      }   
   }

   /**
    * Retrieves the values to iterate and puts them in a string array.
    * If the values attribute is empty or not present in the instruction
    * element, then <code>null</code> is returned.
    * @param instruction the instruction element 
    * @return the values in an array or <code>null</code>
    */
   protected String[] getVarValues(Element instruction, String separator)
   {
      String valueList = null;
      valueList = instruction.getAttribute(ATTR_VALUES);
      // A blank list counts as no list. Otherwise trimmedParts splits it at the separator, so
      // values="A;B" with separator=";" runs the body twice.
      if (str().isNullOrBlank(valueList))
      {
         return null;
      } 
      else
      {
         return str().trimmedParts(valueList, separator);
      }
   }
   
   /**
    * Retrieves the separator character from the instruction element.
    * Returns a comma (,) if the attribute is not present.
    * @param instruction the instruction element 
    * @return the separator charater
    */
   protected String getSeparator(Element instruction)
   {
      // Null means the attribute is absent. An empty string is passed back unchanged so that
      // execute can report it; no length check is made here.
      String separator = instruction.getAttribute(ATTR_SEPARATOR);
      if (null == separator)
      {
         return IGlobalConstants.DEFAULT_VALUE_SEPARATOR;
      } 
      else 
      {
         return separator;
      }   
   }
   
   /**
    * Reports an error due to a empty attribute value in the instruction element.
    * 
    * @param attrName the attribute name
    * @param defaultValue the default value for the attribute
    * @param data the execution data
    */
   protected void reportEmptyAttributeError(String attrName, String defaultValue, ACommandExecutionData data)
   {
      reportError(IGlobalConstants.ERR_INVALID_ATTR_VALUE, "Value of attribute '" + attrName + "' must not be empty! Using default value '" + defaultValue + "' instead", data);
   }   
}
