/*
 * Reads the "votes" number stored with a sender on the stub server's senders list. Callers read it
 * under the server's lock.
 */
package pl.norratix.gminformix.home;

import stubs.server.StubServer;

/** The votes the server holds for a sender. */
final class StubServerVotes {
	static long of(StubServer server, String senderId) {
		return StubServer.num(StubServer.find(server.list("senders"), "sender_id", senderId), "votes");
	}
}
