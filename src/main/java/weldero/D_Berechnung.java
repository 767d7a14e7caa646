package weldero;

import java.util.LinkedList;
import java.util.TreeMap;

public class D_Berechnung extends Thread
{
  //---------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------
  // A. Variablen
  //---------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------
  
  private final D_Ausgabe ausgabe;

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
    final TreeMap<String, D_Jahrgang_SAT> mapJ = new TreeMap<>();
    
    // Grenzen für Wochen, Tage und Stunden
    int wochen;
    int tage;
    int stunden;
    // Plan
    String[][] planS;// Datum von Woche i an Tag j
    boolean[][] planB;// Existiert Woche i an Tag j?
    int[][] wt;
    
    /**
     * Die Zellenübersicht aller Jahrgänge wird ausgegeben (HTML)
     */
    private void erzeuge_ausgabe_zellen()
    {
      ausgabe.html_append("<h1>Zellenübersicht "+mapJ.keySet()+"</h1>");
      ausgabe.html_append("Anzahl an Wochen, an denen eine Zelle von mindestens einer Klausur betroffen ist, ohne mündliche Prüfungen.<br>");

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
            int nKlausuren = ja.get_summe_betroffen_tag_t_stunde_s(t,s);
            summe += nKlausuren;
            ausgabe.html_append("<td "+sStyleSpan1+">"+Static.convertZero(nKlausuren)+"</td>");
          }
          ausgabe.html_append("<td "+sStyleSpan1+"><b>"+Static.convertZero(summe)+"</b></td>");
        }
        ausgabe.html_append("</tr>");
      }
      
      ausgabe.html_append("<tr>");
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
        String sKW = Static.datum_kalenderwoche(planS[w][0]);
        ausgabe.html_append("<br>Woche "+(w+1)+" (KW "+sKW+")<br>");
        ausgabe.html_append("<table "+sStyleTable+">");
        ausgabe.html_append("<tr>");
        ausgabe.html_append("<th "+sStyleSpan1c+">Stunde</th>");
        for (int t = 0; t < header.length; t++)
        {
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
              for(D_Kurs_SAT ku: ja.get_schriftliche_kurse_mit_kursnamen("*"))
              {
                if(c_get(ku.wts[w][t][s]))
                {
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
          String  sStartdatum = planS[0][0];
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
      csv.addLast("Stufe;Kursname;Datum;Stunde;AnzKlSchueler;AnzGesSchueler"+"\n");
      for (D_Jahrgang_SAT ja: mapJ.values())
      {
        for (D_Kurs_SAT ku: ja.get_alle_kurse("*"))
        {
          for(int w = 0; w < wochen; w++)
          {
            for (int t = 0; t < tage; t++)
            {
              if(ja.ist_klausur_tag(w, t))
              {
                for(int s = 0; s < stunden; s++)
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
            if(c_get(ku.wt[w][t]))
            {
              summe++;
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
      String[] t = regeln_check_and_extract(text);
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
  }
}
