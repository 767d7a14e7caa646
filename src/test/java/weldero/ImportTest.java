/*
 * Tests the import of the two kurs42 test folders, the rejection of faulty files with user
 * messages, and how a chosen period becomes weeks and exam days. It also tests that saving and
 * opening through GZIP-compressed Java serialization restores the whole state, and that opening
 * rejects a stream containing a foreign class. The faulty-file cases copy a folder into a
 * temporary directory and replace one file, so the shared test resources stay unchanged.
 */
package weldero;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportTest extends TestGUI.MitImport {

    @Test
    void import_zweier_ordner_liest_stufen_kurse_schueler_faecher_und_schienen() {
        // With true the list starts with the wildcard "*". The other getters, called with false,
        // list only imported values.
        assertEquals(List.of("*", "Q1", "Q2"), data.co_get_stufen(true));
        // Q1 courses come first, then Q2 courses, each in file order.
        assertEquals(List.of("D-LK1", "E-GK1", "M-GK1", "M-GK2", "D-GK1", "PH-LK1"), data.co_get_kurse(false));
        // Each student is one semicolon-separated string, in the same form the duplicate-student
        // message quotes.
        assertEquals(List.of("Adam;Anna;01.02.2009;w", "Berg;Ben;14.05.2009;m", "Cramer;Clara;23.09.2008;w",
                "Dietz;Dora;02.03.2008;w", "Ernst;Emil;30.11.2007;m"), data.co_get_schueler(false));
        assertEquals(List.of("D", "E", "M", "PH"), data.co_get_faecher(false));
        assertEquals(List.of("GK", "LK"), data.co_get_kursarten(false));
        assertEquals(List.of("1", "2", "3"), data.co_get_schienen(false));
        assertEquals(List.of("1", "2", "3", "4"), data.co_get_stunden(false));
    }

    /** Kopiert den Ordner eines Jahrgangs und ersetzt darin eine Datei. */
    static File kopie(Path ziel, String jahrgang, String datei, String inhalt) throws Exception {
        // Each test passes its own empty temporary directory, so the copies never meet an existing
        // file, on which Files.copy would fail.
        File ordner = ziel.resolve(jahrgang).toFile();
        ordner.mkdir();
        for (File f : TestGUI.ordner(jahrgang).listFiles()) Files.copy(f.toPath(), new File(ordner, f.getName()).toPath());
        // Overwrites the copied file with the given content.
        Files.writeString(new File(ordner, datei).toPath(), inhalt);
        return ordner;
    }

    @Test
    void fehler_in_den_dateien_werden_als_meldung_abgelehnt(@TempDir Path leer, @TempDir Path unbekannt, @TempDir Path doppelt) throws Exception {
        // A course plan with only its header line counts as empty.
        File[] ordner1 = { kopie(leer, "Q1", "Kursplaene.txt", "Kursname;Tag;Stunde;Woche;Raum;Lehrer\n") };
        UserException ex1 = assertThrows(UserException.class, () -> data.misc_import_kurs42_ordner(ordner1));
        assertEquals("Die Datei 'Kursplaene.txt' ist leer!", ex1.getMessage());

        // The block plan names X-GK9, which is not among the Q1 courses.
        File[] ordner2 = { kopie(unbekannt, "Q1", "Blockplan.txt", "Schiene;Kursname\n0;D-LK1\n1;X-GK9\n") };
        UserException ex2 = assertThrows(UserException.class, () -> data.misc_import_kurs42_ordner(ordner2));
        assertEquals("Im Jahrgang 'Q1' wir im Blockplan der Kurs 'X-GK9' referenziert, der nicht existiert!", ex2.getMessage());

        // Appends Anna, who already exists in Q1, with the same name, birth date and sex to the Q2
        // student file.
        String schueler = Files.readString(TestGUI.ordner("Q2").toPath().resolve("Schueler.txt")) + "3;2;w;Q2;Q2;Adam;Anna;Anna;01.02.2009;ev;2003\n";
        // The unchanged Q1 folder is combined with the modified Q2 folder, so the duplicate
        // appears only across year groups.
        File[] ordner3 = { TestGUI.ordner("Q1"), kopie(doppelt, "Q2", "Schueler.txt", schueler) };
        UserException ex3 = assertThrows(UserException.class, () -> data.misc_import_kurs42_ordner(ordner3));
        assertEquals("Der Schüler 'Adam;Anna;01.02.2009;w' existiert in mehreren Jahrgängen!", ex3.getMessage());
    }

    @Test
    void zeitraum_bestimmt_wochen_klausurtage_und_planwoche() {
        // 03.03 (Wednesday) to 16.03 (Tuesday) widens to full weeks from 01.03 to 21.03, which is
        // three weeks. The real exam days are 03 to 05 (3), 08 to 12 (5) and 15 to 16 (2), giving
        // 10.
        assertTrue(data.co_set_datum("03.03.2027", "16.03.2027"));
        assertEquals(3, data.co_get_wochenanzahl());
        assertEquals(10, data.co_get_echte_klausurtage());
        assertEquals(List.of("01.03.2027", "21.03.2027"), List.of(data.co_get_datums(false).getFirst(), data.co_get_datums(false).getLast()));

        // An end before the start, or text that is not a date, is refused with false.
        assertFalse(data.co_set_datum("16.03.2027", "03.03.2027"));
        assertFalse(data.co_set_datum("16.03.2027", "kein Datum"));

        // Consecutive calendar weeks receive different week-plan numbers.
        assertEquals(1, data.co_get_wochenplan_nr("03.03.2027")); // KW 9
        assertEquals(0, data.co_get_wochenplan_nr("08.03.2027")); // KW 10
    }

    @Test
    void speichern_und_oeffnen_bewahrt_den_ganzen_stand() throws Exception {
        // Non-default values are set before saving, so the round trip cannot pass with defaults
        // alone.
        data.co_set_regeln("100#Klausurphasen: Stufe <Q1> und Kurs <*> schreibt <2> Klausuren.\n");
        data.co_set_max_klausuren_pro_schueler_pro_woche(2);
        // A result with number 7, whose toString returns "7".
        D_Ausgabe a = new D_Ausgabe(7);
        a.html_append("<h1>Klausurplan</h1>");
        a.abschliessen();
        data.co_ausgabe_add(a);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream writes the GZIP trailer before the bytes are read. Without it,
        // GZIPInputStream would hit an incomplete stream.
        try (ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
            data.misc_save(oos);
        }
        // A new Data on the same window proves that the opened state comes from the stream alone.
        Data geoeffnet = new Data(gui);
        try (ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(bytes.toByteArray())))) {
            geoeffnet.misc_open(ois);
        }

        // The period from the import survives, and with it the ten exam days.
        assertEquals(List.of(TestGUI.AB, TestGUI.BIS), List.of(geoeffnet.co_get_wochenplan_ab(), geoeffnet.co_get_wochenplan_bi()));
        assertEquals(10, geoeffnet.co_get_echte_klausurtage());
        assertEquals(data.co_get_regeln(), geoeffnet.co_get_regeln());
        assertEquals(2, geoeffnet.co_get_max_klausuren_pro_schueler_pro_woche());
        assertEquals(data.co_get_schueler(false), geoeffnet.co_get_schueler(false));
        assertEquals(1, geoeffnet.co_ergebnis_model().size());
        D_Ausgabe b = geoeffnet.co_ergebnis_model().get(0);
        assertEquals(List.of("7", a.html_get_string()), List.of(b.toString(), b.html_get_string()));

        // eine Datei mit einer Klasse, die der Stand nie enthält, wird abgelehnt
        D_Map fremd = new D_Map();
        fremd.get("WOCHENPLAN_DATUM_AB").get(new java.util.Date());
        // Reuses the buffer, which discards the saved state written above.
        bytes.reset();
        try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
            oos.writeObject(fremd);
            oos.writeObject(new D_Map());
        }
        // This stream is plain, without GZIP, and holds two D_Map objects. Opening must fail with
        // InvalidClassException.
        assertThrows(InvalidClassException.class, () -> geoeffnet.misc_open(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
    }
}
