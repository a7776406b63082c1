package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommand;
import biz.landemex.configchecker.spi.ACommandExecutionData;

/**
 * Implementation of the <b>&lt;reportVariable /&gt;</b> command.
 * <p>
 * XML definition:</p>
 * <pre>
 *    &lt;reportVariable name=&quot;<i>varname</i>&quot; /&gt;
 * </pre>
 * <p>
 * <i>varname</i> denotes an existing variable.&nbsp; This variable 
 * is <em>"displayed"</em>, meaning that its complete value is passed
 * to the configured <code>ReportManager</code>.</p>
 * <p>
 * <b>Parameters:</b></p>
 * <ul>
 * <li><code>name</code> (required): The name of the variable that 
 *  should be displayed</li>
 * </ul>
 */
public class ReportVariableCommand extends ACommand
{
   /** The name of the attribute that defines the variable name */  
   private static final String ATTR_VARNAME = "name";
   
   // biz.landemex.configchecker.spi.ACommand implementation
   
   /**
    * <p>
    * Executes this command.</p>
    * <p>
    * If a variable with the specified name exists, then its value
    * is passed to the <code>ReportManager</code>.</p>
    *
    * @see biz.landemex.configchecker.spi.ACommand#execute(biz.landemex.configchecker.spi.ACommandExecutionData)
    */
   public void execute(ACommandExecutionData data)
   {
      String varName = data.getInstructionElement().getAttribute(ATTR_VARNAME);
      // Only an absent attribute is an error. An empty name is still looked up.
      if (varName == null)
      {
         reportError(IGlobalConstants.ERR_MISSING_ATTRIBUTE, "Required attribute 'name' not found in instruction " + data.getInstructionXmlTag(), data);
      } 
      else
      {
         String varValue = getContext().getVariable(varName);
         // Null means the variable is undefined. An empty string counts as defined and is
         // reported.
         if (varValue == null)
         {
            reportError(IGlobalConstants.ERR_VARIABLE_NOT_FOUND, "Variable with name '" + varName + "' not found", data);
         } 
         else 
         {
            getReportManager().reportVariable(varName, varValue, data);
         }	
      }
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
    * @return                        <code>1.0</code>
    */
   public String getVersion()
   {
      return "1.0";
   }

   /**
    * Returns the type of this command.
    * @return                        <code>ReportCommand</code>
    */
   public String getType()
   {
      return IGlobalConstants.PCT_REPORT;
   }
}
