package DrabeTor;

/**
 * Steps of a server-side TLS handshake.
 */
enum HandshakeState {
  IDLE_STATE,
  WAIT_CLIENT_HELLO_STATE,
  RECV_CLIENT_HELLO_STATE,
  SENT_SERVER_HELLO_STATE,
  RECV_KEY_CHANGE_STATE,
  HAND_SHAKE_DONE_STAGE
}
