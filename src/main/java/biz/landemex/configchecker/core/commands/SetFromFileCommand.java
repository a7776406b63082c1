package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.CommonFunctions;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommand;
import biz.landemex.configchecker.spi.ACommandExecutionData;

import org.pf.file.FileLocator;
import org.pf.settings.Settings;
import org.pf.settings.rw.PropertiesReaderWriter;

/**
 * Implementation of the &lt;setFromFile /&gt; command.
 */
public class SetFromFileCommand extends ACommand
{
   /**
    * The attribute holding the name of the properties file, which is passed to FileLocator.
    */
   private static final String ATTR_FILENAME = "file";
      
   // biz.landemex.configchecker.spi.ACommand implementation
   
   /**
    * <p>
    * Executes this command.</p>
    * <p>
    * The variables and corresponding values are read from a file 
    * and added to the current scope. The format of the file is the same 
    * as for Java properties, and the variables are loaded with a
    * <code>PropertiesReaderWriter</code>.</p>
    *
    * @see biz.landemex.configchecker.spi.ACommand#execute(biz.landemex.configchecker.spi.ACommandExecutionData)
    */
   public void execute(ACommandExecutionData data)
   {
      String fileName = data.getInstructionElement().getAttribute(ATTR_FILENAME);
      // A blank file name counts as missing and is reported as SERR001.
      if (str().isNullOrBlank(fileName))
      {
         reportError(IGlobalConstants.ERR_MISSING_ATTRIBUTE, "Required attribute '" + ATTR_FILENAME + "' not found in instruction " + data.getInstructionName(), data);
         return;
      }

      Settings settings = loadSettings(fileName); 
      // A null result from the reader means loading failed. SERR026 is then reported and no
      // variable is set.
      if (settings == null)
      {
         reportError(IGlobalConstants.ERR_VAR_FILE_NOT_FOUND, "Failed to load variables from file '" + fileName + "'", data);
      } 
      else
      {
         addVariablesFromSettings(settings, CommonFunctions.isGlobalScope(data));
      }
   }

   /**
    * Returns the vendor of this command.
    * @return           <code>Caprica Limited</code>
    */
   public String getVendor()
   {
      return "Caprica Limited";
   }

   /**
    * Returns the version of this command.
    * @return           <code>1.0</code>
    */
   public String getVersion()
   {
      return "1.0";
   }
   
   /**
    * Returns the type of this command.
    * @return           <code>ControlCommand</code>
    */
   public String getType()
   {
      return IGlobalConstants.PCT_CONTROL;
   }   
   
   // Implementation methods
   
   /**
    * Loads the settings from the given properties file.
    * @param filename the name of the file to read
    * @return the loaded settings or <code>null</code>
    */
   protected Settings loadSettings(String filename)
   {
      FileLocator fileLocator = FileLocator.create(filename);
      PropertiesReaderWriter reader = new PropertiesReaderWriter(fileLocator);
      return reader.loadSettings();
   }
   
   /**
    * Sets a variable for each key of the default category
    * that has a value.
    * @param settings the settings to read the variables from
    * @param globalScope whether the variables are set in the global scope
    */
   protected void addVariablesFromSettings(Settings settings, boolean globalScope)
   {
      // Only keys of the default category are turned into variables.
      String[] varNames = settings.getKeyNamesOfDefaultCategory();
      for (int i = 0; i < varNames.length; i++)
      {
         String varValue = settings.getValueOf(varNames[i]);
         // Keys without a value are skipped, so existing variables of those names stay unchanged.
         if (null != varValue)
         {
            // All variables from one file share the scope decided once in execute.
            getContext().setVariable(varNames[i], varValue, globalScope);
         }
      }   
   }
}
