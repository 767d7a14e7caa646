package weldero;

import java.io.IOException;
import java.util.LinkedList;
import java.util.TreeMap;

public class D_Berechnung extends Thread {

	private final class D_Jahrgang_SAT {
		final D_Main_SAT ma;

		int[][] wt;
		int[][][] wts_ohneM;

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

		private LinkedList<Integer> regel_gib_klausurstunden_nach_plan() {
			LinkedList<Integer> list = new LinkedList<>();
			for (D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*")) {
				list.addAll(ku.regel_gib_klausurstunden_nach_plan());
			}
			return list;
		}

		private boolean ist_klausur_stunde(int w, int t, int s) {
			return c_get(wts_ohneM[w][t][s]);
		}

		private boolean ist_klausur_tag(int w, int t) {
			return c_get(wt[w][t]);
		}
	}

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
		final String dbid;

		final TreeMap<String, D_Kurs_SAT> mapK_alle; // alle Kurse
		final TreeMap<String, D_Kurs_SAT> mapK_schriftlich; // alle schriftlichen Kurse

		int[][] wt;
		int[][][] wts;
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
					int rootWT = c_at_most_one_tree(listWT); // wt[w][t]
					c_equal(wt[w][t], rootWT); // wt[w][t]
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
					c_at_most_GENERIC(toList(wt[w]), ma.max_klausuren_pro_schueler_pro_woche);
				}
			}
		}

		private String get_ausgabe_matrix() {
			String s = "";
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 0; t < ma.tage; t++) {
					if (ma.planB[w][t]) {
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
			c_at_most_GENERIC(regel_get_wochensumme_klausurtage_aufeinanderfolgend(anzahl), 0);
		}

		// R: hoechstens d Folgen von c aufeinanderfolgenden Klausurtagen
		private void regel_301_stufe_a_schueler_b_wochensumme_mit_c_klausurtage_aufeinanderfolgend_max_d(int tage, int maximal) throws IOException, UserException {
			c_at_most_GENERIC(regel_get_wochensumme_klausurtage_aufeinanderfolgend(tage), maximal);
		}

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
						int var = c_new_var_AND(c_new_var_AND(wt[w][t - 2], wt[w][t - 1]), wt[w][t]);
						list.addLast(var);
					}
				}
			}
			return list;
		}

		// R: nach einem Klausurtag mit Fach/Kursart c/d folgt kein Klausurtag
		private void regel_304_stufe_a_schueler_b_mit_fach_kursart_c_d_implizieren_danach_keinen_klausurtag(String fach, String kursart) throws IOException, UserException {
			LinkedList<D_Kurs_SAT> list = get_schuelerkurse_schriftlich_mit_fach_kursart(fach, kursart);
			int[][] tempWT = get_schueler_kurs_AMO_ueberlagerung(list);
			for (int w = 0; w < ma.wochen; w++) {
				for (int t = 1; t < ma.tage; t++) { // ab 1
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
				c_bitonic_sort(listWT);
				int var1 = c_OR_tree(listWoche);
				int var2 = listWT.get(maximal); // maximal ab 0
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
}
