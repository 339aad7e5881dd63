/*
 * Declares a single photo update call that takes image info and returns a String.
 */
package com.fenvivia.campus.services.service;

public interface HelpService {

    String updataPhoto(String imgInfo);
}
