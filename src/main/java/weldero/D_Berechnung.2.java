package weldero;

import java.io.IOException;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.TreeMap;

public class D_Berechnung extends Thread {

	private final class D_Main_SAT {

		final TreeMap<String, D_Jahrgang_SAT> mapJ = new TreeMap<>();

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

		private LinkedList<D_Kurs_SAT> get_kurse() {
			final LinkedList<D_Kurs_SAT> list = new LinkedList<>();
			for (final D_Jahrgang_SAT ja : get_stufen("*")) {
				for (final D_Kurs_SAT ku : ja.get_schriftliche_kurse_mit_kursnamen("*")) {
					list.addLast(ku);
				}
			}
			return list;
		}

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
			final String m[] = new String[6];
			for (int i = 0; i < m.length; i++) {
				m[i] = "";
			}
			int index_insert = 0;
			int indexS = 0;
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

				if (ch == '>') {
					// close regeln_bracket
					if (stack_size != 1) {
						throw new UserException("Symbol '>' kommt unerwartet in Zeile: " + text);
					}
					stack_size--;
					if (index_insert >= m.length) {
						throw new UserException("Zu viele Argumente in Zeile: " + text);
					}
					m[index_insert] = text.substring(indexS + 1, indexE);
					if (m[index_insert].length() == 0) {
						throw new UserException("Argument ist leer in Zeile: " + text);
					}
					index_insert++;
				}
			}

			if (stack_size == 1) {
				throw new UserException("Symbol '>' fehlt in Zeile: " + text);
			}
			return m;
		}

		private void regel_100_klausurphase_stufe_a_kurs_b_schreibt_c_klausuren(final String stufe,
				final String kurs, final String anzahlText) {
			final int anzahl = Integer.parseInt(anzahlText);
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
			final int schiene = Integer.parseInt(schieneText) - 1;
			final int abstand = Integer.parseInt(abstandText);
			for (final D_Jahrgang_SAT ja : get_stufen(stufe)) {
				ja.regel_106_klausurphasen_stufe_a_schiene_b_abstand_zweier_klausuren_min_c(schiene, abstand);
			}
		}

		private void regel_150_klausurlaenge_stufe_a_kurs_b_klausurnummer_c_hat_laenge_d(final String stufe,
				final String kurs, final String klausurNr, final String laengeText) {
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
			final LinkedList<Integer> list = new LinkedList<>();
			for (final D_Jahrgang_SAT ja : get_stufen("*")) {
				list.addAll(ja.get_schuelerwochensumme_klausurtage_aufeinanderfolgend(klausurtage));
			}
			D_Berechnung.this.c_at_most_GENERIC(list, max);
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

	}

}
