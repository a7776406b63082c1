package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.CommonFunctions;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommandContainerCommand;
import biz.landemex.configchecker.spi.ACommandExecutionData;

import org.pf.six.Element;

/**
 * Implementation of the <b>&lt;reportBlock /&gt;</b> command.
 * <p>
 * XML definition:</p>
 * <pre>
 *    &lt;reportBlock [...] &gt;
 *       .. contained elements ..
 *    &lt;/reportBlock&gt;
 * </pre>
 * <p>
 * This element is used to display the text nodes contained within
 * a <b>&lt;reportBlock /&gt;</b> element.&nbsp; However, you may
 * also provide elements that will be executed instead of being displayed.&nbsp;
 * The special construct <b>&lt;display&gt;text&lt;/display&gt;</b> can be 
 * used to <i>tell</i> the <b>&lt;reportBlock /&gt;</b> to display the text 
 * that is supplied by the <b>&lt;display /&gt;</b> element.</p> 
 *<p>
 * This command may be used in combination with the 
 * <b>&lt;reportComment /&gt;</b> command, so that you can place
 * a comment to the formatted comment block.
 * </p>  
 * <p><b>Attributes:</b></p>
 * <ul>
 * <li><b>if</b> (optional):     If the specified expression or variable 
 *                               evaluates to <code>true</code>, then 
 *                               the elements contained within the 
 *                               <b>&lt;reportBlock /&gt;</b> element are executed.<br><br></li>  
 * 
 * <li><b>ifNot</b> (optional):  If the specified expression or variable 
 *                               evaluates to <code>false</code>, then 
 *                               the elements contained within the 
 *                               <b>&lt;reportBlock /&gt;</b> element are executed.<br><br></li>
 * 
 * <li><b>sinceVersion</b>, <b>beforeVersion</b>
 *                               (optional): If the version of the Current Checker 
 *                               Engine is greater than or equal to the specified 
 *                               version(<b>sinceVersion</b>) or the engine version 
 *                               is less than the specified version(<b>beforeVersion</b>),
 *                               then the <b>&lt;reportBlock /&gt;</b> elements are executed. 
 *                               You must specifiy the full version string, e.g. "<b><tt>1.9.23</tt></b>".
 * </ul>                             
 */
public class ReportBlockCommand extends ACommandContainerCommand
{
   // biz.landemex.configchecker.spi.ACommand implementation
   
   /**
    * <p>
    * Executes this command.</p>
    * <p>
    * The commands contained within the instruction element are executed
    * only if the expression or variable denoted by the <code>if</code>
    * attribute evaluates to <code>true</code> (or if no attribute is
    * specified) and the expression denoted by the <code>ifNot</code>
    * attribute evaluates to <code>false</code> (or if no attribute
    * is specified).</p>
    *
    * @see biz.landemex.configchecker.spi.ACommand#execute(biz.landemex.configchecker.spi.ACommandExecutionData)
    */
   public void execute(ACommandExecutionData data)
   {
      // Starts true, so a block without condition attributes is always reported.
      boolean doIt = true;
      
      Element instruction = data.getInstructionElement(); 
      
      if (instruction.hasAttribute(IGlobalConstants.ATTRNAME_IF))
      {
         // The if attribute sets the result outright. The later checks only AND into it and are
         // not evaluated once the result is false.
         doIt = CommonFunctions.checkAttributeExpression(getContext(), data, IGlobalConstants.ATTRNAME_IF);
      }
      
      if (instruction.hasAttribute(IGlobalConstants.ATTRNAME_IF_NOT))
      {
         // For the block to run, the ifNot expression must evaluate to false.
         doIt = doIt && !CommonFunctions.checkAttributeExpression(getContext(), data, IGlobalConstants.ATTRNAME_IF_NOT);
      }
      
      if (instruction.hasAttribute(IGlobalConstants.ATTRNAME_SINCE_VERSION))
      {
         doIt = doIt && checkVersionExpression(data, IGlobalConstants.ATTRNAME_SINCE_VERSION);
      }
      
      if (instruction.hasAttribute(IGlobalConstants.ATTRNAME_BEFORE_VERSION))
      {
         doIt = doIt && checkVersionExpression(data, IGlobalConstants.ATTRNAME_BEFORE_VERSION);
      }
      
      if (doIt)
      {
         // Start and end are reported even when the block has no children, so an empty block still
         // yields a matching pair.
         getReportManager().reportBlockStart(data);
         if (instruction.hasChildren())
         {
            // The children are executed in place rather than copied, and the executor result is
            // ignored.
            getExecutor().execute(instruction.getChildren());
         }
         getReportManager().reportBlockEnd(data);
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
    * @return                        <code>1.1</code>
    */
   public String getVersion()
   {
      return "1.1";
   }

   /**
    * Returns the type of this command.
    * @return                        <code>ReportCommand</code>
    */
   public String getType()
   {
      return IGlobalConstants.PCT_REPORT;
   }
   
   
   // Implementation methods
   
   /**
    * Checks the expression specified by the given attribute
    * against the Configuration Check Engine version and returns whether
    * the Configuration Check Engine version is greater than or equals 
    * to  (in case of the <b>sinceVersion</b> attribute) or before (in 
    * case of the <b>beforeVersion</b> attribute) or not. 
    * 
    * @param    data             the command execution data
    * @param attrName            the attribute name
    * 
    * @return   If the specified version is equal to or greater than
    *           the Configuration Check Engine version (for the <b>sinceVersion</b> 
    *           attribute) or if the specified version is less than the
    *           Configuration Check Engine version (for the <b>beforeVersion</b>
    *           attribute), then <code>true</code> is returned, otherwise 
    *           <code>false</code> is returned.
    */
   protected boolean checkVersionExpression(ACommandExecutionData data, String attrName)
   {
      return CommonFunctions.checkVersionAttribute(getContext(), data, attrName);
   }
}
