package com.syrabex.plugin.geoloc.dataimport;

import com.syrabex.EntityJPA;
import com.syrabex.exception.EvasionException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for parse an input file.
 *
 */
public abstract class AbstractFileParser {

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(AbstractFileParser.class);

    /**
     * File to parse.
     */
    private File file = null;

    /**
     * Buffered Reader for the file to read.
     */
    private BufferedReader reader = null;

    /**
     * Line, read, record for prediction.
     */
    private String nextLine = null;

    /**
     * Number of lines processed.
     */
    private int lineNumber = 0;

    /**
     * Constructor with file to parse.
     *
     * @param file
     *            file to parse
     */
    public AbstractFileParser(final File file) {
        // Rejected at construction so the other methods can use file without checking it.
        if (file == null) {
            throw new IllegalArgumentException("file name can not be Null");
        }
        LOGGER.info("Traitement du fichier GIS {}", file.getName());
        this.file = file;
    }

    /**
     * init Parsers.
     *
     * @throws com.syrabex.exception.EvasionException on read error
     */
    public void initParser() throws EvasionException {

        try {
            // Only the exact suffixes .zip and .ZIP are read as archives. Any other case, such as
            // .Zip, goes to the plain file reader.
            if (file.getName().endsWith(".zip")
                    || file.getName().endsWith(".ZIP")) {
                final ZipFile zf = new ZipFile(file);
                reader = new BufferedReader(extractFileFromZip(zf));
            } else {
                reader = new BufferedReader(new FileReader(file));
            }
            // jump titles
            nextLine = reader.readLine();
            // The first read drops one title line. The second loads the first data row into
            // nextLine, which hasMoreElement and next depend on.
            nextLine = reader.readLine();
        } catch (final ZipException ex) {
            throw new EvasionException("Error on read Zip File", ex);
        } catch (final IOException ex) {
            throw new EvasionException("Error on init parser", ex);
        }
    }

    /**
     * read the file inside zip file.
     *
     * @param zf zipfile
     * @return reader on the first entry
     * @throws com.syrabex.exception.EvasionException on extraction error
     */
    private InputStreamReader extractFileFromZip(final ZipFile zf) throws
            EvasionException {

        final Enumeration<? extends ZipEntry> entries;
        try {
            // Process each entry
            entries = zf.entries();
            // Only the first entry of the archive is read. An empty archive falls through to the
            // exception below.
            if (entries.hasMoreElements()) {
                final ZipEntry zipentry = entries.nextElement();

                // Get the entry's name
                final String entryName = zipentry.getName();

                // Extract a file
                final File newFile = new File(entryName);
                final String directory = newFile.getParent();

                if (directory != null || !newFile.isDirectory()) {
                    return new InputStreamReader(zf.getInputStream(zipentry));
                }
            }
        } catch (final Exception e) {
            LOGGER.error("Extraction zip file error", e);
            close();
        }
        throw new EvasionException("Extraction zip file error");
    }

    /**
     * return the nbr column for one line.
     *
     * @return nbr entry separate by caracter space.
     */
    public abstract int getNbrColomnRef();

    /**
     * caracter to separate the column.
     *
     * @return the separator value
     */
    public abstract String separateurColumn();

    /**
     * return the next objet into the file.
     *
     * @return the object parse
     * @throws com.syrabex.exception.EvasionException on read error
     */
    public EntityJPA next() throws EvasionException {

        try {
            EntityJPA entity = null;
            if (hasMoreElement()) {

                // split takes a regular expression, so the separator is a pattern. Trailing empty
                // columns are dropped, which lowers the count checked below.
                final String[] tabLigne = nextLine.split(separateurColumn());
                // A line with the wrong column count is logged and skipped. next then returns null
                // but still moves on.
                if (tabLigne.length != getNbrColomnRef()) {
                    LOGGER.warn("Format de la ligne {} non valide dans le "
                            + "fichier ", lineNumber);
                } else {
                    entity = traiterLigne(tabLigne);
                }
                // The lookahead moves on whether or not the line parsed, so a bad line never
                // stalls the caller's loop.
                nextLine = reader.readLine();
                // Counts data lines consumed, title excluded. The warning above logs the value
                // before this increment, so the first data line is reported as 0.
                lineNumber++;
            } 
            return entity;

        } catch (final IOException ex) {
            LOGGER.error("IO Exception sur un readline.", ex);
            // on ferme le reader et libere les ressource
            close();
            // The reader is closed before rethrowing, so this parser cannot be read again.
            throw new EvasionException("IO Exception sur un readline.", ex);
        }

    }

    /**
     * close reader and free zipped file.
     */
    public void close() {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (final IOException ex) {
            LOGGER.error("Can not close zipFile or reader", ex);
        } finally {
            // Set to null so a second close does nothing.
            reader = null;
        }
    }

    /**
     * check if still somes elements to read.
     *
     * @return true if somes lines to read
     */
    public boolean hasMoreElement() {
        // A blank line ends reading just like end of file, so rows after it are never returned.
        return nextLine != null && !nextLine.isEmpty();
    }

    /**
     * Traiter une ligne dans le fichier.
     *
     * @param tabLigne ligne à traiter
     * @return l'objet créé
     */
    protected abstract EntityJPA traiterLigne(final String[] tabLigne);

    /**
     * Formatter une chaine de caractere en format date.
     *
     * @param date
     *            une chaine en format AAAA-MM-DD
     * @return un objet Date
     */
    public Date formatStringToDate(final String date) {

        // Expects year-month-day: "2010-03-07" gives 7 March 2010 at midnight, default time zone.
        // Missing parts throw ArrayIndexOutOfBoundsException and non-digits throw
        // NumberFormatException.
        final String[] dates = date.split("-");
        // GregorianCalendar months are zero-based
        return new GregorianCalendar(Integer.parseInt(dates[0]), Integer
                .parseInt(dates[1]) - 1, Integer.parseInt(dates[2])).getTime();
    }

    /**
     * Getter lineNumber attribute.
     *
     * @return an int
     */
    public int getLineNumber() {
        return lineNumber;
    }

}
