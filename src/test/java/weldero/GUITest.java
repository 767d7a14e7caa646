/*
 * Tests the main window by searching its component tree for tabs, text fields, combo boxes and
 * buttons, then clicking them on the event thread. Each test builds a fresh TestGUI on the event
 * thread after setting the solver path, so the window shows that path. knopf searches the content
 * pane. menue walks the menu bar instead, because menu items are not part of the content pane.
 */
package weldero;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GUITest {

    TestGUI gui;

    @BeforeEach
    void setUp() throws Exception {
        // Set before the window exists, so the solver field is filled with this path when the
        // window is built.
        Static.set_path_crypto(TestGUI.SOLVER);
        // Swing components are built on the event thread. invokeAndWait blocks until the window
        // exists.
        SwingUtilities.invokeAndWait(() -> gui = new TestGUI());
    }

    /**
     * Depth-first search over all nested containers. Each match comes before the matches inside
     * it, so get(0) is the first such component in tree order.
     */
    static <T extends Component> List<T> finde(Container c, Class<T> typ) {
        List<T> list = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (typ.isInstance(k)) list.add(typ.cast(k));
            if (k instanceof Container) list.addAll(finde((Container) k, typ));
        }
        return list;
    }

    AbstractButton knopf(String text) {
        // Returns the first button with exactly this text. orElseThrow fails the test when no such
        // button exists.
        return finde(gui.getContentPane(), AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    /**
     * Searches only the direct items of each top-level menu and fails with the text as its message
     * when none matches.
     */
    JMenuItem menue(String text) {
        for (int m = 0; m < gui.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = gui.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (text.equals(menu.getItem(i).getText())) return menu.getItem(i);
            }
        }
        throw new AssertionError(text);
    }

    @Test
    void hauptfenster_hat_eingabe_und_ausgabe_und_zeigt_den_solver() {
        JTabbedPane tabs = finde(gui.getContentPane(), JTabbedPane.class).get(0);
        assertEquals(List.of("Eingabe", "Ausgabe"), List.of(tabs.getTitleAt(0), tabs.getTitleAt(1)));
        assertTrue(finde(gui.getContentPane(), JTextField.class).stream().anyMatch(t -> t.getText().equals(TestGUI.SOLVER)));
    }

    @Test
    @SuppressWarnings("unchecked")
    void regel_wird_ausgefuellt_angehaengt_und_erklaert() throws Exception {
        String regel100 = "100#Klausurphasen: Stufe <A> und Kurs <B> schreibt <C> Klausuren.";
        SwingUtilities.invokeAndWait(() -> {
            // The rule template box is the one whose first item starts with "0#".
            JComboBox<String> combo = finde(gui.getContentPane(), JComboBox.class).stream()
                    .filter(c -> c.getItemCount() > 0 && ((String) c.getItemAt(0)).startsWith("0#")).findFirst().orElseThrow();
            for (int i = 0; i < combo.getItemCount(); i++) {
                // Each item has the form number#text. Items with a blank number are skipped, and
                // every other number needs a help text in mapHilfe.
                String[] s = combo.getItemAt(i).split("#");
                if (!s[0].isBlank()) assertTrue(Static.mapHilfe.containsKey(Integer.parseInt(s[0])), combo.getItemAt(i));
            }
            // Selects template 100 with A/B/C placeholders, opens its help text, then appends the
            // rule with the down-arrow button.
            combo.setSelectedItem(regel100);
            knopf("Hilfe").doClick();
            knopf("\u2193").doClick();
        });
        assertEquals(List.of(), gui.meldungen);
        List<String> texte = new ArrayList<>();
        for (JTextArea t : finde(gui.getContentPane(), JTextArea.class)) texte.add(t.getText());
        // The first text area holds the rules, and the appended line carries default values, with
        // "*" for stage and course and 1 for the count.
        assertTrue(texte.get(0).endsWith("100#Klausurphasen: Stufe <*> und Kurs <*> schreibt <1> Klausuren.\n"), texte.get(0));
        // A second window exists, namely the help dialog.
        assertTrue(java.awt.Window.getWindows().length > 1);
        boolean hilfe = false;
        // Among the visible dialogs, one must show help text 100 in its first text area.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w.isVisible() && w instanceof javax.swing.JDialog d)
                hilfe |= finde(d.getContentPane(), JTextArea.class).get(0).getText().equals(Static.mapHilfe.get(100));
        }
        assertTrue(hilfe);
    }

    @Test
    void schriftgroesse_skaliert_die_schrift_aller_fenster() throws Exception {
        // The size before the menu click, for comparison after scaling by 1.5.
        int vorher = Static.FONT_DEFAULT.getSize();
        SwingUtilities.invokeAndWait(() -> menue("Faktor 1.5").doClick());
        assertTrue(Static.FONT_DEFAULT.getSize() > vorher);
        // The button and the menu item both use the new default font, so scaling reaches
        // components already on screen as well as the menu bar.
        assertEquals(Static.FONT_DEFAULT, knopf("+").getFont());
        assertEquals(Static.FONT_DEFAULT, menue("Faktor 0.7").getFont());
    }
}
