package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.CommonFunctions;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommand;
import biz.landemex.configchecker.spi.ACommandExecutionData;

/**
 * Implementation of the <b>&lt;set /&gt;</b> command.<br>
 * <br>
 * XML definition:</p>
 * <br><code>
 * &lt;set name=&quot;...&quot;&gt;value to set...&lt;/set&gt;
 * </code>
 * <br><br>
 * <i>value to set</i> is text value that will be set to the
 * variable as specified by the required attribute
 * <b>name</b>. The body of the instruction can contain 
 * variables (using the <code>${<i>varname</i>}</code>
 * syntax or functions (using the <code>@<i>function-name</i></code>
 * syntax).<br /><br /> 
 * If you do not specify this attribute, an empty value is set for the 
 * variable denoted by the <em>name</em> attribute.<br /><br /> 
 * A variable name is used to assign a unique name to the result nodes retrieved.
 * The value specified in the element body, if any, is preferred over the
 * <code>value</code> attribute.<br /><br /> 
 * The <code>name</code> can be prefixed with the string <b><code>@sys:</code></b>
 * to set a system property with the name contained in the rest of the name. For 
 * example, if you specifiy 
 * <div>
 * <code>
 *   &lt;set name=&quot;@sys:java.io.tmpdir&quot;&gt;DOCANF-DATA&lt;/set&gt;
 * </code>
 * </div>   
 * then the system property <code>java.io.tmpdir</code> will be set 
 * to <code>DOCANF-DATA</code>, overwriting the current value.<br /><br />
 * <p>
 * <b>Attributes:</b>
 * <ul>
 * <li><code>name</code> (required):  The name of the variable to 
 *  create or set &nbsp;<em>see above for details</em>.</li>
 * 
 * <li><code>value</code>  (optional): The value to store in the 
 * variable or the system property &nbsp;<em>see above for details on
 * setting system properties</em>.</li>
 * 
 * <li><code>asDefault</code> (optional): If set to <em><code>y</code></em> 
 * or <em><code>yes</code></em>, the variable is only set if it is
 * not already set.</li>
 * </ul>
 * </p>
 */
public class SetCommand extends ACommand
{
   /** The name of the attribute that defines the variable name */  
   private static final String ATTR_VARNAME = "name";
   
   /** The name of the attribute that defines the variable value */  
   private static final String ATTR_VARVALUE = "value";
   
   /** The name of the attribute that defines whether this setting 
    * should be done as default value */
   private static final String ATTR_AS_DEFAULT = "asDefault";
   
   // biz.landemex.configchecker.spi.ACommand implementation
   
   /**
    * <p>
    * Executes this command.</p>
    * <p>
    * The instruction element body must contain one or multiple strings to
    * be assigned to the specified variable (or system property).<br />
    * Leading and trailing whitespaces are removed before assigning.</p>
    * <p>
    * If the command is not prefixed with the global scope operator (<code>::</code>)
    * or the <code>global</code> attribute is not set to <code>1</code>, <code>yes</code>
    * or <code>true</code>, then the variable will be created in the current scope.<br>   
    * If a value is assigned to a variable (or a system property) name starting with
    * the prefix <b><code>@sys:</code></b>, then a 
    * system property is set/modified instead.</p>
    * 
    * <p>The <code>value</code> attribute may be used instead of the instruction 
    * element contents.&nbsp; It is only used if the instruction element body
    * contains no text.<br /><br /> 
    * If neither are specified, then an empty value is used.</p>
    * 
    * @see biz.landemex.configchecker.spi.ACommand#execute(biz.landemex.configchecker.spi.ACommandExecutionData)
    */
   public void execute(ACommandExecutionData data)
   {
      String varName = data.getInstructionElement().getAttribute(ATTR_VARNAME);
      
      // Only absence is checked. An empty name is passed on to setVariable.
      if (varName == null)
      {
         reportError(IGlobalConstants.ERR_MISSING_ATTRIBUTE, "Required attribute 'name' not found in instruction " + data.getInstructionName(), data);
         return;
      }    
      
      // When asDefault is set, any variable for which hasVariable is true is kept, whatever its
      // value. In that case the body and the value attribute are never read.
      if (isDefaultValueSetting(data) && getContext().hasVariable(varName)) 
      {
    	  return;	// A variable is already defined, and we are in default value setting mode. 
      }             
      
      String textValue = getValueFromInstruction(data);
      // The scope is decided by CommonFunctions.isGlobalScope. Otherwise the variable is set in
      // the current scope.
      boolean globalScope = CommonFunctions.isGlobalScope(data);
      
      // An existing variable of the same name in the chosen scope is overwritten.
      getContext().setVariable(varName, textValue, globalScope);
   }

   /**
    * Returns the vendor of this command.
    * @return                        <code>Caprica Limited</code>
    */
   public String getVendor()
   {
      return "Caprica Limited";
   }

   /**
    * Returns the version of this command.
    * @return                        <code>1.1</code>
    */
   public String getVersion()
   {
      return "1.1";
   }
   
   /**
    * Returns the type of this command.
    * @return                        <code>ControlCommand</code>
    */
   public String getType()
   {
      return IGlobalConstants.PCT_CONTROL;
   }
   
   // Implementation methods
   
   /**
    * Determines the value to set. The value is read from either the 
    * instruction elements body or from the <code>value</code>
    * attribute of the instruction element.<br /> 
    *    
    * <p>The text of the instruction element body is used first, if none,
    * the value attribute is used.</p>
    * <p>If neither contain a value, an empty value is used.  
    *    
    * @param data                    the current execution data
    * 
    * @return                        the value to set
    */
   protected String getValueFromInstruction(ACommandExecutionData data)
   {
      // The body text wins whenever getText returns non-null, and the value attribute is consulted
      // only on null. Example: <set name="a" value="x">y</set> sets "y", and <set name="a"
      // value="x"/> sets "x".
      String textValue = data.getInstructionElement().getText();
      if (textValue == null)
      {
         textValue = data.getInstructionElement().getAttribute(ATTR_VARVALUE);    
         if (textValue == null) 
         {
            // With neither body text nor value attribute the variable is set to "", never to null.
            textValue = "";
         }
      }
      return textValue;
   }
   
   /**
    * Checks whether the variable should be set, if only if it is not
    * already set (<b><tt>asDefault=y</tt></b>) and returns <code>true</code>
    * in this case.
    * 
    * @param data the current execution data
    * @return special handling required, if <code>asDefault</code> is set 
    *         to <code>y</code> or <code>yes</code>, <code>false</code> otherwise 
    */
   protected boolean isDefaultValueSetting(ACommandExecutionData data) 
   {
      // The raw asDefault attribute is judged by isTrue.
      return isTrue(data.getInstructionElement().getAttribute(ATTR_AS_DEFAULT));
   }
}
