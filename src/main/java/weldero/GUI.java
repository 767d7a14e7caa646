/*
 * Runs the main Swing window of a planner: rules are built from a numbered template list, dates
 * and weekly limits are entered, and calculations are started, watched, cancelled and their
 * results saved. Each edit is passed straight to the shared Data instance, which also supplies the
 * list models and the values offered in the six parameter columns. gui_reload copies state back
 * from Data after a file is opened or folders are imported. datum_oder_regeln_changed follows
 * every date or rule change and decides whether starting is allowed. Failures end in
 * handle_exception. The constructor needs initComponents before gui_initialize.
 */
package weldero;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Hauptklasse für Bedienung.
 * Die Klasse definiert:
 * - Hauptfenster
 * - Hilfsmethoden: debug, handle_exception
 */
public class GUI extends javax.swing.JFrame {

    /**
     * Folder chooser for the import menu entry; gui_initialize limits it to directories with
     * multiple selection, and its start folder comes from Static.getStandardPfadKurs42.
     */
    private final JFileChooser chooser_kurs42 = new JFileChooser();
    /**
     * Shared by the open and save handlers, so both start in the folder last stored with
     * Static.setStandardPfadSpeichern; gui_initialize limits it to single files.
     */
    private final JFileChooser chooser_open_save = new JFileChooser();
    /**
     * Picks the solver executable; limited to single files, and it is never given a start
     * directory, so the instance keeps the folder it last showed.
     */
    private final JFileChooser chooser_solver = new JFileChooser();
    /**
     * Target chooser for saving one result; directories only, and its start folder is the import
     * folder from Static.getStandardPfadKurs42, not the open/save folder.
     */
    private final JFileChooser chooser_speichern = new JFileChooser();
    /**
     * Created by a field initializer, so it exists before the constructor body runs
     * initComponents, which already calls data.co_berechnung_model() and data.co_ergebnis_model().
     * At that moment every component field of this frame is still null, so anything Data does with
     * the passed frame while it is being constructed finds no components.
     */
    private final Data data = new Data(this);

    /**
     * Erzeuge neue Form GUI
     */
    public GUI() {
        // Order matters: gui_initialize hides columns, sizes dialogs and reloads values into
        // components that exist only after initComponents.
        initComponents();
        gui_initialize();
    }

    /**
     * This method is called from within the constructor to initialise the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All component objects are created first; the steps below configure them and nest them
        // into three dialogs and the tabbed main frame.
        dialog_debug = new javax.swing.JDialog();
        panel_debug = new javax.swing.JPanel();
        scroll_debug = new javax.swing.JScrollPane();
        text_debug = new javax.swing.JTextArea();
        dialog_exception = new javax.swing.JDialog();
        panel_exception = new javax.swing.JPanel();
        scroll_exception = new javax.swing.JScrollPane();
        text_exception = new javax.swing.JTextArea();
        dialog_hilfe = new javax.swing.JDialog();
        panel_hilfe = new javax.swing.JPanel();
        scroll_hilfe = new javax.swing.JScrollPane();
        text_hilfe = new javax.swing.JTextArea();
        panel_main = new javax.swing.JPanel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        panel_eingabe = new javax.swing.JPanel();
        panel_crypto = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        text_crypto = new javax.swing.JTextField();
        panel_eingabe2 = new javax.swing.JPanel();
        panel_regeln = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        combo_regel = new javax.swing.JComboBox<>();
        button_hilfe = new javax.swing.JButton();
        panel_l4 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        panel_A = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        label_A = new javax.swing.JLabel();
        combo_A = new javax.swing.JComboBox<>();
        panel_B = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        label_B = new javax.swing.JLabel();
        combo_B = new javax.swing.JComboBox<>();
        panel_C = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        label_C = new javax.swing.JLabel();
        combo_C = new javax.swing.JComboBox<>();
        panel_D = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        label_D = new javax.swing.JLabel();
        combo_D = new javax.swing.JComboBox<>();
        panel_E = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        label_E = new javax.swing.JLabel();
        combo_E = new javax.swing.JComboBox<>();
        panel_F = new javax.swing.JPanel();
        jPanel11 = new javax.swing.JPanel();
        label_F = new javax.swing.JLabel();
        combo_F = new javax.swing.JComboBox<>();
        panel_Z = new javax.swing.JPanel();
        button_regel_add = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        scroll_regeln = new javax.swing.JScrollPane();
        text_regeln = new javax.swing.JTextArea();
        panel_config = new javax.swing.JPanel();
        panel_l2 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        panel_datum_ab = new javax.swing.JPanel();
        text_datum_ab = new javax.swing.JTextField();
        panel_datum_bi = new javax.swing.JPanel();
        text_datum_bi = new javax.swing.JTextField();
        panel_max_klausuren = new javax.swing.JPanel();
        spinner_max_klausuren = new javax.swing.JSpinner();
        panel_berechnungen = new javax.swing.JPanel();
        jPanel17 = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        list_berechnung = new javax.swing.JList<>();
        jPanel1 = new javax.swing.JPanel();
        jPanel16 = new javax.swing.JPanel();
        button_start = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        jPanel12 = new javax.swing.JPanel();
        label_aktiv = new javax.swing.JLabel();
        label_aktiv1 = new javax.swing.JLabel();
        spinner_max_parallel = new javax.swing.JSpinner();
        panel_ausgabe = new javax.swing.JPanel();
        jPanel13 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        text_ergebnis = new javax.swing.JTextPane();
        jPanel15 = new javax.swing.JPanel();
        jPanel18 = new javax.swing.JPanel();
        button_ergebnis_loeschen = new javax.swing.JButton();
        button_ergebnis_speichern = new javax.swing.JButton();
        jPanel19 = new javax.swing.JPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        list_ergebnis = new javax.swing.JList<>();
        menu_bar = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        jMenu2 = new javax.swing.JMenu();
        jMenuItem3 = new javax.swing.JMenuItem();
        jMenu3 = new javax.swing.JMenu();
        jMenuItem4 = new javax.swing.JMenuItem();
        jMenuItem5 = new javax.swing.JMenuItem();
        jMenuItem6 = new javax.swing.JMenuItem();
        jMenuItem7 = new javax.swing.JMenuItem();
        jMenuItem8 = new javax.swing.JMenuItem();
        jMenuItem9 = new javax.swing.JMenuItem();
        jMenuItem10 = new javax.swing.JMenuItem();
        jMenuItem11 = new javax.swing.JMenuItem();
        jMenu4 = new javax.swing.JMenu();
        jMenuItem12 = new javax.swing.JMenuItem();
        jMenuItem13 = new javax.swing.JMenuItem();

        // The debug dialog only collects text appended by debug() and gui_reload; the Ctrl+D menu
        // entry shows and hides it.
        dialog_debug.setTitle("Debug Informationen");

        panel_debug.setLayout(new java.awt.BorderLayout());

        text_debug.setEditable(false);
        text_debug.setColumns(20);
        text_debug.setRows(5);
        scroll_debug.setViewportView(text_debug);

        panel_debug.add(scroll_debug, java.awt.BorderLayout.CENTER);

        dialog_debug.getContentPane().add(panel_debug, java.awt.BorderLayout.CENTER);

        // handle_exception fills this dialog with a stack trace for every exception that is not a
        // UserException; gui_reload empties its text.
        dialog_exception.setTitle("Fehler");

        panel_exception.setLayout(new java.awt.BorderLayout());

        text_exception.setEditable(false);
        text_exception.setColumns(20);
        text_exception.setRows(5);
        scroll_exception.setViewportView(text_exception);

        panel_exception.add(scroll_exception, java.awt.BorderLayout.CENTER);

        dialog_exception.getContentPane().add(panel_exception, java.awt.BorderLayout.CENTER);

        // Shows the explanation from Static.mapHilfe for the selected rule; word wrapping together
        // with the disabled horizontal scroll bar keeps long texts within the dialog width.
        dialog_hilfe.setTitle("Erklärung der Regel");

        panel_hilfe.setLayout(new java.awt.BorderLayout());

        scroll_hilfe.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        text_hilfe.setEditable(false);
        text_hilfe.setColumns(20);
        text_hilfe.setLineWrap(true);
        text_hilfe.setRows(5);
        text_hilfe.setWrapStyleWord(true);
        scroll_hilfe.setViewportView(text_hilfe);

        panel_hilfe.add(scroll_hilfe, java.awt.BorderLayout.CENTER);

        dialog_hilfe.getContentPane().add(panel_hilfe, java.awt.BorderLayout.CENTER);

        // Closing ends the program, yet the window listener below runs first, because JFrame
        // notifies its listeners before applying the default close operation; formWindowClosing
        // therefore reaches Data before exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("bar_Multi_Klausurplaner_CNF_2020_05_05b (by Max Mustermann) (support@school.example) (Licence: CC0 / MIT)");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        panel_main.setLayout(new java.awt.BorderLayout());
        getContentPane().add(panel_main, java.awt.BorderLayout.CENTER);

        panel_eingabe.setLayout(new java.awt.BorderLayout());

        panel_crypto.setLayout(new java.awt.BorderLayout());

        // Opens chooser_solver; the chosen path is stored only through jButton1ActionPerformed.
        jButton1.setText("Pfadauswahl: CryptMiniSat");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        panel_crypto.add(jButton1, java.awt.BorderLayout.WEST);

        // At start the field shows the solver path stored in Static.
        text_crypto.setText(Static.get_path_crypto());
        panel_crypto.add(text_crypto, java.awt.BorderLayout.CENTER);

        panel_eingabe.add(panel_crypto, java.awt.BorderLayout.NORTH);

        panel_eingabe2.setLayout(new java.awt.BorderLayout());

        // The titled border font is rescaled later by set_font_recursive, which treats titled
        // borders of panels separately.
        panel_regeln.setBorder(javax.swing.BorderFactory.createTitledBorder("Regeln"));
        panel_regeln.setLayout(new java.awt.BorderLayout());

        jPanel3.setLayout(new java.awt.BorderLayout());

        combo_regel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        // Up to 20 entries are visible in the opened drop-down before it scrolls.
        combo_regel.setMaximumRowCount(20);
        // Each entry is a rule number, a '#', and a text whose placeholders <A> to <F> mark the
        // parameters. combo_regelActionPerformed shows one parameter column per placeholder in the
        // text, and the number picks the value lists that fill them. Entry 0 is the prompt, and
        // the entries made of a single space act as separators that leave every column hidden. A
        // new rule needs an entry here and a case in that switch, otherwise selecting it produces
        // the unknown-rule message.
        combo_regel.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {"0#Bitte wählen Sie eine Regel aus...", "100#Klausurphasen: Stufe <A> und Kurs <B> schreibt <C> Klausuren.", "101#Klausurphasen: Stufe <A> und Fach/Kursart <B>/<C> schreibt <D> Klausuren.", "102#Klausurphasen: Stufe <A> und Kurs <B> mit Klausurnummer <C> entfällt.", "103#Klausurphasen: Stufe <A> und Fach/Kursart <B>/<C> mit Klausurnummer <D> entfällt.", "104#Klausurphasen: Stufe <A> und Kurs <B>: Abstand zweier Klausuren ist mindestens <C> Tage.", "105#Klausurphasen: Stufe <A> und Fach/Kursart <B>/<C>: Abstand zweier Klausuren ist mindestens <D> Tage.", "106#Klausurphasen: Stufe <A> und Schiene <B>: Abstand zweier Klausuren ist mindestens <C> Tage.", "150#Klausurlänge: Stufe <A> und Kurs <B> mit Klausurnummer <C> hat Länge <D>.", "151#Klausurlänge: Stufe <A> und Fach/Kursart <B>/<C> mit Klausurnummer <D> hat Länge <E>.", "152#Klausurlänge: Stufe <A> und Schiene <B> mit Klausurnummer <C> hat Länge <D>.", "170#Klausurtyp: Stufe <A> und Kurs <B> mit Klausurnummer <C> prüft mündlich über <D> Tage.", "171#Klausurtyp: Stufe <A> und Fach/Kursart <B>/<C> mit Klausurnummer <D> prüft mündlich über <E> Tage.", "200#Plan: Stufe <A> und Datum <B> bis Datum <C> gesperrt.", "201#Plan: Stufe <A> und Stunden <B> bis <C> gesperrt.", "202#Plan: Stufe <A> und Datum <B> und Stunden <C> bis <D> gesperrt.", "300#SchülerIn: Stufe <A> und SchülerIn <B> in keiner Woche <C> Klausurtage aufeinanderfolgend.", "301#SchülerIn: Stufe <A> und SchülerIn <B> Wochen-Summe mit <C> Klausurtagen aufeinanderfolgend maximal <D>.", "302#SchülerIn: Stufe <A> Schüler-Wochen-Summe mit <B> Klausurtagen aufeinanderfolgend maximal <C>.", "303#SchülerIn: Stufen-Schüler-Wochen-Summe mit <A> Klausurtagen aufeinanderfolgend maximal <B>.", "304#SchülerIn: Stufe <A> und SchülerIn <B> mit Klausur der Fach/Kursart <C>/<D> impliziert danach keinen Klausurtag.", "305#SchülerIn: Stufe <A> und SchülerIn <B> mit Klausur der Fach/Kursart <C>/<D> impliziert davor keinen Klausurtag.", "306#SchülerIn: Stufe <A> und SchülerIn <B> mit Fach/Kursart <C>/<D> nicht in gleicher Woche mit Fach/Kursart <E>/<F>.", "307#SchülerIn: Stufe <A> und SchülerIn <B> mit Fach/Kursart <C>/<D> in einer Woche begrenzen die Klausurtage auf <E>.", "400#Klausurbeginn gemeinsam: Stufe <A> für alle Kurse (außer LK und mündl. Prüfungen) mit gleichem Fach.", "401#Klausurbeginn gemeinsam: Stufe <A> für Kurs <B> und Kurs <C> (außer mündl. Prüfungen).", "402#Klausurbeginn gemeinsam: Stufe <A> für Kurs <B> und allen Kursen mit Fach/Kursart <C>/<D> (außer mündl. Prüfungen).", "403#Klausurbeginn gemeinsam: Stufe <A> für alle Kurse mit Fach/Kursart <B>/<C> (außer mündl. Prüfungen).", "404#Klausurbeginn gemeinsam: Stufe <A> für alle Kurse mit Fach/Kursart <B>/<C> und alle mit Fach/Kursart <D>/<E> (außer mündl. Prüfungen).", "405#Klausurbeginn gemeinsam: Stufe <A> für alle Kurse des gleichen Tages (außer mündl. Prüfungen).", "406#Klausurbeginn gemeinsam: Stufe <A> für alle Kurse der gleichen Lehrkraft pro Fach/Kursart (außer mündl. Prüfungen).", "407#Klausurbeginn gemeinsam: Stufe <A> für alle Kurse der Schiene <B> (außer mündl. Prüfungen).", "408#Klausurbeginn gemeinsam: Stufe <A> für Kurs <B> und Kurs <C> für Klausurnummer <D> (auch mündl. Prüfungen).", "409#Klausurbeginn gemeinsam: Stufe <A> für alle Kurse mit Fach/Kursart <B>/<C> für Klausurnummer <D> (auch mündl. Prüfungen).", "450#Klausurbeginn: Ist in Stufe <A> für alle Kurse aus Schiene <B> mit Klausurnummer <C> am Datum <D> in Stunde <E>.", "451#Klausurbeginn: Ist in Stufe <A> für Kurs <B> mit Klausurnummer <C>  am Datum <D> in Stunde <E>.", "452#Klausurbeginn: Ist in Stufe <A> für Fach/Kursart <B>/<C> mit Klausurnummer <D> am Datum <E> in Stunde <F>.", "453#Klausurbeginn: Ist in Stufe <A> für Kurs <B> mit Klausurnummer <C> zwischen Datum <D> und <E>.", "454#Klausurbeginn: Ist in Stufe <A> für Fach/Kursart <B>/<C> mit Klausurnummer <D> zwischen Datum <E> und <F>.", "455#Klausurbeginn: Ist in Stufe <A> generell verboten in Stunde <B> (außer mündl. Prüfungen).", "456#Klausurbeginn: Ist in Stufe <A> generell verboten für Kursart <B> am Wochentag <C> von Stunde <D> bis <E>  (außer mündl. Prüfungen).", " ", "900#Optimiere: Stufe <A> hat maximal <B> Klausurtage.", "901#Optimiere: Die Schule hat maximal <A> Klausurtage.", "902#Optimiere: Stufe <A> hat mit Stufe <B> höchstens <C> gemeinsame Klausurtage.", "903#Optimiere: Alle Stufen haben höchstens <A> gemeinsame Klausurtage.", "904#Optimiere: Stufe <A> hat mit Stufe <B> höchstens <C> gemeinsame Klausurstunden.", "905#Optimiere: Alle Stufen haben höchstens <A> gemeinsame Klausurstunden.", "906#Optimiere: Alle Stufen zusammen haben am Datum <A> in Stunde <B> höchstens <C> KlausurschreiberInnen (rechenenintensiv!).", "907#Optimiere: Stufe <A> hat pro Stundenplanzelle (Summe über alle Wochen) maximal <B> Klausurtermine.", "908#Optimiere: Stufe <A> hat pro Stundenplanzelle (Summe über alle Wochen) höchstens <B> mal maximal <C> (oder mehr) Klausurtermine.", "909#Optimiere: Stufe <A> hat pro Stundenplanzelle (Summe über alle Wochen) am Tag <B> in Stunde <C> maximal <D> Klausurtermine.", "910#Optimiere: Stufe <A> mit Kurs <B> hat maximal <C> Unterrichtsstunden mit fehlenden Schülern.", "911#Optimiere: Stufe <A> alle Kurse in Summe haben maximal <B> Unterrichtsstunden mit fehlenden Schülern.", "912#Optimiere: Stufenübergreifend gibt es in Summe maximal <A> Unterrichtsstunden mit fehlenden Schülern.", "920#Optimiere: Stufe <A> und Fach/Kursart <B>/<C> hat mindestens <D> Klausurstunden, die nach Plan stattfinden.", "921#Optimiere: Stufe <A> hat in der Summe mindestens <B> Klausurstunden, die laut Plan stattfinden.", "922#Optimiere: Stufenübergreifend gibt es mindestens <A> Klausurstunden, die laut Plan stattfinden.", " ", " ", " "}));
        combo_regel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                combo_regelActionPerformed(evt);
            }
        });
        jPanel3.add(combo_regel, java.awt.BorderLayout.CENTER);

        // Shows the explanation for the currently selected template via
        // button_hilfeActionPerformed.
        button_hilfe.setText("Hilfe");
        button_hilfe.setPreferredSize(null);
        button_hilfe.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                button_hilfeActionPerformed(evt);
            }
        });
        jPanel3.add(button_hilfe, java.awt.BorderLayout.EAST);

        panel_regeln.add(jPanel3, java.awt.BorderLayout.NORTH);

        panel_l4.setLayout(new java.awt.BorderLayout());

        // One row with as many columns as children and a 5-pixel gap between them: the six
        // parameter columns A to F, then panel_Z with the add button.
        jPanel4.setLayout(new java.awt.GridLayout(1, 0, 5, 0));

        panel_A.setLayout(new java.awt.BorderLayout());

        label_A.setText("<A>");
        label_A.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jPanel6.add(label_A);

        panel_A.add(jPanel6, java.awt.BorderLayout.NORTH);

        // The four sample items are placeholders; combo_regelActionPerformed refills the columns a
        // chosen rule uses through fill().
        combo_A.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        panel_A.add(combo_A, java.awt.BorderLayout.CENTER);

        jPanel4.add(panel_A);

        panel_B.setLayout(new java.awt.BorderLayout());

        label_B.setText("<B>");
        label_B.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jPanel7.add(label_B);

        panel_B.add(jPanel7, java.awt.BorderLayout.NORTH);

        combo_B.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        panel_B.add(combo_B, java.awt.BorderLayout.CENTER);

        jPanel4.add(panel_B);

        panel_C.setLayout(new java.awt.BorderLayout());

        label_C.setText("<C>");
        label_C.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jPanel8.add(label_C);

        panel_C.add(jPanel8, java.awt.BorderLayout.NORTH);

        combo_C.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        panel_C.add(combo_C, java.awt.BorderLayout.CENTER);

        jPanel4.add(panel_C);

        panel_D.setLayout(new java.awt.BorderLayout());

        label_D.setText("<D>");
        label_D.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jPanel9.add(label_D);

        panel_D.add(jPanel9, java.awt.BorderLayout.NORTH);

        combo_D.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        panel_D.add(combo_D, java.awt.BorderLayout.CENTER);

        jPanel4.add(panel_D);

        panel_E.setLayout(new java.awt.BorderLayout());

        label_E.setText("<E>");
        label_E.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jPanel10.add(label_E);

        panel_E.add(jPanel10, java.awt.BorderLayout.NORTH);

        combo_E.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        panel_E.add(combo_E, java.awt.BorderLayout.CENTER);

        jPanel4.add(panel_E);

        panel_F.setLayout(new java.awt.BorderLayout());

        label_F.setText("<F>");
        label_F.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jPanel11.add(label_F);

        panel_F.add(jPanel11, java.awt.BorderLayout.NORTH);

        combo_F.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        panel_F.add(combo_F, java.awt.BorderLayout.CENTER);

        jPanel4.add(panel_F);

        panel_Z.setLayout(new java.awt.BorderLayout());

        // Turns the selected template and the values of the visible columns into one rule line; it
        // stays hidden until a numbered rule other than the prompt is chosen.
        button_regel_add.setFont(new java.awt.Font("Dialog", 1, 18)); // NOI18N
        button_regel_add.setText("\u2193");
        button_regel_add.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                button_regel_addActionPerformed(evt);
            }
        });
        panel_Z.add(button_regel_add, java.awt.BorderLayout.CENTER);

        jPanel4.add(panel_Z);

        panel_l4.add(jPanel4, java.awt.BorderLayout.NORTH);

        jPanel5.setLayout(new java.awt.BorderLayout());

        text_regeln.setColumns(20);
        text_regeln.setRows(5);
        text_regeln.addInputMethodListener(new java.awt.event.InputMethodListener() {
            @Override
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
            }
            @Override
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
                text_regelnInputMethodTextChanged(evt);
            }
        });
        // Each released key sends the whole rule text to Data and rechecks the dates, so typing
        // directly into the area has the same effect as the add button.
        text_regeln.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                text_regelnKeyReleased(evt);
            }
        });
        scroll_regeln.setViewportView(text_regeln);

        jPanel5.add(scroll_regeln, java.awt.BorderLayout.CENTER);

        panel_l4.add(jPanel5, java.awt.BorderLayout.CENTER);

        panel_regeln.add(panel_l4, java.awt.BorderLayout.CENTER);

        panel_eingabe2.add(panel_regeln, java.awt.BorderLayout.CENTER);

        // Fixed preferred width for the left column holding dates, weekly limit and the
        // calculation list.
        panel_config.setPreferredSize(new java.awt.Dimension(250, 310));
        panel_config.setLayout(new java.awt.BorderLayout());

        panel_l2.setLayout(new java.awt.BorderLayout());

        jPanel2.setLayout(new java.awt.GridLayout(4, 1));

        panel_datum_ab.setBorder(javax.swing.BorderFactory.createTitledBorder("Datum (ab dem)"));
        panel_datum_ab.setLayout(new java.awt.BorderLayout());

        // Both date fields recheck on every released key, so the border titles and the start
        // button follow the text while it is typed.
        text_datum_ab.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                text_datum_abKeyReleased(evt);
            }
        });
        panel_datum_ab.add(text_datum_ab, java.awt.BorderLayout.CENTER);

        jPanel2.add(panel_datum_ab);

        panel_datum_bi.setBorder(javax.swing.BorderFactory.createTitledBorder("Datum (bis zum)"));
        panel_datum_bi.setLayout(new java.awt.BorderLayout());

        text_datum_bi.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                text_datum_biKeyReleased(evt);
            }
        });
        panel_datum_bi.add(text_datum_bi, java.awt.BorderLayout.CENTER);

        jPanel2.add(panel_datum_bi);

        panel_max_klausuren.setBorder(javax.swing.BorderFactory.createTitledBorder("Max. Klausuren pro Woche (pro S.)"));
        panel_max_klausuren.setLayout(new java.awt.BorderLayout());

        // Starts at 3, allowed range 0 to 5 in steps of 1; the model holds Integer values, which
        // the change handler unboxes.
        spinner_max_klausuren.setModel(new javax.swing.SpinnerNumberModel(3, 0, 5, 1));
        spinner_max_klausuren.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                spinner_max_klausurenStateChanged(evt);
            }
        });
        panel_max_klausuren.add(spinner_max_klausuren, java.awt.BorderLayout.CENTER);

        jPanel2.add(panel_max_klausuren);

        panel_l2.add(jPanel2, java.awt.BorderLayout.NORTH);

        panel_berechnungen.setBorder(javax.swing.BorderFactory.createTitledBorder("Laufende Berechnungen"));
        panel_berechnungen.setLayout(new java.awt.BorderLayout());

        jPanel17.setLayout(new java.awt.BorderLayout());

        // The list shows Data's calculation model directly, so entries appear and vanish whenever
        // Data changes that model, with no refresh code in this class.
        list_berechnung.setModel(data.co_berechnung_model());
        list_berechnung.setPreferredSize(new java.awt.Dimension(100, 0));
        list_berechnung.setVisibleRowCount(6);
        // Selection changes only toggle the cancel button.
        list_berechnung.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            @Override
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                list_berechnungValueChanged(evt);
            }
        });
        jScrollPane3.setViewportView(list_berechnung);

        jPanel17.add(jScrollPane3, java.awt.BorderLayout.CENTER);

        panel_berechnungen.add(jPanel17, java.awt.BorderLayout.CENTER);

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel16.setMaximumSize(null);
        jPanel16.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Starts a new calculation through button_startActionPerformed; datum_oder_regeln_changed
        // enables it only when the dates are accepted.
        button_start.setText("+");
        button_start.setMaximumSize(null);
        button_start.setMinimumSize(null);
        button_start.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                button_startActionPerformed(evt);
            }
        });
        jPanel16.add(button_start);

        jButton4.setText("-");
        // Cancelling stays disabled until list_berechnungValueChanged sees a selected calculation.
        jButton4.setEnabled(false);
        jButton4.setMaximumSize(null);
        jButton4.setMinimumSize(null);
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        jPanel16.add(jButton4);

        jPanel1.add(jPanel16, java.awt.BorderLayout.SOUTH);

        // set_aktiv overwrites this label with the current count.
        label_aktiv.setText("Aktiv = 0");
        jPanel12.add(label_aktiv);

        label_aktiv1.setText("von");
        jPanel12.add(label_aktiv1);

        // Limit of parallel calculations, 3 by default, allowed range 0 to 64; each change goes to
        // data.co_berechnung_set_max_parallel.
        spinner_max_parallel.setModel(new javax.swing.SpinnerNumberModel(3, 0, 64, 1));
        spinner_max_parallel.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                spinner_max_parallelStateChanged(evt);
            }
        });
        jPanel12.add(spinner_max_parallel);

        jPanel1.add(jPanel12, java.awt.BorderLayout.NORTH);

        panel_berechnungen.add(jPanel1, java.awt.BorderLayout.NORTH);

        panel_l2.add(panel_berechnungen, java.awt.BorderLayout.CENTER);

        panel_config.add(panel_l2, java.awt.BorderLayout.CENTER);

        panel_eingabe2.add(panel_config, java.awt.BorderLayout.WEST);

        panel_eingabe.add(panel_eingabe2, java.awt.BorderLayout.CENTER);

        jTabbedPane1.addTab("Eingabe", panel_eingabe);

        panel_ausgabe.setLayout(new java.awt.BorderLayout());

        jPanel13.setBorder(javax.swing.BorderFactory.createTitledBorder("Ergebnis im Detail"));
        jPanel13.setLayout(new java.awt.BorderLayout());

        jScrollPane2.setMaximumSize(null);
        jScrollPane2.setMinimumSize(null);

        // HTML content type, so the string from html_get_string of a result is rendered rather
        // than shown as markup.
        text_ergebnis.setContentType("text/html");
        text_ergebnis.setFont(new java.awt.Font("Monospaced", 0, 11)); // NOI18N
        jScrollPane2.setViewportView(text_ergebnis);

        jPanel13.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        panel_ausgabe.add(jPanel13, java.awt.BorderLayout.CENTER);

        jPanel15.setBorder(javax.swing.BorderFactory.createTitledBorder("Ergebnisse"));
        jPanel15.setPreferredSize(new java.awt.Dimension(250, 158));
        jPanel15.setLayout(new java.awt.BorderLayout());

        jPanel18.setMaximumSize(null);
        jPanel18.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        button_ergebnis_loeschen.setText("-");
        // Delete and save start disabled; list_ergebnisValueChanged enables both while a result is
        // selected.
        button_ergebnis_loeschen.setEnabled(false);
        button_ergebnis_loeschen.setMaximumSize(null);
        button_ergebnis_loeschen.setMinimumSize(null);
        button_ergebnis_loeschen.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                button_ergebnis_loeschenActionPerformed(evt);
            }
        });
        jPanel18.add(button_ergebnis_loeschen);

        button_ergebnis_speichern.setText("Speichern...");
        button_ergebnis_speichern.setEnabled(false);
        button_ergebnis_speichern.setMaximumSize(null);
        button_ergebnis_speichern.setMinimumSize(null);
        button_ergebnis_speichern.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                button_ergebnis_speichernActionPerformed(evt);
            }
        });
        jPanel18.add(button_ergebnis_speichern);

        jPanel15.add(jPanel18, java.awt.BorderLayout.NORTH);

        jPanel19.setLayout(new java.awt.BorderLayout());

        // Backed by Data's result model; selecting an entry shows its HTML in text_ergebnis.
        list_ergebnis.setModel(data.co_ergebnis_model());
        list_ergebnis.setPreferredSize(new java.awt.Dimension(100, 0));
        list_ergebnis.setVisibleRowCount(6);
        list_ergebnis.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            @Override
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                list_ergebnisValueChanged(evt);
            }
        });
        jScrollPane4.setViewportView(list_ergebnis);

        jPanel19.add(jScrollPane4, java.awt.BorderLayout.CENTER);

        jPanel15.add(jPanel19, java.awt.BorderLayout.CENTER);

        panel_ausgabe.add(jPanel15, java.awt.BorderLayout.WEST);

        jTabbedPane1.addTab("Ausgabe", panel_ausgabe);

        getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);

        jMenu1.setText("Datei");

        jMenuItem1.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItem1.setText("Öffnen...");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);

        jMenuItem2.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItem2.setText("Speichern...");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem2);

        menu_bar.add(jMenu1);

        jMenu2.setText("Importieren");

        jMenuItem3.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItem3.setText("Kurs42 (Mehrere Ordner)");
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem3);

        menu_bar.add(jMenu2);

        jMenu3.setText("Schriftgröße");

        // Each factor entry calls set_schrift_groesse with its number; factor 1.1 is also applied
        // at startup by gui_initialize.
        jMenuItem4.setText("Faktor 0.7");
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem4);

        jMenuItem5.setText("Faktor 0.85");
        jMenuItem5.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem5);

        jMenuItem6.setText("Faktor 1.0");
        jMenuItem6.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem6);

        jMenuItem7.setText("Faktor 1.1");
        jMenuItem7.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem7);

        jMenuItem8.setText("Faktor 1.2");
        jMenuItem8.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem8ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem8);

        jMenuItem9.setText("Faktor 1.3");
        jMenuItem9.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem9ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem9);

        jMenuItem10.setText("Faktor 1.4");
        jMenuItem10.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem10ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem10);

        jMenuItem11.setText("Faktor 1.5");
        jMenuItem11.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem11ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem11);

        menu_bar.add(jMenu3);

        jMenu4.setText("Über");

        // Ctrl+H opens the online help page through Static.open_webpage; Ctrl+D toggles the debug
        // dialog.
        jMenuItem12.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_H, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItem12.setText("Hilfe (Online-Link)");
        jMenuItem12.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem12ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem12);

        jMenuItem13.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItem13.setText("Zeige/Verstecke Debug-Fenster");
        jMenuItem13.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem13ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem13);

        menu_bar.add(jMenu4);

        setJMenuBar(menu_bar);

        // pack sizes the frame to its preferred layout, but gui_initialize replaces these bounds
        // afterwards with a centered rectangle.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem1ActionPerformed
        // Reading the stored folder has its own try, so a failure there only reports the error and
        // the open dialog still appears in the chooser's current folder.
        try {
            String standardPfad = Static.getStandardPfadSpeichern();
            chooser_open_save.setCurrentDirectory(new File(standardPfad));
        } catch (Exception ex) {
            handle_exception(ex);
        }
        try {
            // Cancelling returns before gui_reload, leaving the window unchanged.
            int result = chooser_open_save.showOpenDialog(this.rootPane);
            if (result != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser_open_save.getSelectedFile();
            // A typed name that does not exist ends with a short message and no reload.
            if (!file.exists()) {
                JOptionPane.showMessageDialog(this.rootPane, "Datei nicht gefunden: " + file);
                return;
            }
            // The file is a gzip stream around Java serialization, the same layering
            // jMenuItem2ActionPerformed writes; data.misc_open reads from the object stream, and
            // both streams are closed when the block ends, also on error.
            try (FileInputStream fis = new FileInputStream(file);
                    ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(fis))) {
                data.misc_open(ois);
            }
            // The folder is remembered only after a successful read, because an exception from
            // misc_open skips this line.
            Static.setStandardPfadSpeichern(file.getParentFile().getAbsolutePath());
        } catch (HeadlessException | IOException | ClassNotFoundException ex) {
            handle_exception(ex);
        }
        // Runs also after a caught error, so the window shows whatever state Data holds after the
        // attempt.
        gui_reload();
        revalidate();
    }//GEN-LAST:event_jMenuItem1ActionPerformed

    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem2ActionPerformed
        // Same folder handling as the open handler: a failure to read the stored path is reported
        // but does not stop saving.
        try {
            String standardPfad = Static.getStandardPfadSpeichern();
            chooser_open_save.setCurrentDirectory(new File(standardPfad));
        } catch (Exception ex) {
            handle_exception(ex);
        }
        int result = chooser_open_save.showSaveDialog(this.rootPane);
        if (result != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser_open_save.getSelectedFile();
        // An existing file is replaced only after confirmation; Cancel or closing the dialog
        // returns without writing.
        if (file.exists()) {
            int result2 = JOptionPane.showConfirmDialog(this.rootPane, "Überschreiben?", "Speichern...", JOptionPane.OK_CANCEL_OPTION);
            if (result2 != JOptionPane.OK_OPTION) {
                return;
            }
        }
        try {
            // Closing the ObjectOutputStream at the end of the block also closes the gzip stream
            // below it, which writes the gzip trailer; only then can the open handler read the
            // file back.
            try (ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
                data.misc_save(oos);
            }
            // Stored after writing succeeds, so the next open or save starts in this folder.
            Static.setStandardPfadSpeichern(file.getParentFile().getAbsolutePath());
        } catch (IOException ex) {
            handle_exception(ex);
        }
        revalidate();
    }//GEN-LAST:event_jMenuItem2ActionPerformed

    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem3ActionPerformed
        // Start folder for the import comes from Static.getStandardPfadKurs42; a failure is
        // reported and the chooser keeps its current folder.
        try {
            String standardPfad = Static.getStandardPfadKurs42();
            chooser_kurs42.setCurrentDirectory(new File(standardPfad));
        } catch (Exception ex) {
            handle_exception(ex);
        }
        try {
            int result = chooser_kurs42.showOpenDialog(this.rootPane);
            if (result != JFileChooser.APPROVE_OPTION) {
                return;
            }
            // Several folders can be chosen at once because gui_initialize enables multi-selection
            // for this chooser.
            File[] files = chooser_kurs42.getSelectedFiles();
            // Every folder is checked before any import starts: one missing path or plain file
            // throws a UserException, which handle_exception shows as a message, and no folder is
            // passed to Data.
            for (File file : files) {
                if (!file.exists()) {
                    throw new UserException("Ordner nicht gefunden: " + file);
                }
                if (!file.isDirectory()) {
                    throw new UserException("Es handelt sich nicht um einen Ordner: " + file);
                }
            }
            data.misc_import_kurs42_ordner(files);
            // The parent of the first chosen folder becomes the next start folder; for folders a/b
            // and a/c that is a.
            Static.setStandardPfadKurs42(files[0].getParentFile().getAbsolutePath());
        } catch (UserException | IOException | HeadlessException ex) {
            handle_exception(ex);
        }
        // Reload runs after success or a reported error, so lists and fields show Data's state
        // after the import attempt.
        gui_reload();
        revalidate();
    }//GEN-LAST:event_jMenuItem3ActionPerformed

    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem4ActionPerformed
        // The eight font entries differ only in the factor they pass to set_schrift_groesse.
        set_schrift_groesse(0.7);
    }//GEN-LAST:event_jMenuItem4ActionPerformed

    private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem5ActionPerformed
        set_schrift_groesse(0.85);
    }//GEN-LAST:event_jMenuItem5ActionPerformed

    private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem6ActionPerformed
        set_schrift_groesse(1.0);
    }//GEN-LAST:event_jMenuItem6ActionPerformed

    private void jMenuItem7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem7ActionPerformed
        set_schrift_groesse(1.10);
    }//GEN-LAST:event_jMenuItem7ActionPerformed

    private void jMenuItem8ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem8ActionPerformed
        set_schrift_groesse(1.20);
    }//GEN-LAST:event_jMenuItem8ActionPerformed

    private void jMenuItem9ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem9ActionPerformed
        set_schrift_groesse(1.30);
    }//GEN-LAST:event_jMenuItem9ActionPerformed

    private void jMenuItem10ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem10ActionPerformed
        set_schrift_groesse(1.40);
    }//GEN-LAST:event_jMenuItem10ActionPerformed

    private void jMenuItem11ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem11ActionPerformed
        set_schrift_groesse(1.50);
    }//GEN-LAST:event_jMenuItem11ActionPerformed

    private void jMenuItem12ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem12ActionPerformed
        Static.open_webpage("https://wiki.svws.nrw.de/mediawiki/index.php?title=Externe_Blockungs-Tools");
    }//GEN-LAST:event_jMenuItem12ActionPerformed

    private void jMenuItem13ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem13ActionPerformed
        // Toggles the debug dialog: visible becomes hidden and hidden becomes visible.
        dialog_debug.setVisible(!dialog_debug.isVisible());
    }//GEN-LAST:event_jMenuItem13ActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        try {
            // Cancel, no selection, a folder or a missing file all end the handler silently,
            // keeping the previous solver path.
            int result = chooser_solver.showOpenDialog(this);
            if (result != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser_solver.getSelectedFile();
            if (file == null) {
                return;
            }
            if (file.isDirectory()) {
                return;
            }
            if (!file.exists()) {
                return;
            }
            // The text field and Static receive the same absolute path, so what is shown matches
            // what is stored.
            text_crypto.setText(file.getAbsolutePath());
            Static.set_path_crypto(file.getAbsolutePath());
            revalidate();
        } catch (HeadlessException ex) {
            handle_exception(ex);
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    private void spinner_max_klausurenStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_spinner_max_klausurenStateChanged
        try {
            // The model holds Integers, so the cast unboxes; the value goes to
            // data.co_set_max_klausuren_pro_schueler_pro_woche, and any exception is shown by
            // handle_exception instead of escaping into the event thread.
            int value = (int) spinner_max_klausuren.getValue();
            data.co_set_max_klausuren_pro_schueler_pro_woche(value);
            revalidate();
        } catch (Exception ex) {
            handle_exception(ex);
        }
    }//GEN-LAST:event_spinner_max_klausurenStateChanged

    private void text_datum_abKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_text_datum_abKeyReleased
        // Every date edit runs the full recheck in datum_oder_regeln_changed.
        datum_oder_regeln_changed();
    }//GEN-LAST:event_text_datum_abKeyReleased

    private void text_datum_biKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_text_datum_biKeyReleased
        datum_oder_regeln_changed();
    }//GEN-LAST:event_text_datum_biKeyReleased

    private void button_hilfeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_button_hilfeActionPerformed
        try {
            // The rule number is the text before the first '#'; for the entry starting with '104#'
            // the lookup key is 104. Without an entry in Static.mapHilfe a fixed German notice is
            // shown. For the separator entries made of a single space parseInt throws
            // NumberFormatException, which handle_exception shows in the error dialog.
            String line = (String)combo_regel.getSelectedItem();
            int nr = Integer.parseInt(line.split("#")[0]);
            String text = "Hierfür gibt es leider noch keine Erklärung.";
            if (Static.mapHilfe.containsKey(nr)) {
                text = Static.mapHilfe.get(nr);
            }
            text_hilfe.setText(text);
            dialog_hilfe.setVisible(true);
        } catch (HeadlessException | NumberFormatException ex) {
            handle_exception(ex);
        }
    }//GEN-LAST:event_button_hilfeActionPerformed

    private void button_regel_addActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_button_regel_addActionPerformed
        try {
            // Starts from the full template text of the selected entry, number and '#' included.
            String s = (String)combo_regel.getSelectedItem();
            // Each visible column fills its placeholder by position through Static.replace, 1 for
            // A up to 6 for F; hidden columns are skipped, so a rule with only <A> and <B> calls
            // replace twice. The selected value is turned into text by appending an empty string.
            if (panel_A.isVisible()) s = Static.replace(s, 1, combo_A.getSelectedItem() + "");
            if (panel_B.isVisible()) s = Static.replace(s, 2, combo_B.getSelectedItem() + "");
            if (panel_C.isVisible()) s = Static.replace(s, 3, combo_C.getSelectedItem() + "");
            if (panel_D.isVisible()) s = Static.replace(s, 4, combo_D.getSelectedItem() + "");
            if (panel_E.isVisible()) s = Static.replace(s, 5, combo_E.getSelectedItem() + "");
            if (panel_F.isVisible()) s = Static.replace(s, 6, combo_F.getSelectedItem() + "");
            // The finished line, still beginning with its number and '#', goes to the end of the
            // rule area; the selector then returns to the prompt entry.
            text_regeln.append(s + "\n");
            combo_regel.setSelectedIndex(0);
            // Data receives the whole area text, not only the new line, before
            // datum_oder_regeln_changed rechecks dates and the start button.
            data.co_set_regeln(text_regeln.getText());
            datum_oder_regeln_changed();
            revalidate();
        } catch (UserException ex) {
            handle_exception(ex);
        }
    }//GEN-LAST:event_button_regel_addActionPerformed

    private void button_startActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_button_startActionPerformed
        try {
            // Dates are pushed first, so co_check and the new calculation see the current text
            // fields; a UserException from either call stops before anything is started.
            datum_oder_regeln_changed();
            data.co_check();
            D_Berechnung be = data.co_berechnung_create();
            // The new calculation is selected and scrolled into view before start() runs; the
            // selection also enables the cancel button through the list's listener.
            list_berechnung.clearSelection();
            list_berechnung.setSelectedValue(be, true);
            be.start();
        } catch (UserException ex) {
            handle_exception(ex);
        }
    }//GEN-LAST:event_button_startActionPerformed

    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        // The question lists the selected calculations through the list's text form; after OK each
        // one is passed to data.co_berechnung_kill, and clearing the selection disables the cancel
        // button again.
        int result = JOptionPane.showConfirmDialog(this.rootPane, "Wollen Sie " + list_berechnung.getSelectedValuesList() + " wirklich abbrechen?", "Abbrechen von Berechnungen", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result != JOptionPane.OK_OPTION) {
            return;
        }
        for (D_Berechnung be : list_berechnung.getSelectedValuesList()) {
            data.co_berechnung_kill(be);
        }
        list_berechnung.clearSelection();
        revalidate();
    }//GEN-LAST:event_jButton4ActionPerformed

    private void button_ergebnis_loeschenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_button_ergebnis_loeschenActionPerformed
        // Same pattern for results: confirm, pass each selected result to data.co_ausgabe_del,
        // then clear the selection so delete and save are disabled again.
        int result = JOptionPane.showConfirmDialog(this.rootPane, "Wollen Sie " + list_ergebnis.getSelectedValuesList() + " wirklich löschen?", "Löschen von Resultaten", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result != JOptionPane.OK_OPTION) {
            return;
        }
        for (D_Ausgabe er : list_ergebnis.getSelectedValuesList()) {
            data.co_ausgabe_del(er);
        }
        list_ergebnis.clearSelection();
        revalidate();
    }//GEN-LAST:event_button_ergebnis_loeschenActionPerformed

    private void button_ergebnis_speichernActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_button_ergebnis_speichernActionPerformed
        try {
            // The save target starts in the import folder from Static.getStandardPfadKurs42; a
            // failure there is only reported.
            String standardPfad = Static.getStandardPfadKurs42();
            chooser_speichern.setCurrentDirectory(new File(standardPfad));
        } catch (Exception ex) {
            handle_exception(ex);
        }
        try {
            // Exactly one result must be selected, checked before the dialog opens; with two
            // selected the message ends in 'und nicht 2!'.
            int size = list_ergebnis.getSelectedValuesList().size();
            if (size != 1) throw new UserException("Bitte genau ein Element auswählen und nicht " + size + "!");
            int result = chooser_speichern.showSaveDialog(this.rootPane);
            if (result != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser_speichern.getSelectedFile();
            // The chooser accepts directories only, yet the returned path is still checked; save
            // receives that folder.
            if (!file.isDirectory()) throw new UserException("Es muss ein Ordner ausgewählt werden!");
            list_ergebnis.getSelectedValue().save(file);
        } catch (HeadlessException | IOException | UserException ex) {
            handle_exception(ex);
        }
    }//GEN-LAST:event_button_ergebnis_speichernActionPerformed

    private void combo_regelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_combo_regelActionPerformed
        try {
            // Everything is hidden first, so switching from a rule with many placeholders to one
            // with fewer leaves no old columns visible.
            panel_A.setVisible(false);
            panel_B.setVisible(false);
            panel_C.setVisible(false);
            panel_D.setVisible(false);
            panel_E.setVisible(false);
            panel_F.setVisible(false);
            button_regel_add.setVisible(false);
            String line = (String) combo_regel.getSelectedItem();
            // A null selection leaves all columns and the add button hidden.
            if (line == null) {
                return;
            }
            // The separator entries yield a single blank part and end here with every column
            // hidden.
            String[] split = line.split("\\#");
            if (split[0].trim().isEmpty()) {
                return;
            }
            // The number decides the add button (hidden for the prompt entry 0) and the value
            // lists; column visibility depends only on the placeholders in the text. For the 105
            // entry with <A>, <B>, <C> and <D>, columns A to D show while E and F stay hidden.
            int nr = Integer.parseInt(split[0]);
            button_regel_add.setVisible(nr != 0);
            panel_A.setVisible(line.contains("<A>"));
            panel_B.setVisible(line.contains("<B>"));
            panel_C.setVisible(line.contains("<C>"));
            panel_D.setVisible(line.contains("<D>"));
            panel_E.setVisible(line.contains("<E>"));
            panel_F.setVisible(line.contains("<F>"));
            // Each case fills the columns its template uses with value lists from Data; the
            // boolean is handed to Data unchanged, and number lists get their lower and upper
            // bounds through load_zahlenliste.
            switch (nr) {
                case 0:
                    break;
                case 100:
                    load_stufen(combo_A, true);
                    load_kursnamen(combo_B, true);
                    load_klausurenliste(combo_C, false);
                    break;
                case 101:
                    load_stufen(combo_A, true);
                    load_faecher(combo_B, true);
                    load_kursarten(combo_C, true);
                    load_zahlenliste(combo_D, 1, 3, false);
                    break;
                case 102:
                    load_stufen(combo_A, true);
                    load_kursnamen(combo_B, true);
                    load_zahlenliste(combo_C, 1, 3, false);
                    break;
                case 103:
                    load_stufen(combo_A, true);
                    load_faecher(combo_B, true);
                    load_kursarten(combo_C, true);
                    load_zahlenliste(combo_D, 1, 3, false);
                    break;
                case 104:
                    load_stufen(combo_A, true);
                    load_kursnamen(combo_B, true);
                    load_zahlenliste(combo_C, 1, 99, false);
                    break;
                case 105:
                    load_stufen(combo_A, true);
                    load_faecher(combo_B, true);
                    load_kursarten(combo_C, true);
                    load_zahlenliste(combo_D, 1, 99, false);
                    break;
                case 106:
                    load_stufen(combo_A, true);
                    load_schienen(combo_B, false);
                    load_zahlenliste(combo_C, 1, 99, false);
                    break;
                case 150:
                    load_stufen(combo_A, true);
                    load_kursnamen(combo_B, true);
                    load_zahlenliste(combo_C, 1, 3, true);
                    load_zahlenliste(combo_D, 1, 6, false);
                    break;
                case 151:
                    load_stufen(combo_A, true);
                    load_faecher(combo_B, true);
                    load_kursarten(combo_C, true);
                    load_zahlenliste(combo_D, 1, 3, true);
                    load_zahlenliste(combo_E, 1, 6, false);
                    break;
                case 152:
                    load_stufen(combo_A, true);
                    load_schienen(combo_B, false);
                    load_zahlenliste(combo_C, 1, 3, true);
                    load_zahlenliste(combo_D, 1, 6, false);
                    break;
                case 170:
                    load_stufen(combo_A, true);
                    load_kursnamen(combo_B, false);
                    load_klausurnummern(combo_C, false);
                    // The upper bound is the number of entries in Static.WOCHENTAGE_VISUELL.
                    load_zahlenliste(combo_D, 1, Static.WOCHENTAGE_VISUELL.length, false);
                    break;
                case 171:
                    load_stufen(combo_A, true);
                    load_faecher(combo_B, true);
                    load_kursarten(combo_C, true);
                    load_klausurnummern(combo_D, false);
                    load_zahlenliste(combo_E, 1, Static.WOCHENTAGE_VISUELL.length, false);
                    break;
                case 200:
                    load_stufen(combo_A, true);
                    load_datum(combo_B, true);
                    load_datum(combo_C, true);
                    break;
                case 201:
                    load_stufen(combo_A, true);
                    load_stunden(combo_B, false);
                    load_stunden(combo_C, false);
                    break;
                case 202:
                    load_stufen(combo_A, true);
                    load_datum(combo_B, false);
                    load_stunden(combo_C, false);
                    load_stunden(combo_D, false);
                    break;
                case 300:
                    load_stufen(combo_A, true);
                    load_schueler(combo_B, true);
                    load_zahlenliste(combo_C, 2, 3, false);
                    break;
                case 301:
                    load_stufen(combo_A, true);
                    load_schueler(combo_B, true);
                    load_zahlenliste(combo_C, 2, 3, false);
                    // The upper bound is student count times week count from Data; 100 students
                    // over 10 weeks give a list ending at 1000.
                    load_zahlenliste(combo_D, 0, data.co_get_schueleranzahl() * data.co_get_wochenanzahl(), false);
                    break;
                case 302:
                    load_stufen(combo_A, true);
                    load_zahlenliste(combo_B, 2, 3, false);
                    load_zahlenliste(combo_C, 0, data.co_get_schueleranzahl() * data.co_get_wochenanzahl(), false);
                    break;
                case 303:
                    load_zahlenliste(combo_A, 2, 3, false);
                    load_zahlenliste(combo_B, 0, data.co_get_schueleranzahl() * data.co_get_wochenanzahl(), false);
                    break;
                case 304:
                    load_stufen(combo_A, true);
                    load_schueler(combo_B, true);
                    load_faecher(combo_C, true);
                    load_kursarten(combo_D, true);
                    break;
                case 305:
                    load_stufen(combo_A, true);
                    load_schueler(combo_B, true);
                    load_faecher(combo_C, true);
                    load_kursarten(combo_D, true);
                    break;
                case 306:
                    load_stufen(combo_A, true);
                    load_schueler(combo_B, true);
                    load_faecher(combo_C, true);
                    load_kursarten(combo_D, true);
                    load_faecher(combo_E, true);
                    load_kursarten(combo_F, true);
                    break;
                case 307:
                    load_stufen(combo_A, true);
                    load_schueler(combo_B, true);
                    load_faecher(combo_C, true);
                    load_kursarten(combo_D, true);
                    load_zahlenliste(combo_E, 1, 3, false);
                    break;
                case 400:
                    load_stufen(combo_A, true);
                    break;
                case 401:
                    load_stufen(combo_A, true);
                    load_kursnamen(combo_B, false);
                    load_kursnamen(combo_C, false);
                    break;
                case 402:
                    load_stufen(combo_A, true);
                    load_kursnamen(combo_B, false);
                    load_faecher(combo_C, true);
                    load_kursarten(combo_D, true);
                    break;
                case 403:
                    load_stufen(combo_A, true);
                    load_faecher(combo_B, true);
                    load_kursarten(combo_C, true);
                    break;
                case 404:
                    load_stufen(combo_A, true);
                    load_faecher(combo_B, true);
                    load_kursarten(combo_C, true);
                    load_faecher(combo_D, true);
                    load_kursarten(combo_E, true);
                    break;
                case 405:
                    load_stufen(combo_A, true);
                    break;
                case 406:
                    load_stufen(combo_A, true);
                    break;
                case 407:
                    load_stufen(combo_A, true);
                    load_schienen(combo_B, false);
                    break;
                case 408:
                    load_stufen(combo_A, true);
                    load_kursnamen(combo_B, false);
                    load_kursnamen(combo_C, false);
                    load_klausurnummern(combo_D, false);
                    break;
                case 409:
                    load_stufen(combo_A, true);
                    load_faecher(combo_B, true);
                    load_kursarten(combo_C, true);
                    load_klausurnummern(combo_D, false);
                    break;
                case 450:
                    load_stufen(combo_A, true);
                    load_schienen(combo_B, true);
                    load_klausurnummern(combo_C, false);
                    load_datum(combo_D, false);
                    load_stunden(combo_E, false);
                    break;
                case 451:
                    load_stufen(combo_A, true);
                    load_kursnamen(combo_B, false);
                    load_klausurnummern(combo_C, false);
                    load_datum(combo_D, false);
                    load_stunden(combo_E, false);
                    break;
                case 452:
                    load_stufen(combo_A, true);
                    load_faecher(combo_B, true);
                    load_kursarten(combo_C, true);
                    load_klausurnummern(combo_D, false);
                    load_datum(combo_E, false);
                    load_stunden(combo_F, false);
                    break;
                case 453:
                    load_stufen(combo_A, true);
                    load_kursnamen(combo_B, false);
                    load_klausurnummern(combo_C, false);
                    load_datum(combo_D, true);
                    load_datum(combo_E, true);
                    break;
                case 454:
                    load_stufen(combo_A, true);
                    load_faecher(combo_B, true);
                    load_kursarten(combo_C, true);
                    load_klausurnummern(combo_D, false);
                    load_datum(combo_E, true);
                    load_datum(combo_F, true);
                    break;
                case 455:
                    load_stufen(combo_A, true);
                    load_stunden(combo_B, false);
                    break;
                case 456:
                    load_stufen(combo_A, true);
                    load_kursarten(combo_B, true);
                    load_wochentage(combo_C, false);
                    load_stunden(combo_D, false);
                    load_stunden(combo_E, false);
                    break;
                case 900:
                    load_stufen(combo_A, true);
                    // Bounds that depend on loaded data are read only when the rule is selected,
                    // so after an import the rule has to be selected again to offer the new range.
                    load_zahlenliste(combo_B, 1, data.co_get_echte_klausurtage(), false);
                    break;
                case 901:
                    load_zahlenliste(combo_A, 1, data.co_get_echte_klausurtage(), false);
                    break;
                case 902:
                    load_stufen(combo_A, false);
                    load_stufen(combo_B, false);
                    load_zahlenliste(combo_C, 0, data.co_get_echte_klausurtage(), false);
                    break;
                case 903:
                    load_zahlenliste(combo_A, 0, data.co_get_echte_klausurtage(), false);
                    break;
                case 904:
                    load_stufen(combo_A, false);
                    load_stufen(combo_B, false);
                    // Hours are offered up to ten times the real exam days; 12 days give an upper
                    // bound of 120.
                    load_zahlenliste(combo_C, 0, data.co_get_echte_klausurtage() * 10, false);
                    break;
                case 905:
                    load_zahlenliste(combo_A, 0, data.co_get_echte_klausurtage() * 10, false);
                    break;
                case 906:
                    load_stufen(combo_A, true);
                    load_stunden(combo_B, true);
                    load_zahlenliste(combo_C, 1, data.co_get_schueleranzahl(), false);
                    break;
                case 907:
                    load_stufen(combo_A, true);
                    load_zahlenliste(combo_B, 1, data.co_get_wochenanzahl(), false);
                    break;
                case 908:
                    load_stufen(combo_A, true);
                    load_zahlenliste(combo_B, 1, 50, false);
                    load_zahlenliste(combo_C, 1, data.co_get_wochenanzahl(), false);
                    break;
                case 909:
                    load_stufen(combo_A, true);
                    load_wochentage(combo_B, true);
                    load_stunden(combo_C, true);
                    load_zahlenliste(combo_D, 1, data.co_get_wochenanzahl(), false);
                    break;
                case 910:
                    load_stufen(combo_A, true);
                    load_kursnamen(combo_B, true);
                    load_zahlenliste(combo_C, 0, data.co_get_max_klausurstunden(), false);
                    break;
                case 911:
                    load_stufen(combo_A, true);
                    load_zahlenliste(combo_B, 0, data.co_get_max_klausurstunden(), false);
                    break;
                case 912:
                    load_zahlenliste(combo_A, 0, data.co_get_max_klausurstunden(), false);
                    break;
                case 920:
                    load_stufen(combo_A, true);
                    load_faecher(combo_B, true);
                    load_kursarten(combo_C, true);
                    load_faecher(combo_B, true);
                    load_zahlenliste(combo_D, 1, data.co_get_max_klausurstunden(), false);
                    break;
                case 921:
                    load_stufen(combo_A, true);
                    load_zahlenliste(combo_B, 1, data.co_get_max_klausurstunden(), false);
                    break;
                case 922:
                    load_zahlenliste(combo_A, 1, data.co_get_max_klausurstunden(), false);
                    break;
                // Any number without a case becomes a UserException and is shown as a plain
                // message.
                default:
                    throw new UserException("Die Regel mit Nummer " + nr + " ist unbekannt!");
            }
        } catch (UserException | NumberFormatException ex) {
            handle_exception(ex);
        }
    }//GEN-LAST:event_combo_regelActionPerformed

    private void text_regelnKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_text_regelnKeyReleased
        // The whole text is sent on every released key, followed by the same date recheck the add
        // button triggers.
        data.co_set_regeln(text_regeln.getText());
        datum_oder_regeln_changed();
    }//GEN-LAST:event_text_regelnKeyReleased

    private void text_regelnInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {//GEN-FIRST:event_text_regelnInputMethodTextChanged
    }//GEN-LAST:event_text_regelnInputMethodTextChanged

    private void list_ergebnisValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_list_ergebnisValueChanged
        // Delete and save are enabled exactly while a result is selected; without one the detail
        // view is emptied.
        D_Ausgabe er = list_ergebnis.getSelectedValue();
        button_ergebnis_loeschen.setEnabled(er != null);
        button_ergebnis_speichern.setEnabled(er != null);
        if (er == null) {
            text_ergebnis.setText("");
            text_ergebnis.setCaretPosition(0);
            return;
        }
        // The selected result's HTML replaces the detail view, and the caret is moved to position
        // 0 so the view starts at the beginning.
        text_ergebnis.setText(er.html_get_string());
        text_ergebnis.setCaretPosition(0);
    }//GEN-LAST:event_list_ergebnisValueChanged

    private void list_berechnungValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_list_berechnungValueChanged

        // The cancel button follows the selection: enabled with a selected calculation, disabled
        // without.
        D_Berechnung be = list_berechnung.getSelectedValue();
        jButton4.setEnabled(be != null);
    }//GEN-LAST:event_list_berechnungValueChanged

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // Runs before EXIT_ON_CLOSE ends the program, giving Data the chance to clear its
        // calculations first.
        data.co_berechnung_clear();
    }//GEN-LAST:event_formWindowClosing

    private void spinner_max_parallelStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_spinner_max_parallelStateChanged
        try {
            // Model values are Integers; each change is forwarded to Data, and exceptions are
            // shown rather than thrown into the event thread.
            int value = (int) spinner_max_parallel.getValue();
            data.co_berechnung_set_max_parallel(value);
            revalidate();
        } catch (Exception ex) {
            handle_exception(ex);
        }
    }//GEN-LAST:event_spinner_max_parallelStateChanged

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        try {
            // Nimbus is used when installed; otherwise the default look and feel stays, and a
            // failure while setting it is only logged.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(GUI.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The frame is created and shown on the event dispatch thread, where Swing components are
        // meant to be built.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new GUI().setVisible(true);
            }
        });
    }

    /**
     * Only delegates to JFrame; the handlers call it after changes to lay the window out again.
     */
    @Override
    public void revalidate() {
        super.revalidate();
    }

    /**
     * Package-private, so other classes in weldero can write to the debug dialog; each message
     * gets its own line.
     */
    void debug(String s) {
        text_debug.append(s + "\n");
    }

    /**
     * Zeige in GUI passenden Ausgabe bzw Exception an.
     *
     * @param ex Die 'handlebare' Exception
     */
    void handle_exception(Exception ex) {
        // A null argument is ignored, so callers can pass a caught value without checking it.
        if (ex == null) {
            return;
        }
        // A UserException carries text for the user and appears as a plain message without a stack
        // trace.
        if (ex instanceof UserException) {
            JOptionPane.showMessageDialog(this.rootPane, ex.getMessage());
            return;
        }
        // Any other exception becomes text: a fixed header with program name and contact, then the
        // full stack trace captured through the StringWriter.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        String sError = "";
        sError += "Es ist ein Fehler passiert, der nicht passieren sollte.\n";
        sError += "Bitte senden Sie den folgenden Text an 'support@school.example':\n";
        sError += "\n";
        sError += "bar_Multi_Klausurplaner_CNF_2020_05_05b (by Max Mustermann) (support@school.example) (Licence: CC0 / MIT)\n";
        sError += "\n";
        sError += sw.toString();
        text_exception.setText(sError);
        dialog_exception.setVisible(true);
        // The trace is also printed to standard error.
        ex.printStackTrace();
    }

    /**
     * Initialisiere die Klasse GUI.
     */
    private void gui_initialize() {
        // Frame and dialogs get centered bounds from Static.get_centered_rectangle, with 0.8 for
        // the frame, 0.6 for debug and error, 0.4 for help.
        this.setBounds(Static.get_centered_rectangle(0.8));
        dialog_debug.setBounds(Static.get_centered_rectangle(0.6));
        dialog_exception.setBounds(Static.get_centered_rectangle(0.6));
        dialog_hilfe.setBounds(Static.get_centered_rectangle(0.4));

        // Import picks several folders, the solver one file, open/save one file, result saving one
        // folder.
        chooser_kurs42.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser_kurs42.setMultiSelectionEnabled(true);

        chooser_solver.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser_solver.setMultiSelectionEnabled(false);

        chooser_open_save.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser_open_save.setMultiSelectionEnabled(false);

        chooser_speichern.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser_speichern.setMultiSelectionEnabled(false);

        // The parameter columns and the add button start hidden, so nothing shows until
        // combo_regelActionPerformed reacts to a numbered rule.
        panel_A.setVisible(false);
        panel_B.setVisible(false);
        panel_C.setVisible(false);
        panel_D.setVisible(false);
        panel_E.setVisible(false);
        panel_F.setVisible(false);
        button_regel_add.setVisible(false);

        // Values from Data are loaded before fonts are scaled, so set_schrift_groesse then covers
        // every component in its final state.
        gui_reload();
        set_schrift_groesse(1.10);
    }

    /**
     * Verändert die Schriftgröße der GUI in allen Fenstern.
     *
     * @param factor Faktor, der mit der Standardgröße multipliziert wird.
     */
    private void set_schrift_groesse(double factor) {
        // The base size is screen height times factor divided by 80, truncated; the smaller size
        // is three quarters of it in integer division. A 1080-pixel screen at factor 1.1 gives
        // 1188 / 80 = 14.85, so 14, and 14 * 3 / 4 = 10.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        int size1 = (int) (d.height * factor / 80);
        int size2 = size1 * 3 / 4;
        // The new fonts are stored in Static fields, which set_font_recursive reads while walking
        // the components.
        Static.FONT_DEFAULT = new Font("SansSerif", Font.PLAIN, size1);
        Static.FONT_DEFAULT_SMALLER = new Font("SansSerif", Font.PLAIN, size2);
        Static.FONT_TITLED_BORDER = new Font("Serif", Font.BOLD, size2);
        Static.FONT_TEXT_AREA = new Font("Monospaced", Font.PLAIN, size1); // Schrift für alle JTextArea
        Static.FONT_CHECK_BOX = new Font("SansSerif", Font.PLAIN, size1);
        // Choosers and dialogs are separate windows, not children of the frame, so they are passed
        // explicitly; the second call walks the frame's direct children again.
        set_font_recursive(new Component[]{this, chooser_kurs42, chooser_open_save, chooser_solver, chooser_speichern, dialog_debug, dialog_exception, dialog_hilfe});
        set_font_recursive(this.getComponents());
        revalidate();
        repaint();
    }

    /**
     * Hilfsmethode für set_schrift_groesse
     */
    private void set_font_recursive(Component[] comp) {
        // Walks an array of components depth first and applies the Static fonts by component type.
        for (int x = 0; x < comp.length; x++) {
            Component c = comp[x];
            try {
                // Every component first gets the default font; an exception from setFont is
                // ignored so the walk goes on with the next one.
                c.setFont(Static.FONT_DEFAULT);
            } catch (Exception e) {
            }
            // Children are handled before the type checks below, so a container's own special font
            // is set after its children.
            if (c instanceof Container) {
                set_font_recursive(((Container) c).getComponents());
            }
            // Check boxes and text areas replace the default font set above with their own Static
            // fonts.
            if (c instanceof JCheckBox) {
                c.setFont(Static.FONT_CHECK_BOX);
            }
            if (c instanceof JTextArea) {
                c.setFont(Static.FONT_TEXT_AREA);
            }
            // Border titles are not components, so their fonts are set on the border object:
            // scroll panes get the smaller font.
            if (c instanceof JScrollPane) {
                JScrollPane scroll = (JScrollPane) c;
                if (scroll.getBorder() instanceof TitledBorder) {
                    TitledBorder tb = (TitledBorder) scroll.getBorder();
                    tb.setTitleFont(Static.FONT_DEFAULT_SMALLER);
                }
            }
            // The font is set directly on the text field inside the spinner's editor; the cast
            // expects a JSpinner.DefaultEditor, which the number models in this window provide.
            if (c instanceof JSpinner) {
                JSpinner spinner = (JSpinner) c;
                ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setFont(Static.FONT_DEFAULT);
            }
            // Titled panels such as the date and calculation panels get the titled-border font.
            if (c instanceof JPanel) {
                JPanel panel = (JPanel) c;
                if (panel.getBorder() instanceof TitledBorder) {
                    TitledBorder tb = (TitledBorder) panel.getBorder();
                    tb.setTitleFont(Static.FONT_TITLED_BORDER);
                }
            }
            // A menu's items sit in its popup, not among its components, so getMenuComponents is
            // walked separately; the menu's own font is wrapped in FontUIResource.
            if (c instanceof JMenu) {
                JMenu menu = (JMenu) c;
                menu.setFont(new javax.swing.plaf.FontUIResource(Static.FONT_DEFAULT));
                set_font_recursive(menu.getMenuComponents());
            }
        }
    }

    /**
     * Wird nach dem Ändern des Datums oder irgendeiner Regel in der GUI ausgelöst. Die
     * Änderung wird Data mitgeteilt.
     */
    private void datum_oder_regeln_changed() {
        // Sends both date texts to Data, relabels the two date borders and decides whether
        // calculations may start.
        String sDatum_ab = text_datum_ab.getText();
        String sDatum_bi = text_datum_bi.getText();
        // Both date panels must keep the titled borders from initComponents, since these casts
        // expect TitledBorder.
        TitledBorder tb_ab = (TitledBorder) panel_datum_ab.getBorder();
        TitledBorder tb_bi = (TitledBorder) panel_datum_bi.getBorder();
        // The start button is switched off first and on again only at the end of the successful
        // branch, so a false result from co_set_datum or a ParseException leaves it off.
        button_start.setEnabled(false);
        if (data.co_set_datum(sDatum_ab, sDatum_bi)) {
            try {
                // Dates use the pattern dd.MM.yyyy; the week of year from 'w' and the full weekday
                // name from 'EEEE' follow the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                Date date_ab = sdf.parse(sDatum_ab);
                Date date_bi = sdf.parse(sDatum_bi);
                String sKW_ab = new SimpleDateFormat("w").format(date_ab);
                String sWT_ab = new SimpleDateFormat("EEEE").format(date_ab);
                // A week-plan number of 0 is labelled PlanG, any other number PlanU.
                String sPlan_ab = data.co_get_wochenplan_nr(sDatum_ab) == 0 ? "PlanG" : "PlanU";
                String sKW_bi = new SimpleDateFormat("w").format(date_bi);
                String sWT_bi = new SimpleDateFormat("EEEE").format(date_bi);
                String sPlan_bi = data.co_get_wochenplan_nr(sDatum_bi) == 0 ? "PlanG" : "PlanU";
                int tage = data.co_get_echte_klausurtage();
                tb_ab.setTitle("KW " + sKW_ab + " (" + sWT_ab + ") (" + sPlan_ab + ")");
                // The end title also shows data.co_get_echte_klausurtage() after an equals sign.
                tb_bi.setTitle("KW " + sKW_bi + " (" + sWT_bi + ") (" + sPlan_bi + ") = " + tage);
                button_start.setEnabled(true);
            } catch (ParseException ex) {
                handle_exception(ex);
            }
        } else {
            // When Data rejects the dates, both titles say the dates cannot be computed yet.
            tb_ab.setTitle("Datum noch nicht berechenbar...");
            tb_bi.setTitle("Datum noch nicht berechenbar...");
        }
        // Changing a TitledBorder title does not repaint by itself, so both panels are repainted
        // here.
        panel_datum_ab.repaint();
        panel_datum_bi.repaint();
    }

    /**
     * Aktualisiert GUI komplett mit Informationen aus Data. Kann benutzt werden, um Änderungen von Daten an
     * die GUI weiterzugeben.
     */
    private void gui_reload() {
        // Marks each reload in the debug dialog and clears any old error text.
        text_debug.append("\n\n gui_reload \n\n");
        text_exception.setText("");
        // Setting the spinners can fire their change handlers, which send the same values back to
        // Data.
        spinner_max_klausuren.setValue(data.co_get_max_klausuren_pro_schueler_pro_woche());
        spinner_max_parallel.setValue(data.co_berechnung_get_max_parallel());
        text_datum_ab.setText(data.co_get_wochenplan_ab());
        text_datum_bi.setText(data.co_get_wochenplan_bi());
        // The rule area is replaced with Data's rule text.
        text_regeln.setText(data.co_get_regeln());
        // Selects the prompt entry, for which combo_regelActionPerformed shows no columns; cleared
        // list selections leave cancel, delete and save disabled through their handlers.
        combo_regel.setSelectedIndex(0);
        list_berechnung.clearSelection();
        list_ergebnis.clearSelection();
        // Recomputed last, once the date fields hold Data's values.
        datum_oder_regeln_changed();
    }

    /**
     * Hilfsmethode für load zur Bedienung von JComboBox.
     */
    private void fill(JComboBox<String> cb, LinkedList<String> list) {
        // Clears before adding, so the box shows exactly the given list; the first added value
        // becomes the selection, and an empty list leaves the box empty.
        cb.removeAllItems();
        for (String s : list) {
            cb.addItem(s);
        }
    }

    /**
     * Each load_ helper asks Data for one value list, passes mitStern on unchanged and hands the
     * result to fill.
     */
    private void load_stufen(JComboBox<String> cb, boolean mitStern) {
        fill(cb, data.co_get_stufen(mitStern));
    }

    private void load_kursnamen(JComboBox<String> cb, boolean mitStern) {
        fill(cb, data.co_get_kurse(mitStern));
    }

    private void load_klausurlaengen(JComboBox<String> cb) {
        fill(cb, data.co_get_klausurlaengen());
    }

    private void load_klausurnummern(JComboBox<String> cb, boolean mitStern) {
        fill(cb, data.co_get_klausurnummern(mitStern));
    }

    /**
     * The min and max bounds go to data.co_get_zahlenliste as given.
     */
    private void load_zahlenliste(JComboBox<String> cb, int min, int max, boolean mitStern) {
        fill(cb, data.co_get_zahlenliste(min, max, mitStern));
    }

    private void load_faecher(JComboBox<String> cb, boolean mitStern) {
        fill(cb, data.co_get_faecher(mitStern));
    }

    private void load_kursarten(JComboBox<String> cb, boolean mitStern) {
        fill(cb, data.co_get_kursarten(mitStern));
    }

    private void load_schienen(JComboBox<String> cb, boolean mitStern) {
        fill(cb, data.co_get_schienen(mitStern));
    }

    private void load_datum(JComboBox<String> cb, boolean mitStern) {
        fill(cb, data.co_get_datums(mitStern));
    }

    private void load_stunden(JComboBox<String> cb, boolean mitStern) {
        fill(cb, data.co_get_stunden(mitStern));
    }

    private void load_schueler(JComboBox<String> cb, boolean mitStern) {
        fill(cb, data.co_get_schueler(mitStern));
    }

    private void load_wochentage(JComboBox<String> cb, boolean mitStern) {
        fill(cb, data.co_get_wochentage(mitStern));
    }

    private void load_klausurenliste(JComboBox<String> cb, boolean mitStern) {
        // Offers the same numbers as load_zahlenliste with bounds 1 and 3.
        fill(cb, data.co_get_zahlenliste(1, 3, mitStern));
    }

    /**
     * Package-private; replaces the counter text, so 2 shows as 'Aktiv = 2'.
     */
    void set_aktiv(int aktiv) {
        label_aktiv.setText("Aktiv = " + aktiv);
    }

    // Variablendeklaration - nicht modifizieren//GEN-BEGIN:variables
    private javax.swing.JButton button_ergebnis_loeschen;
    private javax.swing.JButton button_ergebnis_speichern;
    private javax.swing.JButton button_hilfe;
    private javax.swing.JButton button_regel_add;
    /**
     * Enabled only at the end of a successful datum_oder_regeln_changed.
     */
    private javax.swing.JButton button_start;
    /**
     * Parameter columns for the placeholders <A> to <F>; combo_regelActionPerformed refills them
     * and button_regel_addActionPerformed reads them by position.
     */
    private javax.swing.JComboBox<String> combo_A;
    private javax.swing.JComboBox<String> combo_B;
    private javax.swing.JComboBox<String> combo_C;
    private javax.swing.JComboBox<String> combo_D;
    private javax.swing.JComboBox<String> combo_E;
    private javax.swing.JComboBox<String> combo_F;
    /**
     * Template selector whose entries carry the rule number before '#'.
     */
    private javax.swing.JComboBox<String> combo_regel;
    private javax.swing.JDialog dialog_debug;
    private javax.swing.JDialog dialog_exception;
    private javax.swing.JDialog dialog_hilfe;
    private javax.swing.JButton jButton1;
    /**
     * Cancel button for selected calculations.
     */
    private javax.swing.JButton jButton4;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenu jMenu4;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem10;
    private javax.swing.JMenuItem jMenuItem11;
    private javax.swing.JMenuItem jMenuItem12;
    private javax.swing.JMenuItem jMenuItem13;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JMenuItem jMenuItem5;
    private javax.swing.JMenuItem jMenuItem6;
    private javax.swing.JMenuItem jMenuItem7;
    private javax.swing.JMenuItem jMenuItem8;
    private javax.swing.JMenuItem jMenuItem9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel18;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JLabel label_A;
    private javax.swing.JLabel label_B;
    private javax.swing.JLabel label_C;
    private javax.swing.JLabel label_D;
    private javax.swing.JLabel label_E;
    private javax.swing.JLabel label_F;
    private javax.swing.JLabel label_aktiv;
    private javax.swing.JLabel label_aktiv1;
    /**
     * Holds D_Berechnung entries from data.co_berechnung_model().
     */
    private javax.swing.JList<D_Berechnung> list_berechnung;
    private javax.swing.JList<D_Ausgabe> list_ergebnis;
    private javax.swing.JMenuBar menu_bar;
    /**
     * The visibility of these column panels decides which placeholders
     * button_regel_addActionPerformed replaces.
     */
    private javax.swing.JPanel panel_A;
    private javax.swing.JPanel panel_B;
    private javax.swing.JPanel panel_C;
    private javax.swing.JPanel panel_D;
    private javax.swing.JPanel panel_E;
    private javax.swing.JPanel panel_F;
    private javax.swing.JPanel panel_Z;
    private javax.swing.JPanel panel_ausgabe;
    private javax.swing.JPanel panel_berechnungen;
    private javax.swing.JPanel panel_config;
    private javax.swing.JPanel panel_crypto;
    private javax.swing.JPanel panel_datum_ab;
    private javax.swing.JPanel panel_datum_bi;
    private javax.swing.JPanel panel_debug;
    private javax.swing.JPanel panel_eingabe;
    private javax.swing.JPanel panel_eingabe2;
    private javax.swing.JPanel panel_exception;
    private javax.swing.JPanel panel_hilfe;
    private javax.swing.JPanel panel_l2;
    private javax.swing.JPanel panel_l4;
    private javax.swing.JPanel panel_main;
    private javax.swing.JPanel panel_max_klausuren;
    private javax.swing.JPanel panel_regeln;
    private javax.swing.JScrollPane scroll_debug;
    private javax.swing.JScrollPane scroll_exception;
    private javax.swing.JScrollPane scroll_hilfe;
    private javax.swing.JScrollPane scroll_regeln;
    private javax.swing.JSpinner spinner_max_klausuren;
    private javax.swing.JSpinner spinner_max_parallel;
    /**
     * Shows the solver path; jButton1ActionPerformed writes it together with
     * Static.set_path_crypto.
     */
    private javax.swing.JTextField text_crypto;
    /**
     * Date texts read by datum_oder_regeln_changed in the form dd.MM.yyyy.
     */
    private javax.swing.JTextField text_datum_ab;
    private javax.swing.JTextField text_datum_bi;
    private javax.swing.JTextArea text_debug;
    private javax.swing.JTextPane text_ergebnis;
    private javax.swing.JTextArea text_exception;
    private javax.swing.JTextArea text_hilfe;
    /**
     * Rule lines, one per line, sent whole to Data on every key release and after each added rule.
     */
    private javax.swing.JTextArea text_regeln;
    // Ende der Variablendeklaration//GEN-END:variables

}
