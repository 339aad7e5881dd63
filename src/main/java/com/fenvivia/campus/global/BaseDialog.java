/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.fenvivia.campus.global;

public class BaseDialog {
}
