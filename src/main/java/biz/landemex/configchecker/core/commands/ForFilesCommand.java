package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommandContainerCommand;
import biz.landemex.configchecker.spi.ACommandExecutionData;

import java.io.File;

import org.pf.file.FileFinder;
import org.pf.file.FileUtil;
import org.pf.six.Element;

/**
 * Implementation of the <b>&lt;forfiles /&gt;</b> command.
 * <p>
 * <b>Attributes:</b> 
 * <ul>
 * <li><b>dir</b>          (optional): Specifies the base directory. If omitted
 *                                     or empty, the current directory is used
 *                                     instead.</li>
 *                                         
 * <li><b>pattern</b>      (required): Specifies one ore more file patterns that 
 *                                     must match in order for the element 
 *                                     contained within the <b>&lt;forfiles /&gt;</b> 
 *                                     block to be processed. The value of the 
 *                                     pattern attribute must not be empty. </li><br>
 *                                           
 * <li><b>recursive</b>    (optional): If set to <b><tt>&quot;y&quot;</tt></b>,
 *                                      all files in the specified directory and
 *                                      its sub-directories are processed.</li><br>
 * 
 * <li><b>dirsOnly</b>     (optional): If set to <b><tt>&quot;y&quot;</tt></b>,
 *                                      only directories are processed. plus 
 *                                      If neither <b><tt>&quot;y&quot;</tt></b>
 *                                      nor <b><tt>&quot;n&quot;</tt></b> is 
 *                                      specified or if the value is <tt>&quot;n&quot;</tt>,
 *                                      then only the files within the given directory
 *                                      are processed</li><br>
 * 
 * <li><b>digit</b>        (optional): Specifies a character that matches exactly
 *                                     one digit if used in the name or pattern of
 *                                     a file or directory. The default digit 
 *                                     character is the asterisk (&quot;<b>*</b>&quot;).
 *                                     The asterisk matches any string, and therefore, 
 *                                     for example, the pattern &quot;<b>file*.txt</b>&quot;
 *                                     matches both &quot;<b>file1.txt</b>&quot;
 *                                     and &quot;<b>file01.txt</b>&quot; although
 *                                     the &quot;<b>*</b>&quot; must represent exactly
 *                                     one numeric character.<br>
                                       By specifying a certain character (<b>-,? or #</b>),
                                       names are matched using this character. For example,
                                       if you specify the character <b><tt>#</tt></b> for the
                                       digit parameter, the above pattern will only match,
                                       if a single digit represents the <b><tt>#</tt></b>,
                                       as in &quot;<b>file3.txt</b>&quot;. However, again, 
                                       the names are only matched, if a file with a single 
                                       digit in the file name actually exists.</li><br> 

 * </ul> 
 * <p>
 * Within the <b>&lt;forfiles /&gt;</b> element, the subcommands are 
 * executed for each file/directory that matches the specified pattern<br>
 * Within the <b>&lt;forfiles /&gt;</b> block, the following variables
 * are available:
 * <ul>
 * <li><b>_ABSFILENAME_</b>: The absolute file name of the current file,
 *                           with Java file separator slashes (forward slashes).</li>
 * <li><b>_ABSDIRNAME_</b>:  The absolute directory name of the current file</b>.</li>
 * <li><b>_RELFILENAME_</b>: The name of the current file, relative to the 
 *                           start directory.<br> If the file is in the start directory,
 *                           then only the file name is returned instead.</li>
 * <li><b>_RELDIRNAME_</b>:  The name of the directory containing the current file,
 *                           relative to the start directory.<br> If the directory of 
 *                           the current file is in the start directory, the
 *                           <tt>_RELDIRNAME_</tt> is an empty, but nevertheless defined
 *                           string. This variable is never <tt>null</tt> or undefined.</li> 
 * <li><b>_FILENAME_</b>:    The name of the current file without a fully qualified path.</li> 
 * <li><b>_DIRNAME_</b>:     The name of the directory of the current file
 * </ul>
 * <p>
 * The commands that are contained within the <b>&lt;forfiles /&gt;</b> element
 * are executed in a new scope, so that variables defined inside the element
 * are only available inside this block.</p>

 * <p><b>Examples:</b>
 * <ul>
 * <li>Let's start with a simple example. The following piece of code lists
 * all *.xml, *.XML, *.xslt and *.XSLT files within the current directory,
 * using the <b>echo</b> command provided by the Configuration Checker
 * Simplified Execution Environment.
 * </p>   
 * <pre>
 *    &lt;forfiles dir=&quot;.&quot; pattern=&quot;*.xml,*.XML *.xslt,*.XSLT&quot;&gt;
 *        &lt;echo &quot;Found file(s) of interest: ${_ABSFILENAME_}&quot; /&gt;
 *    &lt;/forfiles&gt;
 * </pre>
 * <p>
 *     The next example lists 'editable'  files. If a file is editable, then
 *     the test is successful. If there is a not editable file, the test fails. 
 * </p>
 * <pre>
 *    &lt;forfiles dir=&quot;.&quot; pattern=&quot;*.xml,*.XML *.properties,*.PROPERTIES&quot;&gt;
 *        &lt;echo &quot;Checking file ${_ABSFILENAME_}&quot; /&gt;
 *        &lt;setFromCommand name=&quot;FILE_EDITABLE&quot; value=&quot;${@file.editable(${_ABSFILENAME_})}&quot; /&gt;        
 *        &lt;echo message=&quot;${_FILENAME_} is editable: ${FILE_EDITABLE}&quot; /&gt;
 *        &lt;succeedIf variable=&quot;FILE_EDITABLE&quot; value=&quot;true&quot; /&gt;
 * &lt;/forfiles&gt;
 * </pre>   
 * <li>The following example will recursively list all files and directories,
 * which must begin with &quot;<b>test</b>&quot;, followed by a single digit,
 * followed by &quot;<b>.xml</b>&quot;. This will match your test case xml
 * files, in case your test cases are numbered, e.g. from test1.xml to test9.xml.
 * </p>   
 * <pre>
 *    &lt;forfiles dir=&quot;testcases&quot; pattern=&quot;test?.xml&quot; recursive=&quot;y&quot; dirsOnly=&quot;y&quot;&gt;
 *        &lt;call testcase=&quot;${_ABSFILENAME_}&quot; /&gt;
 * &lt;/forfiles&gt;
 * </pre>
 * <p>
 * <pre>
 *    &lt;forfiles dir=&quot;&amp;providerDir;&quot; pattern=&quot;*.xml&quot; digit=&quot;?&quot;&gt;
 *         &lt;echo message=&quot;Include ${_RELFILENAME_}&quot; /&gt;
 *         &lt;includeInstructionFile file=&quot;${_ABSFILENAME_}&quot; /&gt;
 *    &lt;/forfiles&gt;    
 * </pre>   
 * </li>
 * </ul>
 */
public class ForFilesCommand extends ACommandContainerCommand
{
   /** Variable name that store the absolute file name of the file found for the current iteration */
   public static final String VARNAME_ABS_FILENAME = "_ABSFILENAME_"; 
   /** Variable name that contains the name of the absolute directory of the file found for the current iteration */
   public static final String VARNAME_ABS_DIRNAME = "_ABSDIRNAME_";
   /** Variable name that contains the name of the relative file name of the file found for the current iteration */
   public static final String VARNAME_REL_FILENAME = "_RELFILENAME_";
   /** Variable name that contains the name of the directory name of the file 
    * found for the current iteration, relative to the start directory */
   public static final String VARNAME_REL_DIRNAME = "_RELDIRNAME_";
   /** Variable name that contains the file name without path of the file found for the current iteration */
   public static final String VARNAME_FILENAME = "_FILENAME_";
   /** Variable name that contains the directory name of the file found for the current iteration */
   public static final String VARNAME_DIRNAME = "_DIRNAME_";
   
   /** Name of the attribute that defines the base directory for the file search*/ 
   protected static final String ATTR_BASE_DIR = "dir";
   
   /** Name of the attribute that defines the file pattern(s) to use for the file search */
   protected static final String ATTR_PATTERN = "pattern";
   
   /** The name of the attribute that defines whether or not the search should be recursive */
   protected static final String ATTR_RECURSIVE = "recursive";
   
   /** The name of the attribute that defines the character of the digit wildcard character */
   protected static final String ATTR_DIGIT_WILDCARD = "digit";
   
   /** The name of the attribute that defines whether or not directories should be used */
   protected static final String ATTR_DIRS_ONLY = "dirsOnly";
   
   /** Default value for the recursive option, if not specified */
   protected static final boolean DEFAULT_RECURSIVE = false;
   
   /** Default value for the directories-only option, if not specified */
   protected static final boolean DEFAULT_DIRS_ONLY = false;
   
   /** The common error prefix for the forfiles command */
   public static final String ERR_PREFIX = "EFIL";
   
   /** The error reported when no pattern is specified */
   public static final String ERR_MISSING_PATTERN = ERR_PREFIX + "001";
   
   /* (non-Javadoc)   
    * @see biz.landemex.configchecker.spi.ACommand#execute(biz.landemex.configchecker.spi.ACommandExecutionData)
    */
   public void execute(ACommandExecutionData data)
   {
      // Cleared when one execution of the body returns false; the remaining matches are then
      // skipped.
      boolean goOn = true;
      File[] files;
      
      // A missing or blank pattern has already been reported by getFilePatterns. No search is made
      // then.
      String patterns = getFilePatterns(data);
      if (patterns == null) 
      {
         return;
      }
      
      String startDir = getStartDirectory(data);
      boolean recursive = getRecursiveOption(data);
      // Non-null only when the digit attribute is exactly one character after trimming. Null
      // selects the FileFinder overloads without a digit wildcard.
      Character digitChar = getDigitWildcardChar(data);
      
      if (digitChar == null)
      {
         // dirsOnly decides between searching directories and searching files. Patterns, start
         // directory and recursion are passed the same way in both cases.
         if (getDirectoriesOnlyOption(data))
         {
            files = FileFinder.findDirectories(startDir, patterns, recursive);
         }
         else
         {
            files = FileFinder.findFiles(startDir, patterns, recursive);
         }
      }   
      else
      {
         if (getDirectoriesOnlyOption(data))
         {
            files = FileFinder.findDirectories(startDir, patterns, recursive, digitChar.charValue());
         } 
         else
         {
            files = FileFinder.findFiles(startDir, patterns, recursive, digitChar.charValue());
         }
      }   
      // A null result is treated like an empty one and the body never runs.
      if (null != files)
      {
         Element instruction = data.getInstructionElement();
         for (int i = 0; goOn && i < files.length; i++)
         {
            // Checked per match. Without children the loop still walks every match but sets no
            // variables.
            if (instruction.hasChildren())
            {
               // The variables must be set before the body runs. They go to the global context, so
               // after the loop they still hold the values of the last processed match.
               setVariables(startDir, files[i]);
               // A fresh copy is taken for each match so that every run starts from the unmodified
               // children.
               Element copy = instruction.deepCopy();
               // A false result ends the loop after this match.
               goOn = getExecutor().execute(copy.getChildren());
            }
         }
      }	
   }
   
   /* (non-Javadoc)   
    * @see biz.landemex.configchecker.spi.ACommand#getVendor()
    */
   public String getVendor()
   {
      return "Caprica Limited";
   }
   
   /* (non-Javadoc)   
    * @see biz.landemex.configchecker.spi.ACommand#getVersion()
    */
   public String getVersion()
   {
      return "1.1";
   }
   
   /* (non-Javadoc)   
    * @see biz.landemex.configchecker.spi.ACommand#getType()
    */
   public String getType()
   {
      return IGlobalConstants.PCT_CONTROL;
   }
   
   // Implementation methods
   
   /**
    * Sets the variables to be used for the current iteration.
    * <ul>
    * <li><b>_FILENAME_</b></li>
    * <li><b>_ABSFILENAME_</b></li>
    * <li><b>_RELFILENAME_</b></li>
    * </ul>
    */
   protected void setVariables(String startDir, File file)
   {
      // A relative start directory is resolved against the working directory by getAbsolutePath
      // below.
      File dir = new File(startDir);
      
      // Example: startDir "conf" and working dir "/app" give "/app/conf/". The file
      // "/app/conf/sub/a.xml" then yields _RELFILENAME_ "sub/a.xml" and _RELDIRNAME_ "sub". The
      // file "/app/conf/a.xml" yields "a.xml" and "", because its parent "/app/conf" lacks the
      // trailing slash.
      String absStartDir =  futil().javaFilename(dir.getAbsolutePath()) + "/";
      
      // Set absolute file name
      String value = futil().javaFilename(file.getAbsolutePath());
      setVariable(VARNAME_ABS_FILENAME, value);

      // set relative file name
      try 
      {
         // The prefix is cut off by length only. When the file path is shorter than the prefix,
         // substring throws and the bare file name is used instead.
         setVariable(VARNAME_REL_FILENAME, value.substring(absStartDir.length()));
      } 
      catch (RuntimeException e) 
      {
         setVariable(VARNAME_REL_FILENAME, file.getName());
      }      
      
      // The directory variables always describe the parent of the match, even when the match is
      // itself a directory.
      dir = file.getParentFile();
      value =  futil().javaFilename(dir.getAbsolutePath());
      // Set absolute directory name
      setVariable(VARNAME_ABS_DIRNAME, value);
      
      // The directory name can be relative, so we try to
      // cut the start dierctory off the absolute directory name
      if (value.startsWith(absStartDir))
      {
         // Only a parent lying strictly below the start directory gets a non-empty relative name.
         setVariable(VARNAME_REL_DIRNAME, value.substring(absStartDir.length()));
      }
      else
      {
         // Set an empty relative directory name
         setVariable(VARNAME_REL_DIRNAME, "");
      }
      
      // Set qualified dir name with java file separators
      value = futil().javaFilename(dir.getPath());
      // Built from getPath rather than the absolute path, so this keeps the path form of the File
      // returned by the search.
      setVariable(VARNAME_DIRNAME, value);

      // Set just the filename without path
      setVariable(VARNAME_FILENAME, file.getName());
   }
   
   /**
    * Sets the specified variable value into the 
    * global context. 
    * @param varName the variable name
    * @param value the variable value
    */
   protected void setVariable(String varName, String value)
   {
      // Always global, whatever the scope of the block. The variables therefore remain visible
      // after the loop ends.
      getContext().setGlobalVariable(varName, value);
   }   	
   
   /**
    * Retrieves and returns the filename pattern or patterns 
    * specified in the <tt>&lt;forfiles /&gt;</tt> command.
    * @param data the execution data
    * @return the file patterns or <tt>null</tt> in case of an error
    */
   protected String getFilePatterns(ACommandExecutionData data)
   {
	   Element instruction = data.getInstructionElement();
	   String pattern = instruction.getAttribute(ATTR_PATTERN);
	   
	   // A blank pattern counts as missing. It is reported as EFIL001 with the element name, and
	   // the caller stops on null.
	   if (str().isNullOrBlank(pattern))
	   {
         reportError(ERR_MISSING_PATTERN, 
                     "No pattern specified for command '" + instruction.getName() + "'. " +
                     "See attribute '" + ATTR_PATTERN + "'", data);
         return null;
	   } 
      else 
      {
         return pattern;
      }   
   }
   
   /**
    * Retrieves the start directory from the command execution data.
    * 
    * @param data the current execution data  
    * @return the start directory to search
    */
   protected String getStartDirectory(ACommandExecutionData data)
   {
      Element instruction = data.getInstructionElement();
      String dir = instruction.getAttribute(ATTR_BASE_DIR);
      if (str().isNullOrBlank(dir))
      {
         // A blank dir falls back to the user.dir property, or to "." when that property is not
         // set.
         dir = System.getProperty("user.dir", ".");
      }
      return dir;
   }
   
   /**
    * Retrieves the recursive option from the command execution data.
    * 
    * @param data the current execution data  
    * @return returns <code>true</code> if the command should be
    *         recursive, <code>false</code> otherwise
    */
   protected boolean getRecursiveOption(ACommandExecutionData data)
   {
	   // Parsed by boolAttribute. When the attribute gives no value, the default false applies.
	   return boolAttribute(data.getInstructionElement(), ATTR_RECURSIVE, DEFAULT_RECURSIVE);
   }
   
   /**
    * Retrieves the &quot;directories only&quot; option from the 
    * instruction attributes and returns it.
    * 
    * @param data the current execution data  
    * @return <code>true</code> if only directories should be searched,
    *         <code>false</code> otherwise
    */
   protected boolean getDirectoriesOnlyOption(ACommandExecutionData data)
   {
	   // Parsed by boolAttribute. When the attribute gives no value, the default false applies, so
	   // files are searched.
	   return boolAttribute(data.getInstructionElement(), ATTR_DIRS_ONLY, DEFAULT_DIRS_ONLY);
   }   

   /**
    * Retrieves the digit wildcard character from the instructions attributes
    * and returns it. Returns <code>null</code>, if no digit wildcard character
    * is defined, such that all the default wildcard characters (known by the 
    * used Configuration Checker Engine) are used. 
    * 
    * @param data the current execution data  
    * @return the character to use as the wildcard character or <code>null</code>
    */
   protected Character getDigitWildcardChar(ACommandExecutionData data)
   {
	   Element instruction = data.getInstructionElement();
	   String value = instruction.getAttribute(ATTR_DIGIT_WILDCARD);
	   // A blank value means no digit wildcard, and the default matching is used.
	   if (str().isNullOrBlank(value)) 
	   {
		   return null;
	   }
	   // Trimming lets " # " count as the single character '#'.
	   value = value.trim();
	   // Values longer than one character are ignored without an error, and the default matching
	   // is used.
	   if (value.length() == 1)
	   {
		   return new Character(value.charAt(0));
	   }
	   return null;
   }   
   
   /**
    * Returns the FileUtil instance that will be used for low level
    * file operations. 
    * @return the FileUtil instance
    */
   protected FileUtil futil()
   {
      return FileUtil.current();
   }
}
