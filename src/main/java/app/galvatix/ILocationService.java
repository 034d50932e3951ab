/*
 * Exposes the shared user configuration preferences through a single getter.
 */
package app.galvatix;

public interface ILocationService {

	public UserConfigPreferences getUserPreferences();
}
