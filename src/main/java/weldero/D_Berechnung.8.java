package weldero;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;

public class D_Berechnung extends Thread {

    Process process;
    private final ByteArrayOutputStream baos = new ByteArrayOutputStream();

    private final Random rnd = new Random();
    private final LinkedList<Integer> listRND = new LinkedList<>();

    private boolean[] state = null;
    private boolean c_simulate;
    private int c_vars;
    private int c_clauses;
    private int c_TRUE;
    private int c_FALSE;

    private final class D_Klausur_SAT {

        final D_Main_SAT ma;
        final D_Kurs_SAT parent;
        final int klausurnummer;
        int klausurlaenge;
        int muendliche_tage;
        boolean entfaellt;
        int klausurabstand;
        int[][] wt;
        int[][] wt_nicht_davor;
        int[][][] wts;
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

        private void cnf_pre() {
            wt = ma.get_array_wt();
            wt_nicht_davor = c_new_var_matrix(ma.wochen, ma.tage);
            startet_in_der_stunde = c_new_var_array(ma.stunden);
            ist_in_der_stunde = c_new_var_array(ma.stunden);
            wts = ma.get_array_wts();
        }

        private void cnf_post() throws IOException, UserException {
            if (entfaellt) {
                c_exactly_GENERIC(toList(wt), 0);
                c_exactly_GENERIC(toList(wts), 0);
                c_exactly_GENERIC(toList(startet_in_der_stunde), 0);
                c_exactly_GENERIC(toList(ist_in_der_stunde), 0);
                return;
            }

            c_exactly_GENERIC(toList(wt), 1);

            // wt_nicht_davor[w][t] erzwingt: die Klausur liegt weder an diesem noch an einem früheren Tag.
            int prev = 0;
            for (int w = 0; w < ma.wochen; w++) {
                for (int t = 0; t < ma.tage; t++) {
                    if (prev != 0) {
                        c_2(-wt_nicht_davor[w][t], prev);
                    }
                    c_2(-wt_nicht_davor[w][t], -wt[w][t]);
                    prev = wt_nicht_davor[w][t];
                }
            }

            // Klausuren mit höherer Nummer liegen mindestens klausurabstand Tage später.
            for (D_Klausur_SAT that : parent.mapKL.values()) {
                if (klausurnummer < that.klausurnummer) {
                    LinkedList<Integer> list1 = toList(wt);
                    LinkedList<Integer> list2 = toList(that.wt_nicht_davor);
                    for (int i = 0; i < list1.size(); i++) {
                        if (i + klausurabstand - 1 < list2.size()) {
                            int tag_var = list1.get(i);
                            int nicht_davor_var = list2.get(i + klausurabstand - 1);
                            c_2(-tag_var, nicht_davor_var);
                        }
                    }
                }
            }

            c_exactly_GENERIC(toList(startet_in_der_stunde), 1);
            // die Klausur muss vor dem Ende des Tages enden
            for (int s = ma.stunden - klausurlaenge + 1; s < ma.stunden; s++) {
                c_1(-startet_in_der_stunde[s]);
            }

            for (int s = 0; s < ma.stunden; s++) {
                LinkedList<Integer> listOR = new LinkedList<>();
                for (int i = 0; i < klausurlaenge; i++) {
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
                        int root = c_new_var_AND(x, y);
                        c_equal(wts[w][t][s], root);
                    }
                }
            }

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
                    if (ma.planS[w][t].equals(b)) {
                        for (int s = c; s <= d; s++) {
                            c_1(-wts[w][t][s]);
                        }
                    }
                }
            }
        }

        private void regel_klausurbeginn_gemeinsam(D_Klausur_SAT that, boolean auch_muendlich) throws IOException, UserException {
            if (!ist_muendlich() && !that.ist_muendlich() || auch_muendlich) {
                for (int w = 0; w < ma.wochen; w++) {
                    for (int t = 0; t < ma.tage; t++) {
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
                        listOR1.addLast(c_new_var_AND(a, b));
                    }
                }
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

                c_2(-var_gleicher_tag, var_gleicher_beginn);
            }
        }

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
            c_1(-startet_in_der_stunde[b]);
        }

        private void regel_klausurbeginn_verbieten_am_wochentag_c_von_stunde_d_bis_e(String c, int d, int e) throws IOException, UserException {
            if (ist_muendlich()) {
                return;
            }
            for (int t = 0; t < Static.WOCHENTAGE_VISUELL.length; t++) {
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

    void c_reset() throws IOException, UserException {
        this.listRND.clear();
        this.c_vars = 0;
        this.c_clauses = 0;
        this.c_TRUE = c_new_var();
        c_1(c_TRUE);
        this.c_FALSE = -c_TRUE;
    }

    int c_new_var() {
        if (this.listRND.isEmpty()) {
            // Vorrat neuer Variablen mit zufälligem Vorzeichen in zufälliger Reihenfolge
            final int MAX = 10000;
            for (int i = 0; i < MAX; i++) {
                this.c_vars++;
                if (this.rnd.nextBoolean()) {
                    this.listRND.addLast(this.c_vars);
                } else {
                    this.listRND.addLast(-this.c_vars);
                }
            }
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

    int[][][] c_new_var_matrix_3d2(int n, int m, int l) {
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
            process.getOutputStream().write(baos.toByteArray());
            baos.reset();
        }
    }

    void c_1(int x) throws IOException, UserException {
        if (x == 0) {
            throw new UserException("Klausel c_1 enthält den ungültigen Wert x=" + x + "");
        }
        this.c_clauses++;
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

    int c_at_most_one_tree(LinkedList<Integer> listX) throws IOException, UserException {
        while (true) {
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

    int c_new_var_OR(int x1, int x2) throws IOException, UserException {
        // x3 <----> x1 || x2  ----------->  x1->x3, x2->x3, x3->(x1||x2)
        int x3 = c_new_var();//Hilfsvariable A
        c_2(-x1, x3);
        c_2(-x2, x3);
        c_3(x1, x2, -x3);
        return x3;//aktuelle Hilfsvariable
    }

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

    int c_new_var_AND(int x0, int x1) throws IOException, UserException {
        //a<----->(b^c)   ------>   a->b,   a->c,  (b&c)->a

        int a = c_new_var();//Hilfsvariable A
        c_2(x0, -a);
        c_2(x1, -a);
        c_3(-x0, -x1, a);
        return a;//aktuelle Hilfsvariable
    }

    boolean c_get(int x) {

        if (x > 0) {
            return this.state[x];
        } else {
            return !this.state[-x];
        }

    }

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

        if (k >= listX.size()) {
            return;
        }
        if (k == 0) {
            for (int x : listX) {
                c_1(-x);
            }
            return;
        }
        if (k == 1) {
            c_at_most_one_tree(listX);
            return;
        }

        c_at_most_NETWORK(listX, k);
    }

    private void c_at_most_NETWORK(LinkedList<Integer> listX, int n) throws IOException, UserException {
        c_bitonic_sort(listX);
        for (int w = n; w < listX.size(); w++) {
            c_1(-listX.get(w));
        }
    }

    private void c_at_least_NETWORK(LinkedList<Integer> listX, int n) throws IOException, UserException {
        c_bitonic_sort(listX);
        for (int w = 0; w < n; w++) {
            c_1(listX.get(w));
        }
    }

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

    private void c_fill_False_until_power_two(LinkedList<Integer> listX) throws IOException, UserException {
        int n2 = 1;
        while (n2 < listX.size()) {
            n2 *= 2;
        }
        while (listX.size() < n2) {
            listX.addLast(c_FALSE);
        }
    }

    private void c_bitonic_sort_power_two(LinkedList<Integer> listX) throws IOException, UserException {
        int n2 = listX.size();
        for (int length = 2; length <= n2; length *= 2) {
            c_bitonic_sort_spiral(listX, length);
            for (int laengeHalbe = length / 2; laengeHalbe >= 2; laengeHalbe /= 2) {
                c_bitonic_sort_difference(listX, laengeHalbe);
            }
        }
    }

    private void c_bitonic_sort_spiral(LinkedList<Integer> listX, int laenge) throws IOException, UserException {
        for (int base = 0; base < listX.size(); base += laenge) {
            int i1 = base;
            int i2 = base + laenge - 1;
            while (i1 < i2) {
                c_bitonic_comparator(listX, i1++, i2--);
            }
        }
    }

    private void c_bitonic_sort_difference(LinkedList<Integer> listX, int laenge) throws IOException, UserException {
        int laengeHalbe = laenge / 2;
        for (int base = 0; base < listX.size(); base += laenge) {
            for (int basi = 0; basi < laengeHalbe; basi++) {
                c_bitonic_comparator(listX, base + basi, base + basi + laengeHalbe);
            }
        }
    }

    private void c_bitonic_comparator(LinkedList<Integer> listX, int i1, int i2) throws IOException, UserException {
        if (i1 >= i2) {
            throw new UserException("D_Ausgabe: c_bitonic_comparator: " + i1 + "," + i2 + " <-- ERROR!!!");
        }
        int x1 = listX.get(i1);
        int x2 = listX.get(i2);
        listX.set(i1, c_new_var_OR(x1, x2));
        listX.set(i2, c_new_var_AND(x1, x2));
    }

}
