/*
 * Shared constants and static helpers for the exam planner. The helpers compute a centred
 * rectangle on the screen, remember three paths in the user Preferences node of this package,
 * rewrite text for HTML, write a plan as a simple HTML table, and do date arithmetic on strings in
 * the DATE_FORMAT pattern. The date helpers build on each other: datum_compare walks day by day
 * with datum_vorheriger_tag and datum_naechster_tag, which parse and format through DATE_FORMAT.
 * replace and extract locate the n-th '<' in the same way. The static block fills mapHilfe with
 * help texts keyed by rule number, and the ID_ strings name the kinds of stored data.
 */
package weldero;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.prefs.Preferences;

/**
 * Sammlung von Funktionen und Konstanten.
 */
public class Static {

    static final String TITLE = "bar_Multi_Klausurplaner_CNF_2020_05_05b (by Erika Musterfrau) (autorin@schule.example) (Licence: CC0 / MIT)";
    /**
     * Five short labels for Monday to Friday, in that order, with no weekend entries.
     */
    static final String[] WOCHENTAGE_VISUELL = {"Mo", "Di", "Mi", "Do", "Fr"};
    /**
     * Shared pattern for the date strings parsed and formatted below, for example "05.03.2020" for
     * 5 March 2020: two-digit day and month and a four-digit year.
     */
    static final String DATE_FORMAT = "dd.MM.yyyy";

    /**
     * The font fields are not final, so code can replace them at runtime; the first three use 12
     * points and the last two use 9 points.
     */
    static Font FONT_DEFAULT = new Font("", Font.PLAIN, 12);
    static Font FONT_TEXT_AREA = new Font("", Font.PLAIN, 12);
    static Font FONT_CHECK_BOX = new Font("", Font.PLAIN, 12);
    static Font FONT_DEFAULT_SMALLER = new Font("", Font.PLAIN, 9);
    static Font FONT_TITLED_BORDER = new Font("", Font.PLAIN, 9);

    /**
     * Funktion, die die Bildschirmgröße ermittelt und ein Rectangle zurückgibt, welches zentriert liegt und
     * einen bestimmten Anteil der Bildschirmgröße umfasst.
     * @param percent
     * @return 
     */
    static Rectangle get_centered_rectangle(double percent) {
        // The size is the default toolkit's screen size, and percent is a fraction, so 0.5 means
        // half the width and half the height. For a 1920x1080 screen and 0.5, the inner size is
        // 960x540, x = (1920-960)/2 = 480 and y = (1080-540)/2 = 270. Casting to int drops any
        // fractional pixel.
        Dimension dim1 = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dim2 = new Dimension((int) (dim1.width * percent), (int) (dim1.height * percent));

        int x = (int) ((dim1.getWidth() - dim2.width) / 2);
        int y = (int) ((dim1.getHeight() - dim2.height) / 2);

        return new Rectangle(x, y, dim2.width, dim2.height);
    }
    
    static String getStandardPfadKurs42() {
        // Every getter and setter below uses the same user preferences node of package weldero, so
        // a stored value outlives the program run. A getter returns the empty string, not null,
        // until its setter has been called once.
        Preferences pref = Preferences.userNodeForPackage(Static.class);
        return pref.get("StandardSpeicherpfadKurs42", "");
    }

    static void setStandardPfadKurs42(String value) {
        // Must use the same key string as getStandardPfadKurs42, or the stored value is never read
        // back.
        Preferences pref = Preferences.userNodeForPackage(Static.class);
        pref.put("StandardSpeicherpfadKurs42", value);
    }
        
    static String getStandardPfadSpeichern() {
        Preferences pref = Preferences.userNodeForPackage(Static.class);
        // This key differs from the Kurs42 key, so the two paths are remembered independently of
        // each other.
        return pref.get("StandardSpeicherpfad", "");
    }

    static void setStandardPfadSpeichern(String value) {
        Preferences pref = Preferences.userNodeForPackage(Static.class);
        pref.put("StandardSpeicherpfad", value);
    }

    static String get_path_crypto() {
        Preferences pref = Preferences.userNodeForPackage(Static.class);
        // Key for the crypto path, kept in the same node as the other stored paths.
        return pref.get("StandardPfadCrypto", "");
    }

    static void set_path_crypto(String pfad) {
        Preferences pref = Preferences.userNodeForPackage(Static.class);
        pref.put("StandardPfadCrypto", pfad);
    }

    static void open_webpage(String urlString) {
        try {
            // A malformed address raises MalformedURLException, a subclass of IOException, so it
            // is caught here just like a browser failure. The caller gets no signal in either
            // case, only a printed stack trace.
            Desktop.getDesktop().browse(new URL(urlString).toURI());
        } catch (IOException | URISyntaxException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ersetzt das &lt;&gt;-Tag an Position stelle (ab 1 gezählt) durch &lt;inhalt&gt;.
     * @param text
     * @param stelle
     * @param inhalt
     * @return
     * @throws UserException 
     */
    static String replace(String text, int stelle, String inhalt) throws UserException {
        // index1 starts at -1 so the first search begins at index 0, and each pass finds the next
        // '<' after the previous one. Example: text "A<1>B<2>", stelle 2, inhalt "x" sets index1
        // to 1 and then to 5, and index2 to 7. The result is "A<1>B" + "<x>" + "" = "A<1>B<x>".
        int index1 = -1;
        for (int i = 0; i < stelle; i++) {
            index1 = text.indexOf('<', index1 + 1);
        }
        // The closing bracket is the first '>' after the chosen '<'. Everything between the two
        // brackets is dropped, and the brackets are written again around inhalt.
        int index2 = text.indexOf('>', index1 + 1);
        int length = text.length();

        // This check runs only after all searches, and it fires when the value left in index1 is
        // negative, that is, when the last indexOf found no '<'.
        if (index1 < 0) {
            throw new UserException("Stelle " + stelle + " in " + text + " nicht auffindbar!");
        }

        return text.substring(0, index1) + "<" + inhalt + ">" + text.substring(index2 + 1, length);
    }

    /**
     * HTML-Escape von Sonderzeichen
     * @param lines
     * @return 
     */
    static LinkedList<String> html_escape(LinkedList<String> lines) {
        // Builds a new list and leaves the input list unchanged. replaceAll takes a regex, but
        // these umlauts and ß have no special meaning in a regex, so each is replaced literally by
        // its named HTML entity. Every other character, including '<', '>' and '&', passes through
        // unchanged.
        LinkedList<String> result = new LinkedList<>();

        for (String s : lines) {
            s = s.replaceAll("Ä", "&Auml;");
            s = s.replaceAll("ä", "&auml;");
            s = s.replaceAll("Ö", "&Ouml;");
            s = s.replaceAll("ö", "&ouml;");
            s = s.replaceAll("Ü", "&Uuml;");
            s = s.replaceAll("ü", "&uuml;");
            s = s.replaceAll("ß", "&szlig;");
            result.addLast(s);
        }
        return result;
    }

    /**
     * Funktion, mit der der Inhalt des &lt;&gt;-Tags an Position stelle (ab 1 gezählt) ausgelesen werden kann.
     *
     * @param text
     * @param stelle
     * @return
     */
    static String extract(String text, int stelle) {
        // Uses the same search as replace: after stelle passes, index1 holds the position of the
        // stelle-th '<'. The content ends at the first '>' after that '<'. Example: "a<x>b<yz>"
        // with stelle 2 gives index1 = 5 and index2 = 8, and returns "yz".
        int index1 = -1;
        for (int i = 0; i < stelle; i++) {
            index1 = text.indexOf('<', index1 + 1);
        }
        int index2 = text.indexOf('>', index1 + 1);
        return text.substring(index1 + 1, index2);
    }

    static String htmlEscapeSpitzeKlammern(String line) {
        // '<' and '>' have no special meaning in a regex, so these calls replace them literally;
        // '&' is left as it is.
        line = line.replaceAll("<", "&lt;");
        line = line.replaceAll(">", "&gt;");
        return line;
    }

    static String htmlEscapeZeilenumbruchZuBr(String line) {
        // Each "\n" and each "\r" becomes its own "<br>", so a Windows line end "\r\n" turns into
        // "<br><br>".
        line = line.replace("\n", "<br>").replace("\r", "<br>");
        return line;
    }

    static String html_escape_regeln(String line) {
        // Brackets must be escaped first; in the reverse order the inserted "<br>" tags would be
        // turned into "&lt;br&gt;". Example: "a<b\nc" becomes "a&lt;b<br>c".
        return htmlEscapeZeilenumbruchZuBr(htmlEscapeSpitzeKlammern(line));
    }

    /**
     * Sehr einfache html-Ausgabe für den Plan
     * @param planS
     * @param html
     * @param header 
     */
    static void toHtmlTable(String[][][] planS, LinkedList<String> html, String[] header) {
        // planS is indexed [row][column][half]. It needs at least one row, and each cell needs at
        // least two strings, the two halves of one slot. COLS is taken from row 0, so every row
        // must have at least that many columns.
        final int ROWS = planS.length;
        final int COLS = planS[0].length;

        // The table uses a fixed layout with widths in percent. The number column takes 9%, and
        // each plan column takes 18%, either as two 9% halves or as one cell spanning both. Five
        // plan columns therefore fill 9 + 5 * 18 = 99% of the width.
        String styleTable = "style=\"width: 100%; table-layout:fixed; " + "border: 1px solid black; border-collapse: collapse;\"";
        String sStyle1 = "style=\"width:9%; border: 1px solid black;border-collapse: collapse;\"";
        String sStyle2 = "style=\"width:18%; border: 1px solid black;" + "border-collapse: collapse;\" colspan=\"2\"";

        String sTD1 = "<td " + sStyle1 + ">";
        String sTD2 = "<td " + sStyle2 + ">";
        String sTH1 = "<th " + sStyle1 + ">";
        String sTH2 = "<th " + sStyle2 + ">";
        String sTR = "<tr>";

        html.addLast("<table " + styleTable + ">");
        // The header row is opened here and closed after all header cells are added as one joined
        // string.
        html.addLast(sTR);

        String sHeader = "";
        for (int i = 0; i < header.length; i++) {
            // Only the first header cell is a single narrow column, sitting over the row numbers.
            // Each later header cell spans two columns so it covers both halves of a plan column,
            // so header should hold COLS + 1 entries.
            sHeader += i == 0 ? sTH1 + header[i] : sTH2 + header[i];
        }
        html.addLast(sHeader);
        html.addLast("</tr>");

        for (int r = 0; r < ROWS; r++) {
            html.addLast(sTR);
            // Row labels count from 1, so row index 0 is shown as "1. ".
            html.addLast(sTD1 + (r + 1) + ". </td>");
            for (int c = 0; c < COLS; c++) {
                // When both halves hold the same text, they are merged into one cell spanning both
                // columns. The comparison runs before any placeholder is set, so "" next to ""
                // also merges into one empty cell. Halves that differ are written as two cells; a
                // blank half, as in "" next to "D", shows "-----" beside "D".
                if (planS[r][c][0].equals(planS[r][c][1])) {
                    html.addLast(sTD2 + planS[r][c][0] + "</td>");
                } else {
                    // leere Hälften werden als Platzhalter dargestellt
                    if (planS[r][c][0].trim().isEmpty()) {
                        // This writes back into planS, so the caller's array still holds the
                        // placeholder after the call.
                        planS[r][c][0] = "-----";
                    }
                    if (planS[r][c][1].trim().isEmpty()) {
                        planS[r][c][1] = "-----";
                    }
                    html.addLast(sTD1 + planS[r][c][0] + "</td>");
                    html.addLast(sTD1 + planS[r][c][1] + "</td>");
                }
            }
            html.addLast("</tr>");
        }
        html.addLast("</table>");
    }

    /**
     * Funktion, die zu einem String Datum einen Tag addiert.
     *
     * @param datum
     * @return
     * @throws ParseException
     */
    static String datum_naechster_tag(String datum) throws ParseException {
        // Calendar.add carries over months and years: "31.12.2019" gives "01.01.2020" and
        // "28.02.2020" gives "29.02.2020". Input that does not match DATE_FORMAT throws
        // ParseException to the caller. SimpleDateFormat is lenient by default, so "32.01.2020" is
        // read as 1 February and yields "02.02.2020".
        Calendar c = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Date date = sdf.parse(datum);
        c.setTime(date);
        c.add(Calendar.DATE, 1);
        return sdf.format(c.getTime());
    }

    static String datum_vorheriger_tag(String datum) throws ParseException {
        // Works like datum_naechster_tag with a step of -1; for example, "01.03.2020" gives
        // "29.02.2020".
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Date date = sdf.parse(datum);
        c.setTime(date);
        c.add(Calendar.DATE, -1);
        return sdf.format(c.getTime());
    }

    /**
     * Vergleicht zwei Daten. Funktioniert für Abstände bis zu 1000 Tagen,
     * bei größeren Abständen wird eine UserException geworfen.
     *
     * 1: datumVon liegt nach datumBis
     *
     * 0: datumVon = datumBis
     *
     * -1: datumVon liegt vor datumBis
     *
     * @param datumVon
     * @param datumBis
     * @return
     */
    static int datum_compare(String datumVon, String datumBis) throws ParseException, UserException {
        // Both walkers start at datumVon: d1 steps backwards and d2 forwards. Whichever one
        // reaches datumBis first gives the sign of the result.
        String d1 = datumVon;
        String d2 = datumVon;

        // Equality is a plain string test, so datumBis must be written exactly in DATE_FORMAT.
        // "5.3.2020" never equals a formatted "05.03.2020", so it runs all 1000 passes and ends in
        // the exception below.
        if (d1.equals(datumBis)) {
            return 0;
        }

        // The trace is collected on every call but printed only when no match is found.
        LinkedList<String> debug = new LinkedList<>();
        debug.addLast("CALLED datum_compare(" + datumVon + ", " + datumBis + ")");

        // wir starten mit gleichem Datum und zählen dann hoch/runter - immer um 1 Tag.
        for (int i = 0; i < 1000; i++) {
            // A gap of n days needs n passes, each with two parse and format rounds. Example:
            // datumVon "05.03.2020" and datumBis "03.03.2020". Pass 1 gives 04.03 / 06.03, and
            // pass 2 sets d1 to "03.03.2020", so the method returns 1.
            d1 = datum_vorheriger_tag(d1);
            d2 = datum_naechster_tag(d2);
            debug.addLast("    " + d1 + " / " + d2);

            if (d1.equals(datumBis)) {
                return 1;
            } else if (d2.equals(datumBis)) {
                return -1;
            }
        }
        for (String s : debug) {
            System.out.println("" + s);
        }
        // Reached when datumBis is more than 1000 days away in either direction, or when it never
        // equals a formatted date.
        throw new UserException("Datumsdifferenz zu groß!");
    }

    /**
     * HTML fill up
     *
     * @param size
     * @param s
     * @return
     */
    public static String html_add_space(int size, String s) {
        // missing is computed once from the original length, so exactly that many "&nbsp;" are put
        // in front. Example: size 5 and "12" give "&nbsp;&nbsp;&nbsp;12". A string already at or
        // above size is returned unchanged.
        int missing = size - s.length();
        for (int i = 0; i < missing; i++) {
            s = "&nbsp;" + s;
        }
        return s;
    }

    /**
     * Extrahiert aus einem String (Datum), der mit DATE_FORMAT konform ist, die KW Nummer
     * per SimpleDateFormat.
     * @param sDatum
     * @return 
     */
    static String datum_kalenderwoche(String sDatum) {
        try {
            // Pattern "w" prints the week of the year without a leading zero. SimpleDateFormat
            // takes its calendar rules from the JVM's default locale, and those rules decide which
            // week counts as week 1.
            SimpleDateFormat sdf = new SimpleDateFormat(Static.DATE_FORMAT);
            Date date = sdf.parse(sDatum);
            return new SimpleDateFormat("w").format(date);
        } catch (ParseException ex) {
            // A parse failure returns the marker "KW?" instead of throwing, so the caller always
            // gets a printable string.
            return "KW?";
        }
    }
    
    static int datum_wochentag_zu_index(String wochentag) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    static String convertZero(int n) {
        // Zero becomes the empty string, and any other value becomes its decimal text: 7 gives "7"
        // and -3 gives "-3".
        if (n == 0) return "";
        return "" + n;
    }

    /**
     * Help texts keyed by rule number; key 0 holds a prompt to pick a specific rule. The numbers
     * are grouped by hundreds: 1xx for exam counts, spacing, lengths and oral exams; 2xx for
     * blocked times; 3xx for limits per student; 4xx for common and fixed start times; 9xx for
     * limits on days, hours, writers and missed lessons. The map is a mutable HashMap filled once
     * in the static block below.
     */
    static final HashMap<Integer, String> mapHilfe = new HashMap<>();

    static {
        mapHilfe.put(0, "Bitte wählen Sie eine konkrete Regel aus, um Hilfe zu erhalten!");
        mapHilfe.put(100, "Sie legen fest, welcher Kurs einer Stufe welche Anzahl von Klausuren schreibt. Wird die Regel mehrfach verwendet, gilt für einen Kurs die letzte Anweisung.");
        mapHilfe.put(101, "Sie legen fest, welches Fach bzw. welche Kursart einer Stufe welche Anzahl von Klausuren schreibt. Wird die Regel mehrfach verwendet, gilt für einen Kurs die letzte Anweisung.");
        mapHilfe.put(102, "Sie legen fest, dass eine bestimmte Klausur eines Kurses nicht stattfindet. Dies ist z.B. sinnvoll, wenn eine übergeordnete Regel wie #100 in einem Spezialfall außer Kraft gesetzt werden soll.");
        mapHilfe.put(103, "Sie legen fest, dass eine bestimmte Klausur eines Faches bzw. einer Kursart nicht stattfindet. Dies ist z.B. sinnvoll, wenn eine übergeordnete Regel wie #100 in einem Spezialfall außer Kraft gesetzt werden soll.");
        mapHilfe.put(104, "Sie legen einen Mindestabstand (in Tagen) zwischen zwei Klausuren eines bestimmten Kurses einer bestimmten Stufe fest. Sinnvoll ist es, diesen Wert für alle Kurse zu maximieren.");
        mapHilfe.put(105, "Sie legen einen Mindestabstand (in Tagen) zwischen zwei Klausuren eines bestimmten Faches oder einer bestimmten Kursart einer bestimmten Stufe fest. Dies ist sinnvoll, um individuelle Abstandsregelungen für LKs oder einzelne Fächer zu realisieren.");
        mapHilfe.put(106, "Sie legen einen Mindestabstand (in Tagen) zwischen zwei Klausuren einer bestimmten Blockungsschiene einer bestimmten Stufe fest. Dies ist sinnvoll, wenn eine Schule Klausuren schienenweise plant und hier (schienen-)individuelle Abstände realisieren will.");
        
        mapHilfe.put(150, "Sie legen fest, welche Klausurlänge (in Schulstunden) eine bestimmte Klausur eines bestimmten Kurses einer bestimmten Stufe hat.");
        mapHilfe.put(151, "Sie legen fest, welche Klausurlänge (in Schulstunden) eine bestimmte Klausur eines bestimmten Faches bzw. einer bestimmten Kursart einer bestimmten Stufe hat.");
        mapHilfe.put(152, "Sie legen fest, welche Klausurlänge (in Schulstunden) eine bestimmte Klausur einer bestimmten Schiene einer bestimmten Stufe hat. Dies ist sinnvoll, um die Klausurlängen von LK-Schienen und GK-Schienen voneinander getrennt zu definieren.");
        
        mapHilfe.put(170,"Plant eine mündliche Prüfung für einen bestimmten Kurs einer bestimmten Stufe ein. "
                + "Dazu muss auch die Klausurnummer und die Anzahl der benötigten Tage angegeben werden. "
                + "Es wird dann keiner der betroffenen SchülerInnen eine Klausur in diesem Zeitraum haben. "
                + "Im Klausurplan erscheint nur der erste betroffene Tag.");
        mapHilfe.put(171,"Plant eine mündliche Prüfung für ein bestimmtes Fach/eine bestimmte Kursart einer bestimmten Stufe ein. "
                + "Dazu muss auch die Klausurnummer und die Anzahl der benötigten Tage angegeben werden. "
                + "Es wird dann keiner der betroffenen SchülerInnen eine Klausur in diesem Zeitraum haben. "
                + "Im Klausurplan erscheint nur der erste betroffene Tag.");

        
        mapHilfe.put(200, "Sie sperren einen Zeitraum von mehreren Tagen für Klausuren einer bestimmten Stufe. Dies ist beispielsweise sinnvoll, um lange Wochenenden und Ferien vom Programm berücksichtigen zu lassen.");
        mapHilfe.put(201, "Sie sperren einige Stunden grundsätzlich für Klausuren einer bestimmten Stufe. Dies ist beispielsweise sinnvoll, um bspw. keine Klausuren in den Nachmittag rechnen zu lassen. Diese Regel ignoriert mündliche Prüfungen!");
        mapHilfe.put(202, "Sie sperren einige Stunden eines bestimmten Tages grundsätzlich für Klausuren einer bestimmten Stufe. Dies ist beispielsweise sinnvoll, um Termine der Schulgemeinde zu berücksichtigen, zu denen keine Klausuren stattfinden dürfen. Diese Regel ignoriert mündliche Prüfungen!");

        mapHilfe.put(300, "Ein bestimmter Schüler bzw. eine bestimmte Schülerin hat in keiner Woche die angegebene Zahl aufeinander folgender Klausurtage (2 oder 3). Diese Regel ist insbesondere sinnvoll, um mit dem Sternchen alle SchülerInnen einer Stufe zu verarbeiten und eine gewisse Anzahl von aufeinander folgenden Klausurtagen zu verhindern.");
        mapHilfe.put(301, "Sinnvoll als Ergänzung zu Regel 300. Man kann hier die Häufigkeit regulieren, mit der ein bestimmter Schüler bzw. eine bestimmte Schülerin einer bestimmten Jahrgangsstufe mehrere Klausurtage (2 oder 3) am Stück hat.");
        mapHilfe.put(302, "Diese Regel nimmt pro Jahrgangsstufe die Summe über alle SchülerInnen und Wochen und zählt aufeinanderfolgende Klausurtage (2 oder 3) und begrenzt diese.");
        mapHilfe.put(303, "Diese Regel nimmt die Summe über alle Jahrgangsstufen und SchülerInnen und Wochen und zählt aufeinanderfolgende Klausurtage (2 oder 3) und begrenzt diese.");
        mapHilfe.put(304, "Sie sperren den Tag nach einer Klausur eines bestimmten Faches oder einer bestimmten Kursart für einen bestimmten Schüler bzw. eine bestimmte Schülerin einer bestimmten Stufe. Wendet man die Regel für alle SchülerInnen einer bestimmten Stufe an, so kann man beispielsweise den Tag nach einer LK-Klausur frei halten.");
        mapHilfe.put(305, "Sie sperren den Tag vor einer Klausur eines bestimmten Faches oder einer bestimmten Kursart für einen bestimmten Schüler bzw. eine bestimmte Schülerin einer bestimmten Stufe. Wendet man die Regel für alle SchülerInnen einer bestimmten Stufe an, so kann man beispielsweise den Tag vor einer LK-Klausur frei halten.");
        mapHilfe.put(306, "Sie verhindern, dass für einen bestimmten Schüler bzw. eine bestimmte Schülerin einer bestimmten Stufe die angegebenen Klausuren eines Faches oder einer Kursart in der gleichen Woche liegen. Wendet man die Regel für alle SchülerInnen einer bestimmten Stufe an, so kann man grundsätzlich ausschließen, dass Klausuren von zwei bestimmten Fächern bzw. Kursarten in einer Woche liegen.");
        mapHilfe.put(307, "Sie setzen eine Obergrenze für Klausurtage in einer Woche, bezogen auf einen bestimmten Schüler bzw. eine bestimmte Schülerin einer bestimmten Stufe, wenn ein bestimmtes Fach bzw. eine bestimmte Kursart in der Woche eine Klausur hat. Wendet man die Regel für alle SchülerInnen einer bestimmten Stufe an, so kann man beispielsweise ausschließen, dass in der Woche einer LK-Klausur noch zwei weitere Klausuren liegen.");

        mapHilfe.put(400, "Sie definieren einen gemeinsamen Klausurbeginn für alle Klausuren des gleichen Fachs. Ausgenommen sind hier mündliche Prüfungen (die aber separat definiert werden müssen) und LK-Klausuren. Diese Regel ist nötig, wenn eine Schule Klausuren nicht in Stundenplanschienen schreibt, sondern nach Fächern. Wendet man diese Regel für alle Stufen an (Sternchen), so wird jede Stufe für sich gerechnet.");
        mapHilfe.put(401, "Sie definieren einen gemeinsamen Klausurbeginn für alle Klausuren von zwei bestimmten Kursen. Mündliche Klausuren werden ignoriert.");
        mapHilfe.put(402, "Sie definieren einen gemeinsamen Klausurbeginn für alle Klausuren eines bestimmten Kurses mit allen Kursen eines Faches bzw. einer Kursart. Sie könnten damit beispielsweise dafür sorgen, dass die Klausuren eines L8-Kurses gemeinsam geschrieben wird mit alles L6-Kursen. Mündliche Klausuren werden ignoriert.");
        mapHilfe.put(403, "Sie definieren einen gemeinsamen Klausurbeginn für alle Klausuren eines bestimmten Faches bzw. einer bestimmten Kursart. Sie könnten damit beispielsweise dafür sorgen, dass alle Mathematik-Leistungskurse parallel schreiben. Mündliche Klausuren werden ignoriert.");
        mapHilfe.put(404, "Sie definieren einen gemeinsamen Klausurbeginn für alle Klausuren eines bestimmten Faches bzw. einer bestimmten Kursart mit allen Klausuren eines anderen Faches bzw. einer anderen Kursart. Sie könnten damit beispielsweise dafür sorgen, dass alle Sozialwissenschaften-Kurse ihre Klausuren parallel zu den Sozialwissenschaften (Englisch)-Kursen schreiben. Mündliche Klausuren werden ignoriert.");
        mapHilfe.put(405, "Sie legen fest, dass alle Klausuren einer Stufe, die auf einen Tag gerechnet werden, in der gleichen Stunde beginnen. Dies ist beispielsweise von Vorteil, wenn man möglichst wenige Räume und möglichst wenige Aufsichten einsetzen möchte. Mündliche Klausuren werden ignoriert.");
        mapHilfe.put(406, "Sie legen fest, dass alle Kurse einer Stufe und eines Faches bzw. einer Kursart, die durch die gleiche Lehrkraft unterrichtet werden, zur gleichen Zeit beginnen sollen. Dies minimiert die Anzahl von Klausuren, die eine Lehrkraft konzipieren muss und ist eine weniger große Einschränkung im Vergleich zu Regel 403. Mündliche Klausuren werden ignoriert.");
        mapHilfe.put(407, "Sie legen fest, dass alle Kurse einer Stufe und einer (Blockungs-)Schiene des Stundenplans zur gleichen Zeit beginnen sollen. Mündliche Klausuren werden ignoriert.");
        mapHilfe.put(408, "Im Unterschied zur Regel 400-407 sind hier mündliche Prüfungen berücksichtigt. Damit können unterschiedliche Kurse gleichzeitig für mündliche Prüfungen verplant werden.");
        mapHilfe.put(409, "Im Unterschied zur Regel 400-407 sind hier mündliche Prüfungen berücksichtigt. Damit können unterschiedliche Fächer/Kursarten gleichzeitig für mündliche Prüfungen verplant werden.");

        mapHilfe.put(450, "Sie legen den Beginn einer bestimmten Klausur einer Stufe und eine (Blockungs-)Schiene des Stundenplans manuell fest.");
        mapHilfe.put(451, "Sie legen den Beginn einer bestimmten Klausur eines bestimmten Kurses einer Stufe manuell fest.");
        mapHilfe.put(452, "Sie legen den Beginn einer bestimmten Klausur einer Stufe und eines Faches bzw. einer Kursart manuell fest.");
        mapHilfe.put(453, "Sie legen einen Datumsbereich für den Beginn einer bestimmten Klausur eines bestimmten Kurses einer Stufe fest. Dies ist sinnvoll, um Klausuren zweier Quartale voneinander zu trennen.");
        mapHilfe.put(454, "Sie legen einen Datumsbereich für den Beginn einer bestimmten Klausur eines bestimmten Faches bzw. einer Kursart einer Stufe fest. Dies ist sinnvoll, um Klausuren zweier Quartale voneinander zu trennen.");
        mapHilfe.put(455, "Sie sperren eine bestimmte Stunde im Stundenplan einer Stufe für den Klausurbeginn. Mündliche Klausuren werden ignoriert.");
        mapHilfe.put(456, "Sie sperren eine Stundenbereich eines bestimmten Wochentages (alle Wochen) im Stundenplan einer Stufe für den Klausurbeginn einer Kursart. Mündliche Klausuren werden ignoriert.");

        mapHilfe.put(900, "Sie legen die maximale Anzahl von Klausurtagen einer Stufe fest. Dies ein Optimierungsparameter, der beim Erstellen des Klausurplans heruntergerechnet werden muss, um unterschiedliche Klausuren zusammen zu legen.");
        mapHilfe.put(901, "Sie legen die maximale Anzahl von Klausurtagen aller Stufen zusammen fest. Im Vergleich zu Regel 900 führt er dazu, dass Klausuren von mehreren Stufen mit höherer Wahrscheinlichkeit am gleichen Tag landen und dadurch sehr volle Klausurtage (hohe Anzahl an Klausurschreibern führen evtl. zu einem Raum-/Aufsichtsproblem) entstehen können, wenn man nicht mit einer Zellenregel (vgl. Regel 903-905) ein Maximum festlegt.");
        mapHilfe.put(902, "Zur besseren Verteilung können Sie einen Höchstwert für gemeinsame Klausurtage zweier Stufen festlegen. Die Stunden des jeweiligen Tages sind dabei egal.");
        mapHilfe.put(903, "Zur besseren Verteilung können Sie einen Höchstwert für gemeinsame Klausurtage aller Stufen festlegen. Die Stunden des jeweiligen Tages sind dabei egal und es zählt auch eine Klausur als \"gemeinsam\", wenn sie nur zwei (von drei oder mehr) Stufen betrifft.");
        mapHilfe.put(904, "Mit dieser Regel kann die höchste Anzahl an gemeinsamen Klausurstunden zweier Stufen festgelegt werden. Dies ist sinnvoll, um große Anzahlen von Klausurschreibern zu verhindern, die ggf. zu einem Raum- bzw. Aufsichtsproblem führen. Eine gemeinsame Klausurstunde ist eine Stunde an einem bestimmten Tag, in der in mehr als einer Jahrgangsstufe eine Klausur stattfindet.");
        mapHilfe.put(905, "Mit dieser Regel kann die höchste Anzahl an gemeinsamen Klausurstunden aller Stufen festgelegt werden. Dies ist sinnvoll, um große Anzahlen von Klausurschreibern zu verhindern, die ggf. zu einem Raum- bzw. Aufsichtsproblem führen. Eine gemeinsame Klausurstunde ist eine Stunde an einem bestimmten Tag, in der in mehr als einer Jahrgangsstufe eine Klausur stattfindet.");
        mapHilfe.put(906, "Sie legen eine Höchstgrenze an Klausurschreibern über alle Stufen für eine bestimmte Stunde eines bestimmten Datums fest. Achtung, rechenintensive Regel, falls für alle Daten und alle Stunden gerechnet wird!");
        mapHilfe.put(907, "Sie legen eine Höchstgrenze für die Anzahl an Klausuren fest, die eine bestimmte Stunde eines bestimmten Wochentages (Summe über alle Wochen des Klausurplans) betreffen.");
        mapHilfe.put(908, "Ergänzung zu Regel 903: Sie legen eine Höchstgrenze für die Anzahl an Klausuren fest, die eine bestimmte Schulstunde eines bestimmten Wochentages (Summe über alle Wochen des Klausurplans) betreffen.");
        mapHilfe.put(909, "Sie legen eine Höchstgrenze für die Anzahl an Klausuren fest, die eine bestimmte Schulstunde eines bestimmten Tages (Summe über alle Wochen des Klausurplans) betreffen.");
        
        mapHilfe.put(910, "Sie legen eine Höchstgrenze für Stunden eines bestimmten Kurses fest, in denen SchülerInnen aufgrund von Klausuren fehlen. Verwendet man *, so gilt die Höchstgrenze \"pro Kurs\". ");
        mapHilfe.put(911, "Kursübergreifende Variante von Regel 910. Sie legen die Summe von Unterrichtsstunden einer bestimmten Stufe fest, in denen SchülerInnen aufgrund von Klausuren fehlen. ");
        mapHilfe.put(912, "Stufenübergreifende Variante von Regel 910. Sie legen die Summe von Unterrichtsstunden aller Stufen fest, in denen SchülerInnen aufgrund von Klausuren fehlen. ");
        
        mapHilfe.put(920, "Die Klausuren werden so geplant, dass eine bestimmte Mindestanzahl von Klausurstunden eines Faches bzw. einer Kursart innerhalb der regulären Unterrichtszeit der einzelnen Kurse stattfindet. Achtung: Wenn alle Kurse eines Faches parallel schreiben sollen, darf die Mindestzahl nicht zu hoch gewählt werden.");
        mapHilfe.put(921, "Fächerübergreifende Variante von Regel 920. Wenn bei Stufe * gewählt wird, gilt die gewählte Mindestzahl von Klausurstunden \"pro Stufe\".");
        mapHilfe.put(922, "Fächer- und Stufenübergreifende Variante von Regel 920.");

        
        
        
        mapHilfe.put(-1, "");
        mapHilfe.put(-1, "");
        mapHilfe.put(-1, "");
        mapHilfe.put(-1, "");
        mapHilfe.put(-1, "");
        mapHilfe.put(-1, "");
        

    }

    // Schlüssel für die verschiedenen Typen an Daten.
    final static String ID_STUFEN = "STUFE";
    /**
     * Some values differ from their constant names: ID_BLOCKUNG holds "BEZEICHNUNG" and
     * ID_WOCHENPLAN_DATUM_BI holds "WOCHENPLAN_DATUM_BIS". When tracing a key, search for the
     * value as well as the name.
     */
    final static String ID_JAHR = "JAHR";
    final static String ID_ABSCHNITT = "ABSCHNITT";

    final static String ID_BLOCKUNG = "BEZEICHNUNG";
    final static String ID_BLOCKGRUPPE = "BLOCKGRUPPE";

    final static String ID_STUNDE = "STUNDE";
    final static String ID_STUNDENDAUER = "STUNDENDAUER";
    final static String ID_FAECHER = "FAECHER";
    final static String ID_KURSE = "KURSE";

    final static String ID_KURS_NR = "KURS_NR";
    final static String ID_KURS_FACH = "KURS_FACH";
    final static String ID_KURS_LEHRER = "KURS_LEHRER";
    final static String ID_KURS_STD = "KURS_STUNDEN";
    final static String ID_KURS_RAUM = "KURS_RAUM";
    final static String ID_KURS_KURSART = "KURS_KURSART";
    final static String ID_KURS_SCHIENEN = "KURS_SCHIENEN";
    final static String ID_KURS_SCHUELER_ALLE = "KURS_SCHUELER_ALLE";
    final static String ID_KURS_SCHUELER_SCHRIFTLICH = "KURS_SCHUELER_SCHRIFTLICH";
    final static String ID_KURS_PLAN = "KURS_PLAN";

    final static String ID_SCHUELER = "SCHUELER";
    final static String ID_SCHUELER_NR = "SCHUELER_NR";
    final static String ID_SCHUELER_NAME = "SCHUELER_NAME";
    final static String ID_SCHUELER_VORNAME = "SCHUELER_VORNAME";
    final static String ID_SCHUELER_GEBDATUM = "SCHUELER_GEBDATUM";
    final static String ID_SCHUELER_GESCHLECHT = "ID_SCHUELER_GESCHLECHT";
    final static String ID_SCHUELER_DBID = "SCHUELER_DBID";    
    final static String ID_SCHUELER_FACHWAHLEN = "SCHUELER_FACHWAHLEN";
    final static String ID_SCHUELER_KURSE_ALLE = "SCHUELER_KURSE_ALLE";
    final static String ID_SCHUELER_KURSE_SCHRIFTLICH = "SCHUELER_KURSE_SCHRIFTLICH";

    final static String ID_MAX_WOCHEN_TAGE = "MAX_WOCHEN_TAGE";
    final static String ID_MAX_WOCHEN_STUNDEN = "MAX_WOCHEN_STUNDEN";
    final static String ID_MAX_KLAUSUREN_PRO_WOCHE = "MAX_KLAUSUREN_PRO_WOCHE";
            
    /**
     * The start and end keys for the date range of the weekly plan, used as a pair.
     */
    final static String ID_WOCHENPLAN_DATUM_AB = "WOCHENPLAN_DATUM_AB";
    final static String ID_WOCHENPLAN_DATUM_BI = "WOCHENPLAN_DATUM_BIS";

    final static String ID_REGELN = "REGELN";

    final static String ID_CONTENT = "CONTENT";
    final static String ID_CSV_SCHUELER = "CVS_SCHUELER";
    final static String ID_CSV_KURSE_1 = "CVS_KURSE_1";
    final static String ID_CSV_KURSE_2 = "CVS_KURSE_2";
            
    final static String ID_XML = "XML";
    final static String ID_PLAN_S = "PLAN_S";
    final static String ID_PLAN_B = "PLAN_B";
    final static String ID_BERECHNUNG_NR = "BERECHNUNG_NR";
    final static String ID_MAX_PARALLEL = "MAX_PARALLEL";

    // ###############################
    // Wildcards
    final static String WILDCARD = "*";

}
