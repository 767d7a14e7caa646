package weldero;
import java.io.IOException;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.SortedMap;

public class D_Berechnung extends Thread {
	
	private final class D_Jahrgang_SAT {
		
		final D_Main_SAT ma;
		final SortedMap<String,D_Kurs_SAT> mapK;
		final SortedMap<String,D_Schueler_SAT> mapS;
		
		int[][] wt;     
		int[][][] wts_ohneM;  
		
		private D_Kurs_SAT get_schlimmsten_kurs_mit_fehlenden_sus()
		{
			LinkedList<D_Kurs_SAT> list = get_alle_kurse("*");
			D_Kurs_SAT max=list.getFirst();
			for (D_Kurs_SAT ku: list)
			{
				if (ku.get_unterrichtsstunden_mit_fehlenden_sus()>max.get_unterrichtsstunden_mit_fehlenden_sus())
					max = ku;
			}
			return max;
		}
		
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
			final int von=Math.min(stundeVon, stundeBis)-1;
			final int bis=Math.max(stundeVon, stundeBis)-1;
			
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
					if (ku1.fach.equals(ku2.fach) && ku1.kursart.equals(ku2.kursart))
					{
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
			c_at_most_GENERIC(toList(this.wt),max);
		}
		
		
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
					if (rang-1>=0 && rang-1<listAlleWochen.size())
					{
						int var = listAlleWochen.get(rang-1);
						listHoechstens.addLast(var);
					}
				}
			}
			c_at_most_GENERIC(listHoechstens, hoechstens);
		}
		
	}
	
}
