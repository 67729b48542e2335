package com.caltavel.libraryonline.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.caltavel.libraryonline.basic.Constant;

import java.net.InetAddress;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;

/**
 * The push server connection of NotificationService. It connects to XMPP_HOST:XMPP_PORT (stored in
 * client_preferences, else the values the manifest ships), registers an account the first time and
 * keeps its name and password under XMPP_USERNAME/XMPP_PASSWORD (the name is the push settings'
 * deviceToken), logs in, and hands each notification the server sends on as the
 * ACTION_SHOW_NOTIFICATION broadcast.
 */
public class XmppManager {
	/** A pushed message carries this element, with the children id, title, message and uri. */
	public static final String ELEMENT = "notification";
	public static final String NAMESPACE = "jobsite:push:notification";

	private final Context context;
	private final SharedPreferences prefs;
	/** Connects, then disconnects, one after the other off the main thread. */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private XMPPTCPConnection connection;

	public XmppManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public void connect() {
		worker.execute(() -> {
			try {
				login();
			} catch (Exception e) {
				Log.e("XmppManager", "push server connection failed", e);
			}
		});
	}

	public void disconnect() {
		worker.execute(() -> {
			if (connection != null) {
				connection.disconnect();
			}
		});
		worker.shutdown();
	}

	private void login() throws Exception {
		Bundle shipped = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData;
		String host = prefs.getString(Constant.XMPP_HOST, shipped.getString(Constant.XMPP_HOST));
		int port = prefs.getInt(Constant.XMPP_PORT, shipped.getInt(Constant.XMPP_PORT));
		connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(host)
				.setHostAddress(InetAddress.getByName(host)).setPort(port)
				.setSecurityMode(SecurityMode.disabled).build());
		connection.addAsyncStanzaListener(this::show, new StanzaExtensionFilter(ELEMENT, NAMESPACE));
		connection.connect();
		String name = prefs.getString(Constant.XMPP_USERNAME, "");
		String password = prefs.getString(Constant.XMPP_PASSWORD, "");
		if (name.isEmpty()) {
			name = UUID.randomUUID().toString().replace("-", "");
			password = UUID.randomUUID().toString().replace("-", "");
			AccountManager accounts = AccountManager.getInstance(connection);
			accounts.sensitiveOperationOverInsecureConnection(true);
			accounts.createAccount(Localpart.from(name), password);
			prefs.edit().putString(Constant.XMPP_USERNAME, name).putString(Constant.XMPP_PASSWORD, password).commit();
		}
		connection.login(name, password);
	}

	private void show(Stanza stanza) {
		StandardExtensionElement notification = stanza.getExtension(ELEMENT, NAMESPACE);
		Intent intent = new Intent(Constant.ACTION_SHOW_NOTIFICATION).setPackage(context.getPackageName());
		intent.putExtra(Constant.NOTIFICATION_ID, text(notification, "id"));
		intent.putExtra(Constant.NOTIFICATION_TITLE, text(notification, "title"));
		intent.putExtra(Constant.NOTIFICATION_MESSAGE, text(notification, "message"));
		intent.putExtra(Constant.NOTIFICATION_URI, text(notification, "uri"));
		context.sendBroadcast(intent);
	}

	private static String text(StandardExtensionElement element, String child) {
		StandardExtensionElement field = element.getFirstElement(child);
		return field == null || field.getText() == null ? "" : field.getText();
	}
}
