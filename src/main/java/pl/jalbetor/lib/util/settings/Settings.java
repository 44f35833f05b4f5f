/*
 * Compile-time flags for development mode and automatic application updates.
 */
package pl.jalbetor.lib.util.settings;

public final class Settings {
	public static final boolean DEVELOPEMENT_MODE = true;
	public static final boolean APP_AUTO_UPDATES = false;
	
	private Settings(){
	}
}
