package weldero;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Map zum Speichern der Daten (als HashMap)
 */
public class D_Map implements Serializable {
	
	/** für Serialisierung */
	private static final long serialVersionUID = 1L;

	/** eigentliche Map */
	private final HashMap<Object, D_Map> map;
	
	/**
	 * Konstruktor
	 */
	public D_Map(){
		map = new HashMap<>();
	}

	/**
	 * @param obj der Key
	 * @return hat einen Eintrag für den Key?
	 */
	boolean has(Object obj){
		return map.containsKey(obj);
	}
	
	/**
	 * @param obj der Key
	 * @return Eintrag zum Key, wird er nicht gefunden, wird ein neuer Eintrag (Map) erstellt
	 */
	D_Map get(Object obj){
		// Looking up a key always creates an entry. Use has() to check for a key without side
		// effects.
		if (!map.containsKey(obj)){
			map.put(obj, new D_Map());
		}
		return map.get(obj);
	}
	
	/**
	 * first_key_string
	 * 
	 * @return wenn nur ein Eintrag vorhanden ist, wird dieser als String zurückgegeben
	 */
	String first_key_string(){
		// Values are stored as keys. With several keys, HashMap order decides which one is
		// returned. An empty map throws NoSuchElementException, and a key of the wrong type throws
		// ClassCastException.
		return (String) map.keySet().iterator().next();
	}
	
	/**
	 * first_key_int
	 * 
	 * @return wenn nur ein Eintrag vorhanden ist, wird dieser als Integer zurückgegeben
	 */
	int first_key_int(){
		return (int) map.keySet().iterator().next();
	}
	
	/**
	 * first_key_boolean_2d
	 * 
	 * @return wenn nur ein Eintrag vorhanden ist, wird dieser als boolean[][] zurückgegeben
	 */
	boolean[][] first_key_boolean_2d(){
		return (boolean[][]) map.keySet().iterator().next();
	}
	
	/**
	 * first_key_string_2d
	 * 
	 * @return wenn nur ein Eintrag vorhanden ist, wird dieser als String[][] zurückgegeben
	 */
	String[][] first_key_string_2d(){
		return (String[][]) map.keySet().iterator().next();
	}
	
	/**
	 * @return alle Einträge als Iterable
	 */
	Iterable keySet(){
		return map.keySet();
	}
	
	/**
	 * @return alle Einträge als TreeSet
	 */
	@SuppressWarnings("unchecked")
	TreeSet keySetSorted(){
		// Uses natural ordering, so mixed key types or array keys throw ClassCastException.
		return new TreeSet(map.keySet());
	}
	
	/**
	 * @return alle Einträge als TreeSet<String>
	 */
	TreeSet<String> keySetSortedString(){
		TreeSet<String> tree = new TreeSet<>();
		for (Object s: keySetSorted()){
			tree.add((String) s);
		}
		return tree;
	}
	
	/**
	 * @return alle Einträge als TreeSet<Integer>
	 */
	TreeSet<Integer> keySetSortedInteger(){
		TreeSet<Integer> tree = new TreeSet<>();
		for (Object s: keySetSorted()){
			tree.add((Integer) s);
		}
		return tree;
	}
	
	/**
	 * @return alle Einträge als TreeSet<String>, sortiert nach Datum (dd.MM.yyyy)
	 */
	TreeSet<String> keySetSortedDate(){
		Comparator<String> comp = new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                try {
                    // If either value fails to parse, plain string order is used. For example,
                    // "02.01.2020" comes before "01.02.2020" by date but after it as strings.
                    SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
                    Date date1 = format.parse(s1);
                    Date date2 = format.parse(s2);
                    return date1.compareTo(date2);
                } catch (ParseException ex) {
                    return s1.compareTo(s2);
                }
			}
        };
		// The TreeSet drops keys that compare as equal, so "1.2.2020" and "01.02.2020" end up as a
		// single entry.
		TreeSet<String> tree = new TreeSet<>(comp);
		tree.addAll(keySetSortedString());
		return tree;
	}
	
	/**
	 * @return alle Einträge als LinkedList<Integer>
	 */
	LinkedList<Integer> keySetInteger(){
		LinkedList<Integer> liste = new LinkedList<>();
		for (Object s: keySet()){
			liste.addLast((Integer) s);
		}
		return liste;
	}
	
	/**
	 * @return anzahl der Einträge
	 */
	int size(){
		return map.size();
	}
	
	/**
	 * löscht alle Einträge
	 */
	void clear(){
		map.clear();
	}
	
	/**
	 * löscht alle Einträge außer dem größten
	 */
	void retain_key_max(){
		TreeSet<Object> tree = keySetSorted();
		// Keeps the greatest key and removes all others. On an empty map, nothing happens.
		tree.pollLast();
		while (!tree.isEmpty()){
			Object obj = tree.pollFirst();
			map.remove(obj);
		}
	}
	
	/**
	 * @return tiefe Kopie über alle Ebenen
	 */
	D_Map copy() {
		D_Map mapCopy = new D_Map();
		for (Object key: map.keySet()){
			// Values are copied recursively, but the keys themselves, including arrays, are
			// shared.
			mapCopy.map.put(key, map.get(key).copy());
		}
		return mapCopy;
	}

	/**
	 * löscht Eintrag mit den gegebenen Key
	 * 
	 * @param key der key
	 */
	void del(Object key){
		map.remove(key);
	}
	
}
