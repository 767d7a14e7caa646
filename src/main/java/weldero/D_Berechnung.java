/*
 * Builds an exam timetable as a Boolean satisfiability problem, has an external CryptoMiniSat
 * process solve it, and turns the solved assignment into HTML, CSV and XML output. run() builds
 * the CNF twice from the settings copy. A counting pass only tallies variables and clauses for the
 * DIMACS header. The real pass then streams the same clauses through a buffer to the solver's
 * stdin. Nested classes (main object, Jahrgänge, students, courses, exams) each own literal arrays
 * indexed by week, day and hour, tied together by OR, AND and at-most-one trees. Rule lines run in
 * number bands so that exam counts and properties exist before variables and clauses are built;
 * after solving, every output method reads literals through c_get.
 */
package weldero;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Runs as its own thread, while another thread may call set_user_abort at any time, so the abort
 * flag and the process handle are touched only inside synchronized methods. get_ergebnis returns
 * the D_Ausgabe that run() fills; abschliessen is reached only when the run completes or fails
 * without a user abort.
 */
public class D_Berechnung extends Thread
{
  //---------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------
  // A. Variablen
  //---------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------
  
  private final D_Ausgabe ausgabe;
	/**
	 * Shared application object: run() reports the start and end of this calculation to it and
	 * passes unexpected exceptions to handle_exception.
	 */
	private final Data data;
	/**
	 * Settings copy made in the constructor; both CNF passes and erzeuge_xml read it, so they all
	 * see the same values.
	 */
	private final D_Map map;
  private final int id;
  /**
   * Set by set_user_abort; starte_solver refuses to launch once it is true, and run() uses it to
   * drop the exceptions an aborted process causes.
   */
  private boolean user_aborted = false;

    /**
     * Null until starte_solver launches the solver; the CNF goes to its stdin and the answer is
     * read from its merged stdout and stderr.
     */
    Process process;
    /**
     * Collects CNF text between flushes so the pipe is written in large blocks; write_bytes
     * empties it.
     */
    private final ByteArrayOutputStream baos = new ByteArrayOutputStream();

    /**
     * Chooses both the signs and the shuffle order of fresh variables, so variable numbering
     * differs between the two passes and between runs.
     */
    private final Random rnd = new Random();
    /**
     * Pool of ready literals handed out by c_new_var; refilled 10000 at a time and cleared by
     * c_reset.
     */
    private final LinkedList<Integer> listRND = new LinkedList<>();

    /**
     * Solver assignment indexed by variable number, index 0 unused; c_get reads it, so every
     * output method must run after lese_loesung.
     */
    private boolean[] state = null;
    /**
     * True during the counting pass: clause methods then only increment c_clauses and write
     * nothing.
     */
    private boolean c_simulate;
    /**
     * Highest variable number put into the pool so far; after the counting pass it is the variable
     * count in the DIMACS header.
     */
    private int c_vars;
    /**
     * Clauses emitted or counted since the last c_reset; becomes the clause count in the header.
     */
    private int c_clauses;
    /**
     * Literal fixed true by a unit clause in c_reset; c_FALSE is its negation and serves wherever
     * a constant false literal is needed, such as days outside the plan or padding in the sorting
     * network.
     */
    private int c_TRUE;
    private int c_FALSE;

  //---------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------
  // B. Berechnung starten, abbrechen und auswerten
  //---------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------

  /**
   * Eine Berechnung mit einer eigenen Kopie der Einstellungen
   */
  public D_Berechnung(int id, Data data)
  {
    this.id = id;
    this.data = data;
    this.map = data.co_map_get_copy();
    this.ausgabe = new D_Ausgabe(id);
  }

  /**
   * @return id.toString
   */
  @Override
  public String toString()
  {
    return id + "";
  }

  int get_id()
  {
    return id;
  }

  synchronized boolean get_user_aborted()
  {
    return user_aborted;
  }

  D_Ausgabe get_ergebnis()
  {
    return ausgabe;
  }

  /**
   * Bricht die Berechnung ab und beendet CryptoMiniSat, falls es schon läuft
   */
  synchronized void set_user_abort()
  {
    // The flag is set under the same lock as starte_solver, so either this call sees a running
    // process and destroys it, or starte_solver later sees the flag and launches nothing.
    user_aborted = true;
    if (process != null) process.destroy();
  }

  /**
   * Startet CryptoMiniSat, falls die Berechnung nicht abgebrochen wurde
   */
  private synchronized boolean starte_solver() throws IOException
  {
    if (user_aborted) return false;
    ProcessBuilder pb = new ProcessBuilder(Static.get_path_crypto());
    // Merging stderr into stdout lets the single reader in lese_loesung drain everything the
    // solver prints; lines other than 's ' and 'v ' are ignored there.
    pb.redirectErrorStream(true);
    process = pb.start();
    return true;
  }

  /**
   * Wartet auf einen freien Platz, baut die CNF zweimal auf (zuerst nur gezählt, dann an CryptoMiniSat
   * gesendet) und erzeugt aus der Lösung die Ausgabe.
   */
  @Override
  public void run()
  {
    data.co_berechnung_start();
    try
    {
      // All rule lines arrive as one string in the first key of REGELN; it is echoed escaped into
      // the HTML and then parsed once per CNF pass.
      String regeln = map.get("REGELN").first_key_string();
      ausgabe.html_append("<h1>Regeln</h1>");
      ausgabe.html_append(Static.html_escape_regeln(regeln));

      // Counting pass: nothing is written, because the DIMACS header 'p cnf V C' must precede
      // every clause and V and C are only known after the whole construction.
      c_simulate = true;
      c_reset();
      erzeuge_cnf(regeln);
      // Saved before c_reset clears the counters; the second construction makes the same sequence
      // of calls, so it ends with the same counts even though its random variable numbers differ.
      int vars = c_vars;
      int clauses = c_clauses;

      // If the user aborted first, this returns without finishing the output; the finally block
      // still reports completion.
      if (!starte_solver()) return;
      c_simulate = false;
      // The header is buffered before any clause; the c_reset that follows emits the unit clause
      // for c_TRUE, which the counting pass counted as well.
      write_bytes("p cnf " + vars + " " + clauses + "\n", false);
      c_reset();
      D_Main_SAT ma = erzeuge_cnf(regeln);
      // Flushes whatever stayed below the 32 MB threshold; closing stdin afterwards gives the
      // solver end of input.
      write_bytes(null, true);
      process.getOutputStream().close();

      // Blocks until the solver closes its output; false means the status line was not 's
      // SATISFIABLE'.
      if (lese_loesung())
      {
        erzeuge_ausgabe(ma);
      }
      else
      {
        ausgabe.html_append("<h1>Kein Klausurplan</h1>Es gibt keinen Klausurplan, der alle Regeln erfüllt.");
      }
      ausgabe.abschliessen();
    }
    catch (Exception ex)
    {
      // Destroying the process on abort can make pipe reads or writes throw; such exceptions are
      // dropped and no error section is written.
      if (!get_user_aborted())
      {
        // getMessage() may return null; concatenating with "" turns it into the text null before
        // escaping.
        ausgabe.html_append("<h1>Fehler</h1>" + Static.html_escape_regeln("" + ex.getMessage()));
        ausgabe.abschliessen();
        data.handle_exception(ex);
      }
    }
    finally
    {
      // Runs on success, error, abort and the early return alike, so data always learns that this
      // id has finished.
      data.co_berechnung_done(id);
    }
  }

  /**
   * Füllt D_Main_SAT aus der Kopie der Einstellungen und erzeugt die Klauseln aller Jahrgänge und Regeln
   */
  private D_Main_SAT erzeuge_cnf(String regeln) throws IOException, UserException, ParseException
  {
    // A fresh object tree per pass; both passes read the same settings, so both trees have the
    // same structure and differ only in variable numbers.
    D_Main_SAT ma = new D_Main_SAT();
    ma.planS = map.get("PLAN_S").first_key_string_2d();
    ma.planB = map.get("PLAN_B").first_key_boolean_2d();
    // One plan row per week; planS and planB are indexed [week][day].
    ma.wochen = ma.planS.length;
    // Fixed seven days per week; tage and stunden must be set before D_Jahrgang_SAT.create,
    // because the course constructor sizes laut_plan from them.
    ma.tage = 7;
    ma.stunden = map.get("MAX_WOCHEN_STUNDEN").first_key_int();
    ma.max_klausuren_pro_schueler_pro_woche = map.get("MAX_KLAUSUREN_PRO_WOCHE").first_key_int();
    // Jahrgänge are keyed by kuerzel; mapJ is a TreeMap, so every later loop visits them in sorted
    // key order.
    for (String kuerzel : map.get("STUFE").keySetSortedString())
    {
      D_Jahrgang_SAT ja = new D_Jahrgang_SAT(ma, kuerzel);
      ja.create(map.get("STUFE").get(kuerzel));
      ma.mapJ.put(kuerzel, ja);
    }

    // Blank lines are dropped; every remaining line must start with a number before '#', or
    // regel_nr throws NumberFormatException.
    LinkedList<String> listR = new LinkedList<>();
    for (String zeile : regeln.split("\n"))
    {
      if (!zeile.trim().isEmpty()) listR.addLast(zeile);
    }
    // Rules below 102 only set how many exams each course writes; they must run before
    // create_klausuren, which creates exactly that many exam objects.
    for (String r : listR)
    {
      if (regel_nr(r) < 102) ma.regeln_klausurenanzahl(regel_nr(r), r);
    }
    for (D_Jahrgang_SAT ja : ma.mapJ.values())
    {
      ja.create_klausuren();
    }
    // Rules 102 to 199 change single exams (dropped, spacing, length, oral), so the exams must
    // exist, and they must run before cnf_pre and cnf_post, which read those settings.
    for (String r : listR)
    {
      if (regel_nr(r) >= 102 && regel_nr(r) < 200) ma.regeln_pre(regel_nr(r), r);
    }
    // Every variable of every Jahrgang is allocated before any linking clause, because cnf_post
    // and the school-wide day matrix below refer to arrays created here.
    for (D_Jahrgang_SAT ja : ma.mapJ.values())
    {
      ja.cnf_pre();
    }
    for (D_Jahrgang_SAT ja : ma.mapJ.values())
    {
      ja.cnf_post();
    }
    // Ein Tag ist ein Klausurtag der Schule, wenn er es in einem Jahrgang ist
    ma.wt = ma.get_array_wt();
    for (int w = 0; w < ma.wochen; w++)
    {
      for (int t = 0; t < ma.tage; t++)
      {
        LinkedList<Integer> list = new LinkedList<>();
        for (D_Jahrgang_SAT ja : ma.mapJ.values())
        {
          list.addLast(ja.wt[w][t]);
        }
        // Binding both ways lets rule 901 count the school day literals directly.
        c_equal(ma.wt[w][t], c_OR_tree(list));
      }
    }
    // Rules from 200 on add constraints over variables created above, so they run last.
    for (String r : listR)
    {
      if (regel_nr(r) >= 200) ma.regeln_post(regel_nr(r), r);
    }
    return ma;
  }

  /**
   * @return die Nummer vor '#' einer Regelzeile
   */
  private int regel_nr(String regel)
  {
    // Example: '301 # <Q1> <*> <2> <1>' gives 301. A line without '#' is parsed whole and must
    // then be a plain number.
    return Integer.parseInt(regel.split("#")[0].trim());
  }

  /**
   * Liest die Antwort von CryptoMiniSat ("s ..." und "v ..."-Zeilen) und belegt state für c_get.
   *
   * @return ist die CNF erfüllbar?
   */
  private boolean lese_loesung() throws IOException, UserException
  {
    // Sized from c_vars of the second pass, which numbered every literal sent to the solver;
    // entries start false, so variables the solver does not list read as false.
    state = new boolean[c_vars + 1];
    String sErgebnis = null;
    try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream())))
    {
      String line;
      while ((line = br.readLine()) != null)
      {
        // If several status lines appear, the last one counts.
        if (line.startsWith("s ")) sErgebnis = line.trim();
        if (line.startsWith("v "))
        {
          // Values after 'v ' may span several lines; each is a signed variable number and the
          // closing 0 is skipped. Example: 'v -3 7 0' sets state[3] false and state[7] true.
          for (String sVar : line.substring(2).trim().split("\\s+"))
          {
            int x = Integer.parseInt(sVar);
            if (x != 0) state[Math.abs(x)] = x > 0;
          }
        }
      }
    }
    // Without any status line there is no result to evaluate, which is reported as a user-facing
    // error naming the configured solver path.
    if (sErgebnis == null)
      throw new UserException("CryptoMiniSat (" + Static.get_path_crypto() + ") hat kein Ergebnis geliefert!");
    // Any other status, such as 's UNSATISFIABLE', yields false and run() prints the no-plan
    // section.
    return sErgebnis.equals("s SATISFIABLE");
  }

  /**
   * Die Ausgabe eines gefundenen Klausurplans (HTML, XML und CSV)
   */
  private void erzeuge_ausgabe(D_Main_SAT ma)
  {
    // Picked across all Jahrgänge; needs at least one Jahrgang and, in it, at least one course,
    // because both levels start from the first element.
    D_Kurs_SAT kuMax = ma.get_schlimmsten_kurs_mit_fehlenden_sus();
    ausgabe.html_append("<h1>Übersicht</h1>");
    ausgabe.html_append("Klausurtage = " + ma.get_klausurtage() + "<br>");
    ausgabe.html_append("Klausurstunden laut Plan = " + ma.get_klausurstunden_laut_plan() + "<br>");
    ausgabe.html_append("Klausurstunden insgesamt = " + ma.get_klausurstunden_insgesamt() + "<br>");
    ausgabe.html_append("Unterrichtsstunden mit fehlenden Schülern = " + ma.get_unterrichtsstunden_mit_fehlenden_sus() + "<br>");
    ausgabe.html_append("Kurs mit den meisten Unterrichtsstunden mit fehlenden Schülern = " + kuMax.name + " (" + kuMax.get_unterrichtsstunden_mit_fehlenden_sus() + ")<br>");
    // Every output method reads the solved state through c_get; the call order here is the order
    // of sections in the HTML.
    ma.erzeuge_ausgabe_zellen();
    ma.erzeuge_ausgabe_plan();
    for (D_Jahrgang_SAT ja : ma.mapJ.values())
    {
      ja.erzeuge_ausgabe_klausur_matrix();
      ja.erzeuge_ausgabe_zellen();
      ja.erzeuge_ausgabe_plan();
      ja.erzeuge_ausgabe_schueler_matrix();
      ja.erzeuge_ausgabe_kurse();
      ja.erzeuge_xml();
    }
    ma.erzeuge_csv_schueler();
    ma.erzeuge_csv_kurse_nach_kursnamen();
    ma.erzeuge_csv_kurse_nach_datum();
  }

  //---------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------
  // C. Klausurplan lösen (SAT - Boolean Satisfiability Problem)
  //---------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------

  /**
   * Das Hauptobjekt mit allen Jahrgängen. Es erzeugt die HTML- und CSV-Ausgaben und verteilt die Regeln
   * über ihre Nummern auf die Regelmethoden.
   */
  private final class D_Main_SAT
  {
    /**
     * Sorted by kuerzel; this order fixes the column order of every combined table and the row
     * order of the CSV exports.
     */
    final TreeMap<String, D_Jahrgang_SAT> mapJ = new TreeMap<>();
    
    // Grenzen für Wochen, Tage und Stunden
    int wochen;
    /**
     * Always 7, set in erzeuge_cnf.
     */
    int tage;
    /**
     * Hours per day, from MAX_WOCHEN_STUNDEN; bounds the third index of every wts array.
     */
    int stunden;
    // Plan
    String[][] planS;// Datum von Woche i an Tag j
    boolean[][] planB;// Existiert Woche i an Tag j?
    /**
     * School-wide day literals, true when any Jahrgang writes that day; filled in erzeuge_cnf
     * after all Jahrgänge are linked.
     */
    int[][] wt;
    // Einstellung "Max. Klausuren pro Woche (pro S.)"
    int max_klausuren_pro_schueler_pro_woche;
    
    /**
     * Die Zellenübersicht aller Jahrgänge wird ausgegeben (HTML)
     */
    private void erzeuge_ausgabe_zellen()
    {
      ausgabe.html_append("<h1>Zellenübersicht "+mapJ.keySet()+"</h1>");
      ausgabe.html_append("Anzahl an Wochen, an denen eine Zelle von mindestens einer Klausur betroffen ist, ohne mündliche Prüfungen.<br>");

      // Each weekday column spans one sub-column per Jahrgang plus one for the sum; three
      // Jahrgänge give n = 4.
      int n = mapJ.size()+1;
      String sStyleTable = "style=\"width:100%; border: 1px solid black; border-collapse: collapse;\"";
      String sStyleSpan1 = "style=\"text-align:center; border: 1px solid black; border-collapse: collapse;\" colspan=\"1\"";
      String sStyleSpanN = "style=\"text-align:center; border: 1px solid black; border-collapse: collapse;\" colspan=\""+n+"\"";
      
      //----------------
      
      String[] header = Static.WOCHENTAGE_VISUELL;
      ausgabe.html_append("<table "+sStyleTable+">");
      ausgabe.html_append("<tr>");
      ausgabe.html_append("<th "+sStyleSpan1+">Stunde</th>");
      for (int c = 0; c < header.length; c++)
      {
        ausgabe.html_append("<th "+sStyleSpanN+">"+header[c]+"</th>");
      }
      ausgabe.html_append("</tr>");
      ausgabe.html_append("<tr>");
      ausgabe.html_append("<th "+sStyleSpan1+"></th>");
      for (int c = 0; c < header.length; c++)
      {
        // The second header row repeats the Jahrgang kuerzel and a sum column under every weekday.
        for (D_Jahrgang_SAT ja: mapJ.values())
        {
          ausgabe.html_append("<th "+sStyleSpan1+">"+ja.kuerzel+"</th>");
        }
        ausgabe.html_append("<th "+sStyleSpan1+">&sum;</th>");
      }
      ausgabe.html_append("</tr>");
      ausgabe.html_append("</tr>");
      
      //Stunden
      for (int s = 0; s < stunden; s++)
      {
        ausgabe.html_append("<tr>");
        ausgabe.html_append("<th "+sStyleSpan1+">"+(s+1)+"</th>");
        //Tage
        for (int t = 0; t < Static.WOCHENTAGE_VISUELL.length; t++)
        {
          //Jahrgänge
          int summe = 0;
          for (D_Jahrgang_SAT ja: mapJ.values())
          {
            // Weeks in which this Jahrgang has a non-oral exam at weekday t, hour s; the bold sum
            // adds the Jahrgänge, so a week used by two Jahrgänge counts twice.
            int nKlausuren = ja.get_summe_betroffen_tag_t_stunde_s(t,s);
            summe += nKlausuren;
            ausgabe.html_append("<td "+sStyleSpan1+">"+Static.convertZero(nKlausuren)+"</td>");
          }
          ausgabe.html_append("<td "+sStyleSpan1+"><b>"+Static.convertZero(summe)+"</b></td>");
        }
        ausgabe.html_append("</tr>");
      }
      
      ausgabe.html_append("<tr>");
      // The last row sums each weekday over all hours.
      ausgabe.html_append("<th "+sStyleSpan1+">&sum;</th>");
      //Tage
      for (int t = 0; t < Static.WOCHENTAGE_VISUELL.length; t++)
      {
        //Jahrgänge
        int summe = 0;
        for (D_Jahrgang_SAT ja: mapJ.values())
        {
          summe += ja.get_summe_betroffen_tag_t(t);
        }
        // A weekday with no use at all becomes one merged empty cell spanning n columns instead of
        // n empty cells.
        if(summe == 0)
        {
          ausgabe.html_append("<td "+sStyleSpanN+"></td>");
        }
        else
        {
          for (D_Jahrgang_SAT ja: mapJ.values())
          {
            int nKlausuren = ja.get_summe_betroffen_tag_t(t);
            ausgabe.html_append("<td "+sStyleSpan1+">"+Static.convertZero(nKlausuren)+"</td>");
          }
          ausgabe.html_append("<td "+sStyleSpan1+"><b>"+Static.convertZero(summe)+"</b></td>");
        }
      }
      ausgabe.html_append("</tr>");
      ausgabe.html_append("</table>");
    }
    
    /**
     * Der gesamte Plan wird ausgegeben (HTML)
     */
    private void erzeuge_ausgabe_plan()
    {
      ausgabe.html_append("<h1>Klausurplan "+mapJ.keySet()+"</h1>");
      
      int n = mapJ.size()+1;
      String sStyleTable = "style=\"width:100%; border: 1px solid black; border-collapse: collapse;\"";
      String sStyleSpan1l = "style=\"text-align:left; font-size: 9px; border: 1px solid black; border-collapse: collapse;\" colspan=\"1\"";
      String sStyleSpan1c = "style=\"text-align:center; font-size: 9px; border: 1px solid black; border-collapse: collapse;\" colspan=\"1\"";
      String sStyleSpanN = "style=\"text-align:center; border: 1px solid black; border-collapse: collapse;\" colspan=\""+n+"\"";
      
      //----------------
      
      String[] header = Static.WOCHENTAGE_VISUELL;
      for(int w = 0; w < wochen; w++)
      {
        // The calendar week is taken from the first date of the week row.
        String sKW = Static.datum_kalenderwoche(planS[w][0]);
        ausgabe.html_append("<br>Woche "+(w+1)+" (KW "+sKW+")<br>");
        ausgabe.html_append("<table "+sStyleTable+">");
        ausgabe.html_append("<tr>");
        ausgabe.html_append("<th "+sStyleSpan1c+">Stunde</th>");
        for (int t = 0; t < header.length; t++)
        {
          // Days outside the plan get '---' as header but still get body cells; their literals are
          // c_FALSE, so the cells stay empty.
          if(planB[w][t])
          {
            ausgabe.html_append("<th "+sStyleSpanN+">"+header[t]+", "+planS[w][t]+"</th>");
          }
          else
          {
            ausgabe.html_append("<th "+sStyleSpanN+">---</th>");
          }
        }
        ausgabe.html_append("</tr>");
        ausgabe.html_append("<tr>");
        ausgabe.html_append("<th "+sStyleSpan1c+"></th>");
        for (int c = 0; c < header.length; c++)
        {
          for (D_Jahrgang_SAT ja: mapJ.values())
          {
            ausgabe.html_append("<th "+sStyleSpan1c+">"+ja.kuerzel+"</th>");
          }
          ausgabe.html_append("<th "+sStyleSpan1c+">&sum;</th>");
        }
        ausgabe.html_append("</tr>");
        ausgabe.html_append("</tr>");
        
        //Stunden
        for (int s = 0; s < stunden; s++)
        {
          ausgabe.html_append("<tr>");
          ausgabe.html_append("<th "+sStyleSpan1c+">"+(s+1)+"</th>");
          //Tage
          for (int t = 0; t < Static.WOCHENTAGE_VISUELL.length; t++)
          {
            //Jahrgänge
            int summeSG = 0;
            int summeSK = 0;
            for (D_Jahrgang_SAT ja: mapJ.values())
            {
              int summeS = 0;
              int summeK = 0;
              // Uses wts, which includes oral exams, unlike the cell overview that uses wts_ohneM.
              for(D_Kurs_SAT ku: ja.get_schriftliche_kurse_mit_kursnamen("*"))
              {
                if(c_get(ku.wts[w][t][s]))
                {
                  // Each course writing in this hour adds all its written students to 'S.' and one
                  // to 'K.'.
                  summeS += ku.mapS_schriftlich.size();
                  summeK++;
                }
              }
              summeSG += summeS;
              summeSK += summeK;
              String sInhalt = "";
              if(summeS > 0) sInhalt += summeS+" S.<br>";
              for(D_Kurs_SAT ku: ja.get_schriftliche_kurse_mit_kursnamen("*"))
              {
                if(c_get(ku.wts[w][t][s]))
                {
                  sInhalt += ku.name+", "+ku.lehrkraft+"<br>";
                }
              }
              ausgabe.html_append("<td valign=\"top\" "+sStyleSpan1l+">"+sInhalt+"</td>");
            }
            String sInhaltG = "";
            if(summeSG > 0)
            {
              sInhaltG += summeSG+" S.<br>";
              sInhaltG += summeSK+" K.<br>";
            }
            ausgabe.html_append("<td valign=\"top\" "+sStyleSpan1c+"><b>"+sInhaltG+"</b></td>");
          }
          ausgabe.html_append("</tr>");
        }
        
        ausgabe.html_append("<tr>");
        ausgabe.html_append("</tr>");
        ausgabe.html_append("</table>");
      }
    }

    /**
     * Die Schülerliste wird ausgegeben (CSV)
     */
    private void erzeuge_csv_schueler()
    {
      LinkedList<String> csv = new LinkedList<>();
      // The header's column order must match the row string built below.
      csv.addLast("Stufe;Name;Vorname;GebDat;Geschlecht;AnzKlGes;AnzWo2Kl;AnzWo3Kl;AnzWo2FoKl;AnzWo3FoKl;Startdatum;Klausurtermine"+"\n");
      for (D_Jahrgang_SAT ja: mapJ.values())
      {
        for (D_Schueler_SAT sc: ja.mapS.values())
        {
          String  sStufe      = ja.kuerzel;
          String  sName       = sc.name;
          String  sVorname    = sc.vorname;
          String  sGebDat     = sc.geburtsdatum;
          String  sGeschlecht = sc.geschlecht;
          int     iAnzKlGes   = sc.get_klausuren_gesamt();
          int     iAnzWo2Kl   = sc.get_anzahl_an_wochen_mit_2_klausuren();
          int     iAnzWo3Kl   = sc.get_anzahl_an_wochen_mit_3_klausuren();
          int     iAnzWo2FoKl = sc.get_anzahl_an_wochen_mit_2_klausuren_in_folge();
          int     iAnzWo3FoKl = sc.get_anzahl_an_wochen_mit_3_klausuren_in_folge();
          // Every row repeats the plan's first date as start date.
          String  sStartdatum = planS[0][0];
          // Same day string as the Schülermatrix: one character per day and a space after each
          // week.
          String  sKlausurtermine = sc.get_ausgabe_matrix();
          csv.addLast(sStufe+";"+sName+";"+sVorname+";"+sGebDat+";"+sGeschlecht+";"+iAnzKlGes+";"+iAnzWo2Kl+";"+iAnzWo3Kl+";"+iAnzWo2FoKl+";"+iAnzWo3FoKl+";"+sStartdatum+";"+sKlausurtermine+"\n");
        }
      }
      ausgabe.csv_set_schueler(csv);
    }
    
    /**
     * Die Klausuren in den Kursen geordnet nach Kursnamen in folgender Reihenfolge: Stufe; Kursname; Datum; Stunde
     */
    private void erzeuge_csv_kurse_nach_kursnamen()
    {
      LinkedList<String> csv = new LinkedList<>();
      // One row per planned lesson hour of a course in which students of that course write an exam
      // somewhere in the Jahrgang; the counts say how many of them are missing.
      csv.addLast("Stufe;Kursname;Datum;Stunde;AnzKlSchueler;AnzGesSchueler"+"\n");
      for (D_Jahrgang_SAT ja: mapJ.values())
      {
        for (D_Kurs_SAT ku: ja.get_alle_kurse("*"))
        {
          for(int w = 0; w < wochen; w++)
          {
            for (int t = 0; t < tage; t++)
            {
              // The whole day is skipped when no course of the Jahrgang writes on it.
              if(ja.ist_klausur_tag(w, t))
              {
                for(int s = 0; s < stunden; s++)
                {
                  // ist_planmaessig picks the A or B timetable from the calendar week's parity;
                  // ist_klausur_stunde asks whether any non-oral exam of the Jahrgang occupies the
                  // hour.
                  if(ku.ist_planmaessig(w,t,s) && ja.ist_klausur_stunde(w, t, s))
                  {
                    String sStufe     = ja.kuerzel;
                    String sKursname  = ku.name;
                    String sDatum     = planS[w][t];
                    int iStunde = s+1;
                    int iAnzKlSchueler = ku.get_klausurschueler_in(w,t,s);
                    int iAnzGesSchueler = ku.get_gesamtschueler();
                    // Hours in which only students of other courses write produce no row.
                    if(iAnzKlSchueler > 0)
                    {
                      csv.addLast(sStufe+";"+sKursname+";"+sDatum+";"+iStunde+";"+iAnzKlSchueler+";"+iAnzGesSchueler+"\n");
                    }
                  }
                }
              }
            }
          }
        }
      }
      ausgabe.csv_set_kurse_nach_kursnamen(csv);
    }

    /**
     * Die Klausuren in den Kursen geordnet nach dem Datum in folgender Reihenfolge: Datum; Stunde; Stufe; Kursname
     */
    private void erzeuge_csv_kurse_nach_datum()
    {
      // Same rows as the export by course name; only the loop nesting differs, giving date, hour,
      // Jahrgang and course order.
      LinkedList<String> csv = new LinkedList<>();
      csv.addLast("Datum;Stunde;Stufe;Kursname;AnzKlSchueler;AnzGesSchueler"+"\n");
      for(int w = 0; w < wochen; w++)
      {
        for (int t = 0; t < tage; t++)
        {
          for(int s = 0; s < stunden; s++)
          {
            for (D_Jahrgang_SAT ja: mapJ.values())
            {
              if(ja.ist_klausur_tag(w, t))
              {
                for (D_Kurs_SAT ku: ja.get_alle_kurse("*"))
                {
                  if(ku.ist_planmaessig(w,t,s) && ja.ist_klausur_stunde(w, t, s))
                  {
                    String sStufe     = ja.kuerzel;
                    String sKursname  = ku.name;
                    String sDatum     = planS[w][t];
                    int iStunde = s+1;
                    int iAnzKlSchueler = ku.get_klausurschueler_in(w,t,s);
                    int iAnzGesSchueler = ku.get_gesamtschueler();
                    if(iAnzKlSchueler > 0)
                    {
                      csv.addLast(sDatum+";"+iStunde+";"+sStufe+";"+sKursname+";"+iAnzKlSchueler+";"+iAnzGesSchueler+"\n");
                    }
                  }
                }
              }
            }
          }
        }
      }
      ausgabe.csv_set_kurse_nach_datum(csv);
    }
    
    /**
     * Die Anzahl der Tage, an denen mindestens ein schriftlicher Kurs eine Klausur schreibt
     */
    private int get_klausurtage()
    {
      int summe = 0;
      for(int w = 0; w < wochen; w++)
      {
        for (int t = 0; t < tage; t++)
        {
          for(D_Kurs_SAT ku: get_schriftliche_kurse_mit_kursnamen("*"))
          {
            // Uses the course day literal, which includes oral exam days.
            if(c_get(ku.wt[w][t]))
            {
              summe++;
              // Leaves the course loop once the day is counted, so a day counts once however many
              // courses write.
              break;
            }
          }
        }
      }
      return summe;
    }
    
    /**
     * Die Summe der Klausurstunden laut Plan über alle Jahrgänge
     */
    private int get_klausurstunden_laut_plan()
    {
      int summe = 0;
      for(D_Jahrgang_SAT ja: mapJ.values())
        summe += ja.get_klausurstunden_laut_plan();
      return summe;
    }

    /**
     * Die Summe der Klausurstunden insgesamt über alle Jahrgänge
     */
    private int get_klausurstunden_insgesamt()
    {
      int summe = 0;
      for(D_Jahrgang_SAT ja: mapJ.values())
        summe += ja.get_klausurstunden_insgesamt();
      return summe;
    }

    /**
     * Die Summe der Unterrichtsstunden mit fehlenden Schülern über alle Jahrgänge
     */
    private int get_unterrichtsstunden_mit_fehlenden_sus()
    {
      int summe = 0;
      for(D_Jahrgang_SAT ja: mapJ.values())
        summe += ja.get_unterrichtsstunden_mit_fehlenden_sus();
      return summe;
    }
    
    /**
     * @param b - Filter für den Kursnamen, der an jeden Jahrgang weitergegeben wird.
     */
    private LinkedList<D_Kurs_SAT> get_schriftliche_kurse_mit_kursnamen(String b)
    {
      // Concatenates the per-Jahrgang lists in kuerzel order; courses without written students are
      // never included.
      LinkedList<D_Kurs_SAT> list = new LinkedList<>();
      for(D_Jahrgang_SAT ja: mapJ.values())
        for(D_Kurs_SAT ku: ja.get_schriftliche_kurse_mit_kursnamen(b))
          list.addLast(ku);
      return list;
    }

    /**
     * Dispatcher für die Regeln 100 und 101 (Klausurenanzahl)
     */
    private void regeln_klausurenanzahl(int nr, String text) throws UserException
    {
      // Arguments are positional; slots beyond the rule's own argument count hold empty strings.
      String[] t = regeln_check_and_extract(text);
      // Numbers not listed here add nothing.
      switch(nr)
      {
      case 100: regel_100_klausurphase_stufe_a_kurs_b_schreibt_c_klausuren(t[0],t[1],t[2]);                                            break;
      case 101: regel_101_klausurphase_stufe_a_fach_kursart_b_c_schreibt_d_klausuren(t[0],t[1],t[2],t[3]);                             break;
      }
    }
    
    /**
     * Dispatcher für die Regeln 102 bis 171
     */
    private void regeln_pre(int nr, String text) throws UserException
    {
      String[] t = regeln_check_and_extract(text);
      switch(nr)
      {
      case 102: regel_102_klausurphase_stufe_a_kurs_b_klausur_c_entfaellt(t[0],t[1],t[2]);                                             break;
      case 103: regel_103_klausurphase_stufe_a_fach_kursart_b_c_klausur_d_entfaellt(t[0],t[1],t[2],t[3]);                              break;
      case 104: regel_104_klausurphasen_stufe_a_kurs_b_abstand_zweier_klausuren_min_c(t[0],t[1],t[2]);                                 break;
      case 105: regel_105_klausurphasen_stufe_a_fach_kursart_b_c_abstand_zweier_klausuren_min_d(t[0],t[1],t[2],t[3]);                  break;
      case 106: regel_106_klausurphasen_stufe_a_schiene_b_abstand_zweier_klausuren_min_c(t[0],t[1],t[2]);                              break;
      case 150: regel_150_klausurlaenge_stufe_a_kurs_b_klausurnummer_c_hat_laenge_d(t[0],t[1],t[2],t[3]);                             break;
      case 151: regel_151_klausurlaenge_stufe_a_fach_kursart_b_c_klausurnummer_d_hat_laenge_e(t[0],t[1],t[2],t[3],t[4]);              break;
      case 152: regel_152_klausurlaenge_stufe_a_schiene_b_klausurnummer_c_hat_laenge_d(t[0],t[1],t[2],t[3]);                          break;
      case 170: regel_170_klausurtyp_stufe_a_kurs_b_klausurnummer_c_muendlich_mit_d_tagen(t[0],t[1],t[2],t[3]);                       break;
      case 171: regel_171_klausurtyp_stufe_a_kurs_fachart_b_c_klausurnummer_d_muendlich_mit_e_tagen(t[0],t[1],t[2],t[3],t[4]);        break;
      }
    }

		/**
		 * Dispatcher for rules 200 and above; date rules can throw ParseException and every clause
		 * write can throw IOException.
		 */
		private void regeln_post(final int nr, final String text) throws ParseException, UserException, IOException {
			final String[] t = regeln_check_and_extract(text);
			switch (nr) {
			case 200:
				regel_200_plan_stufe_a_datum_b_bis_datum_c_gesperrt(t[0], t[1], t[2]);
				break;
			case 201:
				regel_201_plan_stufe_a_stunden_b_bis_c_gesperrt(t[0], t[1], t[2]);
				break;
			case 202:
				regel_202_plan_stufe_a_datum_b_stunden_c_bis_d_gesperrt(t[0], t[1], t[2], t[3]);
				break;

			case 300:
				regel_300_stufe_a_schueler_b_nicht_c_klausurtage_aufeinanderfolgend(t[0], t[1], t[2]);
				break;
			case 301:
				regel_301_stufe_a_schueler_b_wochensumme_mit_c_klausurtage_aufeinanderfolgend_max_d(t[0], t[1], t[2],
						t[3]);
				break;
			case 302:
				regel_302_stufe_a_schueler_wochensumme_mit_b_klausurtagen_aufeinanderfolgend_max_c(t[0], t[1], t[2]);
				break;
			case 303:
				regel_303_stufen_schueler_wochensumme_mit_a_klausurtagen_aufeinanderfolgend_max_b(t[0], t[1]);
				break;
			case 304:
				regel_304_stufe_a_schueler_b_mit_fach_kursart_c_d_implizieren_danach_keinen_klausurtag(t[0], t[1],
						t[2], t[3]);
				break;
			case 305:
				regel_305_stufe_a_schueler_b_mit_fach_kursart_c_d_implizieren_davor_keinen_klausurtag(t[0], t[1],
						t[2], t[3]);
				break;
			case 306:
				regel_306_stufe_a_schueler_b_mit_fach_kursart_c_d_nicht_in_gleicher_woche_mit_fachart_kursart_e_f(
						t[0], t[1], t[2], t[3], t[4], t[5]);
				break;
			case 307:
				regel_307_stufe_a_schueler_b_mit_fach_kursart_c_d_begrenzen_klausurtage_auf_e(t[0], t[1], t[2], t[3],
						t[4]);
				break;

			case 400:
				regel_400_klausurbeginn_gemeinsam_stufe_a_alle_kurse_mit_gleichem_fach_ausser_lk_und_muendlich(t[0]);
				break;
			case 401:
				regel_401_klausurbeginn_gemeinsam_stufe_a_fuer_kurs_b_und_kurs_c(t[0], t[1], t[2]);
				break;
			case 402:
				regel_402_klausurbeginn_gemeinsam_stufe_a_fuer_kurs_b_und_fach_kursart_c_d(t[0], t[1], t[2], t[3]);
				break;
			case 403:
				regel_403_klausurbeginn_gemeinsam_stufe_a_fuer_fach_kursart_b_c(t[0], t[1], t[2]);
				break;
			case 404:
				regel_404_klausurbeginn_gemeinsam_stufe_a_fuer_fach_kursart_b_c_und_fach_kursart_d_e(t[0], t[1],
						t[2], t[3], t[4]);
				break;
			case 405:
				regel_405_klausurbeginn_gemeinsam_stufe_a_alle_kurses_des_gleichen_tages(t[0]);
				break;
			case 406:
				regel_406_klausurbeginn_gemeinsam_stufe_a_alle_kurse_der_gleichen_lehrkraft_pro_fach_kursart(t[0]);
				break;
			case 407:
				regel_407_klausurbeginn_gemeinsam_stufe_a_alle_kurse_der_schiene_b(t[0], t[1]);
				break;
			case 408:
				regel_408_klausurbeginn_gemeinsam_stufe_a_kurs_b_kurs_c_klausurnummer_d_auch_muendlich(t[0], t[1],
						t[2], t[3]);
				break;
			case 409:
				regel_409_klausurbeginn_gemeinsam_stufe_a_fach_kursart_b_c_klausurnummer_d_auch_muendlich(t[0], t[1],
						t[2], t[3]);
				break;

			case 450:
				regel_450_klausurbeginn_ist_in_stufe_a_fuer_alle_kurse_schiene_b_klausurnummer_c_datum_d_stunde_e(
						t[0], t[1], t[2], t[3], t[4]);
				break;
			case 451:
				regel_451_klausurbeginn_ist_in_stufe_a_fuer_kurs_b_klausurnummer_c_datum_d_stunde_e(t[0], t[1],
						t[2], t[3], t[4]);
				break;
			case 452:
				regel_452_klausurbeginn_ist_in_stufe_a_fuer_kurs_fachart_b_c_klausurnummer_d_datum_e_stunde_f(t[0],
						t[1], t[2], t[3], t[4], t[5]);
				break;
			case 453:
				regel_453_klausurbeginn_ist_in_stufe_a_fuer_kurs_b_klausurnummer_c_zwischen_datum_d_und_e(t[0],
						t[1], t[2], t[3], t[4]);
				break;
			case 454:
				regel_454_klausurbeginn_ist_in_stufe_a_fuer_fach_kursart_b_c_klausurnummer_d_zwischen_datum_e_und_f(
						t[0], t[1], t[2], t[3], t[4], t[5]);
				break;

			case 455:
				regel_455_stufe_a_klausurbeginn_verbiete_stufe_a_stunde_b(t[0], t[1]);
				break;
			case 456:
				regel_456_stufe_a_klausurbeginn_verbiete_stufe_a_kursart_b_wochentag_c_von_stunde_d_bis_e(t[0],
						t[1], t[2], t[3], t[4]);
				break;

			case 900:
				regel_900_optimiere_stufe_a_maximal_b_klausurtage(t[0], t[1]);
				break;
			case 901:
				regel_901_optimiere_alle_stufen_zusammen_maximal_a_klausurtage(t[0]);
				break;
			case 902:
				regel_902_optimiere_stufe_a_hat_mit_stufe_b_hoechstens_c_gemeinsame_klausurtage(t[0], t[1], t[2]);
				break;
			case 903:
				regel_903_optimiere_alle_stufen_haben_maximal_a_gemeinsame_klausurtage(t[0]);
				break;

			case 904:
				regel_904_optimiere_stufe_a_hat_mit_stufe_b_hoechstens_c_gemeinsame_klausurstunden(t[0], t[1], t[2]);
				break;
			case 905:
				regel_905_optimiere_alle_stufen_haben_maximal_a_gemeinsame_klausurstunden(t[0]);
				break;

			case 906:
				regel_906_optimiere_alle_stufen_zusammen_am_datum_a_in_stunde_b_hoechstens_c_klausurschreiber(t[0],
						t[1], t[2]);
				break;
			case 907:
				regel_907_optimiere_stufe_a_stundenplanzelle_maximal_b_klausurtermine(t[0], t[1]);
				break;
			case 908:
				regel_908_optimiere_stufe_a_stundenplanzelle_hoechstens_b_mal_maximal_c_klausurtermine(t[0], t[1],
						t[2]);
				break;
			case 909:
				regel_909_optimiere_stufe_a_stundenplanzelle_am_tag_b_in_stunde_c_maximal_d_klausurtermine(t[0],
						t[1], t[2], t[3]);
				break;

			case 910:
				regel_910_optimiere_stufe_a_kurs_b_maximal_c_fremdklausurstunden(t[0], t[1], t[2]);
				break;
			case 911:
				regel_911_optimiere_stufe_a_maximal_b_fremdklausurstunden(t[0], t[1]);
				break;
			case 912:
				regel_912_optimiere_maximal_a_fremdklausurstunden(t[0]);
				break;

			case 920:
				regel_920_optimiere_stufe_a_fach_kursart_b_c_mindestens_d_klausurstunden_laut_plan(t[0], t[1], t[2],
						t[3]);
				break;
			case 921:
				regel_921_optimiere_stufe_a_summe_mindestens_b_klausurstunden_laut_plan(t[0], t[1]);
				break;
			case 922:
				regel_922_optimiere_insgesamt_mindestens_a_klausurstunden_laut_plan(t[0]);
				break;
			}
		}

		// "*" selects every Jahrgang, otherwise only the one with the given kuerzel
		private LinkedList<D_Jahrgang_SAT> get_stufen(final String stufe) {
			final LinkedList<D_Jahrgang_SAT> list = new LinkedList<>();
			for (final D_Jahrgang_SAT ja : mapJ.values()) {
				if (stufe.equals("*") || ja.kuerzel.equals(stufe)) {
					list.addLast(ja);
				}
			}
			return list;
		}

		/**
		 * Written courses of all Jahrgänge, in kuerzel order and then course-name order.
		 */
		private LinkedList<D_Kurs_SAT> get_kurse() {
			final LinkedList<D_Kurs_SAT> list = new LinkedList<>();
			for (final D_Jahrgang_SAT ja : get_stufen("*")) {
				for (final D_Kurs_SAT ku : ja.get_schriftliche_kurse_mit_kursnamen("*")) {
					list.addLast(ku);
				}
			}
			return list;
		}

		/**
		 * The first Jahrgang is compared with itself once; ties keep the earlier Jahrgang because
		 * only a strictly larger count replaces max.
		 */
		private D_Kurs_SAT get_schlimmsten_kurs_mit_fehlenden_sus() {
			final LinkedList<D_Jahrgang_SAT> list = new LinkedList<>(mapJ.values());
			D_Kurs_SAT max = list.get(0).get_schlimmsten_kurs_mit_fehlenden_sus();
			for (final D_Jahrgang_SAT ja : list) {
				final D_Kurs_SAT next = ja.get_schlimmsten_kurs_mit_fehlenden_sus();
				if (next.get_unterrichtsstunden_mit_fehlenden_sus() > max
						.get_unterrichtsstunden_mit_fehlenden_sus()) {
					max = next;
				}
			}
			return max;
		}

		// Collects up to six arguments written as <...> in a rule line; unused slots stay ""
		private String[] regeln_check_and_extract(final String text) throws UserException {
			final String argumente[] = new String[6];
			for (int i = 0; i < argumente.length; i++) {
				argumente[i] = "";
			}
			// Next free slot in argumente.
			int index_insert = 0;
			// Index of the '<' that opened the current argument.
			int indexS = 0;
			// 0 outside brackets, 1 inside; nesting is rejected, so it never exceeds 1.
			int stack_size = 0;

			for (int indexE = 0; indexE < text.length(); indexE++) {
				final char ch = text.charAt(indexE);

				if (ch == '<') {
					// open regeln_bracket
					if (stack_size != 0) {
						throw new UserException("Symbol '<' kommt unerwartet in Zeile: " + text);
					}
					indexS = indexE;
					stack_size++;
				}

				// Example: '406 # <Q1>' yields argumente[0] = 'Q1'; text outside brackets,
				// including the rule number, is ignored.
				if (ch == '>') {
					// close regeln_bracket
					if (stack_size != 1) {
						throw new UserException("Symbol '>' kommt unerwartet in Zeile: " + text);
					}
					stack_size--;
					// A seventh argument throws instead of being dropped.
					if (index_insert >= argumente.length) {
						throw new UserException("Zu viele Argumente in Zeile: " + text);
					}
					argumente[index_insert] = text.substring(indexS + 1, indexE);
					// '<>' is rejected, so a filled argument is never empty; empty strings only
					// mark unused slots.
					if (argumente[index_insert].length() == 0) {
						throw new UserException("Argument ist leer in Zeile: " + text);
					}
					index_insert++;
				}
			}

			// An unclosed '<' at the end of the line throws; a stray '>' was already caught in the
			// loop.
			if (stack_size == 1) {
				throw new UserException("Symbol '>' fehlt in Zeile: " + text);
			}
			return argumente;
		}

		private void regel_100_klausurphase_stufe_a_kurs_b_schreibt_c_klausuren(final String stufe,
				final String kurs, final String anzahlText) {
			// Numeric arguments arrive as text and are parsed here; a non-numeric value throws
			// NumberFormatException, which run() reports as an error section.
			final int anzahl = Integer.parseInt(anzahlText);
			// With '*' the rule reaches every Jahrgang; an unknown kuerzel matches none and the
			// rule adds nothing.
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_100_klausurphase_stufe_a_kurs_b_schreibt_c_klausuren(kurs, anzahl);
			}
		}

		private void regel_101_klausurphase_stufe_a_fach_kursart_b_c_schreibt_d_klausuren(final String stufe,
				final String fach, final String kursart, final String anzahlText) {
			final int anzahl = Integer.parseInt(anzahlText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_101_klausurphase_stufe_a_fach_kursart_b_c_schreibt_d_klausuren(fach, kursart, anzahl);
			}
		}

		private void regel_102_klausurphase_stufe_a_kurs_b_klausur_c_entfaellt(final String stufe, final String kurs,
				final String klausurText) {
			final int klausurNr = Integer.parseInt(klausurText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_102_klausurphase_stufe_a_kurs_b_klausur_c_entfaellt(kurs, klausurNr);
			}
		}

		private void regel_103_klausurphase_stufe_a_fach_kursart_b_c_klausur_d_entfaellt(final String stufe,
				final String fach, final String kursart, final String klausurText) {
			final int klausurNr = Integer.parseInt(klausurText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_103_klausurphase_stufe_a_fach_kursart_b_c_klausur_d_entfaellt(fach, kursart, klausurNr);
			}
		}

		private void regel_104_klausurphasen_stufe_a_kurs_b_abstand_zweier_klausuren_min_c(final String stufe,
				final String kurs, final String abstandText) {
			final int abstand = Integer.parseInt(abstandText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_104_klausurphasen_stufe_a_kurs_b_abstand_zweier_klausuren_min_c(kurs, abstand);
			}
		}

		private void regel_105_klausurphasen_stufe_a_fach_kursart_b_c_abstand_zweier_klausuren_min_d(final String stufe,
				final String fach, final String kursart, final String abstandText) {
			final int abstand = Integer.parseInt(abstandText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_105_klausurphasen_stufe_a_fach_kursart_b_c_abstand_zweier_klausuren_min_d(fach, kursart,
						abstand);
			}
		}

		private void regel_106_klausurphasen_stufe_a_schiene_b_abstand_zweier_klausuren_min_c(final String stufe,
				final String schieneText, final String abstandText) {
			// The Schiene is given 1-based in the rule and reduced by one before it is compared
			// with a course's schienen set; <3> becomes 2.
			final int schiene = Integer.parseInt(schieneText) - 1;
			final int abstand = Integer.parseInt(abstandText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_106_klausurphasen_stufe_a_schiene_b_abstand_zweier_klausuren_min_c(schiene, abstand);
			}
		}

		private void regel_150_klausurlaenge_stufe_a_kurs_b_klausurnummer_c_hat_laenge_d(final String stufe,
				final String kurs, final String klausurNr, final String laengeText) {
			// The Klausurnummer stays text so that '*' can select every exam of the course.
			final int laenge = Integer.parseInt(laengeText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_150_klausurlaenge_stufe_a_kurs_b_klausurnummer_c_hat_laenge_d(kurs, klausurNr, laenge);
			}
		}

		private void regel_151_klausurlaenge_stufe_a_fach_kursart_b_c_klausurnummer_d_hat_laenge_e(final String stufe,
				final String fach, final String kursart, final String klausurNr, final String laengeText) {
			final int laenge = Integer.parseInt(laengeText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_151_klausurlaenge_stufe_a_fach_kursart_b_c_klausurnummer_d_hat_laenge_e(fach, kursart,
						klausurNr, laenge);
			}
		}

		private void regel_152_klausurlaenge_stufe_a_schiene_b_klausurnummer_c_hat_laenge_d(final String stufe,
				final String schieneText, final String klausurNr, final String laengeText) {
			final int schiene = Integer.parseInt(schieneText) - 1;
			final int laenge = Integer.parseInt(laengeText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_152_klausurlaenge_stufe_a_schiene_b_klausurnummer_c_hat_laenge_d(schiene, klausurNr, laenge);
			}
		}

		private void regel_170_klausurtyp_stufe_a_kurs_b_klausurnummer_c_muendlich_mit_d_tagen(final String stufe,
				final String kurs, final String klausurText, final String tageText) {
			final int klausurNr = Integer.parseInt(klausurText);
			final int tage = Integer.parseInt(tageText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_170_klausurtyp_stufe_a_kurs_b_klausurnummer_c_muendlich_mit_d_tagen(kurs, klausurNr, tage);
			}
		}

		private void regel_171_klausurtyp_stufe_a_kurs_fachart_b_c_klausurnummer_d_muendlich_mit_e_tagen(
				final String stufe, final String fach, final String kursart, final String klausurText,
				final String tageText) {
			final int klausurNr = Integer.parseInt(klausurText);
			final int tage = Integer.parseInt(tageText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_171_klausurtyp_stufe_a_kurs_fachart_b_c_klausurnummer_d_muendlich_mit_e_tagen(fach,
						kursart, klausurNr, tage);
			}
		}

		private void regel_200_plan_stufe_a_datum_b_bis_datum_c_gesperrt(final String stufe, final String datumVon,
				final String datumBis) throws ParseException, UserException, IOException {
			// Dates are passed on as text; '*' for either bound leaves that side open.
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_200_plan_stufe_a_datum_b_bis_datum_c_gesperrt(datumVon, datumBis);
			}
		}

		private void regel_201_plan_stufe_a_stunden_b_bis_c_gesperrt(final String stufe, final String stundenVonText,
				final String stundenBisText) throws IOException, UserException {
			final int stundenVon = Integer.parseInt(stundenVonText);
			final int stundenBis = Integer.parseInt(stundenBisText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_201_plan_stufe_a_stunden_b_bis_c_gesperrt(stundenVon, stundenBis);
			}
		}

		private void regel_202_plan_stufe_a_datum_b_stunden_c_bis_d_gesperrt(final String stufe, final String datum,
				final String stundenVonText, final String stundenBisText) throws ParseException, UserException,
				IOException {
			final int stundenVon = Integer.parseInt(stundenVonText);
			final int stundenBis = Integer.parseInt(stundenBisText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_202_plan_stufe_a_datum_b_stunden_c_bis_d_gesperrt(datum, stundenVon, stundenBis);
			}
		}

		private void regel_300_stufe_a_schueler_b_nicht_c_klausurtage_aufeinanderfolgend(final String stufe,
				final String schueler, final String tageText) throws IOException, UserException {
			final int tage = Integer.parseInt(tageText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_300_stufe_a_schueler_b_nicht_c_klausurtage_aufeinanderfolgend(schueler, tage);
			}
		}

		private void regel_301_stufe_a_schueler_b_wochensumme_mit_c_klausurtage_aufeinanderfolgend_max_d(
				final String stufe, final String schueler, final String klausurtageText, final String maxText)
				throws IOException, UserException {
			final int klausurtage = Integer.parseInt(klausurtageText);
			final int max = Integer.parseInt(maxText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_301_stufe_a_schueler_b_wochensumme_mit_c_klausurtage_aufeinanderfolgend_max_d(schueler,
						klausurtage, max);
			}
		}

		private void regel_302_stufe_a_schueler_wochensumme_mit_b_klausurtagen_aufeinanderfolgend_max_c(
				final String stufe, final String klausurtageText, final String maxText) throws IOException,
				UserException {
			final int klausurtage = Integer.parseInt(klausurtageText);
			final int max = Integer.parseInt(maxText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_302_stufe_a_schueler_wochensumme_mit_b_klausurtagen_aufeinanderfolgend_max_c(
						klausurtage, max);
			}
		}

		private void regel_303_stufen_schueler_wochensumme_mit_a_klausurtagen_aufeinanderfolgend_max_b(
				final String klausurtageText, final String maxText) throws IOException, UserException {
			final int klausurtage = Integer.parseInt(klausurtageText);
			final int max = Integer.parseInt(maxText);
			// Runs of all students of all Jahrgänge go into one list, so max is a single limit for
			// the whole school.
			final LinkedList<Integer> list = new LinkedList<>();
			for (final D_Jahrgang_SAT ja : get_stufen("*")) {
				list.addAll(ja.get_schuelerwochensumme_klausurtage_aufeinanderfolgend(klausurtage));
			}
			c_at_most_GENERIC(list, max);
		}

		private void regel_304_stufe_a_schueler_b_mit_fach_kursart_c_d_implizieren_danach_keinen_klausurtag(
				final String stufe, final String schueler, final String fach, final String kursart)
				throws IOException, UserException {
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_304_stufe_a_schueler_b_mit_fach_kursart_c_d_implizieren_danach_keinen_klausurtag(
						schueler, fach, kursart);
			}
		}

		private void regel_305_stufe_a_schueler_b_mit_fach_kursart_c_d_implizieren_davor_keinen_klausurtag(
				final String stufe, final String schueler, final String fach, final String kursart)
				throws IOException, UserException {
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_305_stufe_a_schueler_b_mit_fach_kursart_c_d_implizieren_davor_keinen_klausurtag(
						schueler, fach, kursart);
			}
		}

		private void regel_306_stufe_a_schueler_b_mit_fach_kursart_c_d_nicht_in_gleicher_woche_mit_fachart_kursart_e_f(String stufe, String schueler, String fach, String kursart, String fach2, String kursart2) throws IOException, UserException {
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_306_stufe_a_schueler_b_mit_fach_kursart_c_d_nicht_in_gleicher_woche_mit_fachart_kursart_e_f(schueler, fach, kursart, fach2, kursart2);
			}
		}
		
		private void regel_307_stufe_a_schueler_b_mit_fach_kursart_c_d_begrenzen_klausurtage_auf_e(String stufe, String schueler, String fach, String kursart, String maxTageText) throws IOException, UserException {
			int maxTage = Integer.parseInt(maxTageText);
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_307_stufe_a_schueler_b_mit_fach_kursart_c_d_begrenzen_klausurtage_auf_e(schueler, fach, kursart, maxTage);
			}
		}
		
		private void regel_400_klausurbeginn_gemeinsam_stufe_a_alle_kurse_mit_gleichem_fach_ausser_lk_und_muendlich(String stufe) throws IOException, UserException {
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_400_stufe_a_klausurbeginn_gemeinsam_alle_kurse_mit_gleichem_fach_ausser_lk_und_muendlich();
			}
		}
		
		private void regel_401_klausurbeginn_gemeinsam_stufe_a_fuer_kurs_b_und_kurs_c(String stufe, String kursB, String kursC) throws IOException, UserException {	
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_401_klausurbeginn_gemeinsam_stufe_a_fuer_kurs_b_und_kurs_c(kursB, kursC);
			}
		}
		
		private void regel_402_klausurbeginn_gemeinsam_stufe_a_fuer_kurs_b_und_fach_kursart_c_d(String stufe, String kurs, String fach, String kursart) throws IOException, UserException {
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_402_klausurbeginn_gemeinsam_stufe_a_fuer_kurs_b_und_fach_kursart_c_d(kurs, fach, kursart);
			}
		}
		
		private void regel_403_klausurbeginn_gemeinsam_stufe_a_fuer_fach_kursart_b_c(String stufe, String fach, String kursart) throws IOException, UserException {
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_403_stufe_a_fuer_fach_kursart_b_c(fach, kursart);
			}
		}

		private void regel_404_klausurbeginn_gemeinsam_stufe_a_fuer_fach_kursart_b_c_und_fach_kursart_d_e(String stufe, String fach, String kursart, String fach2, String kursart2) throws IOException, UserException {
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_404_stufe_a_fuer_fach_kursart_b_c_und_fach_kursart_d_e(fach, kursart, fach2, kursart2);
			}
		}
				
		private void regel_405_klausurbeginn_gemeinsam_stufe_a_alle_kurses_des_gleichen_tages(String stufe) throws IOException, UserException {
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_405_klausurbeginn_gemeinsam_stufe_a_alle_kurses_des_gleichen_tages();
			}
		}

		private void regel_406_klausurbeginn_gemeinsam_stufe_a_alle_kurse_der_gleichen_lehrkraft_pro_fach_kursart(String stufe) throws IOException, UserException {
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_406_klausurbeginn_gemeinsam_stufe_a_alle_kurse_der_gleichen_lehrkraft_pro_fach_kursart();
			}
		}
		
		private void regel_407_klausurbeginn_gemeinsam_stufe_a_alle_kurse_der_schiene_b(String stufe, String schiene) throws IOException, UserException {
			int schiene_i = Integer.parseInt(schiene) - 1;
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_407_klausurbeginn_gemeinsam_stufe_a_alle_kurse_der_schiene_b(schiene_i);
			}
		}
		
		private void regel_408_klausurbeginn_gemeinsam_stufe_a_kurs_b_kurs_c_klausurnummer_d_auch_muendlich(String stufe, String kurs, String kurs2, String klausurnummer) throws IOException, UserException {
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_408_klausurbeginn_gemeinsam_stufe_a_kurs_b_kurs_c_klausurnummer_d_auch_muendlich(kurs, kurs2, klausurnummer);
			}
		}
		
		private void regel_409_klausurbeginn_gemeinsam_stufe_a_fach_kursart_b_c_klausurnummer_d_auch_muendlich(String stufe, String fach, String kursart, String klausurnummer) throws IOException, UserException {
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_409_klausurbeginn_gemeinsam_stufe_a_fach_kursart_b_c_klausurnummer_d_auch_muendlich(fach, kursart, klausurnummer);
			}
		}
		
		private void regel_450_klausurbeginn_ist_in_stufe_a_fuer_alle_kurse_schiene_b_klausurnummer_c_datum_d_stunde_e(String stufe, String schiene, String klausurnummer, String datum, String stunde) throws IOException, UserException {
			// Schiene and hour become 0-based; the Klausurnummer stays 1-based because exams are
			// keyed from 1.
			int schiene_int = Integer.parseInt(schiene)-1;
			int klausurnummer_int = Integer.parseInt(klausurnummer);
			int stunde_int = Integer.parseInt(stunde)-1;
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_450_stufe_a_klausurbeginn_fixieren_alle_kurse_schiene_b_klausurnummer_c_datum_d_stunde_e(schiene_int, klausurnummer_int, datum, stunde_int);	
			}
		}
		
		private void regel_451_klausurbeginn_ist_in_stufe_a_fuer_kurs_b_klausurnummer_c_datum_d_stunde_e(String stufe, String kurs, String klausurnummer, String datum, String stunde) throws IOException, UserException {
			int klausurnummer_int = Integer.parseInt(klausurnummer);
			int stunde_int = Integer.parseInt(stunde)-1;
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_451_klausurbeginn_ist_in_stufe_a_fuer_kurs_b_klausurnummer_c_datum_d_stunde_e(kurs, klausurnummer_int, datum, stunde_int);	
			}
		}
		
		private void regel_452_klausurbeginn_ist_in_stufe_a_fuer_kurs_fachart_b_c_klausurnummer_d_datum_e_stunde_f(String stufe, String fach, String kursart, String klausurnummer, String datum, String stunde) throws IOException, UserException {
			int klausurnummer_int = Integer.parseInt(klausurnummer);
			int stunde_int = Integer.parseInt(stunde)-1;
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_452_klausurbeginn_ist_in_stufe_a_fuer_kurs_fachart_b_c_klausurnummer_d_datum_e_stunde_f(fach, kursart, klausurnummer_int, datum, stunde_int);
			}
		}
		
		private void regel_453_klausurbeginn_ist_in_stufe_a_fuer_kurs_b_klausurnummer_c_zwischen_datum_d_und_e(String stufe, String kurs, String klausurnummer, String datumVon, String datumBis) throws ParseException, UserException, IOException {
			int klausurnummer_int = Integer.parseInt(klausurnummer);
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_453_klausurbeginn_ist_in_stufe_a_fuer_kurs_b_klausurnummer_c_zwischen_datum_d_und_e(kurs, klausurnummer_int, datumVon, datumBis);
			}
		}
		
		private void regel_454_klausurbeginn_ist_in_stufe_a_fuer_fach_kursart_b_c_klausurnummer_d_zwischen_datum_e_und_f(String stufe, String fach, String kursart, String klausurnummer, String datumVon, String datumBis) throws ParseException, UserException, IOException {
			int klausurnummer_int = Integer.parseInt(klausurnummer);
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_454_klausurbeginn_ist_in_stufe_a_fuer_fach_kursart_b_c_klausurnummer_d_zwischen_datum_e_und_f(fach, kursart, klausurnummer_int, datumVon, datumBis);	
			}
		}
				
		private void regel_455_stufe_a_klausurbeginn_verbiete_stufe_a_stunde_b(String stufe, String stunde) throws IOException, UserException {
			int stunde_int = Integer.parseInt(stunde)-1;
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_455_stufe_a_klausurbeginn_verbiete_stufe_a_stunde_b(stunde_int);
			}
		}
		
		private void regel_456_stufe_a_klausurbeginn_verbiete_stufe_a_kursart_b_wochentag_c_von_stunde_d_bis_e(String stufe, String kursart, String wochentag, String stundeVon, String stundeBis) throws IOException, UserException {
			int stundeVon_int = Integer.parseInt(stundeVon)-1;
			int stundeBis_int = Integer.parseInt(stundeBis)-1;
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_456_stufe_a_klausurbeginn_verbiete_stufe_a_kursart_b_wochentag_c_von_stunde_d_bis_e(kursart, wochentag, stundeVon_int, stundeBis_int);
			}
		}
		
		private void regel_900_optimiere_stufe_a_maximal_b_klausurtage(String stufe, String maxTageText) throws IOException, UserException {
			int maxTage = Integer.parseInt(maxTageText);
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_900_optimiere_stufe_a_maximal_b_klausurtage(maxTage);
			}		
		}
		
		private void regel_901_optimiere_alle_stufen_zusammen_maximal_a_klausurtage(String maxKlausurtageText) throws IOException, UserException {
			int maxKlausurtage = Integer.parseInt(maxKlausurtageText);
			// Flattens the school day matrix, so the bound applies to days on which any Jahrgang
			// writes.
			LinkedList<Integer> list = toList(wt);
			c_at_most_GENERIC(list, maxKlausurtage);
		}
		
		private void regel_902_optimiere_stufe_a_hat_mit_stufe_b_hoechstens_c_gemeinsame_klausurtage(String stufe, String stufe2, String maxGemeinsam) throws IOException, UserException {
			int maxGemeinsam_int = Integer.parseInt(maxGemeinsam);
			
			LinkedList<Integer> list = new LinkedList<>();
			for(int w=0; w<wochen; w++) {
				for(int t=0; t<tage; t++) {
					
					for(D_Jahrgang_SAT ja1 : get_stufen(stufe)) {
						for(D_Jahrgang_SAT ja2 : get_stufen(stufe2)) {
							// One AND literal per day for each combination the two filters
							// produce; the sum of these is bounded below.
							int neuVar = c_new_var_AND(ja1.wt[w][t], ja2.wt[w][t]);
							list.addLast(neuVar);
						}
					}
					
				}
			}
			// With c = 0 every such combination is forbidden on every day.
			c_at_most_GENERIC(list, maxGemeinsam_int);
		}
		
		private void regel_903_optimiere_alle_stufen_haben_maximal_a_gemeinsame_klausurtage(String maxGemeinsam) throws IOException, UserException {
			// The sorted list has a second entry only with at least two Jahrgänge, and with fewer
			// no day can be shared.
			if(mapJ.size() <= 1) return;
			int maxGemeinsam_int = Integer.parseInt(maxGemeinsam);
			
			LinkedList<Integer> list = new LinkedList<>();			
			for(int w=0; w<wochen; w++) {
				for(int t=0; t<tage; t++) {					
					LinkedList<Integer> listSort = new LinkedList<>();
					
					for(D_Jahrgang_SAT ja : get_stufen("*")) {
						listSort.addLast(ja.wt[w][t]);
					}
					
					// After the descending sort, entry 1 is true exactly when at least two
					// Jahrgänge write that day; true, false, true pads to four and sorts to true,
					// true, false, false.
					c_bitonic_sort(listSort);
					list.addLast(listSort.get(1));
				}
			}
			
			c_at_most_GENERIC(list, maxGemeinsam_int);
		}
		
		private void regel_904_optimiere_stufe_a_hat_mit_stufe_b_hoechstens_c_gemeinsame_klausurstunden(String stufe, String stufe2, String maxGemeinsam) throws IOException, UserException {
			int maxGemeinsam_int = Integer.parseInt(maxGemeinsam);
			
			LinkedList<Integer> list = new LinkedList<>();
			for(int w=0; w<wochen; w++) {
				for(int t=0; t<tage; t++) {
					for(int s=0; s<stunden; s++) {
			
						for(D_Jahrgang_SAT ja1 : get_stufen(stufe)) {
							for(D_Jahrgang_SAT ja2 : get_stufen(stufe2)) {
								// Hours are compared through wts_ohneM, so oral exams never count
								// as shared hours.
								int neuVar = c_new_var_AND(ja1.wts_ohneM[w][t][s],ja2.wts_ohneM[w][t][s]);
								list.addLast(neuVar);
							}
						}
						
					}
				}
			}
			c_at_most_GENERIC(list, maxGemeinsam_int);
		}
		
		private void regel_905_optimiere_alle_stufen_haben_maximal_a_gemeinsame_klausurstunden(String maxGemeinsam) throws IOException, UserException {
			if(mapJ.size() <= 1) return;
			int maxGemeinsam_int = Integer.parseInt(maxGemeinsam);
			
			LinkedList<Integer> list = new LinkedList<>();			
			for(int w=0; w<wochen; w++) {
				for(int t=0; t<tage; t++) {
					for(int s=0; s<stunden; s++) {	
						LinkedList<Integer> listSort = new LinkedList<>();
						
						for(D_Jahrgang_SAT ja : get_stufen("*")) {
							listSort.addLast(ja.wts_ohneM[w][t][s]);
						}
						
						c_bitonic_sort(listSort);
						// Same second-entry test as rule 903, per hour instead of per day.
						list.addLast(listSort.get(1));
					}
				}
			}
			
			c_at_most_GENERIC(list, maxGemeinsam_int);
		}
		
		private void regel_906_optimiere_alle_stufen_zusammen_am_datum_a_in_stunde_b_hoechstens_c_klausurschreiber(String datum, String stunde, String maxSchreiber) throws IOException, UserException {
			int maxSchreiber_int = Integer.parseInt(maxSchreiber);
			
			for(int w=0; w<wochen; w++) {
				for(int t=0; t<tage; t++) {
					// '*' matches every date; otherwise the text must equal the plan's date string
					// exactly.
					if(datum.equals("*") || datum.equals(planS[w][t])){
						for(int s=0; s<stunden; s++) {
							// The hour is matched 1-based against the text, so '3' selects s = 2.
							if(stunde.equals("*") || stunde.equals(""+(s+1))) {
								// Collects every student's non-oral hour literal from all
								// Jahrgänge; at most the given number of students may write in
								// that slot.
								LinkedList<Integer> listMAX = new LinkedList<>();
								for(D_Jahrgang_SAT ja : mapJ.values()) {
									ja.regel_add_vars_klausurschreiber(listMAX, w, t, s);
								}
								c_at_most_GENERIC(listMAX, maxSchreiber_int);
							}
						}
					}
				}
			}						
		}
		
		private void regel_907_optimiere_stufe_a_stundenplanzelle_maximal_b_klausurtermine(String stufe, String maxTermine) throws IOException, UserException {
			int maxTermine_int = Integer.parseInt(maxTermine);
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_907_optimiere_stufe_a_stundenplanzelle_maximal_b_klausurtermine(maxTermine_int);
			}
		}
		
		private void regel_908_optimiere_stufe_a_stundenplanzelle_hoechstens_b_mal_maximal_c_klausurtermine(String stufe, String maxMal, String maxTermine) throws IOException, UserException {
			int maxMal_int = Integer.parseInt(maxMal);
			int maxTermine_int = Integer.parseInt(maxTermine);
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_908_optimiere_stufe_a_stundenplanzelle_hoechstens_b_mal_maximal_c_klausurtermine(maxMal_int, maxTermine_int);
			}
		}
		
		private void regel_909_optimiere_stufe_a_stundenplanzelle_am_tag_b_in_stunde_c_maximal_d_klausurtermine(String stufe, String tag, String stunde, String maxTermine) throws IOException, UserException {
			int maxTermine_int = Integer.parseInt(maxTermine);
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_909_optimiere_stufe_a_stundenplanzelle_am_tag_b_in_stunde_c_maximal_d_klausurtermine(stufe,tag,stunde, maxTermine_int);
			}
		}

		private void regel_910_optimiere_stufe_a_kurs_b_maximal_c_fremdklausurstunden(String stufe, String kurs, String maxFremd) throws IOException, UserException {
			int maxFremd_int = Integer.parseInt(maxFremd);
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_910_optimiere_stufe_a_kurs_b_maximal_c_fremdklausurstunden(kurs, maxFremd_int);
			}
		}
		
		private void regel_911_optimiere_stufe_a_maximal_b_fremdklausurstunden(String stufe, String maxFremd) throws IOException, UserException {
			int maxFremd_int = Integer.parseInt(maxFremd);
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_911_optimiere_stufe_a_maximal_b_fremdklausurstunden(maxFremd_int);
			}
		}
		
		private void regel_912_optimiere_maximal_a_fremdklausurstunden(String maxFremdText) throws IOException, UserException {
			int maxFremd = Integer.parseInt(maxFremdText);
			LinkedList<Integer> list = new LinkedList<>();
			for(D_Jahrgang_SAT ja : mapJ.values()) {
				list.addAll(ja.regel_get_fremdklausurstunden());
			}
			c_at_most_GENERIC(list, maxFremd);
		}
		
		private void regel_920_optimiere_stufe_a_fach_kursart_b_c_mindestens_d_klausurstunden_laut_plan(String stufe, String fach, String kursart, String minKlausuren) throws IOException, UserException {
			int minKlausuren_int = Integer.parseInt(minKlausuren);
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_920_optimiere_stufe_a_fach_kursart_b_c_mindestens_d_klausurstunden_laut_plan(fach, kursart, minKlausuren_int);
			}
		}
		
		private void regel_921_optimiere_stufe_a_summe_mindestens_b_klausurstunden_laut_plan(String stufe, String minKlausuren) throws IOException, UserException {
			int minKlausuren_int = Integer.parseInt(minKlausuren);
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_921_optimiere_stufe_a_summe_mindestens_b_klausurstunden_laut_plan(minKlausuren_int);
			}
		}
		
		private void regel_922_optimiere_insgesamt_mindestens_a_klausurstunden_laut_plan(String minKlausurenText) throws IOException, UserException {
			int minKlausuren = Integer.parseInt(minKlausurenText);
			LinkedList<Integer> list = new LinkedList<>();
			for(D_Jahrgang_SAT ja : mapJ.values()) {
				list.addAll(ja.regel_gib_klausurstunden_nach_plan());
			}
			// At-least bound over all planned lesson hours of written courses that fall into their
			// own non-oral exams, across all Jahrgänge.
			c_at_least_GENERIC(list, minKlausuren);
		}

    /**
     * Neue Matrix von CNF-Variablen [wochen][tage] mit Höhlen: Tage, die es laut planB nicht gibt, sind c_FALSE.
     */
    private int[][] get_array_wt()
    {
      // Variables are allocated for every cell, holes included, before holes are overwritten, so
      // the variable count does not depend on planB.
      int[][] array = c_new_var_matrix(wochen, tage);
      for (int w = 0; w < wochen; w++)
      {
        for (int t = 0; t < tage; t++)
        {
          if (!planB[w][t]) array[w][t] = c_FALSE;
        }
      }
      return array;
    }

    /**
     * Neue Matrix von CNF-Variablen [wochen][tage][stunden] mit Höhlen: Tage, die es laut planB nicht gibt, sind c_FALSE.
     */
    private int[][][] get_array_wts()
    {
      int[][][] array = c_new_var_matrix_3d(wochen, tage, stunden);
      for (int w = 0; w < wochen; w++)
      {
        for (int t = 0; t < tage; t++)
        {
          for (int s = 0; s < stunden; s++)
          {
            if (!planB[w][t]) array[w][t][s] = c_FALSE;
          }
        }
      }
      return array;
    }
  }

	/**
	 * One Jahrgang with its courses and students; its wt and wts_ohneM say, per day and per hour,
	 * whether any of its courses writes.
	 */
	private final class D_Jahrgang_SAT {
		final D_Main_SAT ma;
		final String kuerzel;//wird in diesem Jahrgang ausgewertet
		/**
		 * Sorted by course name; the order drives output order and decides ties in
		 * get_schlimmsten_kurs_mit_fehlenden_sus.
		 */
		final SortedMap<String, D_Kurs_SAT> mapK;
		final SortedMap<String, D_Schueler_SAT> mapS;

		//Klausurmatrix (same dimensions as planB)
		int[][] wt;
		
		//Slots (3 dimensions / Box), ohne muendliche Pruefungen
		int[][][] wts_ohneM;

		private D_Jahrgang_SAT(D_Main_SAT ma, String kuerzel) {
			this.ma = ma;
			this.kuerzel = kuerzel;
			mapK = new TreeMap<>();
			mapS = new TreeMap<>();
		}
		
		/**
		 * Courses and students are all constructed before any linking, because each link looks up
		 * an object of the other kind by key in mapK or mapS.
		 */
		private void create(D_Map mapJ) {
			for(String kursname : mapJ.get("KURSE").keySetSortedString()) {
				D_Map mapKurs = mapJ.get("KURSE").get(kursname);
				D_Kurs_SAT ku = new D_Kurs_SAT(ma, this, kursname, mapKurs);
				mapK.put(kursname, ku);
			}
			for(String schueler_key : mapJ.get("SCHUELER").keySetSortedString()){
				D_Map mapSchueler = mapJ.get("SCHUELER").get(schueler_key);
				D_Schueler_SAT sc = new D_Schueler_SAT(ma, this, schueler_key, mapSchueler);
				mapS.put(schueler_key,sc);
			}
			for(String kursname : mapJ.get("KURSE").keySetSortedString()) {
				D_Map mapKurs = mapJ.get("KURSE").get(kursname);
				mapK.get(kursname).verbindeS(mapKurs);
			}
			for(String schueler_key : mapJ.get("SCHUELER").keySetSortedString()){
				D_Map mapSchueler = mapJ.get("SCHUELER").get(schueler_key);
				mapS.get(schueler_key).verbindeK(mapSchueler);
			}
		}
				
		private void create_klausuren() {
			for(D_Kurs_SAT ku : mapK.values()) {
				ku.create_klausuren();
			}			
		}
		
		private void cnf_pre() {
			// Runs after create_klausuren, so each course's cnf_pre also allocates the variables
			// of its exams.
			wt = ma.get_array_wt();
			wts_ohneM = ma.get_array_wts();
			
			for(D_Kurs_SAT ku : mapK.values()) {
				ku.cnf_pre();
			}
			for(D_Schueler_SAT sc : mapS.values()) {
				sc.cnf_pre();
			}			
		}

		private void cnf_post() throws IOException, UserException {
			for (int w = 0; w < ma.wochen; w++) {//posting the constraint for the Klausurmatrix
				for (int t = 0; t < ma.tage; t++) {
					final LinkedList<Integer> listWT = new LinkedList<Integer>();
					for (final D_Kurs_SAT ku : mapK.values())
						ku.add_w_t(listWT, w, t);//erzeugt eine Liste aller Klausuren, die in der Woche w am Tag t ausgeführt werden
					// The Jahrgang day literal is the plain OR of its written courses' day
					// literals; unlike the student trees, several courses may write on the same
					// day.
					final int varOR = c_OR_tree(listWT);
					c_equal(varOR, wt[w][t]);
				}
			}
			for (int w = 0; w < ma.wochen; w++) {//posting the constraint for the Slots (3 dimensions / Box)
				for (int t = 0; t < ma.tage; t++) {
					for (int s = 0; s < ma.stunden; s++) {
						final LinkedList<Integer> listWTS_ohne = new LinkedList<Integer>();
						for (final D_Kurs_SAT ku : mapK.values())
							listWTS_ohne.addLast(ku.wts_ohneM[w][t][s]);
						final int rootWTS_ohneM = c_OR_tree(listWTS_ohne);
						// Built from wts_ohneM, so oral exams do not mark hours here.
						c_equal(wts_ohneM[w][t][s], rootWTS_ohneM);
					}
				}
			}
			// Course and student clauses use only their own arrays and their children's, so
			// placing them after the Jahrgang summary does not change what is expressed.
			for (final D_Kurs_SAT ku : mapK.values())
				ku.cnf_post();
			for (final D_Schueler_SAT sc : mapS.values())
				sc.cnf_post();
		}

		private int get_kursanzahl() {
			return mapK.size();
		}

		private int get_kursanzahl_schriftlich() {
			int summe = 0;
			for (final D_Kurs_SAT ku : mapK.values()) {
				if (ku.mapS_schriftlich.size() > 0)
					summe++;
			}
			return summe;
		}

		/**
		 * Courses without exams have their day literal tied to c_FALSE in their cnf_post, so only
		 * courses that write can count.
		 */
		private int get_klausuren_am(final int w, final int t) {
			int summe = 0;
			for (final D_Kurs_SAT ku : mapK.values()) {
				if (c_get(ku.wt[w][t]))
					summe++;
			}
			return summe;
		}

		private int get_klausuren_in_woche(final int w) {
			int summe = 0;
			for (int t = 0; t < ma.tage; t++)
				summe += get_klausuren_am(w, t);
			return summe;
		}

		private int get_klausuren_am_tag(final int t) {
			int summe = 0;
			for (int w = 0; w < ma.wochen; w++)
				summe += get_klausuren_am(w, t);
			return summe;
		}

		private int get_klausuren_gesamt() {
			int summe = 0;
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++)
					summe += get_klausuren_am(w, t);
			}
			return summe;
		}

		private void erzeuge_ausgabe_klausur_matrix() {
			ausgabe.html_append("<h1>Klausurmatrix [" + kuerzel + "]</h1>");
			ausgabe.html_append("<tt>");
			int klausurtage = 0;

			for (int w = 0; w < ma.planS.length; w++) {
				String line = "";
				for (int t = 0; t < ma.planS[w].length; t++) {
					// Days outside the plan are c_FALSE and never count as exam days.
					if (c_get(wt[w][t]))
						klausurtage++;
					if (ma.planB[w][t]) {
						int summe = 0;
						for (final D_Kurs_SAT ku : mapK.values())
							if (c_get(ku.wt[w][t]))
								summe++;
						// A cell shows how many courses write that day; 'x' marks a day outside
						// the plan.
						line += Static.html_add_space(4, summe + "");
					}
					else
						line += Static.html_add_space(4, "x");
				}
				// Columns 0 and 6 give the week's range, which relies on seven days per row.
				line += "&nbsp;&nbsp;&nbsp;&nbsp;[" + ma.planS[w][0] + " bis " + ma.planS[w][6] + "]";
				ausgabe.html_append(line + "<br>");
			}
			ausgabe.html_append("</tt>");
			ausgabe.html_append("Klausurtage = " + klausurtage + "<br>");
		}

		private void erzeuge_ausgabe_zellen() {
			ausgabe.html_append("<h1>Zellenübersicht [" + kuerzel + "]</h1>");
			ausgabe.html_append("(Anzahl der Tage, an denen die Zelle betroffen ist)<br>");
			ausgabe.html_append("(ohne mündliche Prüfungen)<br>");

			// Both entries per cell receive the same text before the array goes to
			// Static.toHtmlTable.
			final String planBZ[][][] = new String[ma.stunden][ma.tage][2];
			for (int s = 0; s < ma.stunden; s++) {
				for (int t = 0; t < ma.tage; t++) {
					int summeZelle = 0;
					for (int w = 0; w < ma.wochen; w++) {
						int summeWoche = 0;
						// A week counts once per cell however many courses write there.
						for (final D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*"))
							if (c_get(ku.wts_ohneM[w][t][s]))
								summeWoche++;
						if (summeWoche > 0)
							summeZelle++;
					}
					planBZ[s][t][0] = summeZelle + "";
					planBZ[s][t][1] = summeZelle + "";
				}
			}
			Static.toHtmlTable(planBZ, ausgabe.html_get_list(), new String[] { "Stunde", "Mo", "Di", "Mi", "Do", "Fr", "Sa", "So" });
		}

		private void erzeuge_ausgabe_plan() {
			ausgabe.html_append("<h1>Klausurplan [" + kuerzel + "]</h1>");
			for (int w = 0; w < ma.wochen; w++) {

				ausgabe.html_append("<br>");

				final String sKW = Static.datum_kalenderwoche(ma.planS[w][0]);
				ausgabe.html_append("Woche " + (w + 1) + " (KW " + sKW + ") [" + kuerzel + "]<br>");

				final String[][][] planK = new String[ma.stunden][ma.tage][2];

				for (int s = 0; s < ma.stunden; s++) {
					for (int t = 0; t < ma.tage; t++) {
						if (!ma.planB[w][t]) {
							planK[s][t][0] = "---";
							planK[s][t][1] = "---";
							continue;
						}
						String sInhalt = "";

						// Uses wts, so oral exams appear too; each entry shows teacher and written
						// versus total students.
						for (final D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*"))
							if (c_get(ku.wts[w][t][s]))
								sInhalt += (ku.name + " (" + ku.lehrkraft + ", " + ku.mapS_schriftlich.size() + "/" + ku.mapS_alle.size() + ")<br>");
						planK[s][t][0] = sInhalt;
						planK[s][t][1] = sInhalt;
					}
				}

				final String[] header = new String[] { "Stunde", "Mo", "Di", "Mi", "Do", "Fr", "Sa", "So" };
				for (int t = 0; t < ma.tage; t++) {
					// Column headers become this week's dates; days outside the plan get an
					// appended 'x'.
					header[t + 1] = ma.planS[w][t];
					if (!ma.planB[w][t])
						header[t + 1] += "x";
				}
				Static.toHtmlTable(planK, ausgabe.html_get_list(), header);
			}
		}

		private void erzeuge_ausgabe_schueler_matrix() {

			// Row layout: day string, key, count of three-day runs, count of two-day runs; the
			// comparator reads the last three.
			final Object data[][] = new Object[mapS.size()][4];
			// Orders by more three-day runs, then more two-day runs, then key ascending; keys are
			// unique in mapS, so no two rows compare equal and the TreeSet keeps them all.
			final TreeSet<Object[]> set = new TreeSet<Object[]>(new Comparator<Object[]>() {
				public int compare(final Object[] array0, final Object[] array1) {
					final int first3 = (Integer) array0[2];
					final int second3 = (Integer) array1[2];
					if (first3 > second3)
						return -1;
					if (first3 < second3)
						return 1;
					final int first2 = (Integer) array0[3];
					final int second2 = (Integer) array1[3];
					if (first2 > second2)
						return -1;
					if (first2 < second2)
						return 1;
					final String first1 = (String) array0[1];
					final String second1 = (String) array1[1];
					return first1.compareTo(second1);
				}
			});
			int index = 0;
			int sum2 = 0;
			int sum3 = 0;
			for (final D_Schueler_SAT sc : mapS.values()) {
				data[index][0] = sc.get_ausgabe_matrix();
				data[index][1] = sc.key;
				data[index][2] = sc.get_ausgabe_3er();
				sum3 += sc.get_ausgabe_3er();
				data[index][3] = sc.get_ausgabe_2er();
				sum2 += sc.get_ausgabe_2er();
				set.add(data[index]);
				index++;
			}

			ausgabe.html_append("<h1>Schülermatrix [" + kuerzel + "]</h1>");
			ausgabe.html_append("<tt>");
			// The first listing follows key order, the second the comparator order.
			for (int i = 0; i < data.length; i++)
				ausgabe.html_append("" + data[i][0] + Static.html_add_space(4, data[i][2] + "") + Static.html_add_space(4, data[i][3] + "") + "&nbsp;&nbsp;&nbsp;&nbsp;" + data[i][1] + "<br>");
			ausgabe.html_append("</tt>");

			ausgabe.html_append("<h1>Schülermatrix [" + kuerzel + "] (SUM-3er=" + sum3 + ", SUM-2er=" + sum2 + ")</h1>");
			ausgabe.html_append("<tt>");
			for (final Object o[] : set)
				ausgabe.html_append("" + o[0] + Static.html_add_space(4, o[2] + "") + Static.html_add_space(4, o[3] + "") + "&nbsp;&nbsp;&nbsp;&nbsp;" + o[1] + "<br>");
			ausgabe.html_append("</tt>");

		}

		private void erzeuge_ausgabe_kurse() {
			ausgabe.html_append("<h1>Kursmatrix [" + kuerzel + "]</h1>");
			ausgabe.html_append("<tt>");
			for (final D_Kurs_SAT ku : mapK.values())
				ku.erzeuge_ausgabe_matrix();
			ausgabe.html_append("</tt>");
		}

		private void erzeuge_xml() {

			final D_Map mapX = new D_Map();// Klausurnummer,Datum,Stundevon,Stundebis,Kurs

			// The loops further down read quarter, date, first hour, last hour and course back as
			// the successive key levels of mapX, so these nested get calls are what fill it.
			for (final D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*")) {
				for (final D_Klausur_SAT kl : ku.mapKL.values()) {

					// The exam number serves as quarter key, so exam 2 appears as '2. Quartal'.
					final D_Map quartal = mapX.get(kl.klausurnummer);

					for (int w = 0; w < ma.wochen; w++) {
						for (int t = 0; t < ma.tage; t++) {
							if (c_get(kl.wt[w][t])) {

								final String datum = ma.planS[w][t];
								final D_Map mapSchieneDatum = quartal.get(datum);

								for (int s = 0; s < ma.stunden; s++) {
									// Only the start hour is stored per exam; the end follows from
									// the length. Start s = 2 with length 2 gives von 3 and bis 4.
									if (c_get(kl.startet_in_der_stunde[s])) {
										final D_Map mapSchieneVon = mapSchieneDatum.get(s + 1);
										final D_Map mapSchieneBis = mapSchieneVon.get(s + 1 + kl.klausurlaenge - 1);
										// The returned value is not used; the course objects are
										// later read back as the keys of this level.
										mapSchieneBis.get(ku);
									}
								}
							}
						}
					}
				}
			}

			final String sBlockung = map.get("STUFE").get(kuerzel).get("BEZEICHNUNG").first_key_string();
			final String sBlockgruppe = map.get("STUFE").get(kuerzel).get("BLOCKGRUPPE").first_key_string();
			final String sJahr = map.get("STUFE").get(kuerzel).get("JAHR").first_key_string();
			final String sAbschnitt = map.get("STUFE").get(kuerzel).get("ABSCHNITT").first_key_string();
			// Length of one hour from the settings; Dauer is the exam's hour count times this
			// value.
			final int iStundenDauer = map.get("STUNDENDAUER").first_key_int();

			final LinkedList<String> xml = new LinkedList<String>();

			xml.addLast("<KLAUSURTERMINE Blockung=\"" + sBlockung + "\" Blockgruppe=\"" + sBlockgruppe + "\" Jahr=\"" + sJahr + "\" Abschnitt=\"" + sAbschnitt + "\">");
			for (final int quartal : mapX.keySetSortedInteger()) {
				xml.addLast("<KLAUSURTERMIN Bez=\"" + quartal + ". Quartal\">");
				// Numbered per quarter across all dates, so each quarter's first slot is 'Schiene
				// 1'.
				int schienenCount = 0;
				for (final String sDatum : mapX.get(quartal).keySetSortedDate()) {
					for (final int iVon : mapX.get(quartal).get(sDatum).keySetSortedInteger()) {
						for (final int iBis : mapX.get(quartal).get(sDatum).get(iVon).keySetSortedInteger()) {

							// von 3 and bis 4 give length 2 and Dauer 2 × STUNDENDAUER.
							final int iKlausurlaenge = iBis - iVon + 1;
							final int iDauer = iKlausurlaenge * iStundenDauer;
							schienenCount++;
							// The start time comes from a settings key built from the 1-based
							// start hour, such as STUNDE_3.
							final String sBeginn = map.get("STUNDE_" + iVon).first_key_string();

							final String sSchiene = "Schiene " + schienenCount;
							xml.addLast("<KLAUSURSCHIENE Bez=\"" + sSchiene + "\" Datum=\"" + sDatum + "\" VonStd=\"" + iVon + "\" BisStd=\"" + iBis + "\" Beginn=\"" + sBeginn + "\" Dauer=\"" + iDauer + "\">");
							for (final Object oKurs : mapX.get(quartal).get(sDatum).get(iVon).get(iBis).keySet()) {
								final D_Kurs_SAT ku = ((D_Kurs_SAT) oKurs);
								xml.addLast("<KURS Bez=\"" + ku.name + "\" Fach=\"" + ku.fach + "\" Kursart=\"" + ku.kursart + "\" Lehrer=\"" + ku.lehrkraft + "\" Klausurraum=\"--\" Schuelerzahl=\"" + ku.mapS_alle.size() + "\" Klausurschreiber=\"" + ku.mapS_schriftlich.size() + "\">");
								// STUNDE elements count from 0 within the exam, not by school
								// hour.
								for (int std = 0; std < iKlausurlaenge; std++)
									xml.addLast("<STUNDE Stunde=\"" + std + "\" Aufsicht=\"--\"/>");
								for (final D_Schueler_SAT sc : ku.mapS_alle.values()) {
									// Every course member is listed; 'j' marks those who write.
									final String sKS = ku.mapS_schriftlich.containsKey(sc.key) ? "j" : "n";
									xml.addLast("<SCHUELER DbIdnr=\"" + sc.dbid + "\" Name=\"" + sc.name + "\" Vorname=\"" + sc.vorname + "\" Klausurschreiber=\"" + sKS + "\"/>");
								}
								xml.addLast("</KURS>");
							}
							xml.addLast("</KLAUSURSCHIENE>");
						}
					}
				}
				xml.addLast("</KLAUSURTERMIN>");
			}
			xml.addLast("</KLAUSURTERMINE>");
			ausgabe.xml_set(kuerzel, xml);
		}

		/**
		 * The index arrives already reduced by one from the rule wrappers and is looked up in each
		 * course's schienen set.
		 */
		private LinkedList<D_Kurs_SAT> get_schriftliche_kurse_aus_schiene_0_indiziert(final int schiene) {
			final LinkedList<D_Kurs_SAT> list = new LinkedList<D_Kurs_SAT>();
			for (final D_Kurs_SAT ku : mapK.values()) {
				if (ku.ist_schriftlich() && ku.schienen.contains(schiene))
					list.addLast(ku);
			}
			return list;
		}

		/**
		 * '*' for fach or kursart matches every value; only courses with written students are
		 * returned.
		 */
		private LinkedList<D_Kurs_SAT> get_schriftliche_kurse_mit_fach_kursart(final String fach, final String kursart) {
			final LinkedList<D_Kurs_SAT> list = new LinkedList<D_Kurs_SAT>();
			for (final D_Kurs_SAT ku : mapK.values()) {
				if (!fach.equals("*") && !ku.fach.equals(fach))
					continue;
				if (!kursart.equals("*") && !ku.kursart.equals(kursart))
					continue;
				if (!ku.ist_schriftlich())
					continue;
				list.addLast(ku);
			}
			return list;
		}

		private LinkedList<D_Kurs_SAT> get_schriftliche_kurse_mit_kursnamen(final String kursname) {
			final LinkedList<D_Kurs_SAT> list = new LinkedList<D_Kurs_SAT>();
			for (final D_Kurs_SAT ku : mapK.values()) {
				if (ku.ist_schriftlich() && (kursname.equals("*") || ku.name.equals(kursname)))
					list.addLast(ku);
			}
			return list;
		}

		/**
		 * Unlike the other selectors, this one also returns courses without written students.
		 */
		private LinkedList<D_Kurs_SAT> get_alle_kurse(final String kursname) {
			final LinkedList<D_Kurs_SAT> list = new LinkedList<D_Kurs_SAT>();
			for (final D_Kurs_SAT ku : mapK.values()) {
				if (!kursname.equals("*") && !ku.name.equals(kursname))
					continue;
				list.addLast(ku);
			}
			return list;
		}

		private LinkedList<D_Kurs_SAT> get_schriftliche_kurse_ausser_lk() {
			final LinkedList<D_Kurs_SAT> list = new LinkedList<D_Kurs_SAT>();
			for (final D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*"))
				if (ku.ist_nicht_lk())
					list.addLast(ku);
			return list;
		}

		/**
		 * '*' returns every student, otherwise the one with this key or none.
		 */
		private LinkedList<D_Schueler_SAT> gib_schueler(final String schuelerKey) {
			final LinkedList<D_Schueler_SAT> list = new LinkedList<D_Schueler_SAT>();
			for (final D_Schueler_SAT sc : mapS.values()) {
				if (!schuelerKey.equals("*") && !sc.key.equals(schuelerKey))
					continue;
				list.addLast(sc);
			}
			return list;
		}

		/**
		 * Counts weeks in which at least one written course of this Jahrgang has a non-oral exam
		 * at weekday t, hour s.
		 */
		private int get_summe_betroffen_tag_t_stunde_s(final int t, final int s) {
			int summeZelle = 0;
			for (int w = 0; w < ma.wochen; w++) {
				int summeWoche = 0;
				for (final D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*"))
					if (c_get(ku.wts_ohneM[w][t][s]))
						summeWoche++;
				if (summeWoche > 0)
					summeZelle++;
			}
			return summeZelle;
		}

		private int get_summe_betroffen_stunde_s(final int s) {
			int summeZelle = 0;
			for (int t = 0; t < ma.tage; t++)
				summeZelle += get_summe_betroffen_tag_t_stunde_s(t, s);
			return summeZelle;
		}

		/**
		 * Sums the cell counts over all hours, so one week with exams in two hours of the same
		 * weekday adds two.
		 */
		private int get_summe_betroffen_tag_t(final int t) {
			int summeZelle = 0;
			for (int s = 0; s < ma.stunden; s++)
				summeZelle += get_summe_betroffen_tag_t_stunde_s(t, s);
			return summeZelle;
		}

		private int get_summe_betroffen() {
			int summeZelle = 0;
			for (int s = 0; s < ma.stunden; s++)
				summeZelle += get_summe_betroffen_stunde_s(s);
			return summeZelle;
		}

		/**
		 * Same per-day counting with break as the school-wide version, limited to this Jahrgang.
		 */
		private int get_klausurtage() {
			int summe = 0;
			for (int w = 0; w < ma.wochen; w++)
				for (int t = 0; t < ma.tage; t++)
					for (final D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*"))
						if (c_get(ku.wt[w][t])) {
							summe++;
							break;
						}
			return summe;
		}

		private int get_klausurstunden_laut_plan() {
			int summe = 0;
			for (final D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*"))
				summe += ku.get_klausurstunden_laut_plan();
			return summe;
		}

		private int get_klausurstunden_insgesamt() {
			int summe = 0;
			for (final D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*"))
				summe += ku.get_klausurstunden_insgesamt();
			return summe;
		}

		/**
		 * Includes courses without written students, because their lessons can also lose students
		 * to other courses' exams.
		 */
		private int get_unterrichtsstunden_mit_fehlenden_sus() {
			int summe = 0;
			for (final D_Kurs_SAT ku : get_alle_kurse("*"))
				summe += ku.get_unterrichtsstunden_mit_fehlenden_sus();
			return summe;
		}

		private D_Kurs_SAT get_schlimmsten_kurs_mit_fehlenden_sus()
		{
			LinkedList<D_Kurs_SAT> list = get_alle_kurse("*");
			// Needs at least one course, since getFirst throws on an empty list; ties keep the
			// course earliest in name order.
			D_Kurs_SAT max=list.getFirst();
			for (D_Kurs_SAT ku: list)
			{
				if (ku.get_unterrichtsstunden_mit_fehlenden_sus()>max.get_unterrichtsstunden_mit_fehlenden_sus())
					max = ku;
			}
			return max;
		}
		
		/**
		 * Only the count is stored; exams are created later by create_klausuren, so a later rule
		 * 100 or 101 line for the same course overrides an earlier one.
		 */
		private  void regel_100_klausurphase_stufe_a_kurs_b_schreibt_c_klausuren(String kursname,int anzahl)
		{
			for (D_Kurs_SAT ku: get_schriftliche_kurse_mit_kursnamen(kursname))
				ku.regel_setze_klausurenanzahl_auf(anzahl);
			
		}
		
		private  void regel_101_klausurphase_stufe_a_fach_kursart_b_c_schreibt_d_klausuren
			(String fach, String kursart,int anzahl)
		{
			for (D_Kurs_SAT ku: get_schriftliche_kurse_mit_fach_kursart(fach, kursart))
				ku.regel_setze_klausurenanzahl_auf(anzahl);			
		}
		
		/**
		 * Marks an existing exam as dropped; its cnf_post then forces all its variables false.
		 */
		private  void regel_102_klausurphase_stufe_a_kurs_b_klausur_c_entfaellt(String kursname,int klausurNr)
		{
			for (D_Kurs_SAT ku: get_schriftliche_kurse_mit_kursnamen(kursname))
				ku.regel_setze_klausur_nr_entfaellt(klausurNr);
		}
		
		
		private  void regel_103_klausurphase_stufe_a_fach_kursart_b_c_klausur_d_entfaellt
			(String fach, String kursart,int klausurNr)
		{
			for (D_Kurs_SAT ku: get_schriftliche_kurse_mit_fach_kursart(fach, kursart))
				ku.regel_setze_klausur_nr_entfaellt(klausurNr);			
			
		}
		
		private  void regel_104_klausurphasen_stufe_a_kurs_b_abstand_zweier_klausuren_min_c(String kursname,int abstand)
		{
			for (D_Kurs_SAT ku: get_schriftliche_kurse_mit_kursnamen(kursname))
				ku.regel_setze_klausurenabstand_auf(abstand);			
		}
		
		private  void regel_105_klausurphasen_stufe_a_fach_kursart_b_c_abstand_zweier_klausuren_min_d
			(String fach, String kursart,int abstand)
		{
			for (D_Kurs_SAT ku: get_schriftliche_kurse_mit_fach_kursart(fach, kursart))
				ku.regel_setze_klausurenabstand_auf(abstand);									
		}
		
		private  void regel_106_klausurphasen_stufe_a_schiene_b_abstand_zweier_klausuren_min_c
			(int schiene,int abstand)
		{
			for (D_Kurs_SAT ku: get_schriftliche_kurse_aus_schiene_0_indiziert(schiene))
				ku.regel_setze_klausurenabstand_auf(abstand);									
		}
		
		
		
		
		
		
		
		private  void regel_150_klausurlaenge_stufe_a_kurs_b_klausurnummer_c_hat_laenge_d
			(String kursname,String klausurNr,int laenge)
		{
			for (D_Kurs_SAT ku: get_schriftliche_kurse_mit_kursnamen(kursname))
				ku.regel_setze_klausurnummer_c_auf_laenge_d(klausurNr, laenge);						
		}
		
		private  void regel_151_klausurlaenge_stufe_a_fach_kursart_b_c_klausurnummer_d_hat_laenge_e
			(String fach,String kursart,String klausurNr,int laenge)
		{
			for (D_Kurs_SAT ku: get_schriftliche_kurse_mit_fach_kursart(fach,kursart))
				ku.regel_setze_klausurnummer_c_auf_laenge_d(klausurNr, laenge);									
		}
		
		private  void regel_152_klausurlaenge_stufe_a_schiene_b_klausurnummer_c_hat_laenge_d
			(int schiene,String klausurNr,int laenge)
		{
			for (D_Kurs_SAT ku: get_schriftliche_kurse_aus_schiene_0_indiziert(schiene))
				ku.regel_setze_klausurnummer_c_auf_laenge_d(klausurNr, laenge);									
		}
		
		
		
		
		private  void regel_170_klausurtyp_stufe_a_kurs_b_klausurnummer_c_muendlich_mit_d_tagen
			(String kursname,int klausurNr,int tage)
		{
			for (D_Kurs_SAT ku: get_schriftliche_kurse_mit_kursnamen(kursname))
				ku.regel_setze_klausurnummer_c_muendlich_mit_d_tagen(klausurNr, tage);									
		}
		
		
		private  void regel_171_klausurtyp_stufe_a_kurs_fachart_b_c_klausurnummer_d_muendlich_mit_e_tagen
		(String fach,String kursart,int klausurNr,int tage)
		{
			for (D_Kurs_SAT ku: get_schriftliche_kurse_mit_fach_kursart(fach,kursart))
				ku.regel_setze_klausurnummer_c_muendlich_mit_d_tagen(klausurNr, tage);									
		}
		
		
		
		
		
		
		
		
		private  void regel_200_plan_stufe_a_datum_b_bis_datum_c_gesperrt(String datumVon,String datumBis)
		throws ParseException,UserException,IOException
		{
			for (int w=0;w<ma.wochen;w++)
			{
				for (int t=0;t<ma.tage;t++)
				{
					String datum = ma.planS[w][t];
					// Tag im Bereich [datumVon, datumBis] ("*" = offen) wird als Klausurtag ausgeschlossen
					if (datumVon.equals("*") || Static.datum_compare(datumVon, datum)<=0)
						if (datumBis.equals("*") || Static.datum_compare(datum, datumBis)<=0)
							c_1(-wt[w][t]);
				}
			}
			
		}
		
		
		private  void regel_201_plan_stufe_a_stunden_b_bis_c_gesperrt(int stundeVon,int stundeBis)
		throws IOException,UserException
		{
			// Accepts the bounds in either order and converts them to 0-based: <5> <3> gives von 2
			// and bis 4.
			final int von=Math.min(stundeVon, stundeBis)-1;
			final int bis=Math.max(stundeVon, stundeBis)-1;
			
			// Applied to every course; courses without written students return at once.
			for (D_Kurs_SAT ku : mapK.values())
			{
				ku.regel_201_plan_stufe_a_stunden_b_bis_c_gesperrt(von, bis);
			}
		}
		
		
		private  void regel_202_plan_stufe_a_datum_b_stunden_c_bis_d_gesperrt
			(String datum, int stundeVon,int stundeBis)
		throws ParseException,UserException,IOException
		{
			final int von=Math.min(stundeVon, stundeBis)-1;
			final int bis=Math.max(stundeVon, stundeBis)-1;
			
			for (D_Kurs_SAT ku : mapK.values())
			{
				ku.regel_202_plan_stufe_a_datum_b_stunden_c_bis_d_gesperrt(datum, von, bis);
			}
		}
		
		
		
		
		
		
		
		
		
		private  void regel_300_stufe_a_schueler_b_nicht_c_klausurtage_aufeinanderfolgend
			(String schuelerFilter,int anzahl)
		throws IOException,UserException
		{
			for (D_Schueler_SAT sc : gib_schueler(schuelerFilter))
			{
				sc.regel_300_stufe_a_schueler_b_nicht_c_klausurtage_aufeinanderfolgend(anzahl);
			}
		}
		
		
		private  void regel_301_stufe_a_schueler_b_wochensumme_mit_c_klausurtage_aufeinanderfolgend_max_d
			(String schuelerFilter,int klausurtage, int max)
		throws IOException,UserException
		{
			for (D_Schueler_SAT sc : gib_schueler(schuelerFilter))
			{
				sc.regel_301_stufe_a_schueler_b_wochensumme_mit_c_klausurtage_aufeinanderfolgend_max_d
					(klausurtage, max);
			}
		}
		
		private  void regel_302_stufe_a_schueler_wochensumme_mit_b_klausurtagen_aufeinanderfolgend_max_c
			(int klausurtage, int max)
		throws IOException,UserException
		{
			// All students of this Jahrgang share one list, so max limits the Jahrgang total, not
			// each student.
			c_at_most_GENERIC(get_schuelerwochensumme_klausurtage_aufeinanderfolgend(klausurtage), max);
		}
		
		
		private LinkedList<Integer> get_schuelerwochensumme_klausurtage_aufeinanderfolgend(int klausurtage)
		throws IOException,UserException
		{
			LinkedList<Integer> list = new LinkedList<>();
			
			for (D_Schueler_SAT sc : gib_schueler("*"))
			{
				list.addAll(sc.regel_get_wochensumme_klausurtage_aufeinanderfolgend(klausurtage));
			}
			return list;
		}
		
		
		private  void regel_304_stufe_a_schueler_b_mit_fach_kursart_c_d_implizieren_danach_keinen_klausurtag
			(String schuelerFilter,String fach, String kursart)
		throws IOException,UserException
		{
			for (D_Schueler_SAT sc : gib_schueler(schuelerFilter))
			{
				sc.regel_304_stufe_a_schueler_b_mit_fach_kursart_c_d_implizieren_danach_keinen_klausurtag
					(fach,kursart);
			}
		}
		
		
		private  void regel_305_stufe_a_schueler_b_mit_fach_kursart_c_d_implizieren_davor_keinen_klausurtag
			(String schuelerFilter,String fach, String kursart)
		throws IOException,UserException
		{
			for (D_Schueler_SAT sc : gib_schueler(schuelerFilter))
			{
				sc.regel_305_stufe_a_schueler_b_mit_fach_kursart_c_d_implizieren_davor_keinen_klausurtag
					(fach,kursart);
			}
		}
		
		
		private  void regel_306_stufe_a_schueler_b_mit_fach_kursart_c_d_nicht_in_gleicher_woche_mit_fachart_kursart_e_f
			(String schuelerFilter,String fach, String kursart, String fachZweit,String kursartZweit)
		throws IOException,UserException
		{
			for (D_Schueler_SAT sc : gib_schueler(schuelerFilter))
			{
				sc.regel_306_stufe_a_schueler_b_mit_fach_kursart_c_d_nicht_in_gleicher_woche_mit_fachart_kursart_e_f
					(fach,kursart,fachZweit,kursartZweit);
			}
		}
		
		
		private  void regel_307_stufe_a_schueler_b_mit_fach_kursart_c_d_begrenzen_klausurtage_auf_e
			(String schuelerFilter,String fach, String kursart,int max)
		throws IOException,UserException
		{
			for (D_Schueler_SAT sc : gib_schueler(schuelerFilter))
			{
				sc.regel_307_stufe_a_schueler_b_mit_fach_kursart_c_d_begrenzen_klausurtage_auf_e
					(fach,kursart,max);
			}
		}
		
		
		private  void regel_400_stufe_a_klausurbeginn_gemeinsam_alle_kurse_mit_gleichem_fach_ausser_lk_und_muendlich()
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_ausser_lk())
			{
				for (D_Kurs_SAT ku2 : get_schriftliche_kurse_ausser_lk())
				{
					// Each course is also paired with itself and each pair appears in both orders;
					// c_equal on identical literals yields clauses that always hold.
					if (ku1.fach.equals(ku2.fach) && ku1.kursart.equals(ku2.kursart))
					{
						// '*' links every exam number both courses have; false keeps oral exams
						// out of the link.
						ku1.regel_klausurbeginn_gemeinsam(ku2, "*", false);
					}
				}
			}
		}
		
		private  void regel_401_klausurbeginn_gemeinsam_stufe_a_fuer_kurs_b_und_kurs_c
			(String kursnameA, String kursnameB)
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_mit_kursnamen(kursnameA))
			{
				for (D_Kurs_SAT ku2 : get_schriftliche_kurse_mit_kursnamen(kursnameB))
				{
					ku1.regel_klausurbeginn_gemeinsam(ku2, "*", false);
				}
			}
		}
		
		private  void regel_402_klausurbeginn_gemeinsam_stufe_a_fuer_kurs_b_und_fach_kursart_c_d
			(String kursname, String fach, String kursart)
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_mit_kursnamen(kursname))
			{
				for (D_Kurs_SAT ku2 : get_schriftliche_kurse_mit_fach_kursart(fach,kursart))
				{
					ku1.regel_klausurbeginn_gemeinsam(ku2, "*", false);
				}
			}
		}
		
		private  void regel_403_stufe_a_fuer_fach_kursart_b_c
			(String fach, String kursart)
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_mit_fach_kursart(fach,kursart))
			{
				for (D_Kurs_SAT ku2 : get_schriftliche_kurse_mit_fach_kursart(fach,kursart))
				{
					ku1.regel_klausurbeginn_gemeinsam(ku2, "*", false);
				}
			}
		}
		
		
		private  void regel_404_stufe_a_fuer_fach_kursart_b_c_und_fach_kursart_d_e
			(String fach, String kursart, String fachZweit, String kursartZweit)
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_mit_fach_kursart(fach,kursart))
			{
				for (D_Kurs_SAT ku2 : get_schriftliche_kurse_mit_fach_kursart(fachZweit,kursartZweit))
				{
					ku1.regel_klausurbeginn_gemeinsam(ku2, "*", false);
				}
			}
		}
		
		
		
		private  void regel_405_klausurbeginn_gemeinsam_stufe_a_alle_kurses_des_gleichen_tages()
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_mit_kursnamen("*"))
			{
				for (D_Kurs_SAT ku2 : get_schriftliche_kurse_mit_kursnamen("*"))
				{
					// Every exam pair of the two courses regardless of number; the constraint only
					// binds when both land on the same day.
					ku1.regel_klausurbeginn_gemeinsam_wenn_gleicher_tag(ku2);
				}
			}
		}
		
		
		
		private  void regel_406_klausurbeginn_gemeinsam_stufe_a_alle_kurse_der_gleichen_lehrkraft_pro_fach_kursart()
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_mit_kursnamen("*"))
			{
				for (D_Kurs_SAT ku2 : get_schriftliche_kurse_mit_kursnamen("*"))
				{
					// Placeholder teacher names never count as the same teacher, so courses
					// without a real teacher are not linked.
					if (ku1.ist_gleiche_lehrkraft_wie(ku2) && ku1.ist_gleiche_fach_kursart(ku2))
					{
						ku1.regel_klausurbeginn_gemeinsam(ku2, "*", false);
					}
				}
			}
		}
		
		
		private  void regel_407_klausurbeginn_gemeinsam_stufe_a_alle_kurse_der_schiene_b
			(int schiene)
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_aus_schiene_0_indiziert(schiene))
			{
				for (D_Kurs_SAT ku2 : get_schriftliche_kurse_aus_schiene_0_indiziert(schiene))
				{
					ku1.regel_klausurbeginn_gemeinsam(ku2, "*", false);
				}
			}
		}
		
		
		private  void regel_408_klausurbeginn_gemeinsam_stufe_a_kurs_b_kurs_c_klausurnummer_d_auch_muendlich
			(String kursnameA, String kursnameB, String klausurNr)
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_mit_kursnamen(kursnameA))
			{
				for (D_Kurs_SAT ku2 : get_schriftliche_kurse_mit_kursnamen(kursnameB))
				{
					// Only the given exam number; true links the pair even if either exam is oral.
					ku1.regel_klausurbeginn_gemeinsam(ku2, klausurNr, true);
				}
			}
		}
		
		
		private  void regel_409_klausurbeginn_gemeinsam_stufe_a_fach_kursart_b_c_klausurnummer_d_auch_muendlich
			(String fach, String kursart, String klausurNr)
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_mit_fach_kursart(fach,kursart))
			{
				for (D_Kurs_SAT ku2 : get_schriftliche_kurse_mit_fach_kursart(fach,kursart))
				{
					ku1.regel_klausurbeginn_gemeinsam(ku2, klausurNr, true);
				}
			}
		}
		
		
		
		
		
		
		private  void regel_450_stufe_a_klausurbeginn_fixieren_alle_kurse_schiene_b_klausurnummer_c_datum_d_stunde_e
			(int schiene, int klausurNr, String datum, int stunde)
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_aus_schiene_0_indiziert(schiene))
			{
				ku1.regel_setze_klausurnummer_c_auf_datum_d_in_stunde_e(klausurNr, datum, stunde);
			}
		}
		
		private  void regel_451_klausurbeginn_ist_in_stufe_a_fuer_kurs_b_klausurnummer_c_datum_d_stunde_e
			(String kursname, int klausurNr, String datum, int stunde)
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_mit_kursnamen(kursname))
			{
				ku1.regel_setze_klausurnummer_c_auf_datum_d_in_stunde_e(klausurNr, datum, stunde);
			}
		}
		
		private  void regel_452_klausurbeginn_ist_in_stufe_a_fuer_kurs_fachart_b_c_klausurnummer_d_datum_e_stunde_f
			(String fach, String kursart, int klausurNr, String datum, int stunde)
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_mit_fach_kursart(fach, kursart))
			{
				ku1.regel_setze_klausurnummer_c_auf_datum_d_in_stunde_e(klausurNr, datum, stunde);
			}
		}
		
		private  void regel_453_klausurbeginn_ist_in_stufe_a_fuer_kurs_b_klausurnummer_c_zwischen_datum_d_und_e
			(String kursname, int klausurNr, String datumVon, String datumBis)
		throws ParseException,UserException,IOException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_mit_kursnamen(kursname))
			{
				ku1.regel_setze_klausurnummer_c_zwischen_datum_d_und_e(klausurNr,datumVon,datumBis);
			}
		}
		
		private  void regel_454_klausurbeginn_ist_in_stufe_a_fuer_fach_kursart_b_c_klausurnummer_d_zwischen_datum_e_und_f
			(String fach, String kursart, int klausurNr, String datumVon, String datumBis)
		throws ParseException,UserException,IOException
		{
			for (D_Kurs_SAT ku1 : get_schriftliche_kurse_mit_fach_kursart(fach, kursart))
			{
				ku1.regel_setze_klausurnummer_c_zwischen_datum_d_und_e(klausurNr,datumVon,datumBis);
			}
		}
		
		
		private  void regel_455_stufe_a_klausurbeginn_verbiete_stufe_a_stunde_b
			(int stunde)
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*"))
			{
				ku.regel_klausurbeginn_verbieten_in_stunde(stunde);
			}
		}
		
		
		/**
		 * Only the kursart filters, fach is '*'; the weekday is given by its display name as in
		 * Static.WOCHENTAGE_VISUELL.
		 */
		private  void regel_456_stufe_a_klausurbeginn_verbiete_stufe_a_kursart_b_wochentag_c_von_stunde_d_bis_e
			(String kursart, String wochentag, int stundeVon, int stundeBis)
		throws IOException,UserException
		{
			for (D_Kurs_SAT ku : get_schriftliche_kurse_mit_fach_kursart("*",kursart))
			{
				ku.regel_klausurbeginn_verbieten_am_wochentag_c_von_stunde_d_bis_e
					(wochentag, stundeVon, stundeBis);
			}
		}
		
		
		/**
		 * Appends one literal per student of this Jahrgang; rule 906 bounds their sum across
		 * Jahrgänge.
		 */
		private  void regel_add_vars_klausurschreiber
			(LinkedList<Integer> list,int woche,int tag, int stunde )
		{
			for (D_Schueler_SAT sc : mapS.values())
			{
				sc.regel_add_vars_klausurschreiber(list, woche, tag, stunde);
			}
		}
		
		
		private  void regel_900_optimiere_stufe_a_maximal_b_klausurtage
		(int max)
		throws IOException,UserException
		{
			// Bounds the days on which any course of this Jahrgang writes.
			c_at_most_GENERIC(toList(this.wt),max);
		}
		
		
		/**
		 * For each weekday and hour cell, one OR literal per week says whether any written course
		 * of the Jahrgang uses the cell; at most max weeks may be true.
		 */
		private  void regel_907_optimiere_stufe_a_stundenplanzelle_maximal_b_klausurtermine
			(int max)
		throws IOException,UserException
		{
			for (int t=0;t<ma.tage;t++)
			{
				for (int s=0;s<ma.stunden;s++)
				{
					LinkedList<Integer> listAlleWochen = new LinkedList<>();
					for (int w=0;w<ma.wochen;w++)
					{
						LinkedList<Integer> listDieseWoche = new LinkedList<>();
						for (D_Kurs_SAT ku:get_schriftliche_kurse_mit_kursnamen("*"))
						{
							if (ku.ist_schriftlich())
							{
								listDieseWoche.addLast(ku.wts_ohneM[w][t][s]);
							}
						}
						int varOR = c_OR_tree(listDieseWoche);
						listAlleWochen.addLast(varOR);
					}
					c_at_most_GENERIC(listAlleWochen, max);
				}
			}
		}
		
		/**
		 * hoechstens limits how many cells reach rang weeks: rang 3 with hoechstens 2 allows at
		 * most two weekday and hour cells used in three or more weeks.
		 */
		private  void regel_908_optimiere_stufe_a_stundenplanzelle_hoechstens_b_mal_maximal_c_klausurtermine
			(int hoechstens,int rang)
		throws IOException,UserException
		{
			LinkedList<Integer> listHoechstens = new LinkedList<>();
			for (int t=0;t<ma.tage;t++)
			{
				for (int s=0;s<ma.stunden;s++)
				{
					LinkedList<Integer> listAlleWochen = new LinkedList<>();
					for (int w=0;w<ma.wochen;w++)
					{
						LinkedList<Integer> listDieseWoche = new LinkedList<>();
						for (D_Kurs_SAT ku:get_schriftliche_kurse_mit_kursnamen("*"))
						{
							if (ku.ist_schriftlich())
							{
								listDieseWoche.addLast(ku.wts_ohneM[w][t][s]);
							}
						}
						int varOR = c_OR_tree(listDieseWoche);
						listAlleWochen.addLast(varOR);
					}
					// nach dem Sortieren zeigt die Variable an Position rang-1, ob die Zelle mehr als rang-1 Termine hat
					c_bitonic_sort(listAlleWochen);
					// A rang outside 1 to the padded length adds no literal for that cell.
					if (rang-1>=0 && rang-1<listAlleWochen.size())
					{
						int var = listAlleWochen.get(rang-1);
						listHoechstens.addLast(var);
					}
				}
			}
			c_at_most_GENERIC(listHoechstens, hoechstens);
		}
		

		/**
		 * Same counting as rule 907, restricted to the named weekday and hour; '*' selects all of
		 * them.
		 */
		private void regel_909_optimiere_stufe_a_stundenplanzelle_am_tag_b_in_stunde_c_maximal_d_klausurtermine(String stufe, String wochentag, String stunde, int maximal) throws IOException, UserException {
			for (int t = 0; t < Static.WOCHENTAGE_VISUELL.length; t++) {
				if (wochentag.equals("*") || wochentag.equals(Static.WOCHENTAGE_VISUELL[t])) {
					for (int s = 0; s < ma.stunden; s++) {
						if (stunde.equals("*") || stunde.equals((s + 1) + "")) {
							// alle Wochen
							LinkedList<Integer> listAlleWochen = new LinkedList<>();
							for (int w = 0; w < ma.wochen; w++) {
								LinkedList<Integer> listDieseWoche = new LinkedList<>();
								for (D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*")) {
									if (ku.ist_schriftlich()) {
										listDieseWoche.addLast(ku.wts_ohneM[w][t][s]);
									}
								}
								int varOR = c_OR_tree(listDieseWoche);
								listAlleWochen.addLast(varOR);
							}
							c_at_most_GENERIC(listAlleWochen, maximal);
						}
					}
				}
			}
		}

		private void regel_910_optimiere_stufe_a_kurs_b_maximal_c_fremdklausurstunden(String kursname, int maximal) throws IOException, UserException {
			for (D_Kurs_SAT ku : get_alle_kurse(kursname)) {
				ku.regel_910_optimiere_stufe_a_kurs_b_maximal_c_fremdklausurstunden(maximal);
			}
		}

		/**
		 * Concatenates the disturbed-lesson literals of every course; rule 911 bounds the Jahrgang
		 * total and rule 912 the school total.
		 */
		private LinkedList<Integer> regel_get_fremdklausurstunden() throws IOException, UserException {
			LinkedList<Integer> list = new LinkedList<>();
			for (D_Kurs_SAT ku : get_alle_kurse("*")) {
				list.addAll(ku.regel_get_fremdklausurstunden());
			}
			return list;
		}

		private void regel_911_optimiere_stufe_a_maximal_b_fremdklausurstunden(int maximal) throws IOException, UserException {
			c_at_most_GENERIC(regel_get_fremdklausurstunden(), maximal);
		}

		// von schriftlichen
		private void regel_920_optimiere_stufe_a_fach_kursart_b_c_mindestens_d_klausurstunden_laut_plan(String fach, String kursart, int mindestens) throws IOException, UserException {
			for (D_Kurs_SAT ku : get_schriftliche_kurse_mit_fach_kursart(fach, kursart)) {
				c_at_least_GENERIC(ku.regel_gib_klausurstunden_nach_plan(), mindestens);
			}
		}

		// von schriftlichen
		private void regel_921_optimiere_stufe_a_summe_mindestens_b_klausurstunden_laut_plan(int mindestens) throws IOException, UserException {
			LinkedList<Integer> list = new LinkedList<>();
			for (D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*")) {
				list.addAll(ku.regel_gib_klausurstunden_nach_plan());
			}
			c_at_least_GENERIC(list, mindestens);
		}

		/**
		 * Planned lesson hours of every written course that coincide with that course's own
		 * non-oral exams.
		 */
		private LinkedList<Integer> regel_gib_klausurstunden_nach_plan() {
			LinkedList<Integer> list = new LinkedList<>();
			for (D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*")) {
				list.addAll(ku.regel_gib_klausurstunden_nach_plan());
			}
			return list;
		}

		/**
		 * Solved-state lookups, valid only after lese_loesung.
		 */
		private boolean ist_klausur_stunde(int w, int t, int s) {
			return c_get(wts_ohneM[w][t][s]);
		}

		private boolean ist_klausur_tag(int w, int t) {
			return c_get(wt[w][t]);
		}
	}

	/**
	 * One student, whose day and hour literals mirror the exams of their written courses; the
	 * at-most-one trees in cnf_post make clashes between those courses impossible.
	 */
	private final class D_Schueler_SAT {
		final D_Main_SAT ma;
		final D_Jahrgang_SAT ja;

		final String key;

		/* einlesbare Daten */
		final String name;
		final String vorname;
		final String geburtsdatum;
		final String geschlecht;
		final int nr;
		/**
		 * Database id, written as DbIdnr in the XML export.
		 */
		final String dbid;

		/**
		 * Keyed by course name; a name missing from the Jahrgang's mapK maps to null.
		 */
		final TreeMap<String, D_Kurs_SAT> mapK_alle; // alle Kurse
		final TreeMap<String, D_Kurs_SAT> mapK_schriftlich; // alle schriftlichen Kurse

		/**
		 * True on days with an exam in one of the student's written courses.
		 */
		int[][] wt;
		/**
		 * Hour literals including oral exams; used for disturbed lessons.
		 */
		int[][][] wts;
		/**
		 * Hour literals of non-oral exams only; used for writer counts and output.
		 */
		int[][][] wts_ohneM;

		private D_Schueler_SAT(D_Main_SAT ma, D_Jahrgang_SAT ja, String key, D_Map mapSchueler) {
			this.ma = ma;
			this.ja = ja;
			this.key = key;
			nr = mapSchueler.get("SCHUELER_NR").first_key_int();
			name = mapSchueler.get("SCHUELER_NAME").first_key_string();
			vorname = mapSchueler.get("SCHUELER_VORNAME").first_key_string();
			geburtsdatum = mapSchueler.get("SCHUELER_GEBDATUM").first_key_string();
			geschlecht = mapSchueler.get("ID_SCHUELER_GESCHLECHT").first_key_string();
			dbid = mapSchueler.get("SCHUELER_DBID").first_key_string();
			mapK_alle = new TreeMap<>(); // Kurse_Alle
			mapK_schriftlich = new TreeMap<>(); // schriftliche Kurse
		}

		private void verbindeK(D_Map mapSchueler) {
			for (String kursname : mapSchueler.get("SCHUELER_KURSE_ALLE").keySetSortedString()) {
				D_Kurs_SAT ku = ja.mapK.get(kursname);
				mapK_alle.put(kursname, ku); // alle Kurse
			}
			for (String kursname : mapSchueler.get("SCHUELER_KURSE_SCHRIFTLICH").keySetSortedString()) {
				D_Kurs_SAT ku = ja.mapK.get(kursname);
				mapK_schriftlich.put(kursname, ku); // nur schriftliche Kurse
			}
		}

		/**
		 * Each student gets separate arrays; days outside the plan are c_FALSE.
		 */
		private void cnf_pre() {
			wt = ma.get_array_wt();
			wts = ma.get_array_wts();
			wts_ohneM = ma.get_array_wts();
		}

		private void cnf_post() throws IOException, UserException {

			/* Wochentag */
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					LinkedList<Integer> listWT = new LinkedList<>();
					for (D_Kurs_SAT ku : mapK_schriftlich.values()) {
						ku.add_w_t(listWT, w, t);
					}
					// The tree forbids two written courses of this student on the same day and
					// returns their OR, so the day literal is true exactly when one of them
					// writes.
					int rootWT = c_at_most_one_tree(listWT); // wt[w][t]
					c_equal(wt[w][t], rootWT); // wt[w][t]
					for (int s = 0; s < ma.stunden; s++) {
						LinkedList<Integer> listWTS = new LinkedList<>();
						LinkedList<Integer> listWTS_ohne = new LinkedList<>();
						for (D_Kurs_SAT ku : mapK_schriftlich.values()) {
							ku.add_w_t_s(listWTS, w, t, s);
							ku.add_w_t_s_ohne(listWTS_ohne, w, t, s);
						}
						// Likewise per hour: at most one exam in any hour, once for all exams and
						// once for non-oral ones.
						int rootWTS = c_at_most_one_tree(listWTS); // wts
						int rootWTS_ohne = c_at_most_one_tree(listWTS_ohne); // wts_ohneM
						c_equal(wts[w][t][s], rootWTS); // wts
						c_equal(wts_ohneM[w][t][s], rootWTS_ohne); // wts_ohneM
					}
				}
			}
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					for (int s = 0; s < ma.stunden; s++) {
						LinkedList<Integer> listWTS = new LinkedList<>();
						LinkedList<Integer> listWTS_ohne = new LinkedList<>();
						for (D_Kurs_SAT ku : mapK_schriftlich.values()) {
							ku.add_w_t_s(listWTS, w, t, s);
							ku.add_w_t_s_ohne(listWTS_ohne, w, t, s);
						}
						int rootWTS = c_at_most_one_tree(listWTS); // wts
						int rootWTS_ohne = c_at_most_one_tree(listWTS_ohne); // wts_ohneM
						c_equal(wts[w][t][s], rootWTS); // wts
						c_equal(wts_ohneM[w][t][s], rootWTS_ohne); // wts_ohneM
					}
				}
			}
			/* Hoechstzahl an Klausurtagen pro Woche */
			if (ma.max_klausuren_pro_schueler_pro_woche > 0) {
				for (int w = 0; w < ma.wochen; w++) {
					// A setting of 0 or less disables the limit; 2 allows at most two exam days
					// per week for this student.
					c_at_most_GENERIC(toList(wt[w]), ma.max_klausuren_pro_schueler_pro_woche);
				}
			}
		}

		/**
		 * One character per day ('0' none, 'M' oral, 'G' non-LK, 'L' LK, 'x' outside the plan) and
		 * a space after each week, e.g. '0G00L00 x0M0000 '.
		 */
		private String get_ausgabe_matrix() {
			String s = "";
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					if (ma.planB[w][t]) {
						// Later courses would overwrite earlier ones, but the student's day tree
						// allows only one course per day.
						String sKurs = "0";
						for (D_Kurs_SAT ku : mapK_schriftlich.values()) {
							if (c_get(ku.wt[w][t])) {
								if (ku.ist_muendlich(w, t)) {
									sKurs = "M";
								} else if (ku.ist_nicht_lk()) {
									sKurs = "G";
								} else {
									sKurs = "L";
								}
							}
						}
						s += sKurs;
					} else {
						s += "x";
					}
				}
				s += " ";
			}
			return s;
		}

		private int get_ausgabe_2er() {
			// ohne Pruefung von planB
			int summe = 0;
			// back1 carries across week boundaries, so Sunday followed by Monday counts as a pair.
			boolean back1 = false;
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					boolean current = c_get(wt[w][t]);
					if (back1 && current) {
						summe++; // 2er
					}
					back1 = current;
				}
			}
			return summe;
		}

		/**
		 * Exam days Monday, Tuesday and Wednesday give a 2er count of 2 and a 3er count of 1.
		 */
		private int get_ausgabe_3er() {
			// ohne Pruefung von planB
			int summe = 0;
			boolean back1 = false;
			boolean back2 = false;
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					boolean current = c_get(wt[w][t]);
					if (back1 && back2 && current) {
						summe++; // 3er
					}
					back2 = back1;
					back1 = current;
				}
			}
			return summe;
		}

		private int get_klausuren_gesamt() {
			int summe = 0;
			for (D_Kurs_SAT ku : mapK_schriftlich.values()) {
				summe += ku.get_klausuren_insgesamt();
			}
			return summe;
		}

		/**
		 * Counts weeks with exactly two exam days, adjacent or not; weeks with three do not count.
		 */
		private int get_anzahl_an_wochen_mit_2_klausuren() {
			int summe = 0;
			for (int w = 0; w < ma.wochen; w++) {
				int wochen_counter = 0;
				for (int t = 0; t < ma.tage; t++) {
					boolean current = c_get(wt[w][t]);
					if (current) {
						wochen_counter++;
					}
				}
				if (wochen_counter == 2) {
					summe++;
				}
			}
			return summe;
		}

		private int get_anzahl_an_wochen_mit_3_klausuren() {
			int summe = 0;
			for (int w = 0; w < ma.wochen; w++) {
				int wochen_counter = 0;
				for (int t = 0; t < ma.tage; t++) {
					boolean current = c_get(wt[w][t]);
					if (current) {
						wochen_counter++;
					}
				}
				if (wochen_counter == 3) {
					summe++;
				}
			}
			return summe;
		}

		/**
		 * Counts runs of exactly two adjacent exam days within a week; a run of three does not
		 * count, and 1100110 gives 2.
		 */
		private int get_anzahl_an_wochen_mit_2_klausuren_in_folge() {
			int summe = 0;
			for (int w = 0; w < ma.wochen; w++) {
				int in_folge_counter = 0;
				for (int t = 0; t < ma.tage; t++) {
					boolean current = c_get(wt[w][t]);
					if (current) {
						in_folge_counter++;
					} else {
						if (in_folge_counter == 2) {
							summe++;
						}
						in_folge_counter = 0;
					}
				}
				if (in_folge_counter == 2) {
					summe++; // edge case: last day of the week.
				}
			}
			return summe;
		}

		private int get_anzahl_an_wochen_mit_3_klausuren_in_folge() {
			int summe = 0;
			for (int w = 0; w < ma.wochen; w++) {
				int in_folge_counter = 0;
				for (int t = 0; t < ma.tage; t++) {
					boolean current = c_get(wt[w][t]);
					if (current) {
						in_folge_counter++;
					} else {
						if (in_folge_counter == 3) {
							summe++;
						}
						in_folge_counter = 0;
					}
				}
				if (in_folge_counter == 3) {
					summe++; // edge case: last day of the week.
				}
			}
			return summe;
		}

		// R: keine Folge von c aufeinanderfolgenden Klausurtagen
		private void regel_300_stufe_a_schueler_b_nicht_c_klausurtage_aufeinanderfolgend(int anzahl) throws IOException, UserException {
			// An upper bound of 0 forbids every run of the given length; for lengths other than 2
			// or 3 the list is empty and nothing is added.
			c_at_most_GENERIC(regel_get_wochensumme_klausurtage_aufeinanderfolgend(anzahl), 0);
		}

		// R: hoechstens d Folgen von c aufeinanderfolgenden Klausurtagen
		private void regel_301_stufe_a_schueler_b_wochensumme_mit_c_klausurtage_aufeinanderfolgend_max_d(int tage, int maximal) throws IOException, UserException {
			c_at_most_GENERIC(regel_get_wochensumme_klausurtage_aufeinanderfolgend(tage), maximal);
		}

		/**
		 * Runs never cross a week boundary; with seven days a week yields six pair literals or
		 * five triple literals.
		 */
		private LinkedList<Integer> regel_get_wochensumme_klausurtage_aufeinanderfolgend(int tage) throws IOException, UserException {
			LinkedList<Integer> list = new LinkedList<>();
			if (tage == 2) {
				for (int w = 0; w < ma.wochen; w++) {
					for (int t = 1; t < ma.tage; t++) {
						int var = c_new_var_AND(wt[w][t - 1], wt[w][t]);
						list.addLast(var);
					}
				}
			}
			if (tage == 3) {
				for (int w = 0; w < ma.wochen; w++) {
					for (int t = 2; t < ma.tage; t++) {
						// Two nested ANDs build the triple, each adding one variable and three
						// clauses.
						int var = c_new_var_AND(c_new_var_AND(wt[w][t - 2], wt[w][t - 1]), wt[w][t]);
						list.addLast(var);
					}
				}
			}
			return list;
		}

		// R: nach einem Klausurtag mit Fach/Kursart c/d folgt kein Klausurtag
		private void regel_304_stufe_a_schueler_b_mit_fach_kursart_c_d_implizieren_danach_keinen_klausurtag(String fach, String kursart) throws IOException, UserException {
			// tempWT marks days on which this student writes in the selected fach and kursart.
			LinkedList<D_Kurs_SAT> list = get_schuelerkurse_schriftlich_mit_fach_kursart(fach, kursart);
			int[][] tempWT = get_schueler_kurs_AMO_ueberlagerung(list);
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 1; t < ma.tage; t++) { // ab 1
					// Forbids an exam in the subject on day t-1 together with any exam on day t;
					// starting at t = 1 means a Sunday subject exam does not restrict the next
					// Monday.
					c_2(-tempWT[w][t - 1], -wt[w][t]);
				}
			}
		}

		// R: vor einem Klausurtag mit Fach/Kursart c/d liegt kein Klausurtag
		private void regel_305_stufe_a_schueler_b_mit_fach_kursart_c_d_implizieren_davor_keinen_klausurtag(String fach, String kursart) throws IOException, UserException {
			LinkedList<D_Kurs_SAT> list = get_schuelerkurse_schriftlich_mit_fach_kursart(fach, kursart);
			int[][] tempWT = get_schueler_kurs_AMO_ueberlagerung(list);
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 1; t < ma.tage; t++) {
					// Mirror image: no exam day directly before a subject exam day, within the
					// week.
					c_2(-wt[w][t - 1], -tempWT[w][t]);
				}
			}
		}

		// R: Fach/Kursart c/d und Fach/Kursart e/f nicht in derselben Woche
		private void regel_306_stufe_a_schueler_b_mit_fach_kursart_c_d_nicht_in_gleicher_woche_mit_fachart_kursart_e_f(String fach1, String kursart1, String fach2, String kursart2) throws IOException, UserException {
			LinkedList<D_Kurs_SAT> list1 = get_schuelerkurse_schriftlich_mit_fach_kursart(fach1, kursart1);
			LinkedList<D_Kurs_SAT> list2 = get_schuelerkurse_schriftlich_mit_fach_kursart(fach2, kursart2);
			int[][] tempWT1 = get_schueler_kurs_AMO_ueberlagerung(list1);
			int[][] tempWT2 = get_schueler_kurs_AMO_ueberlagerung(list2);
			for (int w = 0; w < ma.wochen; w++) {
				LinkedList<Integer> listWoche1 = new LinkedList<>();
				LinkedList<Integer> listWoche2 = new LinkedList<>();
				for (int t = 0; t < ma.tage; t++) {
					listWoche1.addLast(tempWT1[w][t]);
					listWoche2.addLast(tempWT2[w][t]);
				}
				// One literal for 'first subject group written this week' and one for the second;
				// the clause forbids both.
				int istInWocheVar1 = c_OR_tree(listWoche1);
				int istInWocheVar2 = c_OR_tree(listWoche2);
				c_2(-istInWocheVar1, -istInWocheVar2);
			}
		}

		// R: in einer Woche mit Klausur in Fach/Kursart c/d hoechstens e Klausurtage
		private void regel_307_stufe_a_schueler_b_mit_fach_kursart_c_d_begrenzen_klausurtage_auf_e(String fach, String kursart, int maximal) throws IOException, UserException {
			LinkedList<D_Kurs_SAT> list = get_schuelerkurse_schriftlich_mit_fach_kursart(fach, kursart);
			int[][] temp = get_schueler_kurs_AMO_ueberlagerung(list);
			for (int w = 0; w < ma.wochen; w++) {
				LinkedList<Integer> listWoche = new LinkedList<>();
				LinkedList<Integer> listWT = new LinkedList<>();
				for (int t = 0; t < ma.tage; t++) {
					listWoche.addLast(temp[w][t]); // Faecher
					listWT.addLast(wt[w][t]); // Tage
				}
				// Descending sort of the week's exam-day literals; entry maximal is true when
				// there are more than maximal exam days.
				c_bitonic_sort(listWT);
				int var1 = c_OR_tree(listWoche);
				// The seven days are padded to eight, so maximal must lie between 0 and 7.
				int var2 = listWT.get(maximal); // maximal ab 0
				// If any selected subject is written this week, the week may not exceed maximal
				// exam days; with maximal 2, entry 2 true would mean a third exam day.
				c_2(-var1, -var2);
			}
		}

		private LinkedList<D_Kurs_SAT> get_schuelerkurse_schriftlich_mit_fach_kursart(String fach, String kursart) {
			LinkedList<D_Kurs_SAT> list = new LinkedList<>();
			for (D_Kurs_SAT ku : mapK_schriftlich.values()) {
				if (fach.equals("*") || ku.fach.equals(fach)) {
					if (kursart.equals("*") || ku.kursart.equals(kursart)) {
						list.addLast(ku);
					}
				}
			}
			return list;
		}

		/**
		 * Per day, the OR of the given courses' day literals, built with an at-most-one tree.
		 */
		private int[][] get_schueler_kurs_AMO_ueberlagerung(LinkedList<D_Kurs_SAT> listK) throws IOException, UserException {
			int[][] temp = new int[ma.wochen][ma.tage];
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					LinkedList<Integer> listAMO = new LinkedList<>();
					for (D_Kurs_SAT ku : listK) {
						ku.add_w_t(listAMO, w, t); // wt
					}
					temp[w][t] = c_at_most_one_tree(listAMO);
				}
			}
			return temp;
		}

		private void regel_add_vars_klausurschreiber(LinkedList<Integer> list, int w, int t, int s) {
			list.addLast(wts_ohneM[w][t][s]);
		}
	}

	private final class D_Kurs_SAT {
		final D_Main_SAT ma;
		final D_Jahrgang_SAT ja;
		final String name;
		final int kurs_nr;
		final String fach;
		final String lehrkraft;
		final int std;
		final String raum;
		final String kursart;
		final TreeMap<String,D_Schueler_SAT> mapS_alle;
		final TreeMap<String,D_Schueler_SAT> mapS_schriftlich;
		/**
		 * Exams keyed by number from 1; empty until create_klausuren.
		 */
		final TreeMap<Integer,D_Klausur_SAT> mapKL;
		/**
		 * Schiene numbers read from KURS_SCHIENEN, compared with the reduced indices from the rule
		 * wrappers.
		 */
		final TreeSet<Integer> schienen;
		/**
		 * The first index is week parity 0 or 1 from calendar week mod 2, giving an A and a B
		 * timetable.
		 */
		final boolean[][][] laut_plan; // [woche][tag][stunde]
		
		//Variable Werte, auf CNF-Variablen bezogen.
		int klausurenanzahl;
		int[][] wt;	//array wt mit Hoehlen.
		int[][][] wts;	//array wts mit Hoehlen.
		int[][][] wts_ohneM;	//array wts mit Hoehlen fuer Klausuren ohne muendliche.
		
		private D_Kurs_SAT(D_Main_SAT ma, D_Jahrgang_SAT ja, String name, D_Map mapKurs) {
			this.ma = ma;
			this.ja = ja;
			this.name = name;
			kurs_nr = mapKurs.get("KURS_NR").first_key_int();
			fach = mapKurs.get("KURS_FACH").first_key_string();
			lehrkraft = mapKurs.get("KURS_LEHRER").first_key_string();
			std = mapKurs.get("KURS_STUNDEN").first_key_int();
			raum = mapKurs.get("KURS_RAUM").first_key_string();
			kursart = mapKurs.get("KURS_KURSART").first_key_string();
			mapS_alle = new TreeMap<>();
			mapS_schriftlich = new TreeMap<>();
			mapKL = new TreeMap<>();
			schienen = mapKurs.get("KURS_SCHIENEN").keySetSortedInteger();
			klausurenanzahl = 0;
			// Needs ma.tage and ma.stunden set beforehand; sized for two alternating weeks.
			laut_plan = new boolean[2][ma.tage][ma.stunden]; 
			for (String sWoche : mapKurs.get("KURS_PLAN").keySetSortedString()) {
				for (String sTag : mapKurs.get("KURS_PLAN").get(sWoche).keySetSortedString()) {
					for (String sStunde : mapKurs.get("KURS_PLAN").get(sWoche).get(sTag).keySetSortedString()) {
						for (String sRaum : mapKurs.get("KURS_PLAN").get(sWoche).get(sTag).get(sStunde).keySetSortedString()) {
							for (String sLehrer : mapKurs.get("KURS_PLAN").get(sWoche).get(sTag).get(sStunde).get(sRaum).keySetSortedString()) {
								// KURS_PLAN keys nest week, day, hour, room and teacher; only
								// week, day and hour are used, and the week key must be 0 or 1.
								int iWoche = Integer.parseInt(sWoche);
								int iTag = Integer.parseInt(sTag);
								int iStunde = Integer.parseInt(sStunde);
								laut_plan[iWoche][iTag-1][iStunde-1] = true; // Tag und Stunde werden hier auf 0-basiert korrigiert.
							}
						}
					}
				}
			}
		}
		
		private void verbindeS(D_Map mapKurs) {
			for (String schueler_key : mapKurs.get("KURS_SCHUELER_ALLE").keySetSortedString()) {
				D_Schueler_SAT sc = ja.mapS.get(schueler_key);
				mapS_alle.put(schueler_key,sc);
			}
			for (String schueler_key : mapKurs.get("KURS_SCHUELER_SCHRIFTLICH").keySetSortedString()) {
				D_Schueler_SAT sc = ja.mapS.get(schueler_key);
				mapS_schriftlich.put(schueler_key,sc);
			}
		}
			
		//Nebenfunktionen
		private boolean ist_schriftlich() {
			// A course counts as written when at least one student writes in it; every exam rule
			// skips the others.
			return mapS_schriftlich.size() > 0;
		}
		
		//Basisfunktionen - incl. automatischer Pruefung auf s
		private void add_w_t(LinkedList<Integer> list, int w, int t) {
			// Holes and courses without written students add nothing, so OR and at-most-one trees
			// over the list ignore them.
			if (!(ist_schriftlich())) return;
			if (!(ma.planB[w][t])) return;
			list.addLast(wt[w][t]);
		}

		private void add_w_t_s(LinkedList<Integer> listWTS, int w, int t, int s) {
			if (!(ist_schriftlich())) return;
			if (!(ma.planB[w][t])) return;
			listWTS.addLast(wts[w][t][s]);
		}

		private void add_w_t_s_ohne(LinkedList<Integer> listWTS_ohne, int w, int t, int s) {
			if (!(ist_schriftlich())) return;
			if (!(ma.planB[w][t])) return;
			listWTS_ohne.addLast(wts_ohneM[w][t][s]);
		}
		
		private int get_max_klausur_nr() {
			return mapKL.size();
		}
		
		/**
		 * Hours where the timetable has a lesson of this course, chosen by the date's week parity,
		 * and the course writes a non-oral exam.
		 */
		private int get_klausurstunden_laut_plan() {
			int summe = 0;
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					if (ma.planB[w][t]) {
						// A date in calendar week 17 gives parity 1 and uses laut_plan[1].
						int wocheMOD2 = Integer.parseInt(Static.datum_kalenderwoche(ma.planS[w][t])) % 2;
						for (int s = 0; s < ma.stunden; s++) {
							if (laut_plan[wocheMOD2][t][s] && c_get(wts_ohneM[w][t][s])) {
								summe+=1;
							}
						}
					}
				}
			}
			return summe;
		}
		
		private int get_klausurstunden_insgesamt() {
			int summe = 0;
			for (D_Klausur_SAT kl : mapKL.values()) {
				summe += kl.get_klausurstunden_insgesamt();
			}
			return summe;
		}
		
		//Nachbarfunktionen
		private boolean ist_nicht_lk() {
			return !kursart.equals("LK");
		}
		
		/**
		 * Requires equal names and a real teacher; two courses both marked '-' are not the same
		 * teacher.
		 */
		private boolean ist_gleiche_lehrkraft_wie(D_Kurs_SAT that) {
			if (!(this.lehrkraft.equals(that.lehrkraft))) return false;
			if (this.ist_dummy_lehrkraft()) return false;
			return true;
		}
		
		private boolean ist_dummy_lehrkraft() {
			if (lehrkraft.equals("-")) return true;
			if (lehrkraft.equals("-")) return true;
			if (lehrkraft.equals("--")) return true;
			if (lehrkraft.equals("---")) return true;
			return lehrkraft.equals("");
		}

		/**
		 * True when an oral exam of this course falls on that day.
		 */
		private boolean ist_muendlich(int w, int t) {
			for (D_Klausur_SAT kl : mapKL.values()) {
				if (kl.ist_muendlich()) {
					if (c_get(kl.wt[w][t])) return true;
				}
			}
			return false;
		}
		
		private boolean ist_gleiche_fach_kursart(D_Kurs_SAT that) {
			return (this.fach.equals(that.fach) && this.kursart.equals(that.kursart));
		}
		
		/**
		 * Creates exams 1 to klausurenanzahl; the count starts at 0, so a course matched by no
		 * rule 100 or 101 line has no exams.
		 */
		private void create_klausuren() {
			if (!(ist_schriftlich())) return;
			for (int kl_nr = 1; kl_nr <= klausurenanzahl; kl_nr++) {
				D_Klausur_SAT kl = new D_Klausur_SAT(ma,this,kl_nr);
				mapKL.put(kl_nr, kl);
			}
		}
		
		private void cnf_pre() {
			wt = ma.get_array_wt();
			wts = ma.get_array_wts();
			wts_ohneM = ma.get_array_wts();
			for (D_Klausur_SAT kl : mapKL.values()) {
				kl.cnf_pre();
			}
		}
		
		private void cnf_post() throws IOException, UserException {
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					LinkedList<Integer> listWT = new LinkedList<>();
					for (D_Klausur_SAT kl : mapKL.values()) {
						listWT.addLast(kl.wt[w][t]);
					}
					// At most one of the course's exams per day, and the course day literal is
					// their OR; a course without exams gets c_FALSE here.
					int varOR = c_at_most_one_tree(listWT);
					c_equal(varOR,this.wt[w][t]);
					for (int s = 0; s < ma.stunden; s++) {
						LinkedList<Integer> listWTS = new LinkedList<>();
						LinkedList<Integer> listWTS_ohne = new LinkedList<>();
						for (D_Klausur_SAT kl : mapKL.values()) {
							listWTS.addLast(kl.wts[w][t][s]);
							// muendliche_tage defaults to -1, so every exam not set by rule 170 or
							// 171 counts as non-oral.
							if (kl.muendliche_tage <= 0) listWTS_ohne.addLast(kl.wts[w][t][s]);
						}
						int rootWTS = c_at_most_one_tree(listWTS);
						int rootWTS_ohneM = c_at_most_one_tree(listWTS_ohne);
						c_equal(this.wts[w][t][s],rootWTS);
						c_equal(this.wts_ohneM[w][t][s],rootWTS_ohneM);
					}
				}
			}
			for (D_Klausur_SAT kl : mapKL.values()) {
				kl.cnf_post();
			}
		}
		
		private void erzeuge_ausgabe_matrix() {
			if (!(ist_schriftlich())) return;
			String s = "";
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					if (ma.planB[w][t]) {
						s += (c_get(this.wt[w][t]))? "1":"0";
					}
					else {
						s += "x";
					}
				}
				s += " ";
			}
			// The line ends with the course name and its exam count in brackets.
			ausgabe.html_append(s + "   "+ name + "[" + mapKL.size() + "]<br>");
		}
		
		private void regel_setze_klausurenanzahl_auf(int anzahl) {
			if (!(ist_schriftlich())) return;
			this.klausurenanzahl = anzahl;
		}
		
		private void regel_setze_klausur_nr_entfaellt(int nummer) {
			if (!(ist_schriftlich())) return;
			if (!mapKL.containsKey(nummer)) return; // der Kurs schreibt diese Klausur nicht
			mapKL.get(nummer).entfaellt = true;
		}
		
		private void regel_setze_klausurenabstand_auf(int abstand) {
			if (!(ist_schriftlich())) return;
			for (D_Klausur_SAT kl : mapKL.values()) {
				kl.regel_setze_abstand_zur_naechsten_klausur_auf(abstand);
			}
		}
		
		private void regel_setze_klausurnummer_c_auf_laenge_d(String nummer, int laenge) {
			if (!(ist_schriftlich())) return;
			for (D_Klausur_SAT kl : mapKL.values()) {
				// The number comes as text: '*' or the exact decimal number.
				if (nummer.equals("*") || nummer.equals(""+kl.klausurnummer)) {
					kl.regel_setze_klausurlaenge_auf(laenge);
				}
			}
		}
		
		private void regel_201_plan_stufe_a_stunden_b_bis_c_gesperrt(int b, int c) throws IOException, UserException {
			if (!(ist_schriftlich())) return;
			for (D_Klausur_SAT kl : mapKL.values()) {	
				kl.regel_stunden_b_bis_c_gesperrt(b, c);
			}
		}
		
		private void regel_202_plan_stufe_a_datum_b_stunden_c_bis_d_gesperrt(String b, int c, int d) throws ParseException, UserException, IOException {
			if (!(ist_schriftlich())) return;
			for (D_Klausur_SAT kl : mapKL.values()) {
				kl.regel_datum_b_stunden_c_bis_d_gesperrt(b, c, d);
			}
		}
		
		private void regel_klausurbeginn_gemeinsam(D_Kurs_SAT that, String sKlausurnummer, boolean auch_muendlich) throws IOException, UserException {
			if (!(this.ist_schriftlich())) return;
			if (!(that.ist_schriftlich())) return;
			// '*' links each exam number both courses have; numbers only one course has stay
			// unlinked.
			if (sKlausurnummer.equals("*")) {
				for (int klausurnummer : mapKL.keySet()) {
					if (that.mapKL.containsKey(klausurnummer)) {
						D_Klausur_SAT kl1 = mapKL.get(klausurnummer);
						D_Klausur_SAT kl2 = that.mapKL.get(klausurnummer);
						kl1.regel_klausurbeginn_gemeinsam(kl2, auch_muendlich);		
					}
				}				
			}
			else {
				// A non-numeric number throws NumberFormatException.
				int klausurnummer = Integer.parseInt(sKlausurnummer);
				if (mapKL.containsKey(klausurnummer) && that.mapKL.containsKey(klausurnummer)) {
					D_Klausur_SAT kl1 = mapKL.get(klausurnummer);
					D_Klausur_SAT kl2 = that.mapKL.get(klausurnummer);
					kl1.regel_klausurbeginn_gemeinsam(kl2, auch_muendlich);				
				}
			}							
		}
		
		/**
		 * c is 1-based, e a 0-based hour; if the course has no exam c nothing is added.
		 */
		private void regel_setze_klausurnummer_c_auf_datum_d_in_stunde_e(int c, String d, int e) throws IOException, UserException {
			if (mapKL.containsKey(c)) {
				mapKL.get(c).regel_setze_auf_datum_d_in_stunde_e(d, e);
			}
		}
		
		private void regel_setze_klausurnummer_c_zwischen_datum_d_und_e(int c, String d, String e) throws ParseException, UserException, IOException {
			if (mapKL.containsKey(c)) {
				mapKL.get(c).regel_setze_zwischen_datum_d_und_e(d, e);
			}
		}
	
		/**
		 * No written check here; courses without written students have no exams, so the loops are
		 * empty.
		 */
		private void regel_klausurbeginn_gemeinsam_wenn_gleicher_tag(D_Kurs_SAT that) throws IOException, UserException {
			for (D_Klausur_SAT kl1 : mapKL.values()) {
				for (D_Klausur_SAT kl2 : that.mapKL.values()) {
					kl1.regel_klausurbeginn_gemeinsam_wenn_gleicher_tag(kl2);
				}
			}
		}
		
		private void regel_klausurbeginn_verbieten_in_stunde(int b) throws IOException, UserException {
			for (D_Klausur_SAT kl : mapKL.values()) {
				kl.regel_klausurbeginn_verbieten_in_stunde(b);		
			}
		}

		private void regel_klausurbeginn_verbieten_am_wochentag_c_von_stunde_d_bis_e(String c, int d, int e) throws IOException, UserException {
			for (D_Klausur_SAT kl : mapKL.values()) {
				kl.regel_klausurbeginn_verbieten_am_wochentag_c_von_stunde_d_bis_e(c,d,e);		
			}
		}
		
		/**
		 * Oral exams fill the whole day: the length becomes the number of hours, which leaves only
		 * the first hour as possible start.
		 */
		private void regel_setze_klausurnummer_c_muendlich_mit_d_tagen(int c, int d) {
			if (mapKL.containsKey(c)) {
				mapKL.get(c).regel_setze_muendlich_mit_d_tagen(d);
				mapKL.get(c).regel_setze_klausurlaenge_auf(ma.stunden);
			}
			
		}
			
		private LinkedList<Integer> regel_gib_klausurstunden_nach_plan() {
			//Alle planmaessigen Stunden des Kurses als Klausurstunden-Variablen (ohne muendliche).
			LinkedList<Integer> list = new LinkedList<>();
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					for (int s = 0; s < ma.stunden; s++) {
						if (ist_planmaessig(w, t, s)) {
							list.addLast(wts_ohneM[w][t][s]);
						}
					}
				}
			}
			return list;
		}
	
		private void regel_910_optimiere_stufe_a_kurs_b_maximal_c_fremdklausurstunden(int c) throws IOException, UserException {
			c_at_most_GENERIC(regel_get_fremdklausurstunden(),c); 
		}
		
		private LinkedList<Integer> regel_get_fremdklausurstunden() throws IOException, UserException {
			//Fremdklausurstunden sind alle planmaessigen Stunden, in denen
			//  - nicht dieser Kurs und 
			//  - (mindestens) ein schriftlicher Schueler dieses Kurses schreibt.
			LinkedList<Integer> list = new LinkedList<>();
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					if (ma.planB[w][t]) {
						int wocheMOD2 = Integer.parseInt(Static.datum_kalenderwoche(ma.planS[w][t])) % 2;
						for (int s = 0; s < ma.stunden; s++) {
							if (laut_plan[wocheMOD2][t][s]) {
								// Negated literal: the course itself does not write in this hour,
								// oral exams included.
								int varSchreibtNicht = -wts[w][t][s];
								LinkedList<Integer> listS = new LinkedList<>();
								for (D_Schueler_SAT sc : mapS_schriftlich.values()) {
									// Any written student of the course writing anything in this
									// hour, oral exams included, since sc.wts is used.
									listS.addLast(sc.wts[w][t][s]);
								}
								int varSchuelerSchreibt = c_OR_tree(listS);
								// One literal per planned lesson hour; true marks the lesson as
								// disturbed.
								int varGestoert = c_new_var_AND(varSchreibtNicht, varSchuelerSchreibt);
								list.addLast(varGestoert);
							}
						}
					}
				}
			}
			return list;
		}

		/**
		 * Solved counterpart: lesson hours where the course does not write but at least one of its
		 * written students sits a non-oral exam.
		 */
		private int get_unterrichtsstunden_mit_fehlenden_sus() {
			int summe=0; 
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					for (int s = 0; s < ma.stunden; s++) {
						if (ist_planmaessig(w, t, s)) {
							if (c_get(-wts[w][t][s])) {
								int fehlend=0;
								for (D_Schueler_SAT sc : mapS_schriftlich.values()) {
									if (c_get(sc.wts_ohneM[w][t][s])) {
										fehlend++;
									}
								}
								if (fehlend>0) summe++; 
							}
						}
					}
				}
			}
			return summe;
		}
	
		private int get_unterrichtsstunden_mit_fehlenden_sus_im_eigenen_kurs() {
			int summe=0; 
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					for (int s = 0; s < ma.stunden; s++) {
						if (ist_planmaessig(w, t, s)) {
							if (c_get(wts[w][t][s])) {
								int fehlend=0;
								for (D_Schueler_SAT sc : mapS_schriftlich.values()) {
									if (c_get(sc.wts_ohneM[w][t][s])) {
										fehlend++;
									}
								}
								if (fehlend>0) summe++; 
							}
						}
					}
				}
			}
			return summe;
		}

		private int get_klausuren_insgesamt() {
			int summe = 0;
			for (D_Klausur_SAT kl : mapKL.values()) {
				if (!kl.entfaellt) summe++;
			}
			return summe;
		}
			
		/**
		 * Written students of this course with a non-oral exam in that hour, whichever course the
		 * exam belongs to.
		 */
		private int get_klausurschueler_in(int w, int t, int s) {
			int summe=0; 
			for (D_Schueler_SAT sc : mapS_schriftlich.values()) {
				if (c_get(sc.wts_ohneM[w][t][s])) {
					summe++;
				}
			}
			return summe;
		}

		private int get_gesamtschueler() {
			return mapS_alle.size();
		}

		
		//Intern
		private boolean ist_planmaessig(int w, int t, int s) {
			// Selects the A or B timetable by the calendar-week parity of the date, independent of
			// w.
			int wocheMOD2 = Integer.parseInt(Static.datum_kalenderwoche(ma.planS[w][t])) % 2;
			return laut_plan[wocheMOD2][t][s];
		}
			
	}

    /**
     * One exam of a course: a day (wt), a start hour and occupied hours shared by every day,
     * combined into wts.
     */
    private final class D_Klausur_SAT {

        final D_Main_SAT ma;
        final D_Kurs_SAT parent;
        final int klausurnummer;
        /**
         * Hours occupied from the start, default 1.
         */
        int klausurlaenge;
        /**
         * Values of 1 or more make the exam oral, spanning that many days; default -1.
         */
        int muendliche_tage;
        /**
         * When true, cnf_post forces every variable of this exam false.
         */
        boolean entfaellt;
        /**
         * Minimum distance in days to each higher-numbered exam of the same course, default 1.
         */
        int klausurabstand;
        int[][] wt;
        /**
         * Auxiliary literals: true only if the exam lies after this day in the flattened day
         * order.
         */
        int[][] wt_nicht_davor;
        int[][][] wts;
        /**
         * Start hour, the same for whichever day is chosen.
         */
        int[] startet_in_der_stunde;
        int[] ist_in_der_stunde;

        public D_Klausur_SAT(D_Main_SAT ma, D_Kurs_SAT parent, int nr) {
            this.ma = ma;
            this.parent = parent;
            this.klausurnummer = nr;
            this.klausurlaenge = 1;
            this.muendliche_tage = -1;
            this.entfaellt = false;
            this.klausurabstand = 1;
        }

        private void regel_setze_abstand_zur_naechsten_klausur_auf(int abstand) {
            klausurabstand = abstand;
        }

        private void regel_setze_klausurlaenge_auf(int laenge) {
            klausurlaenge = laenge;
        }

        private boolean ist_muendlich() {
            return muendliche_tage >= 1;
        }

        /**
         * wt_nicht_davor is allocated without holes, because it describes a position in the
         * flattened day sequence.
         */
        private void cnf_pre() {
            wt = ma.get_array_wt();
            wt_nicht_davor = c_new_var_matrix(ma.wochen, ma.tage);
            startet_in_der_stunde = c_new_var_array(ma.stunden);
            ist_in_der_stunde = c_new_var_array(ma.stunden);
            wts = ma.get_array_wts();
        }

        private void cnf_post() throws IOException, UserException {
            if (entfaellt) {
                // Day, hour and start literals are all fixed false, so a dropped exam takes no
                // slot and counts nowhere.
                c_exactly_GENERIC(toList(wt), 0);
                c_exactly_GENERIC(toList(wts), 0);
                c_exactly_GENERIC(toList(startet_in_der_stunde), 0);
                c_exactly_GENERIC(toList(ist_in_der_stunde), 0);
                return;
            }

            // Exactly one plan day; holes are c_FALSE and cannot be chosen.
            c_exactly_GENERIC(toList(wt), 1);

            // wt_nicht_davor[w][t] erzwingt: die Klausur liegt weder an diesem noch an einem früheren Tag.
            int prev = 0;
            for (int w = 0; w < ma.wochen; w++) {
                for (int t = 0; t < ma.tage; t++) {
                    // prev is 0 only for the very first day, which has no predecessor.
                    if (prev != 0) {
                        // nicht_davor today implies nicht_davor yesterday.
                        c_2(-wt_nicht_davor[w][t], prev);
                    }
                    // It also implies the exam is not today, so true at flattened index i means
                    // the exam lies after day i.
                    c_2(-wt_nicht_davor[w][t], -wt[w][t]);
                    prev = wt_nicht_davor[w][t];
                }
            }

            // Klausuren mit höherer Nummer liegen mindestens klausurabstand Tage später.
            for (D_Klausur_SAT that : parent.mapKL.values()) {
                // Only pairs in which this exam has the lower number, so each pair is handled
                // once.
                if (klausurnummer < that.klausurnummer) {
                    // Flattened row-major, so index i = w * 7 + t.
                    LinkedList<Integer> list1 = toList(wt);
                    LinkedList<Integer> list2 = toList(that.wt_nicht_davor);
                    for (int i = 0; i < list1.size(); i++) {
                        // With abstand 3, an exam at index i forces the later exam's nicht_davor
                        // at i+2, so it cannot fall on days i to i+2 and starts at i+3 at the
                        // earliest.
                        if (i + klausurabstand - 1 < list2.size()) {
                            int tag_var = list1.get(i);
                            int nicht_davor_var = list2.get(i + klausurabstand - 1);
                            c_2(-tag_var, nicht_davor_var);
                        } else {
                            c_1(-list1.get(i)); // der Abstand reicht über das Ende des Plans hinaus
                        }
                    }
                }
            }

            // Exactly one start hour.
            c_exactly_GENERIC(toList(startet_in_der_stunde), 1);
            // die Klausur muss vor dem Ende des Tages enden
            for (int s = ma.stunden - klausurlaenge + 1; s < ma.stunden; s++) {
                // With 8 hours and length 3, starts at indices 6 and 7 are forbidden, leaving 5 as
                // the latest start, occupying 5 to 7.
                c_1(-startet_in_der_stunde[s]);
            }

            for (int s = 0; s < ma.stunden; s++) {
                LinkedList<Integer> listOR = new LinkedList<>();
                for (int i = 0; i < klausurlaenge; i++) {
                    // Hour s is occupied if the exam started at one of the laenge hours ending at
                    // s, and indices below 0 contribute c_FALSE; length 2 at s = 3 gives start[3]
                    // or start[2].
                    int var = s - i >= 0 ? startet_in_der_stunde[s - i] : c_FALSE;
                    listOR.addLast(var);
                }
                int root = c_OR_tree(listOR);
                c_equal(root, ist_in_der_stunde[s]);
            }

            for (int w = 0; w < ma.wochen; w++) {
                for (int t = 0; t < ma.tage; t++) {
                    for (int s = 0; s < ma.stunden; s++) {
                        int x = wt[w][t];
                        int y = ist_in_der_stunde[s];
                        // wt has exactly one true day, so wts is true exactly in the occupied
                        // hours of that day.
                        int root = c_new_var_AND(x, y);
                        c_equal(wts[w][t][s], root);
                    }
                }
            }

            // The range check limits oral spans to the number of displayed weekdays.
            if (muendliche_tage >= 1 && muendliche_tage <= Static.WOCHENTAGE_VISUELL.length) {
                // Beginn nur, wenn alle folgenden muendliche_tage Tage im Plan liegen
                for (int w = 0; w < ma.wochen; w++) {
                    for (int t = 0; t < ma.tage; t++) {
                        int count = 0;
                        for (int tDif = 0; tDif < muendliche_tage; tDif++) {
                            if (t + tDif < ma.tage && ma.planB[w][t + tDif]) {
                                count++;
                            }
                        }
                        // A start needs muendliche_tage consecutive plan days in the same week; 3
                        // days from Friday fail in a Monday-to-Friday plan because Saturday lies
                        // outside it.
                        if (count < muendliche_tage) {
                            c_1(-wt[w][t]);
                        }
                    }
                }
                // während der mündlichen Tage keine schriftlichen Klausuren des Schülers
                for (D_Schueler_SAT sc : parent.mapS_schriftlich.values()) {
                    for (int w = 0; w < ma.wochen; w++) {
                        for (int t = 0; t < ma.tage; t++) {
                            for (int t2 = t + 1; t2 < ma.tage; t2++) {
                                // With muendliche_tage 3 and an oral start on Tuesday, Wednesday
                                // and Thursday must not be exam days for any written student of
                                // this course.
                                if (t2 - t < muendliche_tage) {
                                    c_2(-wt[w][t], -sc.wt[w][t2]);
                                }
                            }
                        }
                    }
                }
            }
        }

        private void regel_stunden_b_bis_c_gesperrt(int b, int c) throws IOException, UserException {
            if (ist_muendlich()) {
                return;
            }
            // Oral exams are exempt; b and c are 0-based, inclusive and apply on every day.
            for (int s = b; s <= c; s++) {
                c_1(-ist_in_der_stunde[s]);
            }
        }

        private void regel_datum_b_stunden_c_bis_d_gesperrt(String b, int c, int d) throws ParseException, UserException, IOException {
            if (ist_muendlich()) {
                return;
            }
            for (int w = 0; w < ma.wochen; w++) {
                for (int t = 0; t < ma.tage; t++) {
                    // The date must equal the plan string exactly; a date not in the plan adds
                    // nothing.
                    if (ma.planS[w][t].equals(b)) {
                        for (int s = c; s <= d; s++) {
                            c_1(-wts[w][t][s]);
                        }
                    }
                }
            }
        }

        private void regel_klausurbeginn_gemeinsam(D_Klausur_SAT that, boolean auch_muendlich) throws IOException, UserException {
            // Evaluates as (neither exam oral) or auch_muendlich.
            if (!ist_muendlich() && !that.ist_muendlich() || auch_muendlich) {
                for (int w = 0; w < ma.wochen; w++) {
                    for (int t = 0; t < ma.tage; t++) {
                        // Same day and same start hour; the lengths may differ, so end hours can
                        // still differ.
                        c_equal(wt[w][t], that.wt[w][t]);
                    }
                }
                for (int s = 0; s < ma.stunden; s++) {
                    c_equal(startet_in_der_stunde[s], that.startet_in_der_stunde[s]);
                }
            }
        }

        private void regel_klausurbeginn_gemeinsam_wenn_gleicher_tag(D_Klausur_SAT that) throws IOException, UserException {
            if (!ist_muendlich() && !that.ist_muendlich()) {
                LinkedList<Integer> listOR1 = new LinkedList<>();
                for (int w = 0; w < ma.wochen; w++) {
                    for (int t = 0; t < ma.tage; t++) {
                        int a = wt[w][t];
                        int b = that.wt[w][t];
                        // One AND literal per day for 'both exams on this day'; their OR says the
                        // exams share a day.
                        listOR1.addLast(c_new_var_AND(a, b));
                    }
                }
                // Explicit literal bound to the OR tree so the implication below can use it.
                int var_gleicher_tag = c_new_var();
                c_equal(var_gleicher_tag, c_OR_tree(listOR1));

                LinkedList<Integer> listOR2 = new LinkedList<>();
                for (int s = 0; s < ma.stunden; s++) {
                    int a = startet_in_der_stunde[s];
                    int b = that.startet_in_der_stunde[s];
                    listOR2.addLast(c_new_var_AND(a, b));
                }
                int var_gleicher_beginn = c_new_var();
                c_equal(var_gleicher_beginn, c_OR_tree(listOR2));

                // If they share a day they must share the start hour; on different days nothing is
                // required.
                c_2(-var_gleicher_tag, var_gleicher_beginn);
            }
        }

        /**
         * e is a 0-based hour; if the date occurs in the plan, day and start hour are forced,
         * otherwise nothing is added.
         */
        private void regel_setze_auf_datum_d_in_stunde_e(String d, int e) throws IOException, UserException {
            for (int w = 0; w < ma.wochen; w++) {
                for (int t = 0; t < ma.tage; t++) {
                    if (ma.planS[w][t].equals(d)) {
                        c_1(wt[w][t]);
                        c_1(startet_in_der_stunde[e]);
                    }
                }
            }
        }

        private void regel_setze_zwischen_datum_d_und_e(String d, String e) throws ParseException, UserException, IOException {
            // "*" steht für keine Grenze
            for (int w = 0; w < ma.wochen; w++) {
                for (int t = 0; t < ma.tage; t++) {
                    // Days before d and after e are forbidden, so both bounds are inclusive.
                    if (!d.equals("*") && Static.datum_compare(ma.planS[w][t], d) < 0) {
                        c_1(-wt[w][t]);
                    }
                    if (!e.equals("*") && Static.datum_compare(ma.planS[w][t], e) > 0) {
                        c_1(-wt[w][t]);
                    }
                }
            }
        }

        private void regel_klausurbeginn_verbieten_in_stunde(int b) throws IOException, UserException {
            if (ist_muendlich()) {
                return;
            }
            // b is 0-based; only the start is forbidden, so a longer exam may still run through
            // hour b.
            c_1(-startet_in_der_stunde[b]);
        }

        private void regel_klausurbeginn_verbieten_am_wochentag_c_von_stunde_d_bis_e(String c, int d, int e) throws IOException, UserException {
            if (ist_muendlich()) {
                return;
            }
            for (int t = 0; t < Static.WOCHENTAGE_VISUELL.length; t++) {
                // The weekday is matched by display name; hours d to e (0-based, inclusive) may
                // not be occupied on that weekday in any week.
                if (Static.WOCHENTAGE_VISUELL[t].equals(c)) {
                    for (int w = 0; w < ma.wochen; w++) {
                        for (int s = d; s <= e; s++) {
                            c_1(-wts[w][t][s]);
                        }
                    }
                }
            }
        }

        private void regel_setze_muendlich_mit_d_tagen(int d) {
            muendliche_tage = d;
        }

        /**
         * Oral exams count 0 hours, others their length.
         */
        private int get_klausurstunden_insgesamt() {
            if (ist_muendlich()) {
                return 0;
            }
            return klausurlaenge;
        }

    }

    private LinkedList<Integer> toList(int[] array) {
        LinkedList<Integer> list = new LinkedList<>();
        for (int w = 0; w < array.length; w++) {
            list.addLast(array[w]);
        }
        return list;
    }

    /**
     * Row-major order, index = w * columns + t; the exam spacing logic relies on this order.
     */
    private LinkedList<Integer> toList(int[][] array) {
        LinkedList<Integer> list = new LinkedList<>();
        for (int w = 0; w < array.length; w++) {
            for (int t = 0; t < array[w].length; t++) {
                list.addLast(array[w][t]);
            }
        }
        return list;
    }

    private LinkedList<Integer> toList(int[][][] array) {
        LinkedList<Integer> list = new LinkedList<>();
        for (int w = 0; w < array.length; w++) {
            for (int t = 0; t < array[w].length; t++) {
                for (int z = 0; z < array[w][t].length; z++) {
                    list.addLast(array[w][t][z]);
                }
            }
        }
        return list;
    }

    /**
     * Numbering restarts at 1 for each pass; the first literal drawn becomes c_TRUE, and its unit
     * clause is counted in both passes.
     */
    void c_reset() throws IOException, UserException {
        this.listRND.clear();
        this.c_vars = 0;
        this.c_clauses = 0;
        this.c_TRUE = c_new_var();
        c_1(c_TRUE);
        this.c_FALSE = -c_TRUE;
    }

    /**
     * Returns a literal, not always a positive one: the pool mixes signs, and every caller treats
     * results as literals, so negation and c_get work either way.
     */
    int c_new_var() {
        if (this.listRND.isEmpty()) {
            // Vorrat neuer Variablen mit zufälligem Vorzeichen in zufälliger Reihenfolge
            final int MAX = 10000;
            // 12,345 requests in a pass trigger two refills, so c_vars ends at 20,000; unused
            // numbers appear in no clause but are still declared in the header.
            for (int i = 0; i < MAX; i++) {
                this.c_vars++;
                if (this.rnd.nextBoolean()) {
                    this.listRND.addLast(this.c_vars);
                } else {
                    this.listRND.addLast(-this.c_vars);
                }
            }
            // Shuffling spreads the variable numbers randomly over the structure.
            Collections.shuffle(this.listRND, this.rnd);
        }
        return this.listRND.pollFirst();
    }

    int[] c_new_var_array(int n) {
        int[] array = new int[n];
        for (int w = 0; w < array.length; w++) {
            array[w] = c_new_var();
        }
        return array;
    }

    int[][] c_new_var_matrix(int n, int m) {
        int[][] array = new int[n][m];
        for (int w = 0; w < n; w++) {
            for (int d = 0; d < m; d++) {
                array[w][d] = c_new_var();
            }
        }
        return array;
    }

    int[][][] c_new_var_matrix_3d(int n, int m, int l) {
        int[][][] array = new int[n][m][l];
        for (int w = 0; w < n; w++) {
            for (int d = 0; d < m; d++) {
                for (int e = 0; e < l; e++) {
                    array[w][d][e] = c_new_var();
                }
            }
        }
        return array;
    }

    void write_bytes(String s, boolean flush) throws IOException {
        if (s != null) {
            baos.write(s.getBytes());
        }
        // ab 32 MB oder auf Anforderung an den Prozess senden
        if (baos.size() > 33554432 || flush) {
            // Reached only in the real pass, after starte_solver has set process.
            process.getOutputStream().write(baos.toByteArray());
            // Clears the buffer's content for the next batch.
            baos.reset();
        }
    }

    void c_1(int x) throws IOException, UserException {
        // 0 ends a clause in DIMACS text, so it cannot serve as a literal.
        if (x == 0) {
            throw new UserException("Klausel c_1 enthält den ungültigen Wert x=" + x + "");
        }
        this.c_clauses++;
        // Counted in both passes, written only in the real one; literal -17 becomes the line '-17
        // 0'.
        if (!c_simulate) {
            write_bytes(x + " 0\n", false);
        }
    }

    void c_2(int x, int y) throws IOException, UserException {
        if (x == 0) {
            throw new UserException("Klausel c_2 enthält den ungültigen Wert x=" + x + "");
        }
        if (y == 0) {
            throw new UserException("Klausel c_2 enthält den ungültigen Wert y=" + y + "");
        }
        this.c_clauses++;
        if (!this.c_simulate) {
            write_bytes(x + " " + y + " 0\n", false);
        }
    }

    void c_3(int x, int y, int z) throws IOException, UserException {
        if (x == 0) {
            throw new UserException("Klausel c_3 enthält den ungültigen Wert x=" + x + "");
        }
        if (y == 0) {
            throw new UserException("Klausel c_3 enthält den ungültigen Wert y=" + y + "");
        }
        if (z == 0) {
            throw new UserException("Klausel c_3 enthält den ungültigen Wert z=" + z + "");
        }
        this.c_clauses++;
        if (!this.c_simulate) {
            write_bytes(x + " " + y + " " + z + " 0\n", false);
        }
    }

    /**
     * Pairs elements from the front, forbids both of a pair being true and appends their OR, until
     * one remains; for [a,b,c]: not both a and b, d = a or b, then not both c and d, e = c or d,
     * returns e.
     */
    int c_at_most_one_tree(LinkedList<Integer> listX) throws IOException, UserException {
        while (true) {
            // An empty list returns c_FALSE; a single element is returned as is, without new
            // clauses.
            if (listX.size() < 2) {
                // GIBT DAS LETZTE ÜBRIG GEBLIEBENE ELEMENT ZURÜCK
                // ODER DAS NULL-ELEMENT
                return listX.isEmpty() ? c_FALSE : listX.pollFirst();
            }

            int x1 = listX.pollFirst();
            int x2 = listX.pollFirst();
            c_2(-x1, -x2);
            int x3 = c_new_var_OR(x1, x2);
            listX.addLast(x3);
        }

    }

    /**
     * x3 equals x1 or x2 in three clauses: each input implies x3, and x3 implies one of them.
     */
    int c_new_var_OR(int x1, int x2) throws IOException, UserException {
        // x3 <----> x1 || x2  ----------->  x1->x3, x2->x3, x3->(x1||x2)
        int x3 = c_new_var();//Hilfsvariable A
        c_2(-x1, x3);
        c_2(-x2, x3);
        c_3(x1, x2, -x3);
        return x3;//aktuelle Hilfsvariable
    }

    /**
     * Two implications; used to bind a given literal to a tree root.
     */
    void c_equal(int a, int b) throws IOException, UserException {
        // a <---> b     ----------->  a->b, b->a
        c_2(-a, b);
        c_2(+a, -b);
    }

    int c_exactly_one_tree(LinkedList<Integer> listX) throws IOException, UserException {
        int result = c_at_most_one_tree(listX);
        c_1(result);
        return result;
    }

    /**
     * Same pairing as the at-most-one tree without the exclusion clause; n inputs add n-1
     * auxiliary variables.
     */
    int c_OR_tree(LinkedList<Integer> listX) throws IOException, UserException {

        while (true) {
            // GIBT DAS LETZTE ÜBRIG GEBLIEBENE ELEMENT ZURÜCK
            // ODER DAS NULL-ELEMENT c_FALSE FÜR LEERE ARRAYS

            if (listX.isEmpty()) {
                return c_FALSE;
            }
            if (listX.size() < 2) {
                return listX.pollFirst();
            }

            int x_0 = listX.pollFirst();
            int x_1 = listX.pollFirst();
            int x_2 = c_new_var_OR(x_0, x_1);
            listX.addLast(x_2);
        }
    }

    /**
     * a equals x0 and x1 in three clauses.
     */
    int c_new_var_AND(int x0, int x1) throws IOException, UserException {
        //a<----->(b^c)   ------>   a->b,   a->c,  (b&c)->a

        int a = c_new_var();//Hilfsvariable A
        c_2(x0, -a);
        c_2(x1, -a);
        c_3(-x0, -x1, a);
        return a;//aktuelle Hilfsvariable
    }

    /**
     * Negative literals read the negated value of their variable.
     */
    boolean c_get(int x) {

        if (x > 0) {
            return this.state[x];
        } else {
            return !this.state[-x];
        }

    }

    /**
     * Works on a copy because the sorting network pads and rewrites the list; the caller's list
     * stays unchanged.
     */
    void c_exactly_GENERIC(LinkedList<Integer> listX, int k) throws IOException, UserException {
        /*
            Sonderfälle werden direkt behandelt,
            sonst wird ein Sortiernetzwerk verwendet.
         */

        listX = new LinkedList<>(listX);

        if (k == 0) {
            for (int x : listX) {
                c_1(-x);
            }
            return;
        }
        if (k == listX.size()) {
            for (int x : listX) {
                c_1(x);
            }
            return;
        }
        if (k == 1) {
            int x = c_exactly_one_tree(listX);
            c_1(x);
            return;
        }

        c_exactly_NETWORK(listX, k);
    }

    /**
     * k of 0 or less adds nothing, k equal to the size forces every literal, and k = 1 becomes one
     * OR clause through the tree.
     */
    void c_at_least_GENERIC(LinkedList<Integer> listX, int k) throws IOException, UserException {
        /*
            Sonderfälle werden direkt behandelt,
            sonst wird ein Sortiernetzwerk verwendet.
         */

        listX = new LinkedList<>(listX);

        if (k <= 0) {
            return;
        }
        if (k == listX.size()) {
            for (int x : listX) {
                c_1(x);
            }
            return;
        }
        if (k == 1) {
            int x = c_OR_tree(listX);
            c_1(x);
            return;
        }

        c_at_least_NETWORK(listX, k);
    }

    void c_at_most_GENERIC(LinkedList<Integer> listX, int k) throws IOException, UserException {
        /*
            Sonderfälle werden direkt behandelt,
            sonst wird ein Sortiernetzwerk verwendet.
         */

        listX = new LinkedList<>(listX);

        // Nothing to constrain when the bound covers the whole list, including an empty list with
        // k = 0.
        if (k >= listX.size()) {
            return;
        }
        if (k == 0) {
            for (int x : listX) {
                c_1(-x);
            }
            return;
        }
        // k = 1 uses the at-most-one tree; its returned root is not needed.
        if (k == 1) {
            c_at_most_one_tree(listX);
            return;
        }

        c_at_most_NETWORK(listX, k);
    }

    /**
     * After sorting, entry w is true exactly when at least w+1 inputs are true, so forcing entries
     * from n on false caps the count; 5 inputs with n = 2 pad to 8 and entries 2 to 7 are forced
     * false.
     */
    private void c_at_most_NETWORK(LinkedList<Integer> listX, int n) throws IOException, UserException {
        c_bitonic_sort(listX);
        for (int w = n; w < listX.size(); w++) {
            c_1(-listX.get(w));
        }
    }

    /**
     * Forcing the first n sorted entries true demands at least n true inputs.
     */
    private void c_at_least_NETWORK(LinkedList<Integer> listX, int n) throws IOException, UserException {
        c_bitonic_sort(listX);
        for (int w = 0; w < n; w++) {
            c_1(listX.get(w));
        }
    }

    /**
     * First n entries true and the rest false means exactly n true inputs.
     */
    private void c_exactly_NETWORK(LinkedList<Integer> listX, int n) throws IOException, UserException {
        c_bitonic_sort(listX);
        for (int w = 0; w < listX.size(); w++) {
            if (w < n) {
                c_1(listX.get(w));
            } else {
                c_1(-listX.get(w));
            }
        }
    }

    void c_bitonic_sort(LinkedList<Integer> listX) throws IOException, UserException {
        // sortiert absteigend: wahre Werte stehen danach vorne
        c_fill_False_until_power_two(listX);
        c_bitonic_sort_power_two(listX);
    }

    /**
     * Pads with c_FALSE to the next power of two: 5 becomes 8, 8 stays 8, and an empty list
     * becomes one c_FALSE.
     */
    private void c_fill_False_until_power_two(LinkedList<Integer> listX) throws IOException, UserException {
        int n2 = 1;
        while (n2 < listX.size()) {
            n2 *= 2;
        }
        while (listX.size() < n2) {
            listX.addLast(c_FALSE);
        }
    }

    /**
     * For each block size 2, 4, 8 and so on, a mirror step merges sorted halves, then
     * half-cleaners at distances from a quarter of the block down to 1 follow; each comparator
     * adds two variables and six clauses.
     */
    private void c_bitonic_sort_power_two(LinkedList<Integer> listX) throws IOException, UserException {
        int n2 = listX.size();
        for (int length = 2; length <= n2; length *= 2) {
            c_bitonic_sort_spiral(listX, length);
            for (int laengeHalbe = length / 2; laengeHalbe >= 2; laengeHalbe /= 2) {
                c_bitonic_sort_difference(listX, laengeHalbe);
            }
        }
    }

    /**
     * Compares first with last, second with second-to-last and so on inside each block of laenge.
     */
    private void c_bitonic_sort_spiral(LinkedList<Integer> listX, int laenge) throws IOException, UserException {
        for (int base = 0; base < listX.size(); base += laenge) {
            int i1 = base;
            int i2 = base + laenge - 1;
            while (i1 < i2) {
                c_bitonic_comparator(listX, i1++, i2--);
            }
        }
    }

    /**
     * Compares each element of a block's first half with the element laenge/2 further on.
     */
    private void c_bitonic_sort_difference(LinkedList<Integer> listX, int laenge) throws IOException, UserException {
        int laengeHalbe = laenge / 2;
        for (int base = 0; base < listX.size(); base += laenge) {
            for (int basi = 0; basi < laengeHalbe; basi++) {
                c_bitonic_comparator(listX, base + basi, base + basi + laengeHalbe);
            }
        }
    }

    /**
     * Callers always pass i1 below i2; anything else throws.
     */
    private void c_bitonic_comparator(LinkedList<Integer> listX, int i1, int i2) throws IOException, UserException {
        if (i1 >= i2) {
            throw new UserException("D_Ausgabe: c_bitonic_comparator: " + i1 + "," + i2 + " <-- ERROR!!!");
        }
        int x1 = listX.get(i1);
        int x2 = listX.get(i2);
        // OR goes to the lower index and AND to the higher, so true values move forward: false,
        // true becomes true, false.
        listX.set(i1, c_new_var_OR(x1, x2));
        listX.set(i2, c_new_var_AND(x1, x2));
    }

}
