/*
 * Tests the plan computation against the two imported test year groups over a two-week period.
 * Each test writes rules as text lines and runs the external solver through TestGUI.berechne, then
 * reads the per-stage XML result back as Klausur records. The checks look at dates, hours, exam
 * numbers and who writes each exam. The data and gui fields come from MitImport and are rebuilt
 * before every test, so rules and settings changed in one test do not reach the next.
 */
package weldero;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weldero.TestGUI.Klausur;

/**
 * Inherits a fresh window and Data with both year groups imported and the period 01.03.2027 to
 * 12.03.2027 already set.
 */
class BerechnungTest extends TestGUI.MitImport {

    /**
     * Base rule for most tests: every stage and every course writes one exam. The rules listed
     * after it narrow or override it for single stages, courses or subjects.
     */
    static final String EINE_KLAUSUR = "100#Klausurphasen: Stufe <*> und Kurs <*> schreibt <1> Klausuren.";
    /**
     * The ten weekdays of the two planning weeks. 01.03.2027 is a Monday, so 06./07.03. and
     * 13./14.03. are weekend days and not listed.
     */
    static final Set<String> TAGE = Set.of("01.03.2027", "02.03.2027", "03.03.2027", "04.03.2027", "05.03.2027",
            "08.03.2027", "09.03.2027", "10.03.2027", "11.03.2027", "12.03.2027");

    /** Berechnet einen Plan, der gefunden werden muss, und gibt die Klausuren beider Stufen zurück. */
    List<Klausur> plan(String... regeln) throws Exception {
        // Runs the solver to completion before anything here is checked.
        D_Ausgabe a = TestGUI.berechne(data, regeln).get_ergebnis();
        // Exceptions passed to handle_exception are collected in meldungen, so an empty list means
        // the run reported no error.
        assertEquals(List.of(), gui.meldungen);
        // xml_get_string returns null for a stage when no plan exists. The HTML output serves as
        // the failure message, so an unsolvable rule set shows the solver's report.
        assertNotNull(a.xml_get_string("Q1"), a.html_get_string());
        // Q1 and Q2 are merged into one list. Course names differ between the stages, so von can
        // select by course name alone.
        List<Klausur> list = new ArrayList<>(TestGUI.klausuren(a, "Q1"));
        list.addAll(TestGUI.klausuren(a, "Q2"));
        return list;
    }

    static List<Klausur> von(List<Klausur> plan, String kurs) {
        // Exams of one course in ascending exam number, so get(0) is the course's first exam.
        return plan.stream().filter(k -> k.kurs().equals(kurs)).sorted((a, b) -> a.nummer() - b.nummer()).collect(Collectors.toList());
    }

    static Set<String> tage_von(List<Klausur> plan, String schueler) {
        // Dates are sorted as strings. Every test date lies in March 2027, where dd.MM.yyyy string
        // order equals calendar order.
        return plan.stream().filter(k -> k.schreiber().contains(schueler)).map(Klausur::datum).collect(Collectors.toCollection(TreeSet::new));
    }

    static int woche(String datum) {
        // String comparison within March 2027: "05.03.2027" sorts before "08.03.2027" and gives
        // week 1, while "10.03.2027" gives week 2.
        return datum.compareTo("08.03.2027") < 0 ? 1 : 2;
    }

    @Test
    void berechnung_plant_alle_klausuren_und_das_ergebnis_wird_gespeichert_und_geloescht(@TempDir Path ordner) throws Exception {
        // Two exams of two hours for every course in both stages.
        D_Berechnung be = TestGUI.berechne(data,
                "100#Klausurphasen: Stufe <*> und Kurs <*> schreibt <2> Klausuren.",
                "150#Klausurlänge: Stufe <*> und Kurs <*> mit Klausurnummer <*> hat Länge <2>.");
        assertEquals(List.of(), gui.meldungen);
        // aktiv starts at -1, so 0 shows that set_aktiv was called again after the run and the
        // count of running computations went back to zero.
        assertEquals(0, gui.aktiv);
        // A finished computation leaves the running list, and its result appears in the result
        // list.
        assertTrue(data.co_berechnung_model().isEmpty());
        D_Ausgabe a = be.get_ergebnis();
        assertTrue(data.co_ergebnis_model().contains(a));
        assertTrue(a.html_get_string().contains("Klausurplan [Q1, Q2]"));

        // Expected courses per stage, in alphabetical order because the plan's course names are
        // sorted before the comparison.
        Map<String, List<String>> kurse = Map.of("Q1", List.of("D-LK1", "E-GK1", "M-GK1", "M-GK2"), "Q2", List.of("D-GK1", "PH-LK1"));
        for (String stufe : kurse.keySet()) {
            List<Klausur> plan = TestGUI.klausuren(a, stufe);
            assertEquals(kurse.get(stufe), plan.stream().map(Klausur::kurs).distinct().sorted().collect(Collectors.toList()));
            for (String kurs : kurse.get(stufe)) {
                assertEquals(List.of(1, 2), von(plan, kurs).stream().map(Klausur::nummer).collect(Collectors.toList()));
            }
            // The key is student plus date, and add returns false on a repeat, so a student with
            // two exams on one day fails the test. The set is rebuilt for each stage.
            Set<String> schreiberAmTag = new HashSet<>();
            for (Klausur k : plan) {
                assertTrue(TAGE.contains(k.datum()), k.toString());
                // The length in hours is bis - von + 1. For example, hours 1 to 2 give 2, which
                // matches length rule 150.
                assertEquals(2, k.bis() - k.von() + 1, k.toString());
                for (String sc : k.schreiber()) assertTrue(schreiberAmTag.add(sc + k.datum()), "zwei Klausuren an einem Tag: " + k);
            }
        }

        a.save(ordner.toFile());
        // save writes exactly these six files: one XML file per stage, three statistics CSV files
        // and the HTML report.
        assertEquals(new TreeSet<>(List.of("Q1.xml", "Q2.xml", "Statistik_Kurse_nach_Datum.csv", "Statistik_Kurse_nach_Kursnamen.csv",
                "Statistik_Schueler.csv", "ausgabe.html")), new TreeSet<>(List.of(ordner.toFile().list())));
        Map<String, String> anzahl = new HashMap<>();
        // subList(1, 6) skips the header and reads the five student rows; the import contains
        // exactly five students. Column 2 is the first name and column 5 the exam count.
        for (String zeile : Files.readAllLines(ordner.resolve("Statistik_Schueler.csv"), StandardCharsets.UTF_8).subList(1, 6)) {
            String[] z = zeile.split(";");
            anzahl.put(z[2], z[5]);
        }
        // Every course has exactly two exams here, so a count of 4 means two written courses and 6
        // means three.
        assertEquals(Map.of("Anna", "4", "Ben", "6", "Clara", "6", "Dora", "4", "Emil", "4"), anzahl);

        // Deleting the result empties the result list again.
        data.co_ausgabe_del(a);
        assertTrue(data.co_ergebnis_model().isEmpty());
    }

    @Test
    void max_klausuren_pro_woche_verteilt_die_klausuren_eines_schuelers_auf_die_wochen() throws Exception {
        // Limit of one exam per student per week. E-GK1 is set to zero exams, and every other
        // course writes one.
        data.co_set_max_klausuren_pro_schueler_pro_woche(1);
        List<Klausur> plan = plan(EINE_KLAUSUR, "100#Klausurphasen: Stufe <Q1> und Kurs <E-GK1> schreibt <0> Klausuren.");
        // With one exam per student and week, two courses that share a student must use different
        // weeks, and the ten days offer exactly two.
        assertNotEquals(woche(von(plan, "D-LK1").get(0).datum()), woche(von(plan, "M-GK1").get(0).datum()));
        assertNotEquals(woche(von(plan, "D-LK1").get(0).datum()), woche(von(plan, "M-GK2").get(0).datum()));
        assertNotEquals(woche(von(plan, "D-GK1").get(0).datum()), woche(von(plan, "PH-LK1").get(0).datum()));
    }

    @Test
    void regeln_100_bis_106_anzahl_entfall_und_abstand() throws Exception {
        // Rule 101 gives the Q1 maths GK courses two exams and rule 103 drops number 1, so only
        // number 2 remains. D-GK1 writes two exams at least 11 days apart. E-GK1 loses number 2,
        // which it never had, so its single number 1 stays.
        List<Klausur> plan = plan(EINE_KLAUSUR,
                "101#Klausurphasen: Stufe <Q1> und Fach/Kursart <M>/<GK> schreibt <2> Klausuren.",
                "103#Klausurphasen: Stufe <Q1> und Fach/Kursart <M>/<GK> mit Klausurnummer <1> entfällt.",
                "100#Klausurphasen: Stufe <Q2> und Kurs <D-GK1> schreibt <2> Klausuren.",
                "104#Klausurphasen: Stufe <Q2> und Kurs <D-GK1>: Abstand zweier Klausuren ist mindestens <11> Tage.",
                "103#Klausurphasen: Stufe <Q1> und Fach/Kursart <E>/<GK> mit Klausurnummer <2> entfällt.");
        assertEquals(List.of(1), von(plan, "E-GK1").stream().map(Klausur::nummer).collect(Collectors.toList()));
        assertEquals(List.of(1), von(plan, "D-LK1").stream().map(Klausur::nummer).collect(Collectors.toList()));
        assertEquals(List.of(2), von(plan, "M-GK1").stream().map(Klausur::nummer).collect(Collectors.toList()));
        assertEquals(List.of(2), von(plan, "M-GK2").stream().map(Klausur::nummer).collect(Collectors.toList()));
        // 12.03 minus 01.03 is 11 days, the only pair of planning days that far apart, so both
        // dates are fixed.
        assertEquals(List.of("01.03.2027", "12.03.2027"), von(plan, "D-GK1").stream().map(Klausur::datum).collect(Collectors.toList()));
    }

    @Test
    void regeln_150_bis_171_laenge_und_muendliche_pruefung() throws Exception {
        // PH-LK1 exams last four hours. The E-GK1 exam is an oral exam spread over two days.
        List<Klausur> plan = plan(EINE_KLAUSUR,
                "150#Klausurlänge: Stufe <Q2> und Kurs <PH-LK1> mit Klausurnummer <*> hat Länge <4>.",
                "170#Klausurtyp: Stufe <Q1> und Kurs <E-GK1> mit Klausurnummer <1> prüft mündlich über <2> Tage.");
        Klausur ph = von(plan, "PH-LK1").get(0);
        // The day has four hours, so a four-hour exam must run from hour 1 to hour 4.
        assertEquals(List.of(1, 4), List.of(ph.von(), ph.bis()));
        Klausur e = von(plan, "E-GK1").get(0);
        // The second day of the oral exam is the next calendar day, and it must itself be a
        // planning day. A Friday date would roll over to the Saturday, which is not in TAGE.
        String folgetag = Static.datum_naechster_tag(e.datum());
        assertTrue(TAGE.contains(folgetag), "die mündliche Prüfung braucht zwei Tage: " + e);
        // Ben and Clara each have three exam days, and none falls on the oral exam's second day,
        // because that day stays blocked for them.
        for (String sc : List.of("Ben", "Clara")) {
            Set<String> tage = tage_von(plan, sc);
            assertEquals(3, tage.size(), sc + " " + tage);
            assertFalse(tage.contains(folgetag), sc + " " + tage);
        }
    }

    @Test
    void regeln_200_bis_202_gesperrte_tage_und_stunden() throws Exception {
        // All stages have 01.03 to 09.03 blocked, and hours 1 and 2 are blocked. Only 10.03 to
        // 12.03 remain, and a two-hour exam fits only into hours 3 to 4.
        List<Klausur> plan = plan(EINE_KLAUSUR,
                "150#Klausurlänge: Stufe <*> und Kurs <*> mit Klausurnummer <*> hat Länge <2>.",
                "200#Plan: Stufe <*> und Datum <01.03.2027> bis Datum <09.03.2027> gesperrt.",
                "201#Plan: Stufe <*> und Stunden <1> bis <2> gesperrt.");
        // Six exams: four Q1 courses and two Q2 courses with one exam each.
        assertEquals(6, plan.size());
        for (Klausur k : plan) {
            assertTrue(Set.of("10.03.2027", "11.03.2027", "12.03.2027").contains(k.datum()), k.toString());
            assertEquals(3, k.von(), k.toString());
        }
    }

    @Test
    void regeln_300_bis_307_keine_aufeinanderfolgenden_klausurtage() throws Exception {
        // The second week is blocked, and Q1 students may not have exams on two consecutive days.
        // Ben and Clara write three exams in the five days of week 1, and only Monday, Wednesday
        // and Friday avoid neighbouring days.
        List<Klausur> plan = plan(EINE_KLAUSUR,
                "200#Plan: Stufe <*> und Datum <08.03.2027> bis Datum <12.03.2027> gesperrt.",
                "300#SchülerIn: Stufe <Q1> und SchülerIn <*> in keiner Woche <2> Klausurtage aufeinanderfolgend.");
        Set<String> moMiFr = new TreeSet<>(List.of("01.03.2027", "03.03.2027", "05.03.2027"));
        assertEquals(moMiFr, tage_von(plan, "Ben"));
        assertEquals(moMiFr, tage_von(plan, "Clara"));
    }

    @Test
    void regeln_400_bis_409_gemeinsamer_klausurbeginn() throws Exception {
        // Rule 406 makes courses of the same teacher with the same subject and course type start
        // together, which ties M-GK1 and M-GK2 to the same date and starting hour.
        List<Klausur> plan = plan(EINE_KLAUSUR,
                "406#Klausurbeginn gemeinsam: Stufe <Q1> für alle Kurse der gleichen Lehrkraft pro Fach/Kursart (außer mündl. Prüfungen).");
        Klausur m1 = von(plan, "M-GK1").get(0);
        Klausur m2 = von(plan, "M-GK2").get(0);
        assertEquals(List.of(m1.datum(), m1.von()), List.of(m2.datum(), m2.von()));
    }

    @Test
    void regeln_450_bis_456_festgelegter_und_verbotener_klausurbeginn() throws Exception {
        // Rule 451 fixes the first PH-LK1 exam to 03.03.2027, hour 2. Rule 455 forbids a start in
        // hour 1 anywhere in Q1.
        List<Klausur> plan = plan(EINE_KLAUSUR,
                "451#Klausurbeginn: Ist in Stufe <Q2> für Kurs <PH-LK1> mit Klausurnummer <1>  am Datum <03.03.2027> in Stunde <2>.",
                "455#Klausurbeginn: Ist in Stufe <Q1> generell verboten in Stunde <1> (außer mündl. Prüfungen).");
        Klausur ph = von(plan, "PH-LK1").get(0);
        assertEquals(List.of("03.03.2027", 2), List.of(ph.datum(), ph.von()));
        // The hour-1 ban covers every Q1 course.
        for (String kurs : List.of("D-LK1", "E-GK1", "M-GK1", "M-GK2")) assertNotEquals(1, von(plan, kurs).get(0).von(), kurs);
    }

    @Test
    void regeln_900_bis_922_begrenzen_die_klausurtage() throws Exception {
        // Q1 may use at most three days, and so may the whole school, so all exams of both stages
        // fit into exactly three dates.
        List<Klausur> plan = plan(EINE_KLAUSUR,
                "900#Optimiere: Stufe <Q1> hat maximal <3> Klausurtage.",
                "901#Optimiere: Die Schule hat maximal <3> Klausurtage.");
        assertEquals(3, plan.stream().map(Klausur::datum).distinct().count(), plan.toString());

        // Q1 und Q2 schreiben am 01.03. und am 02.03. gemeinsam: zwei gemeinsame Tage und Stunden im ganzen Plan
        String beginn = "451#Klausurbeginn: Ist in Stufe <%s> für Kurs <%s> mit Klausurnummer <1>  am Datum <%s> in Stunde <1>.";
        // The %s slots take stage, course and date. The fixed starts force two shared days and two
        // shared hour-1 slots, while each rule allows only one, so both runs must end without a
        // plan.
        for (String regel : List.of("902#Optimiere: Stufe <Q1> hat mit Stufe <Q2> höchstens <1> gemeinsame Klausurtage.",
                "904#Optimiere: Stufe <Q1> hat mit Stufe <Q2> höchstens <1> gemeinsame Klausurstunden.")) {
            D_Ausgabe a = TestGUI.berechne(data, EINE_KLAUSUR, regel,
                    String.format(beginn, "Q1", "D-LK1", "01.03.2027"), String.format(beginn, "Q1", "E-GK1", "02.03.2027"),
                    String.format(beginn, "Q2", "D-GK1", "01.03.2027"), String.format(beginn, "Q2", "PH-LK1", "02.03.2027")).get_ergebnis();
            assertTrue(a.html_get_string().contains("Es gibt keinen Klausurplan"), regel);
        }
    }

    @Test
    void widerspruechliche_regeln_ergeben_keinen_plan() throws Exception {
        // Two days are not enough for the Q1 exams under the base rule, so the solver finds no
        // plan.
        D_Ausgabe a = TestGUI.berechne(data, EINE_KLAUSUR, "900#Optimiere: Stufe <Q1> hat maximal <2> Klausurtage.").get_ergebnis();
        // Finding no plan is a normal result, not an error. No message is raised, and a result is
        // still stored.
        assertEquals(List.of(), gui.meldungen);
        assertTrue(data.co_ergebnis_model().contains(a));
        assertTrue(a.html_get_string().contains("Es gibt keinen Klausurplan, der alle Regeln erf&uuml;llt."));
        // Without a plan there is no stage XML.
        assertNull(a.xml_get_string("Q1"));
    }

    @Test
    void fehlerhafte_regel_wird_gemeldet_und_gibt_den_platz_frei() throws Exception {
        // The '>' after the second '*' is missing, so the parser meets the next '<' while still
        // inside a placeholder.
        String regel = "100#Klausurphasen: Stufe <*> und Kurs <* schreibt <1> Klausuren.";
        TestGUI.berechne(data, regel);
        assertEquals(List.of("Symbol '<' kommt unerwartet in Zeile: " + regel), gui.meldungen);
        // Even after a parse error, the active count returns to 0 and the computation leaves the
        // running list.
        assertEquals(0, gui.aktiv);
        assertTrue(data.co_berechnung_model().isEmpty());
    }

    /** Startet eine Berechnung mit einem Solver, der nicht antwortet, und wartet, bis er läuft. */
    D_Berechnung starte_haengende_berechnung(Path ordner) throws Exception {
        File solver = ordner.resolve("antwortet_nicht.sh").toFile();
        Files.writeString(solver.toPath(), "#!/bin/sh\nexec sleep 600\n");
        assertTrue(solver.setExecutable(true));
        // Later computations in this JVM now use the script. berechne sets the real solver again
        // on every call.
        Static.set_path_crypto(solver.getAbsolutePath());
        data.co_set_regeln(EINE_KLAUSUR);
        D_Berechnung be = data.co_berechnung_create();
        be.start();
        // Polls every 50 ms, up to 600 times or 30 seconds, until the computation has launched its
        // process.
        for (int i = 0; i < 600 && be.process == null; i++) Thread.sleep(50);
        assertTrue(be.process.isAlive());
        return be;
    }

    @Test
    void abbruch_und_schliessen_des_fensters_beenden_den_solver_ohne_ergebnis(@TempDir Path ordner) throws Exception {
        D_Berechnung be1 = starte_haengende_berechnung(ordner);
        // The first computation is killed on its own, and the second is removed together with all
        // others by clear.
        data.co_berechnung_kill(be1);
        D_Berechnung be2 = starte_haengende_berechnung(ordner);
        data.co_berechnung_clear();
        for (D_Berechnung be : List.of(be1, be2)) {
            // Waits up to 30 seconds for each thread to end. Both the thread and the solver
            // process must be gone.
            be.join(30000);
            assertFalse(be.isAlive());
            assertFalse(be.process.isAlive());
        }
        // An empty task on the event thread returns only after every task queued before it has
        // run, so GUI updates from the ended threads are complete before the checks.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of(), gui.meldungen);
        assertEquals(0, gui.aktiv);
        assertTrue(data.co_berechnung_model().isEmpty());
        // Stopped computations leave no result behind.
        assertTrue(data.co_ergebnis_model().isEmpty());
    }
}
