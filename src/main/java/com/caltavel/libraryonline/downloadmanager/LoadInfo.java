package com.caltavel.libraryonline.downloadmanager;

/**
 * A download's size and how much of it is done.
 */
public class LoadInfo {
}
