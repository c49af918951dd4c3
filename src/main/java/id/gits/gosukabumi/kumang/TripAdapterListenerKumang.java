/*
 * Declares one callback, onButtonOkClicked, which receives an id as a string.
 */
package id.gits.gosukabumi.kumang;

public interface TripAdapterListenerKumang {
	public void onButtonOkClicked(String id);
}
