package weldero;

import java.io.IOException;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.SortedMap;
import java.util.TreeMap;

// This file shows part of the class D_Berechnung, a thread that builds the constraints of the
// exam timetable. This part holds the inner class D_Main_SAT, whose rule methods pass each rule
// on to the matching year groups, and the inner class D_Jahrgang_SAT, which sets up its courses
// and students. The following members are declared in other parts of the class and are used here:
//   private LinkedList<D_Jahrgang_SAT> get_stufen(String stufe)
//   private LinkedList<Integer> toList(int[][] wt)
//   int c_new_var_AND(int x, int y) throws IOException, UserException
//   void c_at_least_GENERIC(LinkedList<Integer> list, int minimum) throws IOException, UserException
//   void c_at_most_GENERIC(LinkedList<Integer> list, int maximum) throws IOException, UserException
//   void c_bitonic_sort(LinkedList<Integer> list) throws IOException, UserException
//   private final class D_Kurs_SAT
//   private final class D_Schueler_SAT
public class D_Berechnung extends Thread {
	private final class D_Main_SAT {
		final TreeMap<String, D_Jahrgang_SAT> mapJ = new TreeMap<>();
		int wochen;
		int tage;
		int stunden;
		String[][] planS;
		int[][] wt;
		
		private void regel_306_stufe_a_schueler_b_mit_fach_kursart_c_d_nicht_in_gleicher_woche_mit_fachart_kursart_e_f(String stufe, String schueler, String fach, String kursart, String fachart, String fachartKursart) throws IOException, UserException {
			for(D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_306_stufe_a_schueler_b_mit_fach_kursart_c_d_nicht_in_gleicher_woche_mit_fachart_kursart_e_f(schueler, fach, kursart, fachart, fachartKursart);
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
			LinkedList<Integer> list = toList(wt);
			c_at_most_GENERIC(list, maxKlausurtage);
		}
		
		private void regel_902_optimiere_stufe_a_hat_mit_stufe_b_hoechstens_c_gemeinsame_klausurtage(String stufe, String stufe2, String maxGemeinsam) throws IOException, UserException {
			int maxGemeinsam_int = Integer.parseInt(maxGemeinsam);
			
			for(int w=0; w<wochen; w++) {
				for(int t=0; t<tage; t++) {
					
					LinkedList<Integer> list = new LinkedList<>();
					for(D_Jahrgang_SAT ja1 : get_stufen(stufe)) {
						for(D_Jahrgang_SAT ja2 : get_stufen(stufe2)) {
							int neuVar = c_new_var_AND(ja1.wt[w][t], ja2.wt[w][t]);
							list.addLast(neuVar);
						}
					}
					
					c_at_most_GENERIC(list, maxGemeinsam_int);
				}
			}
		}
		
		private void regel_903_optimiere_alle_stufen_haben_maximal_a_gemeinsame_klausurtage(String maxGemeinsam) throws IOException, UserException {
			if(mapJ.size() <= 1) return;
			int maxGemeinsam_int = Integer.parseInt(maxGemeinsam);
			
			LinkedList<Integer> list = new LinkedList<>();			
			for(int w=0; w<wochen; w++) {
				for(int t=0; t<tage; t++) {					
					LinkedList<Integer> listSort = new LinkedList<>();
					
					for(D_Jahrgang_SAT ja : get_stufen("*")) {
						listSort.addLast(ja.wt[w][t]);
					}
					
					c_bitonic_sort(listSort);
					list.addLast(listSort.get(1));
				}
			}
			
			c_at_most_GENERIC(list, maxGemeinsam_int);
		}
		
		private void regel_904_optimiere_stufe_a_hat_mit_stufe_b_hoechstens_c_gemeinsame_klausurstunden(String stufe, String stufe2, String maxGemeinsam) throws IOException, UserException {
			int maxGemeinsam_int = Integer.parseInt(maxGemeinsam);
			
			for(int w=0; w<wochen; w++) {
				for(int t=0; t<tage; t++) {
					for(int s=0; s<stunden; s++) {
						LinkedList<Integer> list = new LinkedList<>();
			
						for(D_Jahrgang_SAT ja1 : get_stufen(stufe)) {
							for(D_Jahrgang_SAT ja2 : get_stufen(stufe2)) {
								int neuVar = c_new_var_AND(ja1.wts_ohneM[w][t][s],ja2.wts_ohneM[w][t][s]);
								list.addLast(neuVar);
							}
						}
						
						c_at_most_GENERIC(list, maxGemeinsam_int);
					}
				}
			}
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
					if(datum.equals("*") || datum.equals(planS[w][t])){
						for(int s=0; s<stunden; s++) {
							if(stunde.equals("*") || stunde.equals(""+(s+1))) {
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
			c_at_least_GENERIC(list, minKlausuren);
		}
	}

	private final class D_Jahrgang_SAT {
		final D_Main_SAT ma;
		final String kuerzel;
		final SortedMap<String,D_Kurs_SAT> mapK;
		final SortedMap<String,D_Schueler_SAT> mapS;

		int[][] wt;
		int[][][] wts_ohneM;
		
		private D_Jahrgang_SAT(D_Main_SAT ma, String kuerzel) {
			this.ma = ma;
			this.kuerzel = kuerzel;
			mapK = new TreeMap<>();
			mapS = new TreeMap<>();
		}
		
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
			wt = ma.get_array_wt();
			wts_ohneM = ma.get_array_wts();
			
			for(D_Kurs_SAT ku : mapK.values()) {
				ku.cnf_pre();
			}
			for(D_Schueler_SAT sc : mapS.values()) {
				sc.cnf_pre();
			}			
		}
	}
}
