/*
 * Declares one public string constant that other classes share, naming a Firebase token.
 */
package beltebex.app.Fire;

public class Constants {

    public static final String FIREBASE_TOKEN = "firebase token";
}
