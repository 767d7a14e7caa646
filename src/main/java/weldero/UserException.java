package weldero;

/**
 * Für Ausnahmen
 */
public class UserException extends Exception {

	/**
	 * Konstruktor
	 * 
	 * @param msg Fehlermeldung
	 */
	public UserException(String msg){
		// A checked exception, so callers must catch or declare it.
		super(msg);
	}
	
}
