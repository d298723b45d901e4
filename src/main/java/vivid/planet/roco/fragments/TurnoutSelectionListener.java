package vivid.planet.roco.fragments;

/**
 * Empfänger der in der Form gewählten komplexen Weiche.
 */
public interface TurnoutSelectionListener
{
	/**
	 * Wird aufgerufen, wenn der Nutzer sich für einen Weichentyp entschieden hat.
	 * 
	 * @param turnoutId Die ID der Weiche.
	 * @param complexAccessoryType Der Typ der Weiche.
	 */
	void onTurnoutSelected( int turnoutId, int complexAccessoryType );
}
