/*
 * Stand-in for material-about-library's click action (not served here): what an about list's entry runs
 * when it is clicked.
 */
package com.danielstone.materialaboutlibrary.items;

public interface MaterialAboutItemOnClickAction {
    void onClick();
}
