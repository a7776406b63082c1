package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ADataSourceAdapterBasedCommand;

/**
 * Implementation of the <b>&lt;reportValue /&gt;</b> command.
 * <p>
 * XML definition:</p>
 * <pre>
 *    &lt;reportValue&gt;<i>xpath expr</i>&lt;/reportValue&gt;
 * </pre>
 * <p>
 * <i>xpath expr</i> is expected to denote an element in the
 * processed data source.&nbsp; If the element exists, then
 * the complete value of this element is displayed.</p> 
 * <p>
 * This command does not have any attributes.
 * </p>
 *
 * @see biz.landemex.configchecker.spi.ADataSourceAdapterBasedCommand 
 */
public class ReportValueCommand extends ADataSourceAdapterBasedCommand
{

   /* (non-Javadoc)   
    * @see biz.landemex.configchecker.spi.ADataSourceAdapterBasedCommand#isEmptyInstruction()
    */
   public boolean isEmptyInstruction()
   {
      return true;
   }

   /* (non-Javadoc)   
    * @see biz.landemex.configchecker.spi.ADataSourceAdapterBasedCommand#getVendor()
    */
   public String getVendor()
   {
      return "Caprica Limited";
   }

   /* (non-Javadoc)   
    * @see biz.landemex.configchecker.spi.ADataSourceAdapterBasedCommand#getVersion()
    */
   public String getVersion()
   {
      return "1.0";
   }

   /* (non-Javadoc)   
    * @see biz.landemex.configchecker.spi.ADataSourceAdapterBasedCommand#getType()
    */
   public String getType()
   {
      return IGlobalConstants.PCT_REPORT;
   }   
   
   /* (non-Javadoc)   
    * @see biz.landemex.configchecker.spi.ADataSourceAdapterBasedCommand#executeWithData(biz.landemex.configchecker.global.DataSourceAdapterExecutionData)
    */
   protected void executeWithData(DataSourceAdapterExecutionData data)
   {
      // Progress is shown before the lookup, so it also appears for elements that are not found.
      getContext().showProgressLevel_3(data.getQualifiedName());
      
      // Without data values SERR014 is reported and nothing is passed to the report manager.
      if (data.hasDataValues())
      {
         getReportManager().reportElementValues(data, data.getDataValues());
      }
      else
      {
         reportError(IGlobalConstants.ERR_ELEMENT_NOT_FOUND, "Element '<elementName>' not found", data);
      }
   }
}
