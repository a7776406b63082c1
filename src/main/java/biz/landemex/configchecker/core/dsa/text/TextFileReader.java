package biz.landemex.configchecker.core.dsa.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Specialized java.io.BufferedReader that delivers read results in a new format.
 * <p>
 * The readNextLine method delivers the read result in a special
 * FileTextLine class that provides the line number and the line ending
 * character(s).
 *
 */
public class TextFileReader extends BufferedReader {


    /** Average size of text lines in text files */
    private final static int ESTIMATED_LINE_SIZE = 100;

    /** Marker char that indicates not specified pending chars */
    private final static char UNSPECIFIED_CHAR = (char)0xFFFF;

    /** Pending char to ne be re-used to optimize character fetching */
    char pendingChar = UNSPECIFIED_CHAR;

    /** Current line number (1-based) */
    int lineCounter = 0;


    /**
     * Create a new <tt>BufferedReader</tt> that will read from the
     * given reader representing a file.
     *
     * @param   in  A Reader
     */
    public TextFileReader(Reader in) {
        super(in);
    }

    /**
     * Create a new buffered reader that will read from the
     * given reader representing a file using a buffer of
     * the given size.
     *
     * @param  in       A Reader
     * @param  sz       Input buffer size
     */
    public TextFileReader(Reader in, int sz) {
        super(in, sz);
    }

    /**
     * A char that was read ahead but not yet consumed still counts as available.
     */
    public boolean ready() throws IOException {
        // The lookahead char has already left the underlying reader, so super.ready() alone could
        // report false while a line is still pending.
        return pendingChar != UNSPECIFIED_CHAR || super.ready();
    }

    /**
     * Reads the next line from the file.
     *
     * @return the line read as a FileTextLine instance  or <code>null</code> for
     *             indicating the end of the file stream reached
     */
    public FileTextLine readNextLine() throws IOException {
        String lineEnd = null;

        // The end of the stream is found by reading ahead one char, which waits for data that has
        // not arrived yet, where ready() would only say that none is buffered.
        char firstChar = nextChar();
        if (firstChar == UNSPECIFIED_CHAR) {
            // hon'te ajjes...Ähm..
            return  null;
        }
        pendingChar = firstChar;
        // The counter is raised only after a char was found, so a call at end of stream leaves it
        // unchanged.
        lineCounter++;

        // Mal ne Zeile lesen..
        StringBuffer strBuffer = new StringBuffer(ESTIMATED_LINE_SIZE);
        while(lineEnd == null) {
            char ch = nextChar();
            // read() returns -1 at end of stream, and the char cast in nextChar turns that into
            // 0xFFFF, the same value as UNSPECIFIED_CHAR.
            if (ch == UNSPECIFIED_CHAR) {
                // Letzte Zeile komplett gelesen
                lineEnd = FileTextLine.EOF;
            }
            else  {
                switch (ch) {
                    case '\n':
                        // LF followed by CR counts as one LFCR end; any other char is pushed back
                        // as the start of the next line. "a\n\rb" yields "a" with LFCR, then "b"
                        // with EOF.
                        ch = nextChar();
                        if (ch == '\r')
                            lineEnd = FileTextLine.LFCR;
                        else {
                            lineEnd = FileTextLine.LF;
                            // If the stream ended here, ch equals UNSPECIFIED_CHAR, so nothing is
                            // pushed back and a trailing line end adds no empty last line.
                            pendingChar = ch;
                        }
                        break;
                    case '\r':
                        // CR followed by LF is one CRLF end, so "a\r\nb" gives "a" with CRLF, then
                        // "b" with EOF.
                        ch = nextChar();
                        if (ch == '\n')
                            lineEnd = FileTextLine.CRLF;
                        else {
                            lineEnd = FileTextLine.CR;
                            pendingChar = ch;
                        }
                        break;
                    default:
                        strBuffer.append(ch);
                }
            }
        }

        // Neue Zeile erzeugen...
        return new FileTextLine(lineCounter, strBuffer.toString(), lineEnd);
    }

    /**
     * Returns the next character from the file stream.
     * <p>
     * Works on character base, e.g. je per char. In case that a char
     * is available, this char is returned. Otherwise the next char
     * from the file is fetched.
     *
     * @return the next character or the char specified with
     *             UNSPECIFIED_CHAR if end of stream is reached
     */
    protected char nextChar() throws IOException {
        char ch;
        if (pendingChar != UNSPECIFIED_CHAR) {
            ch = pendingChar;
            pendingChar = UNSPECIFIED_CHAR;
        }
        else
            ch = (char)read();
        return ch;
    }

}
