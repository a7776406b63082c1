package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.CommonFunctions;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.global.InstructionSet;
import biz.landemex.configchecker.spi.ACommandContainerCommand;
import biz.landemex.configchecker.spi.ACommandExecutionData;
import biz.landemex.configchecker.spi.AInstructionProvider;
import biz.landemex.configchecker.spi.InstructionProviderException;

import org.pf.file.FileLocator;
import org.pf.six.Element;

/**
 * Implementation of the <b>&lt;include&gt;</b> command.
 * <p>
 * XML definition:
 * <pre>
 *    &lt;include&gt;<i>filename</i>&lt;include&gt;
 * </pre>
 * <p>
 * Instruction file <i>filename</i> must contain a XML instruction file. 
 * This instruction set is added and executed.
 * </p>
 * <p><b>Attributes:</b>
 * <ul>
 * <li><b>if</b> (optional): If the specified expression or variable 
 *                           evaluates to <code>true</code>, then 
 *                           the elements contained within the 
 *                           <b>&lt;include&gt;</b> element are executed.</li><br>
 * <li><b>ifNot</b> (optional): If the specified expression or variable
 *                              evaluates to <code>false</code>, then 
 *                              the elements contained within the 
 *                              <b>&lt;include&gt;</b> element are executed.</li><br>
 * <li><b>sinceVersion</b>, <b>beforeVersion</b>
 *                              (optional): If the version of the Current Checker 
 *                              Engine is greater than or equal to the specified 
 *                              version(<b>sinceVersion</b>) or the engine version 
 *                              is less than the specified version(<b>beforeVersion</b>),
 *                              then the <b>&lt;include&gt;</b> elements are executed. 
 *                              You must specifiy the full version string, e.g. "<b><tt>1.9.23</tt></b>".</li><br>                                             
 * </ul>
 * <p><b>Examples:</b></p>
 * <pre>
 *    &lt;include if=&quot;${myVariable}&quot;&gt;${myFile}&lt;include&gt;
 *    &lt;include if=&quot;${myOtherVariable}&quot;&gt;e:\common\instructions.xml&lt;include&gt;
 *    &lt;include ifNot=&quot;false()&quot;&gt;e:\common\instructions.xml&lt;include&gt;
 * </pre>
 * Note that the above examples both versions that can be used for the 
 * value of the <b>if</b> or <b>ifNot</b> attribute respectively.&nbsp; 
 * If the value is enclosed in the <b><tt>${</tt></b> and <b><tt>}</tt></b> 
 * markers, then it is interpreted as a variable, otherwise, the text value
 * is evaluated by the XPath engine.
 */
public class IncludeCommand extends ACommandContainerCommand
{
	// biz.landemex.configchecker.spi.ACommand implementation
   
   /**
    * Executes this command.
    */
   public void execute(ACommandExecutionData data)
   {
      // Starts true, so an include without condition attributes always runs.
      boolean doInclude = true;
      Element instruction = data.getInstructionElement();
      
      // The element text is the file name. Without it SERR017 is reported and none of the
      // conditions are evaluated.
      if (instruction.hasText())
      {
         if (instruction.hasAttribute(IGlobalConstants.ATTRNAME_IF))
         {
            // The if attribute sets the result outright, while the others only AND into it.
            // Because of short-circuiting, once the result is false the later expressions are
            // never evaluated.
            doInclude = checkAttributeExpression(data, IGlobalConstants.ATTRNAME_IF);
         }
         if (instruction.hasAttribute(IGlobalConstants.ATTRNAME_IF_NOT))
         {
            // For the include to run, the ifNot expression must evaluate to false.
            doInclude = doInclude && !checkAttributeExpression(data, IGlobalConstants.ATTRNAME_IF_NOT);
         }
         if (instruction.hasAttribute(IGlobalConstants.ATTRNAME_SINCE_VERSION))
         {
            doInclude = doInclude && checkVersionExpression(data, IGlobalConstants.ATTRNAME_SINCE_VERSION);
         }
         if (instruction.hasAttribute(IGlobalConstants.ATTRNAME_BEFORE_VERSION))
         {
            doInclude = doInclude && checkVersionExpression(data, IGlobalConstants.ATTRNAME_BEFORE_VERSION);
         }
         
         if (doInclude)
         {
            // The element text is handed to FileLocator unchanged.
            FileLocator fileLocator = FileLocator.create(instruction.getText());
            replaceIncludeInstruction(data, fileLocator);
         }	
      } 
      else
      {
         reportError(IGlobalConstants.ERR_NO_FILENAME, "No filename specified for " + instruction, data);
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
    * Replaces the include instruction with the actual instructions contained
    * in the file to import.
    */
   protected void replaceIncludeInstruction(ACommandExecutionData data, FileLocator fileLocator)
   {
      AInstructionProvider instructionProvider = getContext().getInstructionProvider();
      
      // fetch instructions from the file locator
      InstructionSet instructionSet;
      try
      {
         // A fetch failure is reported as SERR018 with the exception message. Nothing is then
         // added or executed.
         instructionSet = instructionProvider.fetchInstructions(fileLocator);
      } 
      catch (InstructionProviderException e)
      {
         reportError(IGlobalConstants.ERR_FETCH_INSTRUCTIONS, e.getMessage(), data);
         return;
      }   
      
      Element[] instructions = instructionSet.getInstructions();
      // A null or empty instruction set adds and executes nothing, and leaves the instructions
      // stack untouched.
      if (!coll().isNullOrEmpty(instructions))
      {
         for (int i = 0; i < instructions.length; i++) 
         {
            // The fetched elements are attached as children of this include element before they
            // are run.
            data.getInstructionElement().addChild(instructions[i]);
         }
         
         // startExecution and finishedExecution must stay paired around the execution, using the
         // original file name of the locator.
         startExecution(fileLocator.getOriginalFileName());
         // The result of the executor is ignored here, so a false result does not end processing
         // beyond the included instructions.
         getExecutor().execute(instructions);
         finishedExecution();
      }
   }
   
   /**
    * Checks the expression or variable specified by the given attribute.
    * The expression or variable value is interpreted and evaluated in
    * the same way  as the <b>if</b> command.
    */
   protected boolean checkAttributeExpression(ACommandExecutionData data, String attrName)
   {
      return CommonFunctions.checkAttributeExpression(getContext(), data, attrName);
   }
   
   /**
    * Checks the expression or variable specified by the given attribute
    * against the Configuration Check Engine version and returns whether
    * the Configuration Check Engine version is greater than or equals 
    * to  (in case of the <b>sinceVersion</b> attribute) or before (in 
    * case of the <b>beforeVersion</b> attribute) or not. 
    * 
    * @param 	data the command execution data
    * @param attrName the attribute name
    * 
    * @return	If the specified version is equal to or greater than
    * 			the Configuration Check Engine version (for the <b>sinceVersion</b> 
    * 			attribute) or if the specified version is less than the
    * 			Configuration Check Engine version (for the <b>beforeVersion</b>
    * 			attribute), then <code>true</code> is returned, otherwise 
    * 			<code>false</code> is returned.
    */
   protected boolean checkVersionExpression(ACommandExecutionData data, String attrName)
   {
      return CommonFunctions.checkVersionAttribute(getContext(), data, attrName);
   }
   
   /**
    * Notifies the instruction stack that include instructions are being processed.
    * @param name the fully qualified name of the includes instruction file 
    */
   protected void startExecution(String name)
   {
      getContext().getInstructionsStack().startInstructions(name);
   }

   /**
    * Notifies the instruction stack that all include instructions are processed.
    */
   protected void finishedExecution()
   {
      getContext().getInstructionsStack().finishedInstructions();
   }
}
