/*
 * Subclasses the main window so that error messages and the active-computation count are recorded
 * for assertions instead of being shown. Static helpers drive Data the way the window does: import
 * both test year groups, run a computation and wait for it, then parse a stage's XML into Klausur
 * records. meldungen and aktiv are written while computations run on their own threads and are
 * read by the test thread afterwards.
 */
package weldero;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Das Hauptfenster für die Tests: Fehlermeldungen und "Aktiv = n" werden mitgeschrieben statt angezeigt.
 * Dazu Hilfen, die Data so bedienen, wie das Fenster es tut.
 */
class TestGUI extends GUI {

    /**
     * Solver binary that computing tests expect at this path.
     */
    static final String SOLVER = "/usr/bin/cryptominisat5";
    static final String AB = "01.03.2027";
    static final String BIS = "12.03.2027";

    /**
     * A synchronized list and a volatile field, because their writers may run on the computation
     * and event threads while the test thread reads them.
     */
    final List<String> meldungen = Collections.synchronizedList(new ArrayList<>());
    /**
     * -1 means set_aktiv was never called.
     */
    volatile int aktiv = -1;

    @Override
    void handle_exception(Exception ex) {
        // Only the message is kept, and no dialog opens, so tests never wait for user input.
        meldungen.add(ex.getMessage());
    }

    @Override
    void set_aktiv(int aktiv) {
        this.aktiv = aktiv;
        // The parent still runs, so the window's own display of the count stays in step.
        super.set_aktiv(aktiv);
    }

    /** Grundlage der Tests mit Daten: ein Fenster und Data mit beiden Test-Jahrgängen. */
    abstract static class MitImport {
        TestGUI gui;
        Data data;

        @BeforeEach
        void setUp() throws Exception {
            // Built on the test thread, unlike GUITest, which builds its window on the event
            // thread.
            gui = new TestGUI();
            data = gui.importiere();
        }
    }

    static File ordner(String jahrgang) {
        // Resolved against the working directory, so tests must run from the project root.
        return new File("src/test/resources/kurs42", jahrgang);
    }

    /** Import beider Test-Jahrgänge und Zeitraum 01.03.2027 bis 12.03.2027 (zwei Wochen), wie nach dem Menü "Importieren". */
    Data importiere() throws Exception {
        Data data = new Data(this);
        data.misc_import_kurs42_ordner(new File[] { ordner("Q1"), ordner("Q2") });
        data.co_get_max_klausuren_pro_schueler_pro_woche();
        data.co_berechnung_get_max_parallel();
        // Monday 01.03 to Friday 12.03.2027, giving two weeks with ten weekdays.
        data.co_set_datum(AB, BIS);
        return data;
    }

    /** "+": startet eine Berechnung mit den Regeln und wartet auf ihr Ende. */
    static D_Berechnung berechne(Data data, String... regeln) throws Exception {
        // Set again on every call, because the hanging-computation test swaps in a script.
        Static.set_path_crypto(SOLVER);
        // One rule per line, with a trailing newline after the last one.
        data.co_set_regeln(String.join("\n", regeln) + "\n");
        D_Berechnung be = data.co_berechnung_create();
        be.start();
        // Waits at most two minutes. A thread still alive after that fails the test.
        be.join(120000);
        if (be.isAlive()) throw new AssertionError("Berechnung " + be + " endet nicht");
        // An empty task on the event thread returns only after all earlier tasks, so result list
        // and active count are up to date on return.
        SwingUtilities.invokeAndWait(() -> { });
        return be;
    }

    /** Eine Klausur, wie sie in der XML-Datei einer Stufe steht. */
    record Klausur(String kurs, int nummer, String datum, int von, int bis, List<String> schreiber) {
    }

    /**
     * Needs a stage that has a plan: otherwise xml_get_string returns null and the StringReader
     * cannot be built.
     */
    static List<Klausur> klausuren(D_Ausgabe ausgabe, String stufe) throws Exception {
        List<Klausur> list = new ArrayList<>();
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(ausgabe.xml_get_string(stufe)))).getDocumentElement();
        for (Element termin : elemente(root, "KLAUSURTERMIN")) {
            // The text before the first dot of Bez is the exam number, so a Bez that begins with
            // "2." gives 2.
            int nummer = Integer.parseInt(termin.getAttribute("Bez").split("\\.")[0]);
            for (Element schiene : elemente(termin, "KLAUSURSCHIENE")) {
                for (Element kurs : elemente(schiene, "KURS")) {
                    List<String> schreiber = new ArrayList<>();
                    for (Element sc : elemente(kurs, "SCHUELER")) {
                        // Only students marked "j" count as writers, stored by first name, which
                        // is unique in the test data.
                        if (sc.getAttribute("Klausurschreiber").equals("j")) schreiber.add(sc.getAttribute("Vorname"));
                    }
                    // One record per course in each rail, with date and hours taken from the
                    // enclosing rail.
                    list.add(new Klausur(kurs.getAttribute("Bez"), nummer, schiene.getAttribute("Datum"),
                            Integer.parseInt(schiene.getAttribute("VonStd")), Integer.parseInt(schiene.getAttribute("BisStd")), schreiber));
                }
            }
        }
        return list;
    }

    /**
     * getElementsByTagName finds matching descendants at any depth, in document order. They are
     * copied into a list for use in for-each loops.
     */
    private static List<Element> elemente(Element e, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = e.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
        return list;
    }
}
