/*
 * Declares one update check that takes a version string and returns a boolean.
 */
package com.fenvivia.campus.services.service;

public interface UpdateService {
    boolean update(String version);
}
