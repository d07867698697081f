package org.tornenex.io;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;

/**
 * A {@link java.io.LineNumberReader} that skips comments (lines beginning with a commentCharacter)
 * and blank lines.
 * </p>
 * Defaults:
 * </br> commentCharacter = "#"
 * </br> skipBlankLines = true
 *
 */
public class CommentCharReader extends LineNumberReader {
    private String commentCharacter = "#";

    private boolean skipBlankLines = true;

    public CommentCharReader(Reader in) {
        super(in);
    }

    public String readLine() throws IOException {
        String s = super.readLine();
        while (s != null && ((skipBlankLines && s.length() == 0) || (commentCharacter != null && s.startsWith(commentCharacter)))) {
            s = super.readLine();
        }
        return s;
    }

    /**
     * Get a string to use to indicate commented out lines, if any, to be skipped.
     */
    public String getCommentCharacter() {
        return commentCharacter;
    }

    /**
     * Set a string to use to indicate commented out lines, if any, to be skipped.
     */
    public void setCommentCharacter(String commentCharacter) {
        this.commentCharacter = commentCharacter;
    }

    /**
     * Are blank lines skipped when reading the datafile. Default is true.
     */
    public boolean isSkipBlankLines() {
        return skipBlankLines;
    }

    /**
     * Set if blank lines are skipped when reading the datafile. Default is true.
     */
    public void setSkipBlankLines(boolean skipBlankLines) {
        this.skipBlankLines = skipBlankLines;
    }
}
