/*
 * Holds the year-group data for exam planning. It imports folders of Kurs42 text exports into a
 * nested settings map, keeps configuration such as the exam period and limits in that same map,
 * and tracks running computations and finished outputs. An import first resets everything. Then,
 * for each folder, it reads eight files into tables before writing any map entry, and checks the
 * cross references between courses, students, subject choices and timetables. Saving writes the
 * settings map and then the outputs map, and opening reads them back in that order and rebuilds
 * the output list. Computations take a slot through co_berechnung_start, which blocks on this
 * object's monitor while the configured maximum is running, and give it back through
 * co_berechnung_done.
 */
package weldero;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/**
 * Verwaltet sie Daten der Jahrgangsstufe
 */
@SuppressWarnings({"UseOfObsoleteCollectionType", "ClassWithoutLogger"})
public class Data {

    // Eine Map für die Konfiguration
    private D_Map mapE = new D_Map(); // Map für "Einstellungen"
    // mapA holds the saved outputs, keyed by output id. mapE above holds all imported year-group
    // data and settings. Throughout this class a value is stored by clearing a child map and
    // calling get with the value as its key, and read back with one of the first_key_* getters.
    // Both maps are replaced when a file is opened.
    private D_Map mapA = new D_Map(); // Map für "Ausgaben"

    // Private members
    private final GUI gui;
    // Shared dd.MM.yyyy formatter for every date string kept in mapE. The plan and the week-number
    // logic compare and step through dates in exactly this text form.
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
    // Scratch calendars reused by co_set_datum to take apart the two dates it checks. They hold no
    // state between calls.
    private final Calendar cal1 = new GregorianCalendar();
    private final Calendar cal2 = new GregorianCalendar();
    // Student keys of the form name;vorname;gebdat;geschlecht from every folder imported since the
    // last reset. The import uses it to reject a student who appears in more than one year group.
    // misc_reset clears it, but opening a saved file does not.
    private final TreeSet<String> set_schueler = new TreeSet<>(); // Schüler aller importierten Jahrgänge
    
    /*
    Berechnung Modell
        |
        |--> D_Berechnungen
        |--> laufende Berechnung
    |--> Ausgabe Modell
        |
        |--> Ausgaben    
    */
    private final DefaultListModel<D_Berechnung> model_berechnung = new DefaultListModel<>();
    // Backing models for the GUI lists. model_berechnung holds computations that are still running
    // or waiting. ausgabe_model mirrors the entries of mapA.
    private final DefaultListModel<D_Ausgabe>    ausgabe_model    = new DefaultListModel<>();
    // Number of computations that currently hold a slot. It is read and changed only inside
    // synchronized methods and is compared against MAX_PARALLEL.
    private              int berechnung_laufend = 0;
 
    // ******************************************************************
    //                                                                   
    // Konstruktoren
    //                                                                    
    // ******************************************************************
    
    public Data(GUI gui) {
        this.gui = gui;
    }
    
    // ******************************************************************
    //                                                                   
    // Import der Kursplanung 
    //                                                                    
    // ******************************************************************
    
    void misc_import_kurs42_ordner(File[] files) throws IOException, UserException {

        // Mache vor dem Import einen Reset
        misc_reset();
        
        // Import nacheinander einzelner Dateien
        for (File file : files) {
            // Each folder is one year group. The reset above runs once before the loop, so the
            // folders accumulate in mapE. A later folder fails if it repeats a year group or a
            // student, or if its lesson definitions differ from those already loaded. An exception
            // stops the loop and leaves the folders before it in place.
            misc_import_kurs42_ordner(file);
        }
    }
    
    // ******************************************************************
    //                                                                   
    // Öffne und Speicher die Daten
    //                                                                    
    // ******************************************************************
        
    void misc_open(ObjectInputStream ois)
                                throws IOException, ClassNotFoundException, ClassCastException {
        
        // Leere alles
        co_berechnung_clear();
        // Running computations are flagged as aborted and the output list is emptied before
        // anything is read. So a failed read leaves empty lists behind, not the old data.
        co_ausgabe_clear();
        
        // Nur die Klassen, aus denen die gespeicherten Maps bestehen
        ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                "weldero.D_Map;java.util.HashMap;java.util.Map$Entry;java.lang.Number;java.lang.Integer;java.lang.String;!*"));
        // The filter admits only the classes listed in the pattern, and the trailing !* rejects
        // every other class the stream names. The two reads must stay in the same order as the
        // writes in misc_save.
        mapE = (D_Map) ois.readObject();
        mapA = (D_Map) ois.readObject();
        
        //
        // Befülle die Listen
        //
        
        // Für die Ausgaben
        for (int id : mapA.keySetInteger()) {
            D_Ausgabe a = new D_Ausgabe(id);
            // Each id in mapA rebuilds its output from the map. co_ausgabe_add then stores it into
            // mapA again and shows it in the list.
            a.load_from_map(mapA);
            co_ausgabe_add(a);
        }
        
        // Plausibilitäten
        misc_revalidate_data();
    }
    
    // Writes the settings map and then the outputs map. The running computations and the
    // per-import student set are not part of the stream.
    void misc_save(ObjectOutputStream oos) throws IOException {
        
        oos.writeObject(mapE);
        oos.writeObject(mapA);
        
    }
    // ******************************************************************
    //                                                                    
    // Konfigurations-Getter
    //                                                                    
    // ****************************************************************** 

    void co_set_max_klausuren_pro_schueler_pro_woche(int value) {
        // Clearing first keeps exactly one key, so that first_key_int reads back this value and
        // not an older one.
        mapE.get("MAX_KLAUSUREN_PRO_WOCHE").clear();
        mapE.get("MAX_KLAUSUREN_PRO_WOCHE").get(value);
    }
    
    // Returns the stored weekly limit. When none is set yet, it stores and returns 3.
    int co_get_max_klausuren_pro_schueler_pro_woche() {
        
        if (!mapE.has("MAX_KLAUSUREN_PRO_WOCHE"))
            mapE.get("MAX_KLAUSUREN_PRO_WOCHE").get(3);
            
        return mapE.get("MAX_KLAUSUREN_PRO_WOCHE").first_key_int();
    }
    
    // Accepts a period only if the end lies strictly after the start and at most in the following
    // calendar year. It then stores both dates and rebuilds the week plan. It returns false on an
    // unparseable date or a rejected order, in which case the stored period and the plan stay
    // unchanged.
    boolean co_set_datum(String sDatum_ab, String sDatum_bi) {
        try {
            Date date_ab = sdf.parse(sDatum_ab);
            Date date_bi = sdf.parse(sDatum_bi);
            
            cal1.setTime(date_ab);
            cal2.setTime(date_bi);   
            
            int jahr_ab = cal1.get(Calendar.YEAR);
            int jahr_bi = cal2.get(Calendar.YEAR);
            // The year test alone lets through an end year equal to the start year or one above
            // it. An end two calendar years later is rejected even if fewer than twelve months lie
            // between the dates.
            if (jahr_ab + 2 <= jahr_bi || jahr_ab > jahr_bi)
                return false;
            
            int monat_ab = cal1.get(Calendar.MONTH) + 1;
            int monat_bi = cal2.get(Calendar.MONTH) + 1;                     
            // Within one year the months must not go backwards. Across a year boundary any months
            // pass, because the end year is already known to be later.
            if (jahr_ab == jahr_bi && monat_ab > monat_bi)
                return false;
            
            int tag_ab = cal1.get(Calendar.DAY_OF_MONTH);
            int tag_bi = cal2.get(Calendar.DAY_OF_MONTH);
            // Same year and month: the end day must be greater, so a period of a single day is
            // rejected.
            if (jahr_ab == jahr_bi && monat_ab == monat_bi && tag_ab >= tag_bi)
                return false;
            
            // SimpleDateFormat parses leniently by default, so an out-of-range day rolls into the
            // next month when parsed. Formatting the parsed date stores that normalised date, not
            // the raw input.
            String sParsed_ab = sdf.format(date_ab); // parsen, damit es dem Format entspricht
            String sParsed_bi = sdf.format(date_bi);
            
            //
            // Konfguration setzen
            //
            co_set_wochenplan_ab(sParsed_ab);
            co_set_wochenplan_bi(sParsed_bi);     
            
            //
            // Aktualisiere den Plan 
            //
            co_datum_update_plan(date_ab, date_bi);
            
            // True signals that both dates and the rebuilt plan are stored.
            return true;
        } 
        catch (ParseException | UserException ex) {
            // Both a bad date string and a failure while building the plan end up here, and both
            // only yield false to the caller.
            ex.printStackTrace();
            
            return false;
        }  
    }
    
    // On first use, today's date is stored as the start, so later calls keep returning that same
    // day rather than the current one.
    String co_get_wochenplan_ab() {
        
        if (!mapE.has("WOCHENPLAN_DATUM_AB")) {
            Calendar cal = Calendar.getInstance();
            String sDatum = sdf.format(cal.getTime()); // jetzt
            mapE.get("WOCHENPLAN_DATUM_AB").get(sDatum);
        }
        
        return mapE.get("WOCHENPLAN_DATUM_AB").first_key_string();
    }
    
    // On first use, the date one month after today is stored as the end and then kept.
    String co_get_wochenplan_bi() {
        
        if (!mapE.has("WOCHENPLAN_DATUM_BIS")) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, 1); // eins weiter
            String sDatum = sdf.format(cal.getTime());
            mapE.get("WOCHENPLAN_DATUM_BIS").get(sDatum);
        }
        return mapE.get("WOCHENPLAN_DATUM_BIS").first_key_string();
    }
    
    int co_get_wochenplan_nr(String sDatum) {
        // Gives the parity of the calendar week that Static returns for the date, so weeks
        // alternate between plan 0 and plan 1.
        return Integer.parseInt(Static.datum_kalenderwoche(sDatum)) % 2;
    }
    
    LinkedList<String> co_get_stufen(boolean mitStern) {    
        // Every list getter starts from co_get_liste, so a selectable "*" always comes first when
        // requested.
        LinkedList<String> list = co_get_liste(mitStern);
        
        // Year groups come back in the sorted order of their keys.
        list.addAll(mapE.get("STUFE").keySetSortedString());
        
        return list;
    }
    
    LinkedList<String> co_get_kurse(boolean mitStern) {
        LinkedList<String> list = co_get_liste(mitStern);
        
        // Über Stufen iterieren
        for (String sStufe : co_get_stufen(false)) {
            // Course names are appended year group by year group. A name used in two year groups
            // therefore appears twice.
            list.addAll(mapE.get("STUFE").get(sStufe).get("KURSE").keySetSortedString());
        }
        
        return list;
    }
     
    LinkedList<String> co_get_klausurlaengen() {
        
        int max = co_get_letzte_stunde();
        
        // Exam lengths run from 1 to the last lesson seen in any imported timetable. Before any
        // import, that last lesson is 1, so the list is just "1".
        return co_get_zahlenliste(1, max, false);
    } 
        
    LinkedList<String> co_get_klausurnummern(boolean mitStern) {
        
        LinkedList<String> list = co_get_liste(mitStern);
        // Exam numbers are always the three entries "1", "2" and "3", after the optional star.
        list.addAll(co_get_zahlenliste(1, 3, false));
        
        return list; 
    }
    
    // Builds the numbers min to max inclusive as strings. When min exceeds max, it returns only
    // the optional star.
    LinkedList<String> co_get_zahlenliste(int min, int max, boolean mitStern) {
        LinkedList<String> list = co_get_liste(mitStern);
        
        for (int laenge = min; laenge <= max; laenge++)
            list.addLast(laenge + "");
        return list;
    }
           
    LinkedList<String> co_get_faecher(boolean mitStern) {
        LinkedList<String> list = co_get_liste(mitStern);
        
        // The TreeSet removes subjects that repeat across courses and year groups and sorts them.
        // Subjects are taken from the courses, not from the FAECHER entries.
        TreeSet<String> set = new TreeSet<>();
        
        // Über Stufen iterieren
        for (String sStufe : co_get_stufen(false)) {
            // Über alle Kurse jeder Stufe iterieren
            for (String sKursname : mapE.get("STUFE").get(sStufe).get("KURSE").keySetSortedString()) {   
                set.add(mapE.get("STUFE").get(sStufe).get("KURSE").get(sKursname).get("KURS_FACH").first_key_string());
            }
        }
        
        list.addAll(set);
        
        return list;
    }

    LinkedList<String> co_get_kursarten(boolean mitStern) {
        LinkedList<String> list = co_get_liste(mitStern);
        
        // Course types are collected like the subjects: each course's KURS_KURSART, deduplicated
        // and sorted.
        TreeSet<String> set = new TreeSet<>();
        
        // Über Stufen iterieren
        for (String sStufe : co_get_stufen(false)) {
            // Über alle Kurse jeder Stufe iterieren
            for (String sKursname : mapE.get("STUFE").get(sStufe).get("KURSE").keySetSortedString()) {   
                set.add(mapE.get("STUFE").get(sStufe).get("KURSE").get(sKursname).get("KURS_KURSART").first_key_string());
            }
        }
        
        list.addAll(set);
        
        return list;
    }

    LinkedList<String> co_get_schienen(boolean mitStern) {
        
        // A TreeSet of integers merges the blocks of all courses and sorts them numerically.
        // Sorting the strings instead would put "10" before "2".
        TreeSet<Integer> set = new TreeSet<>();
        
        // Über Stufen iterieren
        for (String sStufe : co_get_stufen(false)) {
            // Über alle Kurse iterieren
            for (String sKursname : mapE.get("STUFE").get(sStufe).get("KURSE").keySetSortedString()) {
                // Hole alle Schienen
                set.addAll(mapE.get("STUFE").get(sStufe).get("KURSE").get(sKursname).get("KURS_SCHIENEN").keySetSortedInteger());                
            }
        }
        
        LinkedList<String> list = co_get_liste(mitStern);
        
        for (int schiene : set) {
            // For example, stored blocks {0, 2} come out as "1" and "3".
            list.addLast("" + (schiene + 1)); // interne Repräsentation bei 0, externe bei 1
        }
        
        return list;
    }
       
    LinkedList<String> co_get_datums(boolean mitStern) {
        LinkedList<String> list = co_get_liste(mitStern);
        // The plan holds one row per week with seven dates from Monday to Sunday. So the list has
        // seven dates per week, weekends and days outside the period included.
        String[][] plan_s = co_get_plan_s();
        
        for (int w = 0; w < plan_s.length; w++) {    
            for (int t = 0; t < plan_s[w].length; t++) {
                list.addLast(plan_s[w][t]);
            }
        }
        
        return list;
    }
    
    LinkedList<String> co_get_stunden(boolean mitStern) {
        LinkedList<String> list = co_get_liste(mitStern);
        
        int max = co_get_letzte_stunde();
        
        for (int i = 1; i <= max; i++)
            list.addLast("" + i); // interner STunden: 1, 2, 3, ...
        
        return list;
    }
    
    LinkedList<String> co_get_schueler(boolean mitStern) {
        LinkedList<String> list = co_get_liste(mitStern);

        for (String sStufen : co_get_stufen(false)) {
            // Students are listed by their composite key, name;vorname;gebdat;geschlecht, sorted
            // within each year group.
            list.addAll(mapE.get("STUFE").get(sStufen).get("SCHUELER").keySetSortedString());
        }
        
        return list;
    }
    
    LinkedList<String> co_get_wochentage(boolean mitStern) {
        LinkedList<String> list = co_get_liste(mitStern);
        
        for (String sWochentage : Static.WOCHENTAGE_VISUELL) {
            list.addLast(sWochentage);
        }
        
        return list;
    }
            
    LinkedList<String> co_get_liste(boolean mitStern) {
        LinkedList<String> list = new LinkedList<>();
            
        // ist der Stern gesetzt (= "auswählbar"), dann füge ihn an
        if (mitStern) {
            // The star is the wildcard that lets a filter match any entry.
            list.addLast("*");
        }
        
        return list;
    }
    
    // ******************************************************************
    //                                                                   
    // Getter für Direktiven
    //                                                                    
    // ******************************************************************
    
    void co_set_regeln(String text) {
        // The rule text is stored as the single key of REGELN, so setting it replaces the previous
        // text completely.
        mapE.get("REGELN").clear();
        mapE.get("REGELN").get(text);
    }
    
    String co_get_regeln() {
        // An empty string is stored when no text exists, so that first_key_string always has a key
        // to return.
        if (mapE.get("REGELN").size() == 0)
            mapE.get("REGELN").get("");
        return mapE.get("REGELN").first_key_string();
    }
    
    // ******************************************************************
    //                                                                   
    // Getter für das Ausgabemodell
    //                                                                    
    // ******************************************************************
     
    D_Berechnung co_berechnung_create() {
        
        // Ids come from a counter kept in mapE, so they keep rising across saves and reopening.
        // The new computation is listed at once, before it gets a slot.
        int id = co_get_and_inc_berechnungs_nr();
        D_Berechnung be = new D_Berechnung(id, this);
        model_berechnung.addElement(be);
        return be;
    }
    
    synchronized void co_berechnung_start() {
        try {
            // The condition is checked in a loop so that every wake-up, from notify in
            // co_berechnung_done or notifyAll when the limit changes, re-tests the count before a
            // slot is taken.
            while (berechnung_laufend >= co_berechnung_get_max_parallel())
                wait();
            berechnung_laufend++;
        }
        catch (InterruptedException ex) {
            // If interrupted, the exception goes to the GUI and the counter is not increased. The
            // GUI update below still runs.
            gui.handle_exception(ex);
        }
        // The count is shown on the Swing event thread, and it is read when the Runnable runs, not
        // when it is posted.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                gui.set_aktiv(berechnung_laufend);
            }        
        });   
    }
    
    synchronized void co_berechnung_done(int id) {
        // Wakes one waiting computation. It only continues once this method releases the monitor,
        // and by then the counter has been lowered.
        notify();
        berechnung_laufend--;
        gui.set_aktiv(berechnung_laufend);

        // Looks for the finished computation by id. A run that the user did not abort has its
        // result stored and shown. An aborted run is dropped without output.
        for (int index = 0; index < model_berechnung.size(); index++) {
            if (model_berechnung.get(index).get_id() == id) {
                
                D_Berechnung be = model_berechnung.remove(index);
                if (!be.get_user_aborted()) 
                    co_ausgabe_add(be.get_ergebnis());                
                
                return;
            }
        }    
        System.gc();
    }
    
    synchronized void co_berechnung_set_max_parallel(int value) {
        // The new limit replaces the old one. notifyAll then wakes every waiter, so a raised limit
        // can start several computations at once.
        mapE.get("MAX_PARALLEL").clear();
        mapE.get("MAX_PARALLEL").get(value);
        notifyAll();
    }
    
    synchronized int co_berechnung_get_max_parallel() {
        // Defaults to three parallel computations and stores that default.
        if (!mapE.has("MAX_PARALLEL"))
            mapE.get("MAX_PARALLEL").get(3);
        
        return mapE.get("MAX_PARALLEL").first_key_int();
    }
       
    void co_ausgabe_add(D_Ausgabe a) {
         //
        // Speicher die Ausgabe
        //
        a.save_to_map(mapA);
        
        // Für die Anzeige
        ausgabe_model.addElement(a);      
    }
    
    void co_ausgabe_del(D_Ausgabe a) {
        // The output is removed from both the saved map and the list, so the two stay in step.
        mapA.del(a.get_id());
        ausgabe_model.removeElement(a);
    }
    
    DefaultListModel<D_Berechnung> co_berechnung_model() {
        return model_berechnung;
    }

    DefaultListModel<D_Ausgabe> co_ergebnis_model() {
        return ausgabe_model;
    }
    
    D_Map co_map_get_copy() {
        // Hands out the result of copy() on the settings map, not the field itself.
        return mapE.copy();
    }
    
    // ******************************************************************
    //                                                                   
    // Getter für das Berechnungsmodell
    //                                                                    
    // ******************************************************************
    
    void co_berechnung_kill(D_Berechnung be) {
        // Only sets the flag. The computation stays listed until it reports through
        // co_berechnung_done, which then skips its result.
        be.set_user_abort();
    }
        
    int co_get_echte_klausurtage() {
        // Counts the cells of the boolean plan that are true, that is, weekdays inside the
        // configured period. With no period set, the plan is empty and the count is 0.
        boolean[][] planB = co_plan_b_get();
        int s = 0;
        for (int r = 0; r < planB.length; r++)
            for (int c = 0; c < planB[r].length; c++)
                if (planB[r][c])
                    s++;
        return s;
    }
    
    // ******************************************************************
    //                                                                   
    // Checker
    //                                                                    
    // ******************************************************************
     
    void co_check() throws UserException  {
        // At least one year group must have been imported, or there is nothing to plan.
        if (mapE.get("STUFE").size() == 0)
            throw new UserException("Es wurde noch keine Jahrgangsstufe geladen!"); 
    } 

    // ******************************************************************
    //                                                                   
    // Vom Data()-Modell angebotene Methoden:
    //                                                                    
    // ******************************************************************
    
     void handle_exception(Exception ex) {
        // Gives other classes of the package a way to report errors to the GUI without holding a
        // reference to it.
        gui.handle_exception(ex);
    }
    
    void co_berechnung_clear() {
        //
        // Leere alle Berechnungen
        //
        
        for (int index = 0; index < model_berechnung.size(); index++)
            model_berechnung.get(index).set_user_abort();
        
        // Each computation is flagged as aborted before the list is emptied. A run that still
        // finishes later finds no list entry, so it adds no output.
        model_berechnung.removeAllElements();
    }
    
    int co_get_wochenanzahl() {
        // One plan row per week, so this is the number of calendar weeks the plan spans.
        return co_get_plan_s().length;
    }
                
    int co_get_schueleranzahl() {
        int summe = 0;
        
        for (String sStufen : co_get_stufen(false)) {
            // Adds up the student entries of each year group. Because a student may belong to only
            // one year group, nobody is counted twice.
            summe += mapE.get("STUFE").get(sStufen).get("SCHUELER").size();
        }
        
        return summe;
    }
    
    // ******************************************************************
    //                                                                   
    // Private Methoden
    //                                                                    
    // ******************************************************************
    
    // ******************************************************************
    //                                                                   
    // Internal Reset
    //                                                                    
    // ******************************************************************
    
    private void misc_reset() {  
        // Wipes all imported data and settings, including period, limits, plan and the computation
        // counter, before the default rules go in.
        mapE.clear();
        set_schueler.clear();
        
        // Default rule text written on each reset. Each rule line is stored in the form
        // number#text, with placeholders in angle brackets.
        co_set_regeln(
            "100#Klausurphasen: Stufe <*> und Kurs <*> schreibt <1> Klausuren.\n" +
            "150#Klausurlänge: Stufe <*> und Kurs <*> mit Klausurnummer <*> hat Länge <2>.\n"
        );

        // Running computations and outputs belong to the old data and are discarded too.
        co_berechnung_clear();
        co_ausgabe_clear();
        
        // Plausibilitäten
        misc_revalidate_data();
    }
    
    // ******************************************************************
    //                                                                   
    // Importiere die Kurs42 Daten
    //                                                                    
    // ******************************************************************
    
    // Plausibilitätsprüfung der Daten (derzeit ohne Prüfungen)
    private void misc_revalidate_data() {              
    }
    
    // Imports one year group. All eight files are read and must each hold at least one row below
    // their header before anything is written to mapE. A missing or empty file therefore adds
    // nothing for this folder. After that, a failed check can leave a partly filled year group
    // behind. Numeric fields are parsed with Integer.parseInt, so a bad number throws
    // NumberFormatException rather than a UserException.
    private void misc_import_kurs42_ordner(File kurs42_ordner) throws IOException, UserException {
        gui.debug("\nÖffne Ordner: " + kurs42_ordner);
        
        //
        //  **********************************************************************
        //  1) Lese Blockung und Blockplan ein
        //  **********************************************************************
        //
        
        //
        // Lese die Blockungsgruppen ein
        //
        
        File file_blockgruppen = new File(kurs42_ordner, "Blockgruppen.txt");
        // Every table excludes the header line, so a length below 1 means the file has a header
        // but no data.
        String[][] table_blockgruppen = read_kurs42_file_as_table(file_blockgruppen);
        
        if (table_blockgruppen.length < 1) {
            throw new UserException("Die Datei '" + file_blockgruppen.getAbsolutePath() + "' ist leer!");
        }
        
        for (String[] line : table_blockgruppen)
            gui.debug(Arrays.toString(line));
        
        //
        // Lese die Blockung ein
        //
        
        File file_blockung = new File(kurs42_ordner, "Blockung.txt");
        String[][] table_blockung = read_kurs42_file_as_table(file_blockung);    

        if (table_blockung.length < 1) {
            throw new UserException("Die Datei 'Blockung.txt' ist leer!");
        }
        
        //
        // Lese den Blockplan ein
        //
        
        File file_blockplan = new File(kurs42_ordner, "Blockplan.txt");
        String[][] table_blockplan = read_kurs42_file_as_table(file_blockplan);    

        if (table_blockplan.length < 1) {
            throw new UserException("Die Datei 'Blockplan.txt' ist leer!");
        }
               
        //
        //  **********************************************************************
        //  2) Lese die Kurse  (Kurse.txt) und die Schüler (Schueler.txt) ein
        //  **********************************************************************
        //
        
        //
        // Lese die Kurse (Kurse.txt) ein
        //
        
        File file_kurse = new File(kurs42_ordner, "Kurse.txt");
        String[][] table_kurse = read_kurs42_file_as_table(file_kurse);    

        if (table_kurse.length < 1) {
            throw new UserException("Die Datei 'Kurse.txt' ist leer!");
        }
        
        //
        // Lese die Schueler (Schueler.txt) ein
        //
        
        File file_schueler = new File(kurs42_ordner, "Schueler.txt");
        String[][] table_schueler = read_kurs42_file_as_table(file_schueler);    

        if (table_schueler.length < 1) {
            throw new UserException("Die Datei 'Schueler.txt' ist leer!");
        }
        
        //
        //  **********************************************************************
        //  3) Lese die Fachwahlen (Fachwahlen.txt) ein
        //  **********************************************************************
        //  
        
        File file_fachwahlen = new File(kurs42_ordner, "Fachwahlen.txt");
        String[][] table_fachwahlen = read_kurs42_file_as_table(file_fachwahlen);    

        if (table_fachwahlen.length < 1) {
            throw new UserException("Die Datei 'Fachwahlen.txt' ist leer!");
        }
        
        //
        //  **********************************************************************
        //  4) Lese die Kursbelegung (Kursbelegung.txt) ein
        //  **********************************************************************
        //
        
        File file_kursbelegung = new File(kurs42_ordner, "Kursbelegung.txt");
        String[][] table_kursbelegung = read_kurs42_file_as_table(file_kursbelegung);    

        if (table_kursbelegung.length < 1) {
            throw new UserException("Die Datei 'Kursbelegung.txt' ist leer!");
        }
        
         //
        //  **********************************************************************
        //  5) Lese den Stundenplan der Kurse (Kursplaene.txt) ein
        //  **********************************************************************
        //
        
        File file_kursplaene = new File(kurs42_ordner, "Kursplaene.txt");
        String[][] table_kursplaene = read_kurs42_file_as_table(file_kursplaene);    

        if (table_kursplaene.length < 1) {
            throw new UserException("Die Datei 'Kursplaene.txt' ist leer!");
        }
        
        // Lade die Informationen in die Klassen!
        
        //
        // 1.) Lade Stufe
        //
        
        String sJahrgang = table_blockgruppen[0][3];
        if (mapE.get("STUFE").has(sJahrgang)) {
            throw new UserException("Eine Blockungsgruppe mit dem Jahrgang '" + sJahrgang + "' existiert doppelt!");
        }
        
        // Erzeuge Stufe <Jahrgang>
        mapE.get("STUFE").get(sJahrgang);
        // Calling get on the year-group key is what creates the year group. The block group name
        // is stored as the single key below it.
        mapE.get("STUFE").get(sJahrgang).get("BLOCKGRUPPE").get(table_blockgruppen[0][2]);
        
        //
        // 2.) Lade Stufen-Informationen (aus Blockung.txt) 
        //
        
        HashMap<String, String> mapBlockung = new HashMap<>();
        // Only column 0 is used. A line like Jahr=... is split at "=", and lines that do not yield
        // exactly two parts are skipped, such as one with no "=", an empty value, or more than one
        // "=".
        for (int r = 0; r < table_blockung.length; r++) {
            String[] split = table_blockung[r][0].split("=");
            if (split.length == 2)
                mapBlockung.put(split[0], split[1]);
        }
        
        // Jahrgang der Blockung muss mit dem Jahrgang der Blockgruppe übereinstimmen
        {    String sJahrgang_Blockung = mapBlockung.get("Jahrgang");
            // The year group named in Blockung.txt must equal the one from Blockgruppen.txt.
            if (!sJahrgang_Blockung.equals(sJahrgang))
                throw new UserException("Jahrgang aus Blockplan.txt (" + 
                        sJahrgang + ") ungleich Blockung.txt (" + sJahrgang_Blockung + ")");
        }
             
        mapE.get("STUFE").get(sJahrgang).get("JAHR").get(mapBlockung.get("Jahr"));
        gui.debug("  Jahr = " + mapBlockung.get("Jahr"));
        
        mapE.get("STUFE").get(sJahrgang).get("ABSCHNITT").get(mapBlockung.get("Abschnitt"));
        gui.debug("  Abschnitt = " + mapBlockung.get("Abschnitt"));
        
        mapE.get("STUFE").get(sJahrgang).get("BEZEICHNUNG").get(mapBlockung.get("Bezeichnung"));
        gui.debug("  Bezeichnung = " + mapBlockung.get("Bezeichnung"));
        
        // Lessons 0 to 20 are checked, 21 definitions in all. The first folder stores them, and
        // every later folder must give the same text for each number, where a missing entry counts
        // as an empty string.
        for (int std = 0; std <= 20; std++) {
           
            String stunde_neu = mapBlockung.get("Stunde_" + std);
            if (stunde_neu == null) // fehlende Stunde gilt als leer
                stunde_neu = "";
            
            //
            // hole Stunde_
            //
            
            if (mapE.has("STUNDE_" + std)) { // Stundendefinitionen aller Jahrgänge müssen übereinstimmen
                String stunde_alt = mapE.get("STUNDE_" + std).first_key_string();
                if (!stunde_neu.equals(stunde_alt))
                    throw new UserException("Die Jahrgänge haben verschiedene Stundendefinitionen: Stunde_"
                            + std + ": " + stunde_neu + " vs. " + stunde_alt);
            }
            else {
                mapE.get("STUNDE_" + std).get(stunde_neu);
                gui.debug("  Stunde_" + std + " = " + stunde_neu);
           }    
        }
        
        //
        // Stundendauer
        //
        
        String sStundendauer_neu = mapBlockung.get("StundenDauer");
        // The lesson length is parsed as a number. The first folder stores it, and later folders
        // must give the same value.
        int iStundendauer_neu = Integer.parseInt(sStundendauer_neu);
        if (mapE.has("STUNDENDAUER")) {
            int iStundendauer_alt = mapE.get("STUNDENDAUER").first_key_int();
            if (iStundendauer_neu != iStundendauer_alt)
                throw new UserException("Die Stundendauern haben verschiedene Stundendefinitionen: "    
                        + iStundendauer_neu + " vs. " + iStundendauer_alt);
        }
        else {
            mapE.get("STUNDENDAUER").get(iStundendauer_neu);
            gui.debug("  Stundendauer = " + iStundendauer_neu);

        }
        
        //
        // 3.) Lade Kursdaten (Fach, Lehrer, Std in dieser Woche) (Kurse.txt)
        //
        
        gui.debug("\n  Erzeuge Kurse & Fächer");
        
        // Columns of Kurse.txt: 0 course number, 1 subject, 2 course name, 3 teacher, 4 lessons, 5
        // room, 6 course type. Course names must be unique within the year group because they are
        // the keys used by all later files.
        for (int r = 0; r < table_kurse.length; r++) {
            int kuID = Integer.parseInt(table_kurse[r][0]);
            String sFach = table_kurse[r][1];
            String sName = table_kurse[r][2];
            String sLehrer = table_kurse[r][3];
            int iStd = Integer.parseInt(table_kurse[r][4]);
            String sRaum = table_kurse[r][5];
            String sKursart = table_kurse[r][6];
            
            // Nicht doppelt laden
            if (!mapE.get("STUFE").get(sJahrgang).get("FAECHER").has(sFach)) {
                // A subject is registered the first time any course of the year group uses it.
                // Later courses of the same subject skip this.
                mapE.get("STUFE").get(sJahrgang).get("FAECHER").get(sFach);
                gui.debug("  Fach: " + sFach);
            }
            
            if (mapE.get("STUFE").get(sJahrgang).get("KURSE").has(sName)) {
                throw new UserException("Der Kurs '" + sName + "' im Jahrgang '" + sJahrgang + "' existiert doppelt!");
            }
            
            mapE.get("STUFE").get(sJahrgang).get("KURSE").get(sName);
            // Each property is stored as the only key of its own child map, which is how
            // first_key_* later reads it back.
            mapE.get("STUFE").get(sJahrgang).get("KURSE").get(sName).get("KURS_NR").get(kuID);
            mapE.get("STUFE").get(sJahrgang).get("KURSE").get(sName).get("KURS_FACH").get(sFach);
            mapE.get("STUFE").get(sJahrgang).get("KURSE").get(sName).get("KURS_LEHRER").get(sLehrer);
            mapE.get("STUFE").get(sJahrgang).get("KURSE").get(sName).get("KURS_STUNDEN").get(iStd);
            mapE.get("STUFE").get(sJahrgang).get("KURSE").get(sName).get("KURS_RAUM").get(sRaum);
            mapE.get("STUFE").get(sJahrgang).get("KURSE").get(sName).get("KURS_KURSART").get(sKursart);
            
            gui.debug("  Kurs: " + kuID + ", " + sName + ", " + sFach + ", " + sLehrer + ", " + sKursart);
            
        }
        
        //
        // 4.) Lese aus, welcher Kurs in welcher Schiene ist (Blockplan.txt)
        //
        
        gui.debug("\n  Lage der Kurse (Schienen)");
        
        // Columns of Blockplan.txt: 0 block number, counted from 0, and 1 course name. A course
        // may be listed in several blocks, and each one is added as a key.
        for (int r = 0; r < table_blockplan.length; r++) {
            int schiene = Integer.parseInt(table_blockplan[r][0]);
            String sKursname = table_blockplan[r][1];
            
            if (!mapE.get("STUFE").get(sJahrgang).get("KURSE").has(sKursname)) {
                throw new UserException("Im Jahrgang '" + sJahrgang + 
                        "' wir im Blockplan der Kurs '" + sKursname + "' referenziert, der nicht existiert!");
            }
            
            mapE.get("STUFE").get(sJahrgang).get("KURSE").get(sKursname).get("KURS_SCHIENEN").get(schiene);
            
            // The log shows the block counted from 1, matching what co_get_schienen gives to the
            // GUI.
            gui.debug("  Kurs: " + sKursname + " in Schiene " + (schiene + 1));
        }
        
        // Verifiziere, dass jeder Kurs auch in einer Schiene ist
        for (String sKursname : mapE.get("STUFE").get(sJahrgang).get("KURSE").keySetSortedString()) {
            // A course without any block in Blockplan.txt stops the import.
            if (mapE.get("STUFE").get(sJahrgang).get("KURSE").get(sKursname).get("KURS_SCHIENEN").size() == 0) {
                throw new UserException("Im Jahrgang '" + sJahrgang + 
                        "' hat der Kurs '" + sKursname + "' keine zugeordneten Schienen!");
            }
        }
        
        //
        // 5.) Erzeuge die Schüler (Schueler.txt)
        //

        gui.debug("\n  Erzeuge Schüler");
        
        // Columns of Schueler.txt used: 0 number, 2 sex, 5 surname, 6 first name, 8 birth date, 10
        // database id. The key joins surname, first name, birth date and sex with ";".
        // Fachwahlen.txt and Kursbelegung.txt must build the very same key to find the student.
        for (int r = 0; r < table_schueler.length; r++) {
            int iID = Integer.parseInt(table_schueler[r][0]);
            String sName = table_schueler[r][5];
            String sVorname = table_schueler[r][6];
            String sGebDat = table_schueler[r][8];
            String sGeschlecht = table_schueler[r][2];
            String sDBid = table_schueler[r][10];
            String sKey = sName + ";" + sVorname + ";" + sGebDat + ";" + sGeschlecht;

            //
            // Sicherheittschecks
            //
            
            if (mapE.get("STUFE").get(sJahrgang).get("SCHUELER").has(sKey)) {
                throw new UserException("Im Jahrgang '" + sJahrgang + 
                        "' existiert der Schüler '" + sKey + "' doppelt!");
                
            }
            // The per-group check above runs first. After it, the set catches the same key in a
            // year group imported earlier in this run.
            if (!set_schueler.add(sKey)) {
                throw new UserException("Der Schüler '" + sKey + "' existiert in mehreren Jahrgängen!");
            }
            
            // The student entry is created by the get on its key. Its fields are stored as single
            // keys below it.
            mapE.get("STUFE").get(sJahrgang).get("SCHUELER").get(sKey).get("SCHUELER_NR").get(iID);
            mapE.get("STUFE").get(sJahrgang).get("SCHUELER").get(sKey).get("SCHUELER_DBID").get(sDBid);
            mapE.get("STUFE").get(sJahrgang).get("SCHUELER").get(sKey).get("SCHUELER_NAME").get(sName);
            mapE.get("STUFE").get(sJahrgang).get("SCHUELER").get(sKey).get("SCHUELER_VORNAME").get(sVorname);
            mapE.get("STUFE").get(sJahrgang).get("SCHUELER").get(sKey).get("SCHUELER_GEBDATUM").get(sGebDat);
            mapE.get("STUFE").get(sJahrgang).get("SCHUELER").get(sKey).get("ID_SCHUELER_GESCHLECHT").get(sGeschlecht);
            
            gui.debug("  Schüler: " + sKey);
        }
        
        //
        // 6.) Lade die Fachwahlen (Fachwahlen.txt)
        //
        
        gui.debug("\n  Erzeuge Fachwahlen");
        
        // Columns of Fachwahlen.txt: 0 to 3 give the student key parts in the order surname, first
        // name, birth date, sex, 4 is the subject and 5 the course type. The student must exist,
        // and the same subject and course type may appear only once per student.
        for (int r = 0; r < table_fachwahlen.length; r++) {
            String sName = table_fachwahlen[r][0];
            String sVorname = table_fachwahlen[r][1];
            String sGebDat = table_fachwahlen[r][2];
            String sGeschlecht = table_fachwahlen[r][3];
            String sKey = sName + ";" + sVorname + ";" + sGebDat + ";" + sGeschlecht;
            String sFachkrz = table_fachwahlen[r][4];
            String sKursart = table_fachwahlen[r][5];
            
            //
            // Decken sich?
            //
            
            if (!mapE.get("STUFE").get(sJahrgang).get("SCHUELER").has(sKey)) {
                throw new UserException("Im Jahrgang '" + sJahrgang +
                        "' existiert zur Fachwahl '" + sFachkrz + ";" + sKursart +
                        "' nicht der Schüler '" + sKey + "'!");
            }
            
            // Asking about the course type goes through get on the subject, so the subject entry
            // exists from this point on even before its course type is added.
            if (mapE.get("STUFE").get(sJahrgang).get("SCHUELER").get(sKey).get("SCHUELER_FACHWAHLEN").get(sFachkrz).has(sKursart))  {
                throw new UserException("Im Jahrgang '" + sJahrgang + 
                        " hat der Schüler '" + sKey + "' die Fachwahl '" + sFachkrz + ";" + sKursart + "' doppelt!");
            }
            
            mapE.get("STUFE").get(sJahrgang).get("SCHUELER").get(sKey).get("SCHUELER_FACHWAHLEN").get(sFachkrz).get(sKursart);

            gui.debug("  Schüler: " + sKey + " mit " + sFachkrz + ";" + sKursart);
        }
        
        //
        // 7.) Lade Schüler-Kurse (Kursbelegung.txt)
        //
        
        gui.debug("\n  Erzeuge Kurs <---> Schüler Verbindungen");
        
        // Columns of Kursbelegung.txt: 0 to 3 give the student key, 4 the course name. Both must
        // exist, and the student needs a subject choice matching the course's subject.
        for (int r = 0; r < table_kursbelegung.length; r++) {
            String sName = table_kursbelegung[r][0];
            String sVorname = table_kursbelegung[r][1];
            String sGebDat = table_kursbelegung[r][2];
            String sGeschlecht = table_kursbelegung[r][3];
            String sKursbezeichnung = table_kursbelegung[r][4];
            String sKey = sName + ";" + sVorname + ";" + sGebDat + ";" + sGeschlecht;
            
            //
            // Sicherheitschecks
            //
            
            if (!mapE.get("STUFE").get(sJahrgang).get("SCHUELER").has(sKey)) {
                throw new UserException("Im Jahrgang '" + sJahrgang +
                        "' existiert zum Kurs '" + sKursbezeichnung + "' Schüler/in '" + sKey + " nicht'!");
            }
            
            if (!mapE.get("STUFE").get(sJahrgang).get("KURSE").has(sKursbezeichnung)) {
                throw new UserException("Im Jahrgang '" + sJahrgang +
                        "' existiert zu Schüler/in '" + sKey + "' der Kurs '" + sKursbezeichnung + " nicht'!");
            }
            
            String sFach = mapE.get("STUFE").get(sJahrgang).get("KURSE").get(sKursbezeichnung).get("KURS_FACH").first_key_string();
            
            if (!mapE.get("STUFE").get(sJahrgang).get("SCHUELER").get(sKey).get("SCHUELER_FACHWAHLEN").has(sFach)) {
                throw new UserException("Im Jahrgang '" + sJahrgang +
                        "' ist '" + sKey + "' im Kurs '" + sKursbezeichnung + "' ohne in '" + sFach + "' eine Fachwahl zu haben!");
            }

            // The course type is the first key stored under that subject choice. A student with
            // two course types in one subject is treated as having the first one.
            String sKursart = mapE.get("STUFE").get(sJahrgang).get("SCHUELER").get(sKey).get("SCHUELER_FACHWAHLEN").get(sFach).first_key_string();
        
            //
            // Nun ist die Zuführung sicher
            //

            mapE.get("STUFE").get(sJahrgang).get("SCHUELER").get(sKey).get("SCHUELER_KURSE_ALLE").get(sKursbezeichnung);
            // The link is stored in both directions, under the student and under the course, so
            // either side can list the other without a search.
            mapE.get("STUFE").get(sJahrgang).get("KURSE").get(sKursbezeichnung).get("KURS_SCHUELER_ALLE").get(sKey);
            
            // Only course types that write exams also get the written links. These are what mark
            // the student as taking exams in that course.
            if (misc_ist_klausurschreiber(sKursart)) {
                mapE.get("STUFE").get(sJahrgang).get("SCHUELER").get(sKey).get("SCHUELER_KURSE_SCHRIFTLICH").get(sKursbezeichnung);
                mapE.get("STUFE").get(sJahrgang).get("KURSE").get(sKursbezeichnung).get("KURS_SCHUELER_SCHRIFTLICH").get(sKey);

                gui.debug("  Kurs: " + sKursbezeichnung + " <---> " + sKey + " (schriftlich)");
            }
            else {
                gui.debug("  Kurs: " + sKursbezeichnung + " <---> " + sKey);
            }
        }
        
        //
        // 8.) erzeuge Kurslagen im Stundenplan (Kursplaene.txt)
        //
        
        gui.debug("\n  Erzeuge Kurslagen im Stundenplan");
            
        // Columns of Kursplaene.txt: 0 course name, 1 day, 2 lesson, 3 week, 4 room, 5 teacher.
        // Day and lesson must be numbers, since every value is collected as a candidate for the
        // maximum.
        for (int r = 0; r < table_kursplaene.length; r++) {
            String sKursname = table_kursplaene[r][0];
            String sTag = table_kursplaene[r][1];
            String sStunde = table_kursplaene[r][2];
            String sWoche = table_kursplaene[r][3];
            String sRaum = table_kursplaene[r][4];
            String sLehrer = table_kursplaene[r][5];
        
            int kuTag = Integer.parseInt(sTag);
            int kuStunde = Integer.parseInt(sStunde);
            
            // These keys are added before the course check. On an unknown course the import fails
            // anyway.
            mapE.get("MAX_WOCHEN_TAGE").get(kuTag);
            mapE.get("MAX_WOCHEN_STUNDEN").get(kuStunde);
            
            //
            // Sicherheitschucks
            //
            
            if (!mapE.get("STUFE").get(sJahrgang).get("KURSE").has(sKursname)) {
                throw new UserException("Im Jahrgang '" + sJahrgang +
                        "' existiert nicht der Kurs '" + sKursname + "', obwohl er in de Datei Kursplaene.txt referenziert wird!");
            }
            
            // The timetable slot is stored as nested keys week, day, lesson, room, teacher, all
            // kept as strings.
            mapE.get("STUFE").get(sJahrgang).get("KURSE").get(sKursname).get("KURS_PLAN").get(sWoche).get(sTag).get(sStunde).get(sRaum).get(sLehrer);
        }
        
        // Only the largest day and lesson number are kept. Since mapE is not cleared between
        // folders, this is the maximum over all imported year groups. For example, lessons up to 8
        // in one folder and up to 10 in another leave 10.
        mapE.get("MAX_WOCHEN_TAGE").retain_key_max();
        mapE.get("MAX_WOCHEN_STUNDEN").retain_key_max();
        
        gui.debug("  MAX_WOCHEN_TAG = " + mapE.get("MAX_WOCHEN_TAGE").first_key_int());
        gui.debug("  MAX_WOCHEN_STUNDEN = " + mapE.get("MAX_WOCHEN_STUNDEN").first_key_int());
        
        //
        // Plausibilitätscheck, nachdem neuer Datensatz eingelesen wurde
        //
        
        misc_revalidate_data();
    }
    
    private String[][] read_kurs42_file_as_table(File file) throws FileNotFoundException, IOException {
        
        // Kurs42 files are read as UTF-8 unless another charset is given.
        return read_kurs42_file_as_table(file, StandardCharsets.UTF_8);
    }
    
    /*
        Lese eine Kurs42-Datei als Tabelle ein:
            - Die erste Zeile (Header) bestimmt Spaltenanzahl und Trennzeichen (";" oder ",")
            - Entferne Anführungszeichen
    */
    private String[][] read_kurs42_file_as_table(File file, Charset kurs42_encoding) throws FileNotFoundException, IOException {

        // The reader closes through try-with-resources, also when reading fails.
        try (BufferedReader br = new BufferedReader(
                                new InputStreamReader(
                                new FileInputStream(file),
                                                                                    kurs42_encoding))) {
            // Test auf Kommas und Semikola
            String first_line = br.readLine();
            // A file with no lines at all yields an empty table, which the import then reports as
            // empty.
            if (first_line == null) // leere Datei
                return new String[0][0];
            
            // The header decides the separator and the width. Each separator found adds one
            // column. For example, a;b;c gives 3 semicolon columns against 1 comma column, so ";"
            // and 3 columns are used. Commas win only when they give strictly more columns.
            int columns1 = 1;
            for (int i = 0; i < first_line.length(); i++)
                if (first_line.charAt(i) == ';')
                    columns1++;
            int columns2 = 1;
            for (int i = 0; i < first_line.length(); i++)
                if (first_line.charAt(i) == ',')
                    columns2++;
            int columns = columns1;
            String kurs42_header_seperator = ";";
            if (columns2 > columns1) {
                columns = columns2;
                kurs42_header_seperator = ",";
            }
            
            //
            // Lese die Datei zwischen, um die Tabellengröße rauszubekommen
            //
            
            LinkedList<String> liste = new LinkedList<>();
            
            // The header is not stored, so row 0 of the table is the first data line. Lines are
            // collected while the reader reports it is ready.
            while (br.ready()) {
                String line = br.readLine();
                liste.addLast(line);
            }
            
            String[][] tabelle = new String[liste.size()][columns];
            
            for (int i = 0; i < tabelle.length; i++) {
                // The separators ";" and "," have no special meaning to split's regex. A short row
                // is padded with empty strings up to the header width, and cells beyond it are
                // dropped. For example, with 3 columns the line x;y becomes x, y and an empty
                // cell.
                String[] zellen = liste.pollFirst().split(kurs42_header_seperator);
                for (int j = 0; j < columns; j++) {
                    tabelle[i][j] = j < zellen.length ?  zellen[j] : "";
                    // Quote characters anywhere in the cell are removed, and then the surrounding
                    // whitespace.
                    tabelle[i][j] = tabelle[i][j].replaceAll("\"", "").trim(); // entferne " und trimme die beiden Seiten
                }
            }
            
            return tabelle;
        }
    }
    
    private boolean misc_ist_klausurschreiber(String sKursart) {
        // Exact, case-sensitive match against five course types. Any other type, including lower
        // case, counts as not writing exams.
        return (sKursart.equals("LK1") || sKursart.equals("LK2") || sKursart.equals("GKS") || 
                sKursart.equals("AB3")  || sKursart.equals("AB4"));
    }
    
    // ******************************************************************
    //                                                                    
    // Klassen-internes Setter
    //                                                                    
    // ******************************************************************
    
    private void co_set_wochenplan_ab(String sDatum) {
        // The start date is kept as a single key, so clearing first keeps the getter returning the
        // newest value.
        mapE.get("WOCHENPLAN_DATUM_AB").clear();
        mapE.get("WOCHENPLAN_DATUM_AB").get(sDatum);
    }
    
    private void co_set_wochenplan_bi(String sDatum) {
        mapE.get("WOCHENPLAN_DATUM_BIS").clear();
        mapE.get("WOCHENPLAN_DATUM_BIS").get(sDatum);
    }
       
    private void co_ausgabe_clear() {
        // Clears the saved outputs together with the visible list, so the two stay in step.
        mapA.clear();
        ausgabe_model.removeAllElements();
    }
    
    // ******************************************************************
    //                                                                    
    // Klassen Intern
    //                                                                    
    // ******************************************************************
    
    private String co_datum_get_montag_in_woche(String datum) throws ParseException  {
        // Steps back one day at a time until a Monday. A Monday comes back unchanged, and any
        // other day goes back at most six days.
        Calendar c = Calendar.getInstance();
        Date date = sdf.parse(datum);
        c.setTime(date);
        while(c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
            c.add(Calendar.DATE, -1);
        return sdf.format(c.getTime());
    }

    // Liefert den nähset kommenden Sonntag
    private String datum_get_sonntag_in_woche(String datum) throws ParseException  {
        // Steps forward until a Sunday. A Sunday comes back unchanged.
        Calendar c = Calendar.getInstance();
        Date date = sdf.parse(datum);
        c.setTime(date);
        while(c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
            c.add(Calendar.DATE, 1);
        return sdf.format(c.getTime());
    }
    
    // The string plan and the boolean plan are always replaced together, so their shapes match.
    // Each is stored as the only key of its entry.
    private void co_set_plan(String[][] planS, boolean[][] planB) {

        mapE.get("PLAN_S").clear();
        mapE.get("PLAN_B").clear();
        
        mapE.get("PLAN_S").get(planS);
        mapE.get("PLAN_B").get(planB);    
    }
    
    private String[][] co_get_plan_s() {

        // With no plan yet, empty arrays are stored for both parts. Callers then see zero weeks
        // rather than a missing entry.
        if (mapE.get("PLAN_S").size() == 0)
            co_set_plan(new String[0][0], new boolean[0][0]);
        
        return mapE.get("PLAN_S").first_key_string_2d();        
    }
    
    // aktualisiere den Wochenplan
    private void co_datum_update_plan(Date date_ab, Date date_bi) throws ParseException, UserException  {
        
        // Formatiere
        String datumVon = sdf.format(date_ab);
        // Both dates are turned back into dd.MM.yyyy text, because the plan and every comparison
        // below work on strings.
        String datumBis = sdf.format(date_bi);
        
        String datumJetzt = co_datum_get_montag_in_woche(datumVon);
        // The plan spans whole weeks, from the Monday on or before the start to the Sunday on or
        // after the end. The stop value is the day after that Sunday, which is a Monday seven
        // times a number of days after the first one. The string comparison in the loop needs
        // Static.datum_naechster_tag to return the same dd.MM.yyyy form.
        String datumEnde = Static.datum_naechster_tag(datum_get_sonntag_in_woche(datumBis));
        
        LinkedList<String[]> tempS = new LinkedList<>();
        LinkedList<boolean[]> tempB = new LinkedList<>();
        
        while(!datumJetzt.equals(datumEnde)) {      
            // Builds one week per pass. Index 0 is Monday because the walk starts on a Monday, so
            // indices 5 and 6 are the weekend.
            String[] wocheS = new String[7];
            boolean[] wocheB = new boolean[7];
            
            for (int i = 0; i < 7; i++) {  
                wocheS[i] = datumJetzt;
                // A day is an exam day only if it is a weekday within the period, both ends
                // included. For example, a period from a Wednesday to the Tuesday two weeks later
                // gives three rows: Wednesday to Friday of the first week, Monday to Friday of the
                // second, and Monday and Tuesday of the third, ten days in all.
                wocheB[i] = true;

                // Sa und So sind keine Tage
                if (i >= 5)
                    wocheB[i] = false;
                
                // VOR Beginn der Klausurphase?
                if (Static.datum_compare(datumJetzt, datumVon) < 0)
                    wocheB[i] = false;
                // NACH Ende der Klausurphase?
                if (Static.datum_compare(datumJetzt, datumBis) > 0)
                    wocheB[i] = false;
                   
                // Erzeuge das nächste Dataum
                datumJetzt = Static.datum_naechster_tag(datumJetzt);
            }
            
            // The two lists grow in step, so row i of both arrays describes the same week.
            tempS.addLast(wocheS);
            tempB.addLast(wocheB);        
        }
        
        //
        // Kopiere die Liste in ein Feld
        //
        
        String[][] planS = new String[tempS.size()][7];
        boolean[][] planB = new boolean[tempB.size()][7];
        
        for (int i = 0; i < planS.length; i++) {
            planS[i] = tempS.pollFirst();
            planB[i] = tempB.pollFirst();
        }
        
        // Both arrays are stored, replacing the previous plan.
        co_set_plan(planS, planB);
    }
    
    private boolean[][] co_plan_b_get() {
        // An empty boolean plan is stored if none exists, so the day count gives 0.
        if (mapE.get("PLAN_B").size() == 0)
            mapE.get("PLAN_B").get(new boolean[0][0]);
        
        return mapE.get("PLAN_B").first_key_boolean_2d();
    }
            
    private int co_get_letzte_stunde() {
        
        // Before any timetable is imported, the last lesson defaults to 1 and is stored.
        if (mapE.get("MAX_WOCHEN_STUNDEN").size() == 0)
            mapE.get("MAX_WOCHEN_STUNDEN").get(1);
        
        return mapE.get("MAX_WOCHEN_STUNDEN").first_key_int();
    }

    // The counter starts at 0, so the first id handed out is 1. The new value is written back as
    // the single key, so each call returns one more than the last.
    private int co_get_and_inc_berechnungs_nr() {
        if (mapE.get("BERECHNUNG_NR").size() == 0)
            mapE.get("BERECHNUNG_NR").get(0);
        
        int id = mapE.get("BERECHNUNG_NR").first_key_int() + 1;
        mapE.get("BERECHNUNG_NR").clear();
        mapE.get("BERECHNUNG_NR").get(id);
        return id;
    }

    int co_get_max_klausurstunden() {

        // Each student is counted for nine hours, three times three. For example, 100 students
        // give 900.
        return co_get_schueleranzahl() * 3 * 3;     
    }
}
