/*
 * Empty root type that BaseModel extends; it declares no members.
 */
package vn.com.mimenix.projectbase.model;

public class ModelBase {
}
