/*
 * Declares an empty public class with no fields or methods.
 */
package beltebex.app.Presenter;

public class b {

}
