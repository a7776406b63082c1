package biz.landemex.configchecker.core.dsa.text;

/**
 * Datenhalter für Zeilen in einer Datei.
 */
public class FileTextLine {

    // Konstanten für die Zeilenendezeichen
    public static final String CR = "CR";
    public static final String LF = "LF";
    public static final String CRLF = "CRLF";
    public static final String LFCR = "LFCR";
    /**
     * EOF marks a last line that ended at the end of the stream without any line end characters.
     */
    public static final String EOF = "EOF";

    /**
     * TextFileReader numbers lines from 1, so 0 means the number was never set.
     */
    private int _lineNumber = 0;
    /** Zeilennummer der Zeile */
    public int getLineNumber() {
        return _lineNumber;
    }
    public void setLineNumber(int newValue) {
        _lineNumber = newValue;
    }

    private String _textLine = null;
    /** Text der Zeile */
    public String getTextLine() {
        return _textLine;
    }
    public void setTextLine(String newValue) {
        _textLine = newValue;
    }

    /**
     * Holds one of the constants above, or null when created without a line end.
     */
    private String _lineEnd = null;
    /** Kodierung des Zeilenendezeichens der Zeile */
    public String getLineEnd() {
        return _lineEnd;
    }
    public void setLineEnd(String newValue) {
        _lineEnd = newValue;
    }


    /**
     * Erzeugt eine FileTextLine-Instanz.
     */
    public FileTextLine() {
        super();
    }

    /**
     * Erzeugt eine FileTextLine-Instanz und setzt Zeilennummer und
     * Text der Zeile.
     */
    public FileTextLine(int no, String text) {
        this();
        setLineNumber(no);
        setTextLine(text);
    }

    /**
     * Erzeugt eine FileTextLine-Instanz und setzt Zeilennummer, Text
     * der Zeile und die Kodierung des Zeilenendezeichens.
     */
    public FileTextLine(int no, String text, String eol) {
        this(no, text);
        setLineEnd(eol);

    }

}
