package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.CommonFunctions;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ADataSourceAdapterBasedCommand;

/**
 * Implementation of the <b>&lt;setFrom /&gt;</b> command.
 * <p>
 * XML definition:</p>
 * <pre>
 *    &lt;setFrom name=&quot;..&quot; [range=&quot;ALL|FIRST|LAST&quot; [separator=&quot;..&quot;] ] &gt;element XPath&lt;/setFrom&gt;
 * </pre>
 * <p>
 * The text contained within this instruction element is interpreted 
 * as a <b>XPath expression</b> that is evaluated in the specified data source.
 * The contents of the occurrence of the element denoted by the XPath 
 * expression is assigned to the variable.</p>
 * <p>
 * You may append an optional parameter <code>[x]</code>, where <tt>x</tt> is
 * the index of the element that should be used.<br /> 
 * The index is relative to the element to which the XPath expression evaluates to. 
 * If no index is appended, then the element itself is used.<br />  
 * If an index greater than one is appended, the selected element must have at 
 * least one occurrence with the same name.&nbsp; <tt>x</tt> is the <em>x</em>-th 
 * occurrence of the specified element name.</p>
 * </p> 
 * <p>
 * <b>Attributes:</b></p>
 * <ul>
 * <li><code>name</code> (required): The name of the variable to set</li>
 * <li><code>range</code> (optional): This can have one of the values 
 * <code>FIRST|LAST|ALL</code>. If set to <code>FIRST</code> or 
 * <code>LAST</code>, then only the first or the last match is used.&nbsp; 
 * If set to <code>ALL</code>, then the values of all matches are joined
 * together. Additionally, a separator string may be supplied with the attribute
 * <b>separator</b>.</li>
 * <li><code>separator</code> (optional): The separator string which
 * will be inserted between the found element values. If not specified,
 * then all value strings are concatenated.</li>
 * <li><code>default</code> (optional): The default value to use, if the element
 * is not found.&nbsp; By default, if the element is not found, then an error
 * is reported.</li>
 * </ul>
 *
 * @see biz.landemex.configchecker.spi.ADataSourceAdapterBasedCommand 
 */
public class SetFromCommand extends ADataSourceAdapterBasedCommand
{
   /** The name of the attribute that defines the variable name */
   private static final String ATTR_VARNAME = "name";

   /** The name of the attribute that can specify a range of values */
   private static final String ATTR_RANGE = "range";

   /** The name of the attribute that defines the separator text */
   private static final String ATTR_SEPARATOR = "separator";
   
   /** The name of the attribute that defines the default value to use in case of missing element */
   private static final String ATTR_DEFAULT = "default";
   

   // biz.landemex.configchecker.spi.ACommand implementation
   
   /**
    * {@inheritDoc}
    */
   public boolean isEmptyInstruction()
   {
      return true;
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
    * @return                        <code>1.2</code>
    */
   public String getVersion()
   {
      return "1.2";
   }
   
   /**
    * Returns the type of this command.
    * @return                        <code>ControlCommand</code>
    */
   public String getType()
   {
      return IGlobalConstants.PCT_CONTROL;
   }
   
   // biz.landemex.configchecker.spi.ADataSourceAdapterBasedCommand implementation
   
   /**
    * Executes this command by assigning the XPath result value to the
    * desired variable.
    * 
    * @see biz.landemex.configchecker.spi.ADataSourceAdapterBasedCommand#executeWithData(biz.landemex.configchecker.global.DataSourceAdapterExecutionData)
    */
   protected void executeWithData(DataSourceAdapterExecutionData data)
   {
      // Stays false unless one of the branches below determines the scope.
      boolean globalScope = false;
      
      String varName = data.getInstructionElement().getAttribute(ATTR_VARNAME);
      // The name is checked before the data, so a missing name reports SERR001 even when the
      // element is also missing.
      if (varName == null)
      {
         reportError(IGlobalConstants.ERR_MISSING_ATTRIBUTE, "Required attribute 'name' not found in instruction " + data.getInstructionName(), data);
         return;
      }
      
      if (data.hasDataValues()) 
      {
         String range = data.getInstructionElement().getAttribute(ATTR_RANGE);
         String separator = data.getInstructionElement().getAttribute(ATTR_SEPARATOR);
         
         globalScope = CommonFunctions.isGlobalScope(data);
         String varValue;  
         // The range is compared ignoring case, so "FIRST" and "first" both select the first
         // match.
         if (IGlobalConstants.RANGE_FIRST.equalsIgnoreCase(range)) 
         {
            varValue = data.getFirstDataValue();
         }
         else if (IGlobalConstants.RANGE_LAST.equalsIgnoreCase(range)) 
         {
            varValue = data.getLastDataValue();
         }
         else
         {
            // Any other range value, including "ALL" or no attribute, joins all values. The
            // separator is passed as read and is null when the attribute is absent.
            varValue = data.getAllDataValues(separator);
         }
         getContext().setVariable(varName, varValue, globalScope);
      }
      else
      {
         // The default is used only when there are no data values. An empty default still sets the
         // variable.
         String defaultValue = data.getInstructionElement().getAttribute(ATTR_DEFAULT);
         if (defaultValue != null)
         {
            globalScope = CommonFunctions.isGlobalScope(data);
            getContext().setVariable(varName, defaultValue, globalScope);
         }
         else
         {
            // Without a default, SERR014 is reported and the variable is left unchanged.
            reportError(IGlobalConstants.ERR_ELEMENT_NOT_FOUND, "Element '<elementName>' not found" , data);
         } 
      }
   }
}
