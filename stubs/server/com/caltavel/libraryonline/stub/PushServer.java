/*
 * Stand-in for the push server: an Apache Vysper XMPP server, in memory, on port 5222 of the
 * address the hosts file gives push.jobsite.example. It takes in-band registration and logins, and
 * sends a registered device the notifications the backend pushes (LibraryServer.push), each as a
 * headline message carrying <notification xmlns="jobsite:push:notification"> with id, title,
 * message and uri. The stream stays plain: Vysper offers logins only once TLS has ended, so each
 * session here starts at that point.
 */
package com.caltavel.libraryonline.stub;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.MinaBackedSessionContext;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationModule;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

public class PushServer {

	static final String HOST = "push.jobsite.example";
	private static final String NAMESPACE = "jobsite:push:notification";
	private final XMPPServer server = new XMPPServer(HOST);

	PushServer() throws Exception {
		server.setStorageProviderRegistry(new MemoryStorageProviderRegistry());
		server.setTLSCertificateInfo((InputStream) null, "none"); // an empty key store: no TLS is offered
		server.addEndpoint(new PlainEndpoint());
		server.start();
		server.addModule(new InBandRegistrationModule());
	}

	/** Whether the device (its account name, the push settings' deviceToken) is logged in. */
	public boolean online(String device) throws Exception {
		return !server.getServerRuntimeContext().getResourceRegistry().getSessions(user(device)).isEmpty();
	}

	/** Sends the device a notification; an offline device misses it. */
	public void send(String device, String title, String message, String uri) throws Exception {
		ServerRuntimeContext context = server.getServerRuntimeContext();
		StanzaBuilder stanza = StanzaBuilder.createMessageStanza(context.getServerEnitity(), user(device),
				MessageStanzaType.HEADLINE, null, null).startInnerElement("notification", NAMESPACE);
		String[][] fields = {{"id", UUID.randomUUID().toString()}, {"title", title}, {"message", message}, {"uri", uri}};
		for (String[] field : fields) {
			stanza.startInnerElement(field[0], NAMESPACE).addText(field[1]).endInnerElement();
		}
		context.getStanzaRelay().relay(user(device), stanza.endInnerElement().build(),
				IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
	}

	private static Entity user(String device) throws Exception {
		return EntityImpl.parse(device + "@" + HOST);
	}

	/** Vysper's TCP endpoint on the push host's address alone, each session starting as secured. */
	private static class PlainEndpoint implements Endpoint {
		private ServerRuntimeContext context;

		public void setServerRuntimeContext(ServerRuntimeContext context) {
			this.context = context;
		}

		public void start() throws IOException {
			NioSocketAcceptor acceptor = new NioSocketAcceptor();
			acceptor.getFilterChain().addLast("streamEnd", new IoFilterAdapter() {
				@Override
				public void messageReceived(NextFilter next, IoSession session, Object message) {
					// Vysper leaves the client's closing tag unanswered; a server answers it and closes
					IoBuffer bytes = (IoBuffer) message;
					String text = new String(bytes.array(), bytes.arrayOffset() + bytes.position(), bytes.remaining(),
							StandardCharsets.UTF_8);
					next.messageReceived(session, message);
					if (text.contains("</stream:stream>")) {
						session.write(IoBuffer.wrap("</stream:stream>".getBytes(StandardCharsets.UTF_8)));
						session.close(false);
					}
				}
			});
			acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
			XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
				@Override
				public void sessionCreated(IoSession session) {
					SessionStateHolder state = new SessionStateHolder() {
						@Override
						public void setState(SessionState newState) {
							super.setState(newState == SessionState.INITIATED ? SessionState.ENCRYPTED : newState);
						}
					};
					session.setAttribute(ATTRIBUTE_VYSPER_SESSION, new MinaBackedSessionContext(context, state, session));
					session.setAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER, state);
				}
			};
			handler.setServerRuntimeContext(context);
			acceptor.setHandler(handler);
			acceptor.setReuseAddress(true);
			acceptor.bind(new InetSocketAddress(InetAddress.getByName(HOST), 5222));
		}

		public void stop() {
		}
	}
}
