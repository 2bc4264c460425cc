/*
 * Drives the server side of a TLS handshake between a client connection and a TlsEngine, taking
 * certificate, protocol and cipher settings from the config. startHandshake moves the state from
 * IDLE to waiting for the client hello. Each handshake record then advances the state until
 * HAND_SHAKE_DONE. After that, outbound application data is encrypted through the engine. Engine
 * output goes back out through the callbacks: raw records to the connection, decoded bytes to the
 * listener, and codes and text to the config's error report and log.
 */
package DrabeTor;

final class HandshakeHandler implements ContentSink, TlsEngineCallback {

    private final ClientConnection connection;
    private final TlsEngine engine;
    private HandshakeState state = HandshakeState.IDLE_STATE;
    private DataListener handler;
    private final ClientConfig config;

    public HandshakeHandler(ClientConnection connection, ClientConfig config) {
        this.connection = connection;
        // This object is passed twice, serving as both the engine's content sink and its callback.
        engine = new TlsEngine(this, this);
        // The engine acts as a TLS server and does not ask the client for a certificate.
        engine.setClientMode(false);

        CertificateSettings securityContext = config.getCertificateSettings();
        // A certificate is set only when the config supplies certificate settings.
        if (securityContext != null) {
            engine.setCertificate(
                securityContext.getStore(),
                securityContext.getStoreType(),
                securityContext.getStorePassword(),
                securityContext.getSubject()
            );
        }

        engine.setProtocols(config.getProtocols());
        engine.setCipherSuites(config.getCipherSuites());
        engine.setRequireClientAuth(false);
        this.config = config;
        // Stays IDLE until startHandshake. While IDLE, data bypasses TLS in both directions.
        state = HandshakeState.IDLE_STATE;
    }

    @Override
    public void startHandshake() {
        engine.startServer();
        state = HandshakeState.WAIT_CLIENT_HELLO_STATE;
    }

    @Override
    public void handleInbound(byte[] buffer, int offset, int length) throws WrappedException {
        // Once the handshake is done, data is encrypted by the engine. In the intermediate states
        // the data is not sent at all.
        if (HandshakeState.HAND_SHAKE_DONE_STAGE == state) {
            engine.send(buffer, offset, length, 1);
        } else if (HandshakeState.IDLE_STATE == state) {
            connection.send(buffer, offset, length, 1);
        }
    }

    @Override
    public void handleHandshake(byte[] buffer, int offset, int length) throws WrappedException {
        // A transitional RECV state is set while the engine processes the record. If processRecord
        // throws, the state stays there, and neither this method nor handleInbound acts on it.
        if (HandshakeState.WAIT_CLIENT_HELLO_STATE == state) {
            state = HandshakeState.RECV_CLIENT_HELLO_STATE;
            engine.processRecord(buffer, offset, length);
            state = HandshakeState.SENT_SERVER_HELLO_STATE;
        } else if (HandshakeState.SENT_SERVER_HELLO_STATE == state) {
            state = HandshakeState.RECV_KEY_CHANGE_STATE;
            engine.processRecord(buffer, offset, length);
            state = HandshakeState.HAND_SHAKE_DONE_STAGE;
        } else if (HandshakeState.HAND_SHAKE_DONE_STAGE == state) {
            // Records arriving after completion still go to the engine.
            engine.processRecord(buffer, offset, length);
        } else if (HandshakeState.IDLE_STATE == state) {
            // handler is null until setListener has been called.
            handler.onData(buffer, offset, length);
        }
    }

    @Override
    public void setListener(DataListener aHandler) {
        handler = aHandler;
    }

    @Override
    public void writeBytes(byte[] buffer, int offset, int length) {
        // Output decoded by the engine is delivered to the listener.
        handler.onData(buffer, offset, length);
    }

    @Override
    public void writeCode(int code, String value) {
        config.reportError(connection.getId(), code, value);
    }

    @Override
    public void writeHeader(byte[] buffer, String name, String value, String charset, boolean[] intValue) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void writeRaw(byte[] buffer, int offset, int length) {
        try {
            // The method signature declares no checked exceptions, so send failures are rethrown
            // unchecked.
            connection.send(buffer, offset, length, 1);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void writeTrailer(byte[] buffer, String name, String value, String charset, boolean[] intValue) {
    }

    @Override
    public void writeText(String value) {
        config.log(connection.getId(), value);
    }

}
