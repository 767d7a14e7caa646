package weldero;

import java.io.IOException;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.SortedMap;
import java.util.TreeSet;

public class D_Berechnung extends Thread {

	private final Data data;
	private final D_Map map;
	private final D_Ausgabe ausgabe;

	private final class D_Jahrgang_SAT {
		final D_Main_SAT ma;
		final String kuerzel;//wird in diesem Jahrgang ausgewertet
		final SortedMap<String, D_Kurs_SAT> mapK;
		final SortedMap<String, D_Schueler_SAT> mapS;

		//Klausurmatrix (same dimensions as planB)
		int[][] wt;
		
		//Slots (3 dimensions / Box), ohne muendliche Pruefungen
		int[][][] wts_ohneM;

		private void cnf_post() throws IOException, UserException {
			for (int w = 0; w < ma.wochen; w++) {//posting the constraint for the Klausurmatrix
				for (int t = 0; t < ma.tage; t++) {
					final LinkedList<Integer> listWT = new LinkedList<Integer>();
					for (final D_Kurs_SAT ku : mapK.values())
						ku.add_w_t(listWT, w, t);//erzeugt eine Liste aller Klausuren, die in der Woche w am Tag t ausgeführt werden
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
						c_equal(wts_ohneM[w][t][s], rootWTS_ohneM);
					}
				}
			}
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
					if (c_get(wt[w][t]))
						klausurtage++;
					if (ma.planB[w][t]) {
						int summe = 0;
						for (final D_Kurs_SAT ku : mapK.values())
							if (c_get(ku.wt[w][t]))
								summe++;
						line += Static.html_add_space(4, summe + "");
					}
					else
						line += Static.html_add_space(4, "x");
				}
				line += "&nbsp;&nbsp;&nbsp;&nbsp;[" + ma.planS[w][0] + " bis " + ma.planS[w][6] + "]";
				ausgabe.html_append(line + "<br>");
			}
			ausgabe.html_append("</tt>");
			ausgabe.html_append("Klausurtage = " + klausurtage + "<br>");
		}

		private void erzeuge_ausgabe_zellen() {
			ausgabe.html_append("<h1>Zellen\u00fcbersicht [" + kuerzel + "]</h1>");
			ausgabe.html_append("(Anzahl der Tage, an denen die Zelle betroffen ist)<br>");
			ausgabe.html_append("(ohne m\u00fcndliche Pr\u00fcfungen)<br>");

			final String planBZ[][][] = new String[ma.stunden][ma.tage][2];
			for (int s = 0; s < ma.stunden; s++) {
				for (int t = 0; t < ma.tage; t++) {
					int summeZelle = 0;
					for (int w = 0; w < ma.wochen; w++) {
						int summeWoche = 0;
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

						for (final D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*"))
							if (c_get(ku.wts[w][t][s]))
								sInhalt += (ku.name + " (" + ku.lehrkraft + ", " + ku.mapS_schriftlich.size() + "/" + ku.mapS_alle.size() + ")<br>");
						planK[s][t][0] = sInhalt;
						planK[s][t][1] = sInhalt;
					}
				}

				final String[] header = new String[] { "Stunde", "Mo", "Di", "Mi", "Do", "Fr", "Sa", "So" };
				for (int t = 0; t < ma.tage; t++) {
					header[t + 1] = ma.planS[w][t];
					if (!ma.planB[w][t])
						header[t + 1] += "x";
				}
				Static.toHtmlTable(planK, ausgabe.html_get_list(), header);
			}
		}

		private void erzeuge_ausgabe_schueler_matrix() {

			final Object data[][] = new Object[mapS.size()][4];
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

			ausgabe.html_append("<h1>Sch\u00fclermatrix [" + kuerzel + "]</h1>");
			ausgabe.html_append("<tt>");
			for (int i = 0; i < data.length; i++)
				ausgabe.html_append("" + data[i][0] + Static.html_add_space(4, data[i][2] + "") + Static.html_add_space(4, data[i][3] + "") + "&nbsp;&nbsp;&nbsp;&nbsp;" + data[i][1] + "<br>");
			ausgabe.html_append("</tt>");

			ausgabe.html_append("<h1>Sch\u00fclermatrix [" + kuerzel + "] (SUM-3er=" + sum3 + ", SUM-2er=" + sum2 + ")</h1>");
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

			for (final D_Kurs_SAT ku : get_schriftliche_kurse_mit_kursnamen("*")) {
				for (final D_Klausur_SAT kl : ku.mapKL.values()) {

					final D_Map quartal = mapX.get(kl.klausurnummer);

					for (int w = 0; w < ma.wochen; w++) {
						for (int t = 0; t < ma.tage; t++) {
							if (c_get(kl.wt[w][t])) {

								final String datum = ma.planS[w][t];
								final D_Map mapSchieneDatum = quartal.get(datum);

								for (int s = 0; s < ma.stunden; s++) {
									if (c_get(kl.startet_in_der_stunde[s])) {
										final D_Map mapSchieneVon = mapSchieneDatum.get(s + 1);
										final D_Map mapSchieneBis = mapSchieneVon.get(s + 1 + kl.klausurlaenge - 1);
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
			final int iStundenDauer = map.get("STUNDENDAUER").first_key_int();

			final LinkedList<String> xml = new LinkedList<String>();

			xml.addLast("<KLAUSURTERMINE Blockung=\"" + sBlockung + "\" Blockgruppe=\"" + sBlockgruppe + "\" Jahr=\"" + sJahr + "\" Abschnitt=\"" + sAbschnitt + "\">");
			for (final Integer quartalNr : mapX.keySetSortedInteger()) {
				final int sQuartal = quartalNr;
				xml.addLast("<KLAUSURTERMIN Bez=\"" + sQuartal + ". Quartal\">");
				int schienenCount = 0;
				for (final String sDatum : mapX.get(sQuartal).keySetSortedDate()) {
					for (final Integer vonStd : mapX.get(sQuartal).get(sDatum).keySetSortedInteger()) {
						final int iVon = vonStd;
						for (final Integer bisStd : mapX.get(sQuartal).get(sDatum).get(iVon).keySetSortedInteger()) {
							final int iBis = bisStd;

							final int iKlausurlaenge = iBis - iVon + 1;
							final int iDauer = iKlausurlaenge * iStundenDauer;
							schienenCount++;
							final String sBeginn = map.get("STUNDE_" + iVon).first_key_string();

							final String sSchiene = "Schiene " + schienenCount;
							xml.addLast("<KLAUSURSCHIENE Bez=\"" + sSchiene + "\" Datum=\"" + sDatum + "\" VonStd=\"" + iVon + "\" BisStd=\"" + iBis + "\" Beginn=\"" + sBeginn + "\" Dauer=\"" + iDauer + "\">");
							for (final Object oKurs : mapX.get(sQuartal).get(sDatum).get(iVon).get(iBis).keySet()) {
								final D_Kurs_SAT ku = ((D_Kurs_SAT) oKurs);
								xml.addLast("<KURS Bez=\"" + ku.name + "\" Fach=\"" + ku.fach + "\" Kursart=\"" + ku.kursart + "\" Lehrer=\"" + ku.lehrkraft + "\" Klausurraum=\"--\" Schuelerzahl=\"" + ku.mapS_alle.size() + "\" Klausurschreiber=\"" + ku.mapS_schriftlich.size() + "\">");
								for (int std = 0; std < iKlausurlaenge; std++)
									xml.addLast("<STUNDE Stunde=\"" + std + "\" Aufsicht=\"--\"/>");
								for (final D_Schueler_SAT sc : ku.mapS_alle.values()) {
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

		private LinkedList<D_Kurs_SAT> get_schriftliche_kurse_aus_schiene_0_indiziert(final int schiene) {
			final LinkedList<D_Kurs_SAT> list = new LinkedList<D_Kurs_SAT>();
			for (final D_Kurs_SAT ku : mapK.values()) {
				if (ku.ist_schriftlich() && ku.schienen.contains(schiene))
					list.addLast(ku);
			}
			return list;
		}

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

		private LinkedList<D_Schueler_SAT> gib_schueler(final String schuelerKey) {
			final LinkedList<D_Schueler_SAT> list = new LinkedList<D_Schueler_SAT>();
			for (final D_Schueler_SAT sc : mapS.values()) {
				if (!schuelerKey.equals("*") && !sc.key.equals(schuelerKey))
					continue;
				list.addLast(sc);
			}
			return list;
		}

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

		private int get_unterrichtsstunden_mit_fehlenden_sus() {
			int summe = 0;
			for (final D_Kurs_SAT ku : get_alle_kurse("*"))
				summe += ku.get_unterrichtsstunden_mit_fehlenden_sus();
			return summe;
		}
	}
}
