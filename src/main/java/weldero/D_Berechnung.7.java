package weldero;

import java.io.IOException;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.TreeSet;

public class D_Berechnung extends Thread {
	
	private final D_Ausgabe ausgabe;
	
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
		final TreeMap<Integer,D_Klausur_SAT> mapKL;
		final TreeSet<Integer> schienen;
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
			laut_plan = new boolean[2][ma.tage][ma.stunden]; 
			for (String sWoche : mapKurs.get("KURS_PLAN").keySetSortedString()) {
				for (String sTag : mapKurs.get("KURS_PLAN").get(sWoche).keySetSortedString()) {
					for (String sStunde : mapKurs.get("KURS_PLAN").get(sWoche).get(sTag).keySetSortedString()) {
						for (String sRaum : mapKurs.get("KURS_PLAN").get(sWoche).get(sTag).get(sStunde).keySetSortedString()) {
							for (String sLehrer : mapKurs.get("KURS_PLAN").get(sWoche).get(sTag).get(sStunde).get(sRaum).keySetSortedString()) {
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
			return mapS_schriftlich.size() > 0;
		}
		
		//Basisfunktionen - incl. automatischer Pruefung auf s
		private void add_w_t(LinkedList<Integer> list, int w, int t) {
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
		
		private int get_klausurstunden_laut_plan() {
			int summe = 0;
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					if (ma.planB[w][t]) {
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
			boolean ist_nicht_lk = !(kursart.equals("LK"));
			return ist_nicht_lk;
		}
		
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
					int varOR = c_at_most_one_tree(listWT);
					c_equal(varOR,this.wt[w][t]);
					for (int s = 0; s < ma.stunden; s++) {
						LinkedList<Integer> listWTS = new LinkedList<>();
						LinkedList<Integer> listWTS_ohne = new LinkedList<>();
						for (D_Klausur_SAT kl : mapKL.values()) {
							listWTS.addLast(kl.wts[w][t][s]);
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
			ausgabe.html_append(s + "   "+ name + "[" + mapKL.size() + "]<br>");
		}
		
		private void regel_setze_klausurenanzahl_auf(int anzahl) {
			if (!(ist_schriftlich())) return;
			this.klausurenanzahl = anzahl;
		}
		
		private void regel_setze_klausur_nr_entfaellt(int nummer) {
			if (!(ist_schriftlich())) return;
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
				int klausurnummer = Integer.parseInt(sKlausurnummer);
				if (mapKL.containsKey(klausurnummer) && that.mapKL.containsKey(klausurnummer)) {
					D_Klausur_SAT kl1 = mapKL.get(klausurnummer);
					D_Klausur_SAT kl2 = that.mapKL.get(klausurnummer);
					kl1.regel_klausurbeginn_gemeinsam(kl2, auch_muendlich);				
				}
			}							
		}
		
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
								int varSchreibtNicht = -wts[w][t][s];
								LinkedList<Integer> listS = new LinkedList<>();
								for (D_Schueler_SAT sc : mapS_schriftlich.values()) {
									listS.addLast(sc.wts[w][t][s]);
								}
								int varSchuelerSchreibt = c_OR_tree(listS);
								int varGestoert = c_new_var_AND(varSchreibtNicht, varSchuelerSchreibt);
								list.addLast(varGestoert);
							}
						}
					}
				}
			}
			return list;
		}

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
			int wocheMOD2 = Integer.parseInt(Static.datum_kalenderwoche(ma.planS[w][t])) % 2;
			return laut_plan[wocheMOD2][t][s];
		}
			
	}
	
}
