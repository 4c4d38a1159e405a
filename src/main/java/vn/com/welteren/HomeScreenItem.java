/*
 * Empty abstract type passed to the drawer's item-selected callback.
 */
package vn.com.welteren;

public abstract class HomeScreenItem {

}
