package weldero;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.TreeMap;

/**
 * enthält alle Ausgaben der Analyse
 */
public class D_Ausgabe {
	
	/** Index der Ausgabe */
	private final int id;
			
	/** html-Datei als Liste */
	private final LinkedList<String> html;
	
	/** html-Datei als String */
	private String html_string;
	
	/** Liste der Jgst-Listen */
	private final TreeMap<String, LinkedList<String>> mapXML;
	
	/** Liste der Jgst-Listen */
	private final TreeMap<String, String> mapXML_string;
	
	/** CSV zur Verteilung der Schüler */
	private final LinkedList<String> csv_schueler;
	
	/** CSV zur Verteilung der Schüler */
	private String csv_schueler_string;
	
	/** CSV zur Verteilung der Kurse nach Bezeichnung */
	private final LinkedList<String> csv_kurse_1;
	
	/** CSV zur Verteilung der Kurse nach Bezeichnung */
	private String csv_kurse_1_string;
	
	/** CSV zur Verteilung der Kurse nach Datum */
	private final LinkedList<String> csv_kurse_2;
	
	/** CSV zur Verteilung der Kurse nach Datum */
	private String csv_kurse_2_string;
	
	/**
	 * Konstruktor
	 * 
	 * @param id die id
	 */
	public D_Ausgabe(int id){
		// All outputs start empty, so save() writes empty files until abschliessen() or
		// load_from_map() has filled the string fields.
		this.id = id;
		html = new LinkedList<>();
		html_string = "";
		mapXML = new TreeMap<>();
		mapXML_string = new TreeMap<>();
		csv_schueler = new LinkedList<>();
		csv_schueler_string = "";
		csv_kurse_1 = new LinkedList<>();
		csv_kurse_1_string = "";
		csv_kurse_2 = new LinkedList<>();
		csv_kurse_2_string = "";
	}

	/**
	 * @return id.toString
	 */
	@Override
	public String toString() {
		return id + "";
	}
	
	/**
	 * @return die id
	 */
	int get_id(){
		return id;
	}
	
	/**
	 * Speichert die Datenobjekte in Dateien
	 * 
	 * @param folder Ordner zum Speichern
	 * @throws FileNotFoundException wenn Datei nicht gefunden wurde
	 * @throws UnsupportedEncodingException wenn Kodierung nicht unterstützt wird
	 * @throws IOException wenn etwas beim Schreiben schief geht
	 */
	void save(File folder) throws FileNotFoundException, UnsupportedEncodingException, IOException{
		// html-Datei speichern
		File file = new File(folder, "ausgabe.html");
		// Only the string fields are written, never the lists. The HTML, CSV and XML content must
		// be built by abschliessen() first. Each file is overwritten, and an exception leaves the
		// files already written in place.
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			bw.write(html_string);
		}
		// Liste der XML-Listen speichern
		for (String stufe: mapXML_string.keySet()){
			String xml = mapXML_string.get(stufe);
			// The level name is used unchanged as the file name. Levels are written in sorted key
			// order, and none are written if mapXML_string is empty.
			file = new File(folder, stufe + ".xml");
			try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
				bw.write(xml);
			}
		}
		// CSV zur Verteilung der Schüler
		file = new File(folder, "Statistik_Schueler.csv");
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			bw.write(csv_schueler_string);
		}
		// CSV zur Verteilung der Kurse nach Bezeichnung
		file = new File(folder, "Statistik_Kurse_nach_Kursnamen.csv");
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			bw.write(csv_kurse_1_string);
		}
		// CSV zur Verteilung der Kurse nach Datum
		file = new File(folder, "Statistik_Kurse_nach_Datum.csv");
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			bw.write(csv_kurse_2_string);
		}
	}
	
	/**
	 * @return html_string
	 */
	String html_get_string(){
		return html_string;
	}
	
	/**
	 * html_append
	 * 
	 * @param line neue zu angehängte Zeile
	 */
	void html_append(String line){
		// Lines are joined without separators later, so any line break has to be part of the line
		// itself.
		html.addLast(line);
	}
	
	/**
	 * html_get_list
	 * 
	 * @return html-Datei als Liste
	 */
	LinkedList<String> html_get_list(){
		// Returns the live list, so changes made by the caller show up in abschliessen().
		return html;
	}
	
	/**
	 * xml_set
	 * 
	 * @param stufe Stufe
	 * @param xml xml-Datei
	 */
	void xml_set(String stufe, LinkedList<String> xml){
		// Replaces any earlier list for this level and keeps a reference to the caller's list.
		mapXML.put(stufe, xml);
	}
	
	/**
	 * xml_get_string
	 * 
	 * @param stufe Stufe
	 * @return xml-Datei
	 */
	String xml_get_string(String stufe){
		return mapXML_string.get(stufe);
	}
	
	/**
	 * setzt CSV für Schülerverteilung
	 * 
	 * @param csv CSV für Schülerverteilung
	 */
	void csv_set_schueler(LinkedList<String> csv){
		// Appends instead of replacing, so calling this twice duplicates the rows. The same holds
		// for the two course CSV setters.
		csv_schueler.addAll(csv);
	}
	
	/**
	 * setzt CSV für Verteilung der Kurse nach Bezeichnung
	 * 
	 * @param csv CSV für Kursverteilung nach Bezeichnung
	 */
	void csv_set_kurse_nach_kursnamen(LinkedList<String> csv){
		csv_kurse_1.addAll(csv);
	}
	
	/**
	 * setzt CSV für Verteilung der Kurse nach Datum
	 * 
	 * @param csv CSV für Kursverteilung nach Datum
	 */
	void csv_set_kurse_nach_datum(LinkedList<String> csv){
		csv_kurse_2.addAll(csv);
	}
	
	/**
	 * @param mapA speichert die Ausgabe in mapA
	 */
	void save_to_map(D_Map mapA){
		// D_Map stores values as keys. Clearing first ensures each child holds exactly one key for
		// first_key_string() to read back. Only the string fields are stored, so abschliessen()
		// must run before this.
		mapA.get(id).clear();
		mapA.get(id).get("CONTENT").get(html_string);
		for (String stufe: mapXML_string.keySet()){
			String xml = mapXML_string.get(stufe);
			mapA.get(id).get("STUFE").get(stufe).get("XML").get(xml);
		}
		// These key names must match load_from_map() exactly.
		mapA.get(id).get("CVS_SCHUELER").get(csv_schueler_string);
		mapA.get(id).get("CVS_KURSE_1").get(csv_kurse_1_string);
		mapA.get(id).get("CVS_KURSE_2").get(csv_kurse_2_string);
	}
	
	/**
	 * @param mapA lädt die Ausgabe aus mapA
	 */
	void load_from_map(D_Map mapA){
		// Throws NoSuchElementException if the entry is empty. Because get() creates missing
		// entries, even a failed load leaves an empty entry for this id in the map.
		html_string = mapA.get(id).get("CONTENT").first_key_string();
		mapXML_string.clear();
		for (String stufe: mapA.get(id).get("STUFE").keySetSortedString()){
			String xml = mapA.get(id).get("STUFE").get(stufe).get("XML").first_key_string();
			mapXML_string.put(stufe, xml);
		}
		csv_schueler_string = mapA.get(id).get("CVS_SCHUELER").first_key_string();
		csv_kurse_1_string = mapA.get(id).get("CVS_KURSE_1").first_key_string();
		csv_kurse_2_string = mapA.get(id).get("CVS_KURSE_2").first_key_string();
	}
	
	/**
	 * Analyse abgeschlossen, erstellt die einzelnen Dateien in Stringform
	 */
	void abschliessen(){
		// html-Datei
		LinkedList<String> temp = new LinkedList<>();
		temp.addLast("<!DOCTYPE html>");
		temp.addLast("<html>");
		temp.addLast("<body>");
		// The wrapper lines are added before escaping, so they pass through Static.html_escape
		// together with the content.
		temp.addAll(html);
		temp.addLast("</body>");
		temp.addLast("</html>");
		temp = Static.html_escape(temp);
		StringBuilder sb1 = new StringBuilder();
		for (String line: temp){
			sb1.append(line);
		}
		html_string = sb1.toString();
		// Liste der Jgst-Listen
		for (String stufe: mapXML.keySet()){
			StringBuilder sb2 = new StringBuilder();
			for (String line: mapXML.get(stufe)){
				sb2.append(line);
			}
			// Overwrites only the levels present in mapXML. Older entries for other levels remain.
			mapXML_string.put(stufe, sb2.toString());
		}
		// CSV zur Verteilung der Schüler
		StringBuilder sb3 = new StringBuilder();
		for (String line: csv_schueler){
			sb3.append(line);
		}
		csv_schueler_string = sb3.toString();
		// CSV zur Verteilung der Kurse nach Bezeichnung
		StringBuilder sb4 = new StringBuilder();
		for (String line: csv_kurse_1){
			sb4.append(line);
		}
		csv_kurse_1_string = sb4.toString();
		// CSV zur Verteilung der Kurse nach Datum
		StringBuilder sb5 = new StringBuilder();
		for (String line: csv_kurse_2){
			sb5.append(line);
		}
		csv_kurse_2_string = sb5.toString();
	}
		
}
