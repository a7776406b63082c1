package biz.landemex.configchecker.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.pf.file.FileUtil;

/**
 * Additional file utilities.
 */
public class ExtendedFileUtil extends FileUtil {
    /**
     * Specifier to indicate that a file is held on the classpath.
     */
    public static final String CLASSPATH_PREFIX = "classpath:";

    /**
     * The caller owns the returned stream and must close it; a missing file always surfaces as
     * FileNotFoundException, whichever source is used.
     */
    @Override
    public InputStream openFile(String filename) throws FileNotFoundException {
        final InputStream inStream;
        
        if(filename.startsWith(CLASSPATH_PREFIX)) {
            // Open file from the classpath
            final String name = str().suffix(filename, CLASSPATH_PREFIX);
            inStream = getCurrentClassLoader().getResourceAsStream(name);
            if(inStream == null) {
                // The class loader signals a missing resource with null, so this converts it to
                // the same exception a missing disk file raises.
                throw new FileNotFoundException("File " + name + " not found on classpath.");
            }
        }
        else {
            // Open file from working directory
            final File file = new File(filename);
            // Relative names resolve against the working directory.
            inStream = new FileInputStream(file.getAbsolutePath());
        }

        return inStream;
    }

    /**
     * Parse a string containing multiple file names delimited with the
     * standard path separator into a list of {@link File} objects.
     * <p>
     * Any files that are referenced within the string that do not exist are
     * omitted from the result.
     * <p>
     * If the specified string is <code>null</code> the result is an
     * empty list.
     * <p>
     * For example: <code>["c:\foo.txt;d:\bar.txt"]</code> gives a list of
     * <code>new File("c:\foo.txt")</code> and <code>new File("d:\bar.txt")</code>
     * if both files exist.
     * 
     * @param strValue string to parse
     * @return list of file objects, in the same order as referenced in the
     * parsed string
     */
    public List<File> parseFileNamesToList(final String strValue) {
        final List<File> files = new ArrayList<File>();
        if(strValue != null) {
            final String[] filenames = str().trimmedParts(strValue, File.pathSeparator);
            for(final String filename : filenames) {
                final File file = new File(filename);
                // Entries naming no existing file are dropped silently, so the list may be shorter
                // than the number of parts.
                if(file.exists()) {
                    files.add(file);
                }
            }
        }
        return files;
    }
    
    /*
     * Use the class loader that loaded this class.
     */
    protected ClassLoader getCurrentClassLoader() {
        // Subclasses may override this to resolve classpath names against another loader.
        return ExtendedFileUtil.class.getClassLoader();
    }
}
