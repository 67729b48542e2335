package com.caltavel.libraryonline.client;

/**
 * The push server connection of NotificationService.
 */
public class XmppManager {
}
